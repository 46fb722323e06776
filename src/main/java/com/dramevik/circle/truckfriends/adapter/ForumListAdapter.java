/*
 * Binds forum thread rows in a RecyclerView list. convert fills one recycled row from a
 * ForumModel: the author header and badges, the circle label, and exactly one media section chosen
 * from the post's video, image and link JSON. Every clickable view in a row shares clickListener,
 * which tells the targets apart by view id and reads what it needs from view tags set during
 * convert. Both the grid image size and the video preview size derive from the screen width read
 * once in the constructor.
 */
package com.dramevik.circle.truckfriends.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.core.ActivityHelper;
import com.common.core.ImageLoader;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ForumListAdapter extends BaseRecyclerAdapter<ForumModel> {

    /**
     * Context for dp-to-pixel conversion and for the navigation calls made from clickListener.
     */
    private Activity activity;

    /**
     * Screen width in pixels, read once at construction, so later size changes are not picked up
     * by the sizing code.
     */
    private int screenWidth;
    public ForumListAdapter(Activity      activity) {
        // Each row inflates forum_item_forumlist, and the item list starts empty.
        super(activity, R.layout.forum_item_forumlist, new ArrayList<ForumModel>());
        this.activity = activity;
        screenWidth = AppUtils.getScreenWidth();
    }

    private boolean adminMode; // 只显示吧全部帖子，不显示吧名称

    /**
     * adminMode is read on every convert call, so rows bound before this call keep their circle
     * label until they are bound again.
     */
    public void enableAdminMode() {
        adminMode = true;
    }

    /**
     * Makes each of the three grid images a square one third of the usable width. It is applied to
     * every grid image id passed to holder.getView.
     */
    BaseListAdapter.OnViewInitListener gridImageSizer = new BaseListAdapter.OnViewInitListener() {

        @Override
        public void onInitView(View v) {
            // Example: a 1080px screen at density 3 loses 40dp = 120px, leaving (1080 - 120) / 3 =
            // 320px per side.
            int imgSize = (screenWidth - ActivityHelper.dip2px(activity, 40.0F)) / 3;
            // The cast requires each grid image to sit directly inside a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
            lp.width = imgSize;
            lp.height = imgSize;
            v.setLayoutParams(lp);
        }
    };

    @Override
    public void convert(CommonViewHolder holder, final ForumModel t, int position) {
        ForumUserinfoModel userinfoModel = t.getUserinfo();
        View rl_user=holder.getView(R.id.rl_user_info);
        // The author id tag is what the rl_user_info click case reads to open that user's profile.
        rl_user.setTag(t.getAuthorid());
        rl_user.setOnClickListener(clickListener);
        holder.getItemView().setOnClickListener(clickListener);
        // The whole row's click case reads the post back from this keyed tag.
        holder.getItemView().setTag(R.id.lay_item, t);
        ImageLoader.loadWithBlurPlaceholder(userinfoModel.getAvatar(), (ImageView) holder.getView(R.id.iv_header), R.mipmap.default_avatar);
        if(!TextUtils.isEmpty(userinfoModel.getVerifyIconUrl())){
            ImageView verifyIcon = (ImageView) holder.getView(R.id.iv_renzheng);
            verifyIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(userinfoModel.getVerifyIconUrl(), verifyIcon);
        }else {
            holder.getView(R.id.iv_renzheng).setVisibility(View.GONE);
        }
        UserLevelUtil.setTruncatedText((TextView) holder.getView(R.id.tv_name),userinfoModel.getNickname());
        holder.setImageResource(R.id.img_level, userinfoModel.getUserLevelImg());
        // Each badge image is shown only for a resource id above zero; zero or below hides it.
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
        // The laosiji badge brings a connector line and a second small copy of the avatar, all
        // shown or hidden together.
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
        // An empty brand hides the car name label instead of leaving a blank slot.
        if(!TextUtils.isEmpty(userinfoModel.getBrand())) {
            holder.getView(R.id.tv_carname).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_carname, userinfoModel.getBrand());
        }else{
            holder.getView(R.id.tv_carname).setVisibility(View.GONE);
        }
        // Sets the circle name only outside admin mode. The sub_fid check below decides the final
        // visibility outside admin mode.
        if(adminMode){
            holder.getView(R.id.truck_friends_circle_admin_setting_iv).setVisibility(View.GONE);
        }else{
            holder.setText(R.id.truck_friends_circle_admin_setting_iv, t.getClassName());
            holder.getView(R.id.truck_friends_circle_admin_setting_iv).setVisibility(View.VISIBLE);
        }
        // When shown, the label is also the click target for opening the circle, and it carries
        // the whole post as its tag.
        if (!adminMode && !TextUtils.isEmpty(t.getSub_fid())) {
            holder.getView(R.id.truck_friends_circle_admin_setting_iv).setVisibility(View.VISIBLE);
            holder.getView(R.id.truck_friends_circle_admin_setting_iv).setOnClickListener(clickListener);
            holder.getView(R.id.truck_friends_circle_admin_setting_iv).setTag(t);
        } else {
            holder.getView(R.id.truck_friends_circle_admin_setting_iv).setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_content, t.getSubject());
        holder.setText(R.id.tv_createtime, AppUtils.formatTimeAgo(t.getDateline()));
        View view_image = holder.getView(R.id.circle_video_item_imgs_area);

        // Media precedence: a non-empty video array wins, then a non-empty image array, then the
        // first link. Any JSONException hides all three.
        JSONArray imgDatas = null;
        try {
            // A null or empty video string is parsed as "[]", so a post without video falls
            // through to images instead of throwing.
            JSONArray videoDatas = new JSONArray(TextUtils.isEmpty(t.getVideo()) ? "[]" : t.getVideo());
            if (null != videoDatas && videoDatas.length() > 0) {//视频
                //显示视频item
                holder.getView(R.id.forum_video_layout).setVisibility(View.VISIBLE);
                view_image.setVisibility(View.GONE);
                holder.getView(R.id.forum_link_layout).setVisibility(View.GONE);
                holder.getView(R.id.tv_tu).setVisibility(View.GONE);
                // The preview spans the screen width minus 30dp at a 4:3 ratio. Example: 1080 - 90
                // = 990px wide, and 990 * 3 / 4 = 742px high after integer division.
                int itemW = screenWidth - ActivityHelper.dip2px(activity, 30.0F);
                int itemH = itemW * 3 / 4;
                //设置 视频预览 图片 的宽高
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getView(R.id.forum_video_iv).getLayoutParams();
                params.width = itemW;
                params.height = itemH;
                holder.getView(R.id.forum_video_iv).setLayoutParams(params);
                // Only the first video's videoPreview is shown; a missing key throws JSONException
                // and lands in the catch.
                ImageLoader.loadWithPlaceholder(videoDatas.getJSONObject(0).getString("videoPreview"), (ImageView) holder.getView(R.id.forum_video_iv), R.mipmap.circle_video_img);
            } else {
                //没有视频时不显示视频item
                holder.getView(R.id.forum_video_layout).setVisibility(View.GONE);

                // The images string gets no "[]" fallback, unlike the video string. An empty value
                // throws JSONException, which hides every media section.
                imgDatas = new JSONArray(t.getImages());
                if (null != imgDatas && imgDatas.length() > 0) {
                    view_image.setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_tu).setVisibility(View.VISIBLE);
                    holder.getView(R.id.forum_link_layout).setVisibility(View.GONE);
                    final ImageView image_1 = (ImageView) holder.getView(R.id.image_1 ,gridImageSizer);
                    final ImageView image_2 = (ImageView) holder.getView(R.id.image_2 ,gridImageSizer);
                    final ImageView image_3 = (ImageView) holder.getView(R.id.image_3 ,gridImageSizer);

                    // Shows at most three images. One or two images leave the remaining slots
                    // GONE, and three or more fill all three slots, so a fourth image and beyond
                    // never appear in the row.
                    if (imgDatas.length() == 1) {
                        image_1.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(imgDatas.getString(0), image_1, R.mipmap.moment_loading);
                        image_2.setVisibility(View.GONE);
                        image_3.setVisibility(View.GONE);
                    } else if (imgDatas.length() == 2) {
                        image_1.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(imgDatas.getString(0), image_1, R.mipmap.moment_loading);

                        image_2.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(imgDatas.getString(1), image_2, R.mipmap.moment_loading);
                        image_3.setVisibility(View.GONE);
                    } else if (imgDatas.length() == 3) {
                        image_1.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(imgDatas.getString(0), image_1, R.mipmap.moment_loading);

                        image_2.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(imgDatas.getString(1), image_2, R.mipmap.moment_loading);

                        image_3.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(imgDatas.getString(2), image_3, R.mipmap.moment_loading);
                    } else {
                        image_1.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(imgDatas.getString(0), image_1, R.mipmap.moment_loading);

                        image_2.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(imgDatas.getString(1), image_2, R.mipmap.moment_loading);

                        image_3.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithPlaceholder(imgDatas.getString(2), image_3, R.mipmap.moment_loading);
                    }
                } else {
                    view_image.setVisibility(View.GONE);
                    holder.getView(R.id.tv_tu).setVisibility(View.GONE);

                    // Reached only when there is no video and no image. The link array must parse
                    // too, and only its first entry's title fills the link row.
                    JSONArray linkJsonAry = new JSONArray(t.getLink());
                    if (null != linkJsonAry && linkJsonAry.length() > 0) {
                        holder.getView(R.id.forum_link_layout).setVisibility(View.VISIBLE);
                        TextView tv_forum_link = (TextView) holder.getView(R.id.forum_link_title_tv);
                        tv_forum_link.setText(linkJsonAry.getJSONObject(0).getString("title"));
                    } else {
                        holder.getView(R.id.forum_link_layout).setVisibility(View.GONE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            //数据不完整的情况不显示视频item
            holder.getView(R.id.forum_video_layout).setVisibility(View.GONE);
            view_image.setVisibility(View.GONE);
            holder.getView(R.id.tv_tu).setVisibility(View.GONE);
            holder.getView(R.id.forum_link_layout).setVisibility(View.GONE);
        }

        // A digest value above zero shows the tv_jing marker.
        if (t.getDigest() > 0) {
            holder.getView(R.id.tv_jing).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_jing).setVisibility(View.GONE);
        }

        // The reply count gets 回 appended, so 12 replies show as "12回".
        holder.setText(R.id.tv_reply_count,t.getReplies()+"回");
    }
    /**
     * One listener serves the user header, the circle label and the whole row; a click on a view
     * with any other id does nothing.
     */
    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.truck_friends_circle_admin_setting_iv:
                    // The circle label's tag holds the ForumModel set in convert, and sub_fid is
                    // checked again before the circle to open is built.
                    ForumModel mean=(ForumModel)v.getTag();
                    if (!TextUtils.isEmpty(mean.getSub_fid())) {
                        InterestCircleBean circle = new InterestCircleBean();
                        circle.setId(mean.getSub_fid());
                        // The circle opens with its joined flag false, the post author's id as
                        // uid, and the post's class name as its name.
                        circle.setJoin(false);
                        circle.setUid(mean.getAuthorid());
                        circle.setName(mean.getClassName());
                        ForumNavigator.openCircleDetail(activity, circle);
                    }
                    break;
                case R.id.rl_user_info:
                    // The tag is the author id string set on rl_user_info in convert.
                    UserLevelUtil.openUserInfo(activity, (String) v.getTag());
                    break;
                case R.id.lay_item:
                    // This case matches only if the row's root view carries the lay_item id,
                    // because cases are chosen by v.getId().
                    ForumModel forumModel=(ForumModel)v.getTag(R.id.lay_item);
                    ForumNavigator.openThread(activity, forumModel.getTid(), forumModel.getSub_fid());

                    break;
                default:
                    break;
            }
        }
    };
}
