/*
 * Shows forum essence and newest posts in a list, binding each ForumEssenceNewestBean to a row
 * that is reused through a ViewHolder. getView fills the avatar, poster name, sticky badge, title,
 * content with smiley icons, image strip, relative post time and capped recommend and reply
 * counts. It also sets two tap targets: the avatar opens the poster's profile, or the login screen
 * when no user id is stored, and the row opens the thread. addItems and setItems change the list
 * that the inherited adapter reads through getItem.
 */
package com.dramevik.circle.forum.adapter;

import com.dramevik.circle.utils.AppUtils;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;
import com.dramevik.circle.base.ListBaseAdapter;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bean.ForumEssenceNewestBean;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.personalcenter.activity.HisData;
import com.dramevik.circle.truckfriends.ImageGridUtils;
import com.dramevik.circle.utils.SmileyParser;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.DigitUtils;
import com.dramevik.circle.utils.UserUtil;

import java.util.List;

public class NewForumEssenceAdapter extends ListBaseAdapter<ForumEssenceNewestBean> {
    private String defaultType = "0";

    private static final String TAG = "NewForumEssenceAdapter";

    private Activity activity;

    public NewForumEssenceAdapter(Activity activity, List<ForumEssenceNewestBean> items) {
        super(items);
        this.activity = activity;
    }

    /**
     * A null or empty list is ignored. Otherwise the posts are appended to the end of the current
     * list.
     */
    public void addItems(List<ForumEssenceNewestBean> items) {
        if (items != null && items.size() != 0) {
            this.items.addAll(items);
        }
    }

    /**
     * The caller's list becomes the adapter's list as-is, so later addItems calls append into that
     * same list. Passing null keeps the current list.
     */
    public void setItems(List<ForumEssenceNewestBean> items) {
        if (items != null) {
            this.items = items;
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and given a holder only when no recycled view is supplied. A
        // recycled view already carries its holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_new_forum_essence, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String avatarUrl = getItem(position).getAvatar();
        viewHolder.sdv_poster_icon.setImageURI(Uri.parse(avatarUrl));
        // The listeners are set on every bind, so a recycled row always uses the position it
        // currently shows, not the one it was first built for.
        viewHolder.sdv_poster_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored user id means the user is logged in, so the profile screen opens with
                // the poster's id as his_uid. Otherwise login opens with "0".
                if (!TextUtils.isEmpty(UserUtil.getUid(activity))) {
                    Intent intent = new Intent(activity, HisData.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("his_uid", getItem(position).getPosterID());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else {
                    LoginActivity.start(activity, "0");
                }
            }
        });

        viewHolder.tv_poster.setText(getItem(position).getPoster());

        // Both branches set visibility because a recycled row may still show the previous post's
        // sticky state.
        if (getItem(position).isSticky()) {
            viewHolder.tv_is_sticky.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_is_sticky.setVisibility(View.GONE);
        }
        viewHolder.tv_title.setText(getItem(position).getTitle());
        // Trimming only decides whether the content is empty. The untrimmed text is what gets
        // displayed. Content of only spaces, for example "   ", hides the view.
        String titlecontent = getItem(position).getTitleContent().trim();
        if (TextUtils.isEmpty(titlecontent)) {
            viewHolder.tv_content.setVisibility(View.GONE);
        } else {
            viewHolder.tv_content.setVisibility(View.VISIBLE);
            // init is called on every bind, before getInstance is used to swap smiley codes for
            // icons.
            SmileyParser.init(activity);
            CharSequence s = SmileyParser.getInstance().replaceWithIcons((CharSequence) getItem(position).getTitleContent());
            viewHolder.tv_content.setText(s);
        }

        // The image container is shown only when the post has at least one picture. ImageGridUtils
        // receives the whole item list and the position to fill the three image slots.
        if (getItem(position).getPics().length > 0) {
            viewHolder.ll_list_image.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_list_image.setVisibility(View.GONE);
        }
        ImageGridUtils.loadImages(activity, items, position, viewHolder.image_1, viewHolder.image_2, viewHolder.image_3);

        // posterTime is read as a number of time units in a string, parsed to a long, and shown as
        // relative time.
        if (!AppUtils.isEmpty(getItem(position).getPosterTime())) {
            viewHolder.tv_time.setText(AppUtils.formatTimeAgo(Long.parseLong(getItem(position).getPosterTime())));
        }
        // A count is parsed only if it passes the digits-only regex check. Values above 999 are
        // capped for display: 1500 shows "999+", and 42 shows "42".
        if (DigitUtils.isDigitsByRegex(getItem(position).getRecommendCount())) {
            int recommend_count = Integer.parseInt(getItem(position).getRecommendCount());
            if (recommend_count > 999) {
                viewHolder.tv_recommend_count.setText("999+");
            } else {
                viewHolder.tv_recommend_count.setText("" + recommend_count);
            }
        }
        if (DigitUtils.isDigitsByRegex(getItem(position).getNoReply())) {
            int reply_count = Integer.parseInt(getItem(position).getNoReply());
            if (reply_count > 999) {
                viewHolder.tv_reply_count.setText("999+");
            } else {
                viewHolder.tv_reply_count.setText("" + reply_count);
            }
        }
        // Tapping the row opens the thread view. The post's forum id is passed as bbs_tid, its
        // title as bbs_title, and "common" as bbs_hui.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Showthread.class);
                Bundle bundle = new Bundle();
                bundle.putString("bbs_tid", getItem(position).getForumId());
                bundle.putString("bbs_title", getItem(position).getTitle());
                bundle.putString("bbs_hui", "common");
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * The annotated fields are filled by ButterKnife.bind in the constructor, using the ids of
     * item_new_forum_essence.
     */
    static class ViewHolder {
        @Bind(R.id.sdv_poster_icon)
        SimpleDraweeView sdv_poster_icon;
        @Bind(R.id.tv_poster)
        TextView tv_poster;
        @Bind(R.id.tv_is_sticky)
        TextView tv_is_sticky;
        @Bind(R.id.tv_title)
        TextView tv_title;
        @Bind(R.id.tv_content)
        TextView tv_content;
        @Bind(R.id.image_1)
        ImageView image_1;
        @Bind(R.id.image_2)
        ImageView image_2;
        @Bind(R.id.image_3)
        ImageView image_3;
        @Bind(R.id.ll_list_image)
        LinearLayout ll_list_image;
        @Bind(R.id.tv_time)
        TextView tv_time;
        @Bind(R.id.tv_recommend_count)
        TextView tv_recommend_count;
        @Bind(R.id.tv_reply_count)
        TextView tv_reply_count;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
