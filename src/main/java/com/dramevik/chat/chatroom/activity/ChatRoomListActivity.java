/*
 * Shows the chat room list: on creation it binds views, attaches an empty adapter, fetches the
 * list over HTTP and wires the back and row-click handlers. Without network it shows a toast and
 * closes instead of sending a request. A successful response is parsed into ChatRoom objects and
 * appended to rooms. That list is handed to the adapter by reference, so a tapped row's position
 * indexes rooms directly, and the room's id and name are logged and passed to ChatRoomActivity.
 */
package com.dramevik.chat.chatroom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.dramevik.chat.chatroom.ChatRoom;
import com.dramevik.chat.chatroom.adapter.ChatRoomListAdapter;
import com.dramevik.chat.login.ChatInitHelper;
import com.dramevik.circle.R;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomListActivity extends Activity {

    /**
     * Assigned by the view binder during ButterKnife.bind and cleared on unbind; protected so the
     * binder in the same package can set them.
     */
    @Bind(R.id.chat_room_list_back_iv) protected ImageView backIv;
    @Bind(R.id.chat_room_lv) protected ListView chatRoomLv;
    private ChatRoomListAdapter adapter;

    /**
     * Single list shared by the response handler, which fills it, the adapter, which displays it,
     * and the click listener, which reads it by position.
     */
    private List<ChatRoom> rooms;

    private static final String DEFAULT_ROOM_ID = "4457498";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_list);
        ButterKnife.bind(this);
        rooms = new ArrayList<>();
        adapter = new ChatRoomListAdapter(this);
        chatRoomLv.setAdapter(adapter);
        loadChatRoomList();
        setListeners();
        ChatInitHelper.init();
    }

    private void loadChatRoomList() {
        boolean isNetworkOk = AppUtils.isNetworkAvailable(this);
        if (!isNetworkOk) { // 网络不稳定
            Toast.makeText(this, "当前网络不稳定，请检查网络！", Toast.LENGTH_SHORT).show();
            // Closes the screen right away; no request is sent and the list stays empty.
            finish();
        }  else { // 网络正常
            RequestParams ajaxParams = new RequestParams();
            ajaxParams.put("action", "netease");
            ajaxParams.put("method", "getChatRoomList");
            // The Handler is created on the thread running onCreate, so handleMessage runs on that
            // thread's looper and may update the adapter.
            HttpHelper.sendRequest(this, "https://bbs-api.forum.example/interface/app/index.php", ajaxParams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1: // 聊天室列表信息
                            // Message code 1 carries the raw response text in obj; any other code
                            // is ignored.
                            String resultStr = (String) msg.obj;
                            if (!TextUtils.isEmpty(resultStr)) {
                                try {
                                    JSONObject resultJson = new JSONObject(resultStr);
                                    // Only status "0" is accepted; a missing key or malformed JSON
                                    // throws JSONException, which is just printed, leaving the
                                    // list as it was.
                                    if (TextUtils.equals(resultJson.getString("status"), "0")) {
                                        JSONArray dataArray = resultJson.getJSONArray("data");
                                        if (dataArray != null && dataArray.length() > 0) {
                                            for (int i = 0; i < dataArray.length(); i++) {
                                                ChatRoom room = new ChatRoom();
                                                JSONObject roomJson = dataArray.getJSONObject(i);
                                                room.setRoomId(roomJson.getString("roomid"));
                                                room.setName(roomJson.getString("name"));
                                                // Rooms are appended, not replaced, so they add to
                                                // whatever the list already holds.
                                                rooms.add(room);
                                            }
                                            // Passes the same list object, so the adapter and the
                                            // click listener agree on positions;
                                            // notifyDataSetChanged then redraws the rows.
                                            adapter.setRooms(rooms);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            });
        }
    }

    private void setListeners() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        chatRoomLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes rooms directly, e.g. tapping the third row reads
                // rooms.get(2).
                StatisticsUtils.onEvent(ChatRoomListActivity.this,"进入聊天室", rooms.get(position).getName());
                StatsTracker.sendAppStat(ChatRoomListActivity.this,"进入聊天室", "chat_enter", "2", rooms.get(position).getRoomId());
                ChatRoomActivity.start(ChatRoomListActivity.this, rooms.get(position).getRoomId(), rooms.get(position).getName());
            }
        });
    }
}
