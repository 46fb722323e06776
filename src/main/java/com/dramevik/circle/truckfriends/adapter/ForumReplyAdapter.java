/*
 * Binds rows of forum replies. convert fills each recycled row with the replier's header and
 * badges, the reply text and its age, and the subject and author name of the thread replied to. A
 * single clickListener handles taps on the whole row and reads the ForumReplyModel stored under
 * the lay_item tag key. The deck info decides where a tap leads: a double-deck reply opens
 * DoubleDeckActivity, and a regular reply opens its thread with the reply's page and post id.
 */
package com.dramevik.circle.truckfriends.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.core.ImageLoader;
import com.common.ui.BaseRecyclerAdapter;
import com.common.ui.CommonViewHolder;
import com.dramevik.circle.R;
import com.dramevik.circle.bbsche360.luntan.DoubleDeckActivity;
import com.dramevik.circle.forum.launch.ForumNavigator;
import com.dramevik.circle.forum.model.ForumReplyModel;
import com.dramevik.circle.forum.model.ForumUserinfoModel;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AppUtils;

import java.util.ArrayList;

public class ForumReplyAdapter extends BaseRecyclerAdapter<ForumReplyModel> {
    private Activity activity;

    public ForumReplyAdapter(Activity activity) {
        super(activity, R.layout.forum_item_reply, new ArrayList<ForumReplyModel>());
        this.activity = activity;
    }

    @Override
    public void convert(CommonViewHolder holder, ForumReplyModel t, int position) {
        // The listener and the keyed tag are set on every bind, so a recycled row always carries
        // the reply it now shows.
        holder.getItemView().setOnClickListener(clickListener);
        holder.getItemView().setTag(R.id.lay_item, t);
        ForumUserinfoModel userinfoModel = t.getUserinfo();
        ImageLoader.loadWithBlurPlaceholder(userinfoModel.getAvatar(), (ImageView) holder.getView(R.id.iv_header), R.mipmap.default_avatar);
        if(!TextUtils.isEmpty(userinfoModel.getVerifyIconUrl())){
            ImageView verifyIcon = (ImageView) holder.getView(R.id.iv_renzheng);
            verifyIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(userinfoModel.getVerifyIconUrl(), verifyIcon);
        }else {
            holder.getView(R.id.iv_renzheng).setVisibility(View.GONE);
        }
        UserLevelUtil.setTruncatedText((TextView) holder.getView(R.id.tv_name), userinfoModel.getNickname());
        holder.setImageResource(R.id.img_level, userinfoModel.getUserLevelImg());
        // Same badge rules as the thread list: a resource id above zero shows the badge, and
        // anything else hides it.
        if(userinfoModel.getFuhaoResoureceImg()>0){
            holder.getView(R.id.img_level_fuhao).setVisibility(View.VISIBLE);
            holder.setImageResource(R.id.img_level_fuhao,userinfoModel.getFuhaoResoureceImg());
        }else{
            holder.getView(R.id.img_level_fuhao).setVisibility(View.GONE);
        }

        if(userinfoModel.getShoufuResoureceImg()>0){
            holder.getView(R.id.img_level_shoufu).setVisibility(View.VISIBLE);
            holder.setImageResource(R.id.img_level_shoufu,userinfoModel.getShoufuResoureceImg());
        }else{
            holder.getView(R.id.img_level_shoufu).setVisibility(View.GONE);
        }
        if(userinfoModel.getLaosijiResoureceImg()>0){
            holder.getView(R.id.img_level_laosiji).setVisibility(View.VISIBLE);
            holder.getView(R.id.img_level_user_line_laosiji).setVisibility(View.VISIBLE);
            holder.getView(R.id.img_level_user_icon_laosiji).setVisibility(View.VISIBLE);
            ImageLoader.loadWithBlurPlaceholder(userinfoModel.getAvatar(), (ImageView) holder.getView(R.id.img_level_user_icon_laosiji), R.mipmap.default_avatar);
        }else{
            holder.getView(R.id.img_level_laosiji).setVisibility(View.GONE);
            holder.getView(R.id.img_level_user_line_laosiji).setVisibility(View.GONE);
            holder.getView(R.id.img_level_user_icon_laosiji).setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_content, t.getMessage());
        // In this layout tv_carname holds the relative reply time, not a brand.
        holder.setText(R.id.tv_carname, AppUtils.formatTimeAgo(t.getDateline()));
        holder.setText(R.id.forum_reply_content, t.getSubject());
        // getThreadAuthorInfo is read without a null check, so every reply needs thread author
        // info.
        holder.setText(R.id.forum_reply_name, t.getThreadAuthorInfo().getNickname());
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the lay_item id is handled, so taps do something only if the row's root view
            // has that id.
            switch (v.getId()) {
                case R.id.lay_item:
                    ForumReplyModel forumModel = (ForumReplyModel) v.getTag(R.id.lay_item);
                    if (forumModel != null) {
                        // An indoubledeck value of 1 opens the double-deck view with the reply's
                        // floor, deck URL and thread id. A value of 0 opens the thread with
                        // newpage and pid. Any other value ignores the tap.
                        if (forumModel.getDeckInfo().getIndoubledeck() == 1) {
                            DoubleDeckActivity.replyBackBundle(activity, forumModel.getDeckInfo().getFloor(),
                                    forumModel.getDeckInfo().getDoubledeckurl(), forumModel.getTid());
                        } else if (forumModel.getDeckInfo().getIndoubledeck() == 0) {
                            ForumNavigator.openReplyThread(activity, forumModel.getTid(), forumModel.getSub_fid(),
                                    forumModel.getNewpage(), forumModel.getPid());
                        }

                    }


                    break;
                default:
                    break;
            }
        }
    };

}
