/*
 * Keeps one list of RecentContact that the adapter, the query result, the change observer and the
 * delete dialog all edit. After each change, refresh re-sorts that list by time, redraws it,
 * toggles the empty view and passes the summed unread count to the callback. onActivityCreated
 * sets up the IM, builds the adapter, starts observing and then queries the full list; onDestroy
 * stops the observer. The item listener turns a tap into a callback call, a long press into a
 * one-item delete dialog, and builds each row's digest from the message type.
 */
package com.dramevik.chat.main.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.dramevik.chat.login.ChatInitHelper;
import com.dramevik.chat.main.adapter.ConversationAdapter;
import com.dramevik.chat.main.viewholder.ConversationViewHolder;
import com.dramevik.circle.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The recent conversations that the IM keeps, newest first, kept up to date while shown. A tap
 * goes to the callback; a long press offers to delete the conversation.
 */
public class RecentContactsFragment extends TFragment {

    /**
     * Shared by reference with the adapter, so any edit here needs a refresh to show.
     */
    private final List<RecentContact> items = new ArrayList<>();
    private ConversationAdapter adapter;
    private ListView listView;
    private View emptyView;
    private RecentContactsCallback callback;

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chat_fragment_recent_contacts, container, false);
        listView = (ListView) root.findViewById(R.id.recent_contacts_lv);
        emptyView = root.findViewById(R.id.recent_contacts_empty_tv);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before the NIMClient calls below; if no context is known yet, init returns
        // without starting the SDK.
        ChatInitHelper.init();
        // One row type, and every row is enabled.
        adapter = new ConversationAdapter(getActivity(), items, new TAdapterDelegate() {
            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
                return ConversationViewHolder.class;
            }

            @Override
            public boolean enabled(int position) {
                return true;
            }
        }, itemListener);
        listView.setAdapter(adapter);
        // Observing starts before the first query, and the query's answer then replaces items
        // entirely.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        loadRecentContacts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same observer instance that was registered with true.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
    }

    private void loadRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        // A failed, empty or late answer leaves the list as it is, and the
                        // callback is not told it loaded.
                        if (code != 200 || recents == null || !isAdded()) {
                            return;
                        }
                        items.clear();
                        items.addAll(recents);
                        refresh();
                        // Called after refresh, so the callback already has the sorted list and
                        // the unread count.
                        if (callback != null) {
                            callback.onRecentContactsLoaded();
                        }
                    }
                });
    }

    private void refresh() {
        Collections.sort(items, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                // Comparing b with a sorts newest first: times 100, 300, 200 become 300, 200, 100.
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        int unread = 0;
        for (RecentContact recent : items) {
            // Unread counts are summed across conversations, so 2 and 3 give 5; the total is
            // reported on every refresh, even when it is 0.
            unread += recent.getUnreadCount();
        }
        if (callback != null) {
            callback.onUnreadCountChange(unread);
        }
    }

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            for (RecentContact recent : changed) {
                for (int i = 0; i < items.size(); i++) {
                    // A conversation is matched by both contact id and session type; the same id
                    // under another session type counts as a separate entry.
                    if (items.get(i).getContactId().equals(recent.getContactId())
                            && items.get(i).getSessionType() == recent.getSessionType()) {
                        // Only the first match is removed. The new entry is appended and refresh
                        // sorts it into place.
                        items.remove(i);
                        break;
                    }
                }
                items.add(recent);
            }
            // Changes merged while adapter is null still appear at the next refresh.
            if (adapter != null) {
                refresh();
            }
        }
    };

    private final ConversationViewHolder.ItemListener itemListener = new ConversationViewHolder.ItemListener() {
        @Override
        public void onItemClick(RecentContact recent) {
            if (callback != null) {
                callback.onItemClick(recent);
            }
        }

        @Override
        public void onItemLongClick(final RecentContact recent) {
            new AlertDialog.Builder(getActivity())
                    .setItems(new String[]{"删除该聊天"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes the conversation from the IM's store and from the local
                            // list, then refreshes so the unread total is recalculated.
                            NIMClient.getService(MsgService.class).deleteRecentContact(recent);
                            items.remove(recent);
                            refresh();
                        }
                    }).show();
        }

        @Override
        public String digestOf(RecentContact recent) {
            switch (recent.getMsgType()) {
                case text:
                    return recent.getContent();
                case tip:
                    // Tip messages take their digest from the callback and fall back to the raw
                    // content when there is none.
                    return callback != null ? callback.getDigestOfTipMsg(recent) : recent.getContent();
                case custom:
                    // Custom attachments have no text of their own, so without a callback the
                    // digest is null.
                    return callback != null ? callback.getDigestOfAttachment(recent.getAttachment()) : null;
                case image:
                    // Media and notification types show a fixed bracketed label instead of
                    // content.
                    return "[图片]";
                case audio:
                    return "[语音]";
                case video:
                    return "[视频]";
                case location:
                    return "[位置]";
                case file:
                    return "[文件]";
                case notification:
                    return "[通知消息]";
                default:
                    return recent.getContent();
            }
        }
    };
}
