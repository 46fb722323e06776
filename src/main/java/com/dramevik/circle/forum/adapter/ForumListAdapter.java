/*
 * Binds forum posts to list rows: author avatar, verification icon, owner badge, level badges, car
 * brand, sub-forum label, subject, relative time, a single media block, essence marker and reply
 * count. bindItem runs once per row and sets each view's content and visibility from the
 * ForumModel and its ForumUserinfoModel. For the media block, video takes priority, then pictures,
 * then a link, each parsed from a JSON string on the model. Taps all go through itemClickListener,
 * which tells views apart by id and reads whatever bindItem stored in their tags. setCircleInfo
 * and enableManageMode are only read inside bindItem, so they affect rows bound after the call.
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
import com.common.core.ImageLoader;
import com.common.core.Logger2;
import com.common.ui.BaseListAdapter;
import com.common.ui.BaseRecyclerAdapter;
import com.common.ui.CommonViewHolder;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.forum.launch.ForumNavigator;
import com.dramevik.circle.forum.model.ForumModel;
import com.dramevik.circle.forum.model.ForumUserinfoModel;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.StatsTracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 论坛列表普通适配器
 *
 */
public class ForumListAdapter extends BaseRecyclerAdapter<ForumModel> {

    /**
     * Kept separately from the base class context because navigation from itemClickListener needs
     * an Activity.
     */
    private Activity activity;
    //是否进入管理模式
    private boolean manageMode;
    /**
     * Read once when the adapter is built; both the video frame size and the thumbnail size are
     * derived from this value.
     */
    private int screenWidth = AppUtils.getScreenWidth();

    /**
     * Nothing here turns manage mode off again; once set, every later bind hides the sub-forum
     * label.
     */
    public void enableManageMode() {
        this.manageMode = true;
    }
    /**
     * Circle whose owner gets the manager badge on their posts; while it is null no row shows the
     * badge.
     */
    private InterestCircleBean circleInfo;

    public void setCircleInfo(InterestCircleBean circleInfo) {
        this.circleInfo = circleInfo;
    }

    public ForumListAdapter(Activity activity) {
        // Starts with an empty list, and each row is inflated from forum_item_forumlist.
        super(activity, R.layout.forum_item_forumlist, new ArrayList<ForumModel>());
        this.activity = activity;
    }


    @Override
    public void bindItem(CommonViewHolder holder, ForumModel item, int position) {
        ForumUserinfoModel userinfo = item.getUserinfo();

        // The author id is stored as the plain tag so the rl_user_info case can open that author's
        // profile.
        View userInfoView = holder.getView(R.id.rl_user_info);
        userInfoView.setTag(item.getAuthorid());
        userInfoView.setOnClickListener(itemClickListener);

        // The whole row carries the post under the lay_item key; itemClickListener reaches its
        // lay_item case only if this root view has that id.
        holder.getItemView().setOnClickListener(itemClickListener);
        holder.getItemView().setTag(R.id.lay_item, item);

        ImageLoader.loadWithBlurPlaceholder(
                userinfo.getAvatar(), (ImageView) holder.getView(R.id.iv_header), R.mipmap.default_avatar);

        ImageView ivRenzheng = (ImageView)holder.getView(R.id.iv_renzheng);
        // The verification icon is shown and loaded only when its URL is non-empty; otherwise it
        // is hidden so a recycled row does not keep an earlier icon.
        if(!TextUtils.isEmpty(userinfo.getVerifyIconUrl())){
            ivRenzheng.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(userinfo.getVerifyIconUrl(), ivRenzheng);
        }else{
            ivRenzheng.setVisibility(View.GONE);
        }

        //圈主显示
        if (circleInfo != null && TextUtils.equals(circleInfo.getUid(), item.getAuthorid())) {
            holder.getView(R.id.img_manager).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.img_manager).setVisibility(View.GONE);
        }

        UserLevelUtil.setTruncatedText(((TextView) holder.getView(R.id.tv_name)), userinfo.getNickname());

        // The level image is always set, unlike the badges below, which appear only when their
        // resource id is above zero.
        holder.setImageResource(R.id.img_level, userinfo.getUserLevelImg());

        //富豪
        if (userinfo.getFuhaoResoureceImg() > 0) {
            holder.getView(R.id.img_level_fuhao).setVisibility(View.VISIBLE);
            holder.setImageResource(R.id.img_level_fuhao, userinfo.getFuhaoResoureceImg());
        } else {
            holder.getView(R.id.img_level_fuhao).setVisibility(View.GONE);
        }

        // As with the other badges, a resource id of zero or below counts as absent and hides the
        // view.
        if (userinfo.getShoufuResoureceImg() > 0) {
            holder.getView(R.id.img_level_shoufu).setVisibility(View.VISIBLE);
            holder.setImageResource(R.id.img_level_shoufu, userinfo.getShoufuResoureceImg());
        } else {
            holder.getView(R.id.img_level_shoufu).setVisibility(View.GONE);
        }

        //老司机
        if (userinfo.getLaosijiResoureceImg() > 0) {
            // This badge also shows a divider and a second, smaller copy of the author's avatar,
            // and hides all three together.
            holder.getView(R.id.img_level_laosiji).setVisibility(View.VISIBLE);
            holder.getView(R.id.img_level_user_line_laosiji).setVisibility(View.VISIBLE);
            holder.getView(R.id.img_level_user_icon_laosiji).setVisibility(View.VISIBLE);
            ImageLoader.loadWithBlurPlaceholder(userinfo.getAvatar(), (ImageView) holder.getView(R.id.img_level_user_icon_laosiji), R.mipmap.default_avatar);
        } else {
            holder.getView(R.id.img_level_laosiji).setVisibility(View.GONE);
            holder.getView(R.id.img_level_user_line_laosiji).setVisibility(View.GONE);
            holder.getView(R.id.img_level_user_icon_laosiji).setVisibility(View.GONE);
        }

        //车型
        if (!TextUtils.isEmpty(userinfo.getBrand())) {
            holder.getView(R.id.tv_carname).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_carname, userinfo.getBrand());
        } else {
            holder.getView(R.id.tv_carname).setVisibility(View.GONE);
        }

        // The sub-forum name is written even when the label ends up hidden below.
        holder.setText(R.id.truck_friends_circle_admin_setting_iv, item.getClassName());

        // Only posts with a sub-forum id get a visible, clickable label, and the post is its tag
        // for the admin-setting case of itemClickListener.
        if(!TextUtils.isEmpty(item.getSub_fid())){
            holder.getView(R.id.truck_friends_circle_admin_setting_iv).setVisibility(View.VISIBLE);
            holder.getView(R.id.truck_friends_circle_admin_setting_iv).setOnClickListener(itemClickListener);
            holder.getView(R.id.truck_friends_circle_admin_setting_iv).setTag(item);
        }else{
            holder.getView(R.id.truck_friends_circle_admin_setting_iv).setVisibility(View.GONE);
        }

        // This runs after the sub_fid branch so manage mode wins and hides the label even for
        // posts that have a sub-forum.
        if (manageMode) {
            holder.getView(R.id.truck_friends_circle_admin_setting_iv).setVisibility(View.GONE);
        }

        //内容描述
        holder.setText(R.id.tv_content, item.getSubject());
        // The dateline is shown as relative time rather than as a date.
        holder.setText(R.id.tv_createtime, AppUtils.formatTimeAgo(item.getDateline()));
        View imgsArea = holder.getView(R.id.circle_video_item_imgs_area);

        try {
            // A null or empty video string becomes "[]", so only real entries count as video; the
            // first entry's videoPreview is used as the cover.
            JSONArray videos = new JSONArray(TextUtils.isEmpty(item.getVideo()) ? "[]" : item.getVideo());
            if(videos != null && videos.length() > 0){

                holder.getView(R.id.forum_video_layout).setVisibility(View.VISIBLE);
                imgsArea.setVisibility(View.GONE);
                holder.getView(R.id.forum_link_layout).setVisibility(View.GONE);
                //帖子中的图标
                holder.getView(R.id.tv_tu).setVisibility(View.GONE);

                // The frame is the screen width less 30dp at a 4:3 ratio. For example, at 1080px
                // wide with 30dp converting to 90px, it is 990 wide and 990*3/4 = 742 high after
                // integer division.
                int imgWidth = screenWidth - ActivityHelper.dipToPx(context, 30.0F);
                int imgHeight = imgWidth * 3 / 4;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getView(R.id.forum_video_iv).getLayoutParams();
                params.width = imgWidth;
                params.height = imgHeight;
                holder.getView(R.id.forum_video_iv).setLayoutParams(params);

                //显示视频
                ImageLoader.loadWithPlaceholder(videos.getJSONObject(0).getString("videoPreview"),
                        (ImageView) holder.getView(R.id.forum_video_iv), R.mipmap.circle_video_img);
            }else{
                holder.getView(R.id.forum_video_layout).setVisibility(View.GONE);
                // Unlike video, the images string is parsed as it stands, so unparseable content
                // falls through to the catch block.
                JSONArray images = new JSONArray(item.getImages());
                if(images != null && images.length() > 0){
                    imgsArea.setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_tu).setVisibility(View.VISIBLE);
                    holder.getView(R.id.forum_link_layout).setVisibility(View.GONE);

                    // imageLayoutListener is passed with each thumbnail so the view is sized as a
                    // square.
                    ImageView image1 = (ImageView) holder.getView(R.id.image_1, imageLayoutListener);
                    ImageView image2 = (ImageView) holder.getView(R.id.image_2, imageLayoutListener);
                    ImageView image3 = (ImageView) holder.getView(R.id.image_3, imageLayoutListener);

                    // At most three thumbnails are shown; four or more pictures take the else
                    // branch and display only the first three, the same as exactly three.
                    if(images.length() == 1){
                        image1.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(images.getString(0), image1, R.mipmap.moment_loading);
                        image2.setVisibility(View.GONE);
                        image3.setVisibility(View.GONE);
                    }else if(images.length() == 2){
                        image1.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(images.getString(0), image1, R.mipmap.moment_loading);
                        image2.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(images.getString(1), image2, R.mipmap.moment_loading);
                        image3.setVisibility(View.GONE);
                    }else if(images.length() == 3){
                        image1.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(images.getString(0), image1, R.mipmap.moment_loading);
                        image2.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(images.getString(1), image2, R.mipmap.moment_loading);
                        image3.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(images.getString(2), image3, R.mipmap.moment_loading);
                    } else {
                        image1.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(images.getString(0), image1, R.mipmap.moment_loading);
                        image2.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(images.getString(1), image2, R.mipmap.moment_loading);
                        image3.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(images.getString(2), image3, R.mipmap.moment_loading);
                    }
                }else{  //没有图片，则展示链接
                    imgsArea.setVisibility(View.GONE);
                    holder.getView(R.id.tv_tu).setVisibility(View.GONE);
                    // A link card appears only when there is neither video nor picture, and it
                    // shows the title of the first link object.
                    JSONArray links = new JSONArray(item.getLink());
                    if(links != null && links.length() > 0){
                        holder.getView(R.id.forum_link_layout).setVisibility(View.VISIBLE);
                        ((TextView)holder.getView(R.id.forum_link_title_tv)).setText(links.getJSONObject(0).getString("title"));
                    }else{
                        holder.getView(R.id.forum_link_layout).setVisibility(View.GONE);
                    }
                }
            }
        } catch (JSONException e) {
            // Any parse failure, including a missing videoPreview or title key, hides the image
            // area, the picture marker, and the video and link layouts.
            e.printStackTrace();
            imgsArea.setVisibility(View.GONE);
            holder.getView(R.id.tv_tu).setVisibility(View.GONE);
            holder.getView(R.id.forum_video_layout).setVisibility(View.GONE);
            holder.getView(R.id.forum_link_layout).setVisibility(View.GONE);
        }


        //加精
        if (item.getDigest() > 0) {
            // A digest value above zero marks the post as essence; zero or below hides the marker.
            holder.getView(R.id.tv_jing).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_jing).setVisibility(View.GONE);
        }

        //回复数量

        holder.setText(R.id.tv_reply_count, item.getReplies() + "回");
    }


    /**
     * Makes a thumbnail square with a side of a third of the screen width less 40dp. For example,
     * (1080-120)/3 = 320px if 40dp converts to 120px. It casts to LinearLayout.LayoutParams, so
     * the thumbnails must sit in a LinearLayout.
     */
    BaseListAdapter.OnViewInitListener imageLayoutListener = new BaseListAdapter.OnViewInitListener() {
        @Override
        public void onInitView(View view) {
            Logger2.logMessage("执行重新布局图片");
            int imgWidth = (screenWidth - ActivityHelper.dipToPx(context, 40.0F)) / 3;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = imgWidth;
            params.height = imgWidth;
            view.setLayoutParams(params);
        }
    };

    /**
     * Handles three kinds of views, matched by id, and each case reads the tag that bindItem set
     * for that view.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.truck_friends_circle_admin_setting_iv:
                    ForumModel forumModel = (ForumModel)v.getTag();
                    // The click is logged with the sub-forum id prefixed by "c" before any
                    // navigation happens.
                    StatsTracker.sendAppStat(context,"点击车型论坛","click","2","1","c"+forumModel.getSub_fid());
                    if(!TextUtils.isEmpty(forumModel.getSub_fid())) {
                        // A new bean built from the post, marked not joined, with the post author
                        // as uid and the label text as name, is passed to openCircleDetail.
                        InterestCircleBean bean = new InterestCircleBean();
                        bean.setId(forumModel.getSub_fid());
                        bean.setJoin(false);
                        bean.setUid(forumModel.getAuthorid());
                        bean.setName(forumModel.getClassName());
                        ForumNavigator.openCircleDetail(activity, bean);
                    }
                    break;
                case R.id.lay_item: //整个条目
                    ForumModel item = (ForumModel)v.getTag(R.id.lay_item);
                    // Opens the thread from the post stored under the lay_item key, passing its
                    // sub-forum id along with the thread id.
                    ForumNavigator.openThread(activity, item.getTid(), item.getSub_fid());
                    break;
                case R.id.rl_user_info:
                    // The tag here is the author id string stored during bindItem.
                    UserLevelUtil.openUserInfo(activity, (String)v.getTag());
                    break;
            }
        }
    };

}
