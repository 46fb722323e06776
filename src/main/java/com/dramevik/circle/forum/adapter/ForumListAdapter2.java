/*
 * Binds forum thread rows for a list built on BaseListAdapter, which holds the items and calls
 * bindItem for each row. bindItem fills the author block, level badges, circle label, title, time,
 * one media area and reply count from a ForumModel and its user info. One shared click listener
 * routes taps by view id and reads the data each view was tagged with during binding, so the tags
 * set in bindItem and the ids checked in onClick must stay in step. hideAdminControls and
 * setCircleInfo change how later binds look; addItems and replaceItems change the data and notify
 * the list.
 */
package com.dramevik.circle.forum.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.core.ActivityHelper;
import com.common.core.Logger2;
import com.common.core.ImageLoader;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.forum.launch.ForumNavigator;
import com.dramevik.circle.forum.model.ForumModel;
import com.dramevik.circle.forum.model.ForumUserinfoModel;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ForumListAdapter2 extends BaseListAdapter<ForumModel> {

    /**
     * Passes the activity, the backing list and the row layout straight to BaseListAdapter.
     */
    public ForumListAdapter2(Activity activity, List<ForumModel> items, int layoutResoutceId) {
        super(activity, items, layoutResoutceId);
    }


    /**
     * Sizes a thumbnail so three fit across the screen: with a 1080px screen and 40dp equal to
     * 120px, each side is (1080 - 120) / 3 = 320px square. It casts the view's params to
     * LinearLayout.LayoutParams, so the thumbnails must sit in a LinearLayout.
     */
    OnViewInitListener relayoutListener = new OnViewInitListener() {

        @Override
        public void onInitView(View view) {
            Logger2.logMessage("执行重新布局图片");

            int imgWidth = (screenWidth - ActivityHelper.dpToPx(activity, 40.0F)) / 3;

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = imgWidth;
            layoutParams.height = imgWidth;

            view.setLayoutParams(layoutParams);
        }
    };

    /**
     * Shared by every row. Each case reads a different tag: the row root holds its ForumModel
     * under the R.id.lay_item key, the user block holds the author id as its plain tag, and the
     * circle label holds its ForumModel as its plain tag.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The row root reaches this case only if its id in the layout is R.id.lay_item.
                case R.id.lay_item:
                    ForumModel data = (ForumModel) v.getTag(R.id.lay_item);

                    ForumNavigator.openThread(activity, data.getTid(), data.getSub_fid());
                    break;

                case R.id.rl_user_info:
                    String uid = (String) v.getTag();

                    UserLevelUtil.openUserInfo(activity, uid);
                    break;
                case R.id.truck_friends_circle_admin_setting_iv:
                    ForumModel forumInfo = (ForumModel) v.getTag();
                    // Builds a minimal circle record from the thread: sub forum id as id, author
                    // id as uid, class name as name, and join set to false.
                    if(!TextUtils.isEmpty(forumInfo.getSub_fid())){
                        InterestCircleBean bean = new InterestCircleBean();
                        bean.setId(forumInfo.getSub_fid());
                        bean.setJoin(false);
                        bean.setUid(forumInfo.getAuthorid());
                        bean.setName(forumInfo.getClassName());
                        ForumNavigator.openCircleDetail(activity,bean);
                    }
                    break;
            }
        }
    };

    /**
     * Read once when the adapter is created; both the thumbnail sizing and the video sizing use
     * this width.
     */
    private int screenWidth = AppUtils.getScreenWidth();
    /**
     * Once set by hideAdminControls it is never cleared for the adapter's lifetime.
     */
    private boolean hideAdmin;
    /**
     * When set, rows whose author id equals its uid show the manager badge; when null, every row
     * hides the badge.
     */
    private InterestCircleBean circleInfo;


    /**
     * Starts with an empty list and the forum_item_forumlist row layout.
     */
    public ForumListAdapter2(Activity mActivity) {
        this(mActivity, new ArrayList<ForumModel>(), R.layout.forum_item_forumlist);

    }

    /**
     * Does not notify; rows already bound keep their circle label until they are bound again.
     * setCircleInfo behaves the same way.
     */
    public void hideAdminControls() {
        hideAdmin = true;
    }

    public void setCircleInfo(InterestCircleBean circleInfo) {
        this.circleInfo = circleInfo;
    }

    @Override
    public void bindItem(ViewHolder holder, ForumModel data) {

        // getUserinfo() must not be null, since its getters are called without a check.
        ForumUserinfoModel userinfoModel = data.getUserinfo();

        //用户信息
        View userInfoLayout = holder.getView(R.id.rl_user_info);
        // The author id goes into the plain tag read by the user-info case of itemClickListener.
        userInfoLayout.setTag(data.getAuthorid());
        userInfoLayout.setOnClickListener(itemClickListener);

        holder.getConvertView().setOnClickListener(itemClickListener);

        // Stored under the R.id.lay_item key so the row's plain tag is left untouched.
        holder.getConvertView().setTag(R.id.lay_item, data);

        ImageLoader.loadWithBlurPlaceholder(userinfoModel.getAvatar(), (ImageView) holder.getView(R.id.iv_header), R.mipmap.default_avatar);
        // Each optional element sets visibility in both branches because the row view may be
        // recycled from another thread.
        if (!TextUtils.isEmpty(userinfoModel.getVerifyIconUrl())) {
            ImageView img = ((ImageView) holder.getView(R.id.iv_renzheng));
            ImageLoader.loadImage(userinfoModel.getVerifyIconUrl(), img);
            img.setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_renzheng).setVisibility(View.GONE);
        }
        //圈主标识
        if (circleInfo != null && TextUtils.equals(circleInfo.getUid(), data.getAuthorid())) {
            holder.getView(R.id.img_manager).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.img_manager).setVisibility(View.GONE);
        }
        UserLevelUtil.setTruncatedText((TextView) holder.getView(R.id.tv_name), userinfoModel.getNickname());
        //等级荣誉
        holder.setBackgroundRes(R.id.img_level, userinfoModel.getUserLevelImg());

        //等级标签 富豪
        if (userinfoModel.getFuhaoResoureceImg() > 0) {
            holder.getView(R.id.img_level_fuhao).setVisibility(View.VISIBLE);
            holder.setBackgroundRes(R.id.img_level_fuhao, userinfoModel.getFuhaoResoureceImg());
        } else {
            holder.getView(R.id.img_level_fuhao).setVisibility(View.GONE);
        }
        //等级标签 首富
        if (userinfoModel.getShoufuResoureceImg() > 0) {
            holder.getView(R.id.img_level_shoufu).setVisibility(View.VISIBLE);
            holder.setBackgroundRes(R.id.img_level_shoufu, userinfoModel.getShoufuResoureceImg());
        } else {
            holder.getView(R.id.img_level_shoufu).setVisibility(View.GONE);
        }
        //等级标签 老司机
        if (userinfoModel.getLaosijiResoureceImg() > 0) {
            holder.getView(R.id.img_level_laosiji).setVisibility(View.VISIBLE);
            holder.getView(R.id.img_level_user_line_laosiji).setVisibility(View.VISIBLE);
            holder.getView(R.id.img_level_user_icon_laosiji).setVisibility(View.VISIBLE);
            ImageLoader.loadWithBlurPlaceholder(userinfoModel.getAvatar(), (ImageView) holder.getView(R.id.img_level_user_icon_laosiji), R.mipmap.default_avatar);
        } else {
            holder.getView(R.id.img_level_laosiji).setVisibility(View.GONE);
            holder.getView(R.id.img_level_user_line_laosiji).setVisibility(View.GONE);
            holder.getView(R.id.img_level_user_icon_laosiji).setVisibility(View.GONE);
        }

        //车型
        if (!TextUtils.isEmpty(userinfoModel.getBrand())) {
            holder.getView(R.id.tv_carname).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_carname, userinfoModel.getBrand());
        } else {
            holder.getView(R.id.tv_carname).setVisibility(View.GONE);
        }
        //所属圈子
        holder.setText(R.id.truck_friends_circle_admin_setting_iv, data.getClassName());
        if(!TextUtils.isEmpty(data.getSub_fid())){
            holder.getView(R.id.truck_friends_circle_admin_setting_iv).setVisibility(View.VISIBLE);
            holder.getView(R.id.truck_friends_circle_admin_setting_iv).setOnClickListener(itemClickListener);
            holder.getView(R.id.truck_friends_circle_admin_setting_iv).setTag(data);
        }else{
            holder.getView(R.id.truck_friends_circle_admin_setting_iv).setVisibility(View.GONE);
        }
        // Checked after the sub_fid branch, so it hides the label even when that branch showed it.
        if(hideAdmin){
            holder.getView(R.id.truck_friends_circle_admin_setting_iv).setVisibility(View.GONE);
        }

        //标题
        holder.setText(R.id.tv_content, data.getSubject());

        //时间
        holder.setText(R.id.tv_createtime, AppUtils.formatTimeAgo(data.getDateline()));

        //图片
        View imgContainer = holder.getView(R.id.circle_video_item_imgs_area);
        // Media priority is video, then images, then link. An empty video field counts as no video;
        // otherwise each field must hold JSON array text. A parse failure jumps to the catch and
        // skips the later fields.
        try {
            JSONArray jsonArray = new JSONArray(TextUtils.isEmpty(data.getVideo()) ? "[]" : data.getVideo());
            if (jsonArray != null && jsonArray.length() > 0) {
                holder.getView(R.id.forum_video_layout).setVisibility(View.VISIBLE);
                imgContainer.setVisibility(View.GONE);
                holder.getView(R.id.forum_link_layout).setVisibility(View.GONE);
                holder.getView(R.id.tv_tu).setVisibility(View.GONE);

                // The preview spans the screen less 30dp at a 4:3 ratio: with 1080px and 30dp as
                // 90px, the width is 990 and the height is 990 * 3 / 4 = 742 by integer division.
                int imgWidth = screenWidth - ActivityHelper.dpToPx(activity, 30.0F);
                int imgHeight = imgWidth * 3 / 4;

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getView(R.id.forum_video_iv).getLayoutParams();
                params.width = imgWidth;
                params.height = imgHeight;
                holder.getView(R.id.forum_video_iv).setLayoutParams(params);

                // Only the first video's videoPreview is used; a missing key throws JSONException
                // and lands in the catch.
                ImageLoader.loadWithPlaceholder(jsonArray.getJSONObject(0).getString("videoPreview"), (ImageView) holder.getView(R.id.forum_video_iv), R.mipmap.circle_video_img);
            } else {
                holder.getView(R.id.forum_video_layout).setVisibility(View.GONE);
                jsonArray = new JSONArray(data.getImages());
                if (jsonArray != null && jsonArray.length() > 0) {
                    imgContainer.setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_tu).setVisibility(View.VISIBLE);
                    holder.getView(R.id.forum_link_layout).setVisibility(View.GONE);

                    // Fetched with relayoutListener so the three slots get the square
                    // third-of-screen size.
                    ImageView img0 = (ImageView) holder.getView(R.id.image_1, relayoutListener);
                    ImageView img1 = (ImageView) holder.getView(R.id.image_2, relayoutListener);
                    ImageView img2 = (ImageView) holder.getView(R.id.image_3, relayoutListener);
                    // One or two images hide the unused slots; three or more fill all three slots,
                    // so images past the third are not shown.
                    if (jsonArray.length() == 1) {
                        img0.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(jsonArray.getString(0), img0, R.mipmap.moment_loading);

                        img1.setVisibility(View.GONE);
                        img2.setVisibility(View.GONE);

                    } else if (jsonArray.length() == 2) {
                        img0.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(jsonArray.getString(0), img0, R.mipmap.moment_loading);

                        img1.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(jsonArray.getString(1), img1, R.mipmap.moment_loading);

                        img2.setVisibility(View.GONE);
                    } else if (jsonArray.length() == 3) {
                        img0.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(jsonArray.getString(0), img0, R.mipmap.moment_loading);

                        img1.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(jsonArray.getString(1), img1, R.mipmap.moment_loading);

                        img2.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(jsonArray.getString(2), img2, R.mipmap.moment_loading);
                    } else {
                        img0.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(jsonArray.getString(0), img0, R.mipmap.moment_loading);

                        img1.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(jsonArray.getString(1), img1, R.mipmap.moment_loading);

                        img2.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(jsonArray.getString(2), img2, R.mipmap.moment_loading);
                    }
                } else {
                    imgContainer.setVisibility(View.GONE);
                    holder.getView(R.id.tv_tu).setVisibility(View.GONE);
                    // Reached only when there is no video and the images array is empty; only the
                    // first link object's title is shown.
                    jsonArray = new JSONArray(data.getLink());
                    if (jsonArray != null && jsonArray.length() > 0) {
                        holder.getView(R.id.forum_link_layout).setVisibility(View.VISIBLE);
                        ((TextView) holder.getView(R.id.forum_link_title_tv)).setText(jsonArray.getJSONObject(0).getString("title"));
                    } else {
                        holder.getView(R.id.forum_link_layout).setVisibility(View.GONE);
                    }
                }
            }
        } catch (JSONException e) {
            // The image area, its marker, and the video and link layouts are all hidden here.
            e.printStackTrace();
            holder.getView(R.id.forum_video_layout).setVisibility(View.GONE);
            holder.getView(R.id.forum_link_layout).setVisibility(View.GONE);
            imgContainer.setVisibility(View.GONE);
            holder.getView(R.id.tv_tu).setVisibility(View.GONE);
        }




        //精华
        if (data.getDigest() > 0) {
            holder.getView(R.id.tv_jing).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_jing).setVisibility(View.GONE);
        }

        //回复数量
        holder.setText(R.id.tv_reply_count, data.getReplies() + "回");

    }

    /**
     * l must not be null. New threads are appended after the existing rows, then the list is
     * notified.
     */
    public void addItems(List<ForumModel> l) {
        items.addAll(l);
        notifyDataSetChanged();
    }

    /**
     * Clears before adding, so passing the adapter's own item list leaves it empty.
     */
    public void replaceItems(List<ForumModel> l) {
        items.clear();
        items.addAll(l);
        notifyDataSetChanged();
    }


}
