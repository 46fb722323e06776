/*
 * Shows nicknames from one server request as a plain list, with an empty-state view when there are
 * none. setRoomId sends the request, and its Handler replaces the names when the reply's what is
 * 1. The adapter wraps the names list itself, so editing that list and notifying the adapter is
 * what updates the screen. The reply uses adapter and emptyView, so onCreateView must have run
 * before setRoomId.
 */
package com.dramevik.chat.chatroom.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.dramevik.circle.R;
import com.dramevik.circle.net.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The online members of one chat room, by nickname, as the app's server lists them (the served IM
 * SDK has no chat room service). The room is given by setRoomId.
 */
public class OnlinePeopleFragment extends TFragment {

    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chat_fragment_online_people, container, false);
        ListView listView = (ListView) root.findViewById(R.id.online_people_lv);
        emptyView = root.findViewById(R.id.online_people_empty_tv);
        // Backed directly by names; the list is never swapped, only cleared and refilled.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        return root;
    }

    public void setRoomId(String roomId) {
        RequestParams params = new RequestParams();
        params.put("action", "netease");
        params.put("method", "getChatRoomMembers");
        params.put("roomid", roomId);
        // new Handler() binds to the Looper of the thread that calls setRoomId, so this must be
        // called from a thread that has one, such as the main thread.
        HttpHelper.sendRequest(getActivity(), "https://bbs-api.forum.example/interface/app/index.php", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Replies whose what is not 1, or that arrive after the fragment has left its
                // activity, are dropped and the old names stay.
                if (msg.what != 1 || !isAdded()) {
                    return;
                }
                String result = (String) msg.obj;
                // Cleared before parsing, so an empty body, bad JSON or a status other than "0"
                // all end with the empty view showing.
                names.clear();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (TextUtils.equals(json.optString("status"), "0")) {
                            JSONArray data = json.optJSONArray("data");
                            for (int i = 0; data != null && i < data.length(); i++) {
                                // A missing nickname adds an empty row. An entry that is not an
                                // object throws, and the catch keeps the names read before it.
                                names.add(data.getJSONObject(i).optString("nickname"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
