/*
 * Renders a private-message thread as rows of three kinds, chosen by each ThreeStringCountEntity's
 * count: messages from the peer, the user's own messages and date separators. getItemViewType and
 * getViewTypeCount let the list recycle a row only into the same kind, which getView relies on
 * when it reuses a MessageViewHolder whose unused views stay null. For message rows the first
 * string is the avatar URI and the third the text, with links made clickable; for date rows the
 * second string is shown.
 */
package com.dramevik.circle.personalcenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.ThreeStringCountEntity;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.CircleTextSpanner;
import com.dramevik.circle.utils.TextViewFixTouchConsume;

import java.util.List;

public class MessageDetailAdapter extends BaseAdapter {

    private List<ThreeStringCountEntity> messages;
    private Context context;
    private LayoutInflater inflater;
    private String peerUid;
    private String userName;

    public MessageDetailAdapter(Context context, List<ThreeStringCountEntity> messages, String userName, String peerUid) {
        this.context = context;
        this.messages = messages;
        this.userName = userName;
        this.peerUid = peerUid;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Any count other than TYPE_OTHER or TYPE_ME is drawn as a date row, so an unknown count, say
     * 5, gets type 2.
     */
    @Override
    public int getItemViewType(int position) {
        ThreeStringCountEntity message = messages.get(position);
        if (message.getCount() == MessageType.TYPE_OTHER) {
            return MessageType.TYPE_OTHER;
        } else if (message.getCount() == MessageType.TYPE_ME) {
            return MessageType.TYPE_ME;
        } else {
            return MessageType.TYPE_DATE;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of MessageType values, since every type returned by
        // getItemViewType has to lie from 0 to this count minus one.
        return 3;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ThreeStringCountEntity message = messages.get(position);
        int messageType = message.getCount();
        MessageViewHolder holder;
        if (convertView == null) {
            if (messageType == MessageType.TYPE_ME) {
                convertView = inflater.inflate(R.layout.pm_me, null);
            } else if (messageType == MessageType.TYPE_OTHER) {
                convertView = inflater.inflate(R.layout.pm_he, null);
            } else {
                convertView = inflater.inflate(R.layout.pm_date, null);
            }
            holder = new MessageViewHolder();
            if (messageType == MessageType.TYPE_OTHER || messageType == MessageType.TYPE_ME) {
                holder.textView = (TextView) convertView.findViewById(R.id.messagedetail_row_text);
                holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.pmface);
                // The avatar is set only when the row is first inflated; a recycled row keeps the
                // image of the item it was built for.
                holder.avatarView.setImageURI(Uri.parse(message.getFirst()));
            } else {
                holder.dateView = (TextView) convertView.findViewById(R.id.messagedetail_row_date);
            }
            holder.viewType = messageType;
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        // Text is re-bound on every call; the link movement method lets the spans from linkifyUrls
        // respond to taps.
        if (messageType == MessageType.TYPE_OTHER || messageType == MessageType.TYPE_ME) {
            holder.textView.setText(CircleTextSpanner.linkifyUrls(context, message.getThird()));
            holder.textView.setMovementMethod(TextViewFixTouchConsume.ConsumeLinkMovementMethod.sharedInstance());
        } else {
            holder.dateView.setText(message.getSecond());
        }

        // Only peer rows get a listener. It opens the profile for peerUid, fixed at construction,
        // not for anything in the message.
        if (messageType == MessageType.TYPE_OTHER) {
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserLevelUtil.openUserInfo(context, peerUid);
                }
            });
        }

        return convertView;
    }

    static class MessageViewHolder {
        public TextView dateView;
        public TextView textView;
        public SimpleDraweeView avatarView;
        public int viewType;
    }

    /**
     * These values serve both as view-type ids and as the count stored in each entity.
     */
    public interface MessageType {
        int TYPE_OTHER = 0;
        int TYPE_ME = 1;
        int TYPE_DATE = 2;
    }
}
