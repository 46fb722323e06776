/*
 * Binds one recent contact to a list row and passes the row's clicks back to the list. The adapter
 * calls inflate once to find the views and attach the click handlers, then calls refresh for each
 * contact it binds. refresh stores the contact, and the click handlers and the digest read it
 * later. The row's name comes from the IM's user info, and the time and unread count come from the
 * contact; the digest comes from the ItemListener when one is set, else from the contact's raw
 * content.
 */
package com.dramevik.chat.main.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dramevik.circle.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One row of a conversation list: who, the last message's digest, its time and the unread count.
 */
public class ConversationViewHolder extends TViewHolder {

    /**
     * What a row tells the list it is in. digestOf gives the text of a message that is not plain
     * text (the list asks its RecentContactsCallback).
     */
    public interface ItemListener {
        void onItemClick(RecentContact recent);

        void onItemLongClick(RecentContact recent);

        String digestOf(RecentContact recent);
    }

    /**
     * Month, day and 24-hour time with no year. For example, a message sent at 14:05 on 3 March
     * shows as "03-03 14:05".
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm");

    private TextView nameTv;
    private TextView contentTv;
    private TextView timeTv;
    private TextView unreadTv;
    private RecentContact recent;
    private ItemListener itemListener;

    public ConversationViewHolder() {
    }

    /**
     * The adapter sets the listener after the row is bound, so the digest is shown again here.
     */
    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
        // Before the first refresh there is no contact yet, so the digest waits until refresh
        // shows it.
        if (recent != null) {
            showDigest();
        }
    }

    @Override
    protected int getResId() {
        return R.layout.chat_item_conversation;
    }

    @Override
    protected void inflate() {
        nameTv = findView(R.id.conversation_name_tv);
        contentTv = findView(R.id.conversation_content_tv);
        timeTv = findView(R.id.conversation_time_tv);
        unreadTv = findView(R.id.conversation_unread_tv);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before a listener is set are ignored, and the handler passes
                // whatever contact the row was last bound to.
                if (itemListener != null) {
                    itemListener.onItemClick(recent);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemLongClick(recent);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
                // Without a listener the long press is not consumed, so the view's default
                // long-press handling still runs.
                return false;
            }
        });
    }

    @Override
    protected void refresh(Object item) {
        recent = (RecentContact) item;
        nameTv.setText(name(recent));
        showDigest();
        timeTv.setText(TIME_FORMAT.format(new Date(recent.getTime())));
        int unread = recent.getUnreadCount();
        // The badge is hidden at zero, and counts above 99 are capped. For example, 7 shows "7"
        // and 150 shows "99+".
        unreadTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        unreadTv.setText(unread > 99 ? "99+" : String.valueOf(unread));
    }

    private void showDigest() {
        // A null digest, from the listener or from the contact, is shown as an empty string.
        String digest = itemListener != null ? itemListener.digestOf(recent) : recent.getContent();
        contentTv.setText(digest == null ? "" : digest);
    }

    private static String name(RecentContact recent) {
        // When the IM has no user info for the contact, or the name is empty, the row shows the
        // contact ID instead.
        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(recent.getContactId());
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            return info.getName();
        }
        return recent.getContactId();
    }
}
