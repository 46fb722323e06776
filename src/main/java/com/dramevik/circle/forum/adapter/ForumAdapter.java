/*
 * Binds a mixed list of forum posts, admin recommendations and ads to ListView rows.
 * getItemViewType picks one of five row types from the item's class and, for ads, the picture
 * count; getView then inflates the matching layout, fills a holder, sizes images from the screen
 * width, and attaches click handlers that open threads, user profiles, circles or ad targets.
 * setData replaces the list and clears shownAds, while addData appends and keeps it, so an ad's
 * show statistics and impression requests fire once between two setData calls. hideAdminSetting
 * sets a one-way flag that is read whenever a post row is bound.
 */
package com.dramevik.circle.forum.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.forum.launch.ForumNavigator;
import com.dramevik.circle.forum.model.AdinfoModel;
import com.dramevik.circle.forum.model.ForumModel;
import com.dramevik.circle.forum.model.ForumUserinfoModel;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AdNavigator;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.StatsTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 论坛列表适配器（帖子、管理员推荐、广告）
 */
public class ForumAdapter extends BaseAdapter {

    /**
     * Used for inflation, sizing and reporting; the post and recommendation click handlers cast it
     * to Activity, so a non-Activity context throws ClassCastException on those clicks.
     */
    private Context context;

    /**
     * Backing list; after setData it is the caller's list object itself, not a copy, so addData
     * appends into that same list and changes made to it elsewhere show up on the next refresh.
     */
    private List<Object> items;
    /**
     * Read once at construction and used only for sizing post videos and images; the
     * recommendation row and the two- and three-image ad rows ask AppUtils again on every bind.
     */
    private int screenWidth;

    /**
     * Type values must stay contiguous from 0 and below VIEW_TYPE_COUNT, because ListView indexes
     * its recycle pools by them; adding a type means raising the count.
     */
    private static final int TYPE_AD_TOP = 0;//管理员推荐
    private static final int TYPE_POST = 1;//普通贴子
    private static final int TYPE_AD_ONE = 2;//广告-大图
    private static final int TYPE_AD_TWO = 3;//广告-两张图
    private static final int TYPE_AD_THREE = 4;//广告-三张图
    private static final int VIEW_TYPE_COUNT = 5;//类型的总数

    /**
     * Always replaced by the constructor argument. It is compared with "首页" to choose the
     * EventDispatcher flag and the y0/y1 stats marker, so a null name behaves like any other
     * non-home forum and yields true and y1.
     */
    private String forumName = "首页";
    /**
     * Set only through hideAdminSetting and never cleared, so once hidden the circle label stays
     * hidden for this adapter's lifetime.
     */
    private boolean adminSettingHidden;//为true时隐藏兴趣圈标签
    /**
     * Ads whose show statistics and impression URLs have already been sent; membership relies on
     * ADEntity's equals and hashCode, and the set is cleared only when setData installs a
     * non-empty list.
     */
    private Set<ADEntity> shownAds = new HashSet<>();

    /**
     * Starts with an empty list, so getCount is 0 until setData or addData supplies items.
     */
    public ForumAdapter(Context context, String forumName) {
        this.context = context;
        this.forumName = forumName;
        items = new ArrayList<>();
        screenWidth = AppUtils.getScreenWidth();
    }
    /**
     * 设置列表数据
     */
    public void setData(List<Object> list) {
        // A null or empty list leaves the current items and shownAds untouched, yet the list is
        // still refreshed below, so setData with an empty list cannot clear the adapter.
        if (list != null && list.size() > 0) {
            items = list;
            // Clearing here lets ads in the new list report shows again, even when they equal ads
            // already shown from the previous list.
            shownAds.clear();
        }
        Logger2.info("Tag", "setData === list.size():" + (list == null ? 0 : list.size()));
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    public void addData(List<Object> list) {
        // Appended items keep the existing shownAds, so an ad equal to one already shown since the
        // last setData reports no second show.
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        Logger2.info("Tag", "addData === list.size():" + (list == null ? 0 : list.size()));
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list; rows already on screen keep their circle label until they are
     * bound again, for example after the next setData or addData.
     */
    public void hideAdminSetting() {
        this.adminSettingHidden = true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever setData replaces the list.
        return position;
    }

    /**
     * AdinfoModel maps to the admin recommendation. ADEntity maps to an ad layout by picture count
     * 1, 2 or 3, and any other count uses the single-image ad layout. Everything else is a post.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        int type = TYPE_POST;
        if (item instanceof AdinfoModel) {
            type = TYPE_AD_TOP;
        } else if (item instanceof ADEntity) {
            if (((ADEntity) item).getPicNum() == 1) {
                type = TYPE_AD_ONE;
            } else if (((ADEntity) item).getPicNum() == 2) {
                type = TYPE_AD_TWO;
            } else if (((ADEntity) item).getPicNum() == 3) {
                type = TYPE_AD_THREE;
            } else {
                type = TYPE_AD_ONE;
            }
        } else {
            type = TYPE_POST;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_AD_TOP) {//管理员推荐
            // Every branch inflates a new row and holder on each call and assigns it to view
            // before reading it, so each widget starts from its layout defaults before the code
            // below sets it.
            TopAdHolder holder = null;
            // 每次都重新创建View
            if (true) {
                holder = new TopAdHolder();
                view = LayoutInflater.from(context).inflate(R.layout.forum_layout_manger_top, null);
                holder.bgImage = (ImageView) view.findViewById(R.id.forum_ad_img_bg);

                holder.titleText = (TextView) view.findViewById(R.id.forum_ad_title_tv);
                holder.nameText = (TextView) view.findViewById(R.id.forum_ad_tv_name);
                holder.levelImage = (ImageView) view.findViewById(R.id.forum_ad_level);
                view.setTag(holder);
            } else {
                holder = (TopAdHolder) view.getTag();
            }
            final AdinfoModel adInfo = (AdinfoModel) getItem(position);
            holder.titleText.setText(adInfo.getTitle());
            holder.nameText.setText(adInfo.getNickname());
            holder.levelImage.setImageResource(UserLevelUtil.getLevelIcon(adInfo.getLevel()));
            // The cast requires the image's parent in forum_layout_manger_top to be a
            // LinearLayout. Width is screen width minus 30dp and height keeps a 345:153 ratio with
            // integer truncation: a 1080px screen at density 3 gives 1080 - 90 = 990 wide and 990
            // * 153 / 345 = 439 high.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bgImage.getLayoutParams();
            params.width = AppUtils.getScreenWidth() - ActivityHelper.dp2px(30.0F);
            params.height = params.width * 153 / 345;
            holder.bgImage.setLayoutParams(params);
            ImageLoader.loadWithPlaceholder(adInfo.getImage(), holder.bgImage, R.mipmap.forum_ad_bg);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag sent with event 12292 is false for the "首页" forum and true for any
                    // other name, and it is sent before the thread is opened.
                    if (TextUtils.equals("首页", forumName)) {
                        //当他点击首页分类时，传递给首页参数。
                        EventDispatcher.notifyListeners(12292, false);
                    } else {
                        //当他点击非首页分类时，传递给非首页参数。
                        EventDispatcher.notifyListeners(12292, true);
                    }
                    if (adInfo != null) {
                        // Opens the recommended thread by its tid, passing null and 1 as the
                        // remaining arguments; the cast needs an Activity context.
                        ForumNavigator.openThreadWithDist((Activity) context, adInfo.getTid(), null, 1);
                    }
                }
            });
        } else if (type == TYPE_POST) {//普通贴子
            PostHolder holder = null;
            // 每次都重新创建View
            if (true) {
                holder = new PostHolder();
                view = LayoutInflater.from(context).inflate(R.layout.forum_item_forumlist, null);//实例化View
                holder.userInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_user_info);//用户的基本信息区域
                holder.avatarImage = (ImageView) view.findViewById(R.id.iv_header);//头像
                holder.certifyImage = (ImageView) view.findViewById(R.id.iv_renzheng);//认证信息（认证、可靠）
                holder.nameText = (TextView) view.findViewById(R.id.tv_name);//用户昵称
                holder.levelImage = (ImageView) view.findViewById(R.id.img_level);//等级信息
                holder.fuhaoImage = (ImageView) view.findViewById(R.id.img_level_fuhao);//fuhao 图标
                holder.shoufuImage = (ImageView) view.findViewById(R.id.img_level_shoufu);//shoufu 图标
                holder.laosijiLine = view.findViewById(R.id.img_level_user_line_laosiji);//老司机线
                holder.laosijiAvatarImage = (ImageView) view.findViewById(R.id.img_level_user_icon_laosiji);//老司机
                holder.laosijiImage = (ImageView) view.findViewById(R.id.img_level_laosiji);//老司机
                holder.carNameText = (TextView) view.findViewById(R.id.tv_carname);//使用的车
                holder.circleText = (TextView) view.findViewById(R.id.truck_friends_circle_admin_setting_iv);//兴趣圈
                holder.subjectText = (TextView) view.findViewById(R.id.tv_content);//帖子的标题
                holder.createTimeText = (TextView) view.findViewById(R.id.tv_createtime);//发帖的时间
                holder.videoLayout = (RelativeLayout) view.findViewById(R.id.forum_video_layout);//园子视频
                holder.videoImage = (ImageView) view.findViewById(R.id.forum_video_iv);//园子视频封面
                holder.imagesLayout = (LinearLayout) view.findViewById(R.id.circle_video_item_imgs_area);//帖子的图片区域
                holder.imageCountText = (TextView) view.findViewById(R.id.tv_tu);//多图的总数
                holder.imageOne = (ImageView) view.findViewById(R.id.image_1);//园子的图片1
                holder.imageTwo = (ImageView) view.findViewById(R.id.image_2);//园子的图片2
                holder.imageThree = (ImageView) view.findViewById(R.id.image_3);//图片3
                holder.linkLayout = (LinearLayout) view.findViewById(R.id.forum_link_layout);//链接的view
                holder.linkTitleText = (TextView) view.findViewById(R.id.forum_link_title_tv);//链接的title
                holder.digestText = (TextView) view.findViewById(R.id.tv_jing);//精品帖
                holder.replyCountText = (TextView) view.findViewById(R.id.tv_reply_count);//回复数量
                view.setTag(holder);
            } else {
                holder = (PostHolder) view.getTag();
            }
            // Post rows expect a ForumModel with a non-null userinfo, since both are dereferenced
            // without checks.
            final ForumModel forum = (ForumModel) getItem(position);
            ForumUserinfoModel userinfo = forum.getUserinfo();
            ImageLoader.loadWithBlurPlaceholder(userinfo.getAvatar(), holder.avatarImage, R.mipmap.default_avatar);
            // A positive resource id means the user's color maps to an auth icon; zero or less
            // hides the icon.
            if (UserLevelUtil.getAuthIcon(userinfo.getColor()) > 0) {
                //用户的认证图标
                holder.certifyImage.setImageResource(UserLevelUtil.getAuthIcon(userinfo.getColor()));
                holder.certifyImage.setVisibility(View.VISIBLE);
            } else {
                holder.certifyImage.setVisibility(View.GONE);
            }
            //设置用户昵称
            UserLevelUtil.setTruncatedText(holder.nameText, userinfo.getNickname());
            //等级
            holder.levelImage.setImageResource(userinfo.getUserLevelImg());
            //fuhao 图标
            if (userinfo.getFuhaoResoureceImg() > 0) {
                holder.fuhaoImage.setVisibility(View.VISIBLE);
                holder.fuhaoImage.setImageResource(userinfo.getFuhaoResoureceImg());
            } else {
                holder.fuhaoImage.setVisibility(View.GONE);
            }
            //shoufu 图标
            if (userinfo.getShoufuResoureceImg() > 0) {
                holder.shoufuImage.setVisibility(View.VISIBLE);
                holder.shoufuImage.setImageResource(userinfo.getShoufuResoureceImg());
            } else {
                holder.shoufuImage.setVisibility(View.GONE);
            }
            //老司机
            if (userinfo.getLaosijiResoureceImg() > 0) {
                holder.laosijiImage.setVisibility(View.VISIBLE);
                holder.laosijiLine.setVisibility(View.VISIBLE);
                holder.laosijiAvatarImage.setVisibility(View.VISIBLE);
                // The avatar is loaded a second time into the badge's own image view; laosijiImage
                // only has its visibility toggled here, so its drawable comes from the layout.
                ImageLoader.loadWithBlurPlaceholder(userinfo.getAvatar(), holder.laosijiAvatarImage, R.mipmap.default_avatar);
            } else {
                holder.laosijiImage.setVisibility(View.GONE);
                holder.laosijiLine.setVisibility(View.GONE);
                holder.laosijiAvatarImage.setVisibility(View.GONE);
            }
            // A null or empty brand hides the car name.
            if (!TextUtils.isEmpty(userinfo.getBrand())) {
                //车名
                holder.carNameText.setVisibility(View.VISIBLE);
                holder.carNameText.setText(userinfo.getBrand());
            } else {
                holder.carNameText.setVisibility(View.GONE);
            }
            //兴趣圈/卡友圈
            holder.circleText.setText(forum.getClassName());
            // The label text is set even when the label is hidden; it shows only for posts that
            // carry a sub_fid.
            if (!TextUtils.isEmpty(forum.getSub_fid())) {
                holder.circleText.setVisibility(View.VISIBLE);
            } else {
                holder.circleText.setVisibility(View.GONE);
            }
            // Must run after the sub_fid check so that hideAdminSetting overrides it.
            if (adminSettingHidden) {
                holder.circleText.setVisibility(View.GONE);
            }
            //帖子的标题
            holder.subjectText.setText(forum.getSubject());
            //发帖的时间
            holder.createTimeText.setText(AppUtils.formatTimeAgo(forum.getDateline()));
            // The media area takes one of three forms in priority order: a non-empty video array
            // wins, then a non-empty images array, and only when both are empty the first link.
            // Each field is a JSON array string; malformed JSON or a missing key throws
            // JSONException into the catch below, which hides only the image area and count and
            // leaves the other parts as set before the failure or as inflated.
            try {
                // Null or empty video text becomes "[]", so a post without video parses to an
                // empty array instead of throwing.
                JSONArray video = new JSONArray(TextUtils.isEmpty(forum.getVideo()) ? "[]" : forum.getVideo());
                if (video != null && video.length() > 0) {//视频
                    holder.videoLayout.setVisibility(View.VISIBLE);
                    holder.imagesLayout.setVisibility(View.GONE);
                    holder.linkLayout.setVisibility(View.GONE);
                    holder.imageCountText.setVisibility(View.GONE);
                    // The cover is screen width minus 30dp at a 4:3 ratio: 1080px at density 3
                    // gives 990 wide and 990 * 3 / 4 = 742 high. Only the first video's
                    // videoPreview is loaded.
                    int videoWidth = screenWidth - ActivityHelper.dp2px(context, 30.0F);
                    int videoHeight = videoWidth * 3 / 4;//视频高度
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.videoImage.getLayoutParams();
                    layoutParams.width = videoWidth;
                    layoutParams.height = videoHeight;
                    holder.videoImage.setLayoutParams(layoutParams);
                    ImageLoader.loadWithPlaceholder(video.getJSONObject(0).getString("videoPreview"), holder.videoImage, R.mipmap.circle_video_img);
                } else {
                    holder.videoLayout.setVisibility(View.GONE);
                    JSONArray image = new JSONArray(forum.getImages());
                    if (image != null && image.length() > 0) {//图片
                        holder.imagesLayout.setVisibility(View.VISIBLE);
                        holder.imageCountText.setVisibility(View.VISIBLE);
                        holder.linkLayout.setVisibility(View.GONE);
                        // Three square cells share screen width minus 40dp: 1080px at density 3
                        // gives (1080 - 120) / 3 = 320 per side. The same LayoutParams object is
                        // set on all three views, so they share it.
                        int imageWidth = (screenWidth - ActivityHelper.dp2px(context, 40.0F)) / 3;//单张图片宽度
                        int imageHeight = imageWidth;//单张图片高度
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageOne.getLayoutParams();
                        params.width = imageWidth;
                        params.height = imageHeight;
                        holder.imageOne.setLayoutParams(params);
                        holder.imageTwo.setLayoutParams(params);
                        holder.imageThree.setLayoutParams(params);
                        if (image.length() == 1) {
                            holder.imageOne.setVisibility(View.VISIBLE);
                            ImageLoader.loadWithPlaceholder(image.getString(0), holder.imageOne, R.mipmap.moment_loading);
                            holder.imageTwo.setVisibility(View.GONE);
                            holder.imageThree.setVisibility(View.GONE);
                        } else if (image.length() == 2) {
                            holder.imageOne.setVisibility(View.VISIBLE);
                            ImageLoader.loadWithPlaceholder(image.getString(0), holder.imageOne, R.mipmap.moment_loading);
                            holder.imageTwo.setVisibility(View.VISIBLE);
                            ImageLoader.loadWithPlaceholder(image.getString(1), holder.imageTwo, R.mipmap.moment_loading);
                            holder.imageThree.setVisibility(View.GONE);
                        } else if (image.length() == 3) {
                            holder.imageOne.setVisibility(View.VISIBLE);
                            ImageLoader.loadWithPlaceholder(image.getString(0), holder.imageOne, R.mipmap.moment_loading);
                            holder.imageTwo.setVisibility(View.VISIBLE);
                            ImageLoader.loadWithPlaceholder(image.getString(1), holder.imageTwo, R.mipmap.moment_loading);
                            holder.imageThree.setVisibility(View.VISIBLE);
                            ImageLoader.loadWithPlaceholder(image.getString(2), holder.imageThree, R.mipmap.moment_loading);
                        } else {
                            // Four or more images show only the first three.
                            holder.imageOne.setVisibility(View.VISIBLE);
                            ImageLoader.loadWithPlaceholder(image.getString(0), holder.imageOne, R.mipmap.moment_loading);
                            holder.imageTwo.setVisibility(View.VISIBLE);
                            ImageLoader.loadWithPlaceholder(image.getString(1), holder.imageTwo, R.mipmap.moment_loading);
                            holder.imageThree.setVisibility(View.VISIBLE);
                            ImageLoader.loadWithPlaceholder(image.getString(2), holder.imageThree, R.mipmap.moment_loading);
                        }
                    } else { //剩下的就是链接形式了
                        holder.imagesLayout.setVisibility(View.GONE);
                        holder.imageCountText.setVisibility(View.GONE);
                        // Only the first link's title is shown; an empty array hides the link
                        // area.
                        JSONArray links = new JSONArray(forum.getLink());
                        if (links != null && links.length() > 0) {
                            holder.linkLayout.setVisibility(View.VISIBLE);
                            holder.linkTitleText.setText(links.getJSONObject(0).getString("title"));
                        } else {
                            holder.linkLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                holder.imagesLayout.setVisibility(View.GONE);
                holder.imageCountText.setVisibility(View.GONE);
            }
            // A positive digest value shows the featured tag.
            if (forum.getDigest() > 0) {
                holder.digestText.setVisibility(View.VISIBLE);
            } else {
                holder.digestText.setVisibility(View.GONE);
            }
            // The reply count gets the "回" suffix, so 12 replies show as "12回".
            holder.replyCountText.setText(forum.getReplies() + "回");
            // Tapping the user area opens the author's profile through UserLevelUtil by author id.
            holder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserLevelUtil.openUserInfo(context, forum.getAuthorid());
                }
            });
            holder.circleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sub_fid is checked again at click time; the bean describes the circle with
                    // join set to false and the author id as uid before its detail page opens.
                    if (!TextUtils.isEmpty(forum.getSub_fid())) {
                        InterestCircleBean bean = new InterestCircleBean();
                        bean.setId(forum.getSub_fid());
                        bean.setJoin(false);
                        bean.setUid(forum.getAuthorid());
                        bean.setName(forum.getClassName());
                        ForumNavigator.openCircleDetail((Activity) context, bean);
                    }
                }
            });
            // A row click sends the same 12292 flag as the recommendation row, then opens the
            // thread with its tid and sub_fid; taps on the user area and the circle label go to
            // their own listeners instead.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.equals("首页", forumName)) {
                        //当他点击首页分类时，传递给首页参数。
                        EventDispatcher.notifyListeners(12292, false);
                    } else {
                        //当他点击非首页分类时，传递给非首页参数。
                        EventDispatcher.notifyListeners(12292, true);
                    }
                    ForumNavigator.openThread((Activity) context, forum.getTid(), forum.getSub_fid());
                }
            });
        } else if (type == TYPE_AD_ONE) {//广告-大图
            AdOneHolder holder = null;
            // 每次都重新创建View
            if (true) {
                holder = new AdOneHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_forum_ad_one, null);
                holder.picImage = (ImageView) view.findViewById(R.id.forum_ad_one_pic_iv);
                holder.titleText = (TextView) view.findViewById(R.id.forum_ad_one_title_tv);
                view.setTag(holder);
            } else {
                holder = (AdOneHolder) view.getTag();
            }
            // This layout also serves ads whose picture count is not 1, 2 or 3, and it shows only
            // getAdImageUrl.
            final ADEntity ad = (ADEntity) getItem(position);
            ImageLoader.loadWithPlaceholder(ad.getAdImageUrl(), holder.picImage, R.mipmap.bbs_tribune_ad_one);
            holder.titleText.setText(ad.getAdTitle());
            // Show statistics fire on the ad's first bind after setData only, so scrolling a row
            // back into view does not report it again. The position is reported 1-based, and "y0"
            // marks the "首页" forum while every other name gets "y1".
            if (shownAds.add(ad)) {
                StatsTracker.sendAppStat(context, "论坛-" + forumName + "-广告-" + (position + 1), "ad_show", "2", TextUtils.equals("首页", forumName) ? "y0" : "y1", String.valueOf(position + 1));
                // The title and '|' plus click URL are added only when the title is non-empty; an
                // empty title yields just "无文字", because the concatenation sits inside the
                // ternary's else branch.
                StatisticsUtils.onEvent(context, "展示广告", "论坛-" + forumName + "-" + (position + 1), TextUtils.isEmpty(ad.getAdTitle()) ? "无文字" : ad.getAdTitle() + "|" + ad.getAdClickUrl());
                // getImpression must not be null. Every impression URL is requested on that bind,
                // and the response is ignored.
                for (int i = 0; i < ad.getImpression().length; i++) {
                    Logger2.info("Tag", "论坛" + forumName + "展示广告" + i + ad.getImpression()[i]);
                    HttpHelper.getIgnoreResponse(context, ad.getImpression()[i]);
                }
            }
            // Unlike show reporting, click reporting has no dedup: each tap logs the event,
            // requests every click URL while ignoring the responses, sends advert_click with the
            // 1-based position, then opens the ad with source "bbs". getClick must not be null.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsUtils.onEvent(context, "点击广告", "论坛-" + forumName + "-" + (position + 1), TextUtils.isEmpty(ad.getAdTitle()) ? "无文字" : ad.getAdTitle() + "|" + ad.getAdClickUrl());
                    for (int j = 0; j < ad.getClick().length; j++) {
                        Logger2.info("Tag", "论坛" + forumName + "点击广告" + j);
                        HttpHelper.getIgnoreResponse(context, ad.getClick()[j]);
                    }
                    StatsTracker.sendAppStat(context, "论坛" + forumName, "advert_click", "2", TextUtils.equals("首页", forumName) ? "y0" : "y1", String.valueOf(position + 1));
                    AdNavigator.openAd(context, ad, "bbs");
                }
            });
        } else if (type == TYPE_AD_TWO) {//广告-两张图
            AdTwoHolder holder = null;
            // 每次都重新创建View
            if (true) {
                holder = new AdTwoHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_forum_ad_two, null);
                holder.titleText = (TextView) view.findViewById(R.id.forum_ad_two_title_tv);
                holder.picOneImage = (ImageView) view.findViewById(R.id.forum_ad_two_pic_one_iv);
                holder.picTwoImage = (ImageView) view.findViewById(R.id.forum_ad_two_pic_two_iv);
                view.setTag(holder);
            } else {
                holder = (AdTwoHolder) view.getTag();
            }
            final ADEntity ad = (ADEntity) getItem(position);
            holder.titleText.setText(ad.getAdTitle());
            // Two side-by-side images share screen width minus 35dp and keep a 340:224 ratio:
            // 1080px at density 3 gives (1080 - 105) / 2 = 487 wide and 487 * 224 / 340 = 320
            // high.
            int imageWidth = (AppUtils.getScreenWidth() - AppUtils.dpToPx(context, 35.0F)) / 2;
            int imageHeight = imageWidth * 224 / 340;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.picOneImage.getLayoutParams();
            params.width = imageWidth;
            params.height = imageHeight;
            holder.picOneImage.setLayoutParams(params);
            holder.picTwoImage.setLayoutParams(params);
            // Both images load the same getAdImageUrl.
            ImageLoader.loadWithPlaceholder(ad.getAdImageUrl(), holder.picOneImage, R.mipmap.bbs_tribune_ad_two);
            ImageLoader.loadWithPlaceholder(ad.getAdImageUrl(), holder.picTwoImage, R.mipmap.bbs_tribune_ad_two);

            // shownAds is shared by all three ad layouts, so an ad equal to one already bound at
            // another position reports nothing here, and its labels carry whichever position was
            // bound first.
            if (shownAds.add(ad)) {
                StatsTracker.sendAppStat(context, "论坛-" + forumName + "-广告-" + (position + 1), "ad_show", "2", TextUtils.equals("首页", forumName) ? "y0" : "y1", String.valueOf(position + 1));
                StatisticsUtils.onEvent(context, "展示广告", "论坛-" + forumName + "-" + (position + 1), TextUtils.isEmpty(ad.getAdTitle()) ? "无文字" : ad.getAdTitle() + "|" + ad.getAdClickUrl());
                for (int i = 0; i < ad.getImpression().length; i++) {
                    Logger2.info("Tag", "论坛" + forumName + "展示广告" + i + ad.getImpression()[i]);
                    HttpHelper.getIgnoreResponse(context, ad.getImpression()[i]);
                }
            }
            // The same click sequence as the single-image ad: event, click URLs, advert_click,
            // then AdNavigator with "bbs".
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsUtils.onEvent(context, "点击广告", "论坛-" + forumName + "-" + (position + 1), TextUtils.isEmpty(ad.getAdTitle()) ? "无文字" : ad.getAdTitle() + "|" + ad.getAdClickUrl());
                    for (int j = 0; j < ad.getClick().length; j++) {
                        Logger2.info("Tag", "论坛" + forumName + "点击广告" + j);
                        HttpHelper.getIgnoreResponse(context, ad.getClick()[j]);
                    }
                    StatsTracker.sendAppStat(context, "论坛" + forumName, "advert_click", "2", TextUtils.equals("首页", forumName) ? "y0" : "y1", String.valueOf(position + 1));
                    AdNavigator.openAd(context, ad, "bbs");
                }
            });
        } else if (type == TYPE_AD_THREE) {//广告-三张图
            AdThreeHolder holder = null;
            // 每次都重新创建View
            if (true) {
                holder = new AdThreeHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_forum_ad_three, null);
                holder.titleText = (TextView) view.findViewById(R.id.forum_ad_three_title_tv);
                holder.picOneImage = (ImageView) view.findViewById(R.id.forum_ad_three_pic_one_iv);
                holder.picTwoImage = (ImageView) view.findViewById(R.id.forum_ad_three_pic_two_iv);
                holder.picThreeImage = (ImageView) view.findViewById(R.id.forum_ad_three_pic_three_iv);
                view.setTag(holder);
            } else {
                holder = (AdThreeHolder) view.getTag();
            }
            final ADEntity ad = (ADEntity) getItem(position);
            holder.titleText.setText(ad.getAdTitle());
            // Uses the same square sizing as post images, (1080 - 120) / 3 = 320 on a 1080px
            // screen at density 3; all three views share one LayoutParams object and load the same
            // URL.
            int imageWidth = (AppUtils.getScreenWidth() - AppUtils.dpToPx(context, 40.0F)) / 3;
            int imageHeight = imageWidth;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.picOneImage.getLayoutParams();
            params.width = imageWidth;
            params.height = imageHeight;
            holder.picOneImage.setLayoutParams(params);
            holder.picTwoImage.setLayoutParams(params);
            holder.picThreeImage.setLayoutParams(params);
            ImageLoader.loadWithPlaceholder(ad.getAdImageUrl(), holder.picOneImage, R.mipmap.moment_loading);
            ImageLoader.loadWithPlaceholder(ad.getAdImageUrl(), holder.picTwoImage, R.mipmap.moment_loading);
            ImageLoader.loadWithPlaceholder(ad.getAdImageUrl(), holder.picThreeImage, R.mipmap.moment_loading);

            // Show reporting and impression requests follow the same once-per-setData rule as
            // the single-image ad.
            if (shownAds.add(ad)) {
                StatsTracker.sendAppStat(context, "论坛-" + forumName + "-广告-" + (position + 1), "ad_show", "2", TextUtils.equals("首页", forumName) ? "y0" : "y1", String.valueOf(position + 1));
                StatisticsUtils.onEvent(context, "展示广告", "论坛-" + forumName + "-" + (position + 1), TextUtils.isEmpty(ad.getAdTitle()) ? "无文字" : ad.getAdTitle() + "|" + ad.getAdClickUrl());
                for (int i = 0; i < ad.getImpression().length; i++) {
                    Logger2.info("Tag", "论坛" + forumName + "展示广告" + i + ad.getImpression()[i]);
                    HttpHelper.getIgnoreResponse(context, ad.getImpression()[i]);
                }
            }
            // Click handling matches the other ad layouts and ends in AdNavigator with source
            // "bbs".
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsUtils.onEvent(context, "点击广告", "论坛-" + forumName + "-" + (position + 1), TextUtils.isEmpty(ad.getAdTitle()) ? "无文字" : ad.getAdTitle() + "|" + ad.getAdClickUrl());
                    for (int j = 0; j < ad.getClick().length; j++) {
                        Logger2.info("Tag", "论坛" + forumName + "点击广告" + j);
                        HttpHelper.getIgnoreResponse(context, ad.getClick()[j]);
                    }
                    StatsTracker.sendAppStat(context, "论坛" + forumName, "advert_click", "2", TextUtils.equals("首页", forumName) ? "y0" : "y1", String.valueOf(position + 1));
                    AdNavigator.openAd(context, ad, "bbs");
                }
            });
        }
        // Returns the row inflated by whichever branch matched the type.
        return view;
    }

    //管理员推荐holder
    class TopAdHolder {

        /**
         * The holder fields are private but are read directly by getView, which Java allows for
         * inner classes.
         */
        private ImageView bgImage;
        private TextView titleText;
        private TextView nameText;
        private ImageView levelImage;
    }

    //自定义viewHolder
    class PostHolder {
        /**
         * One reference per widget in forum_item_forumlist, filled right after inflation and
         * stored on the row with setTag.
         */
        private RelativeLayout userInfoLayout;//用户的基本信息区域
        private ImageView avatarImage;//头像
        private ImageView certifyImage;//认证信息（认证、可靠）
        private TextView nameText;//用户昵称
        private ImageView levelImage;//等级信息
        private ImageView fuhaoImage;//fuhao 图标
        private ImageView shoufuImage;//shoufu 图标
        private View laosijiLine;//老司机线
        private ImageView laosijiAvatarImage;//老司机
        private ImageView laosijiImage;//老司机
        private TextView carNameText;//使用的车
        private TextView circleText;//兴趣圈
        private TextView subjectText;//帖子的标题
        private TextView createTimeText;//发帖的时间
        private RelativeLayout videoLayout;//园子视频
        private ImageView videoImage;//园子视频封面
        private LinearLayout imagesLayout;//帖子的图片区域
        private TextView imageCountText;//多图的总数
        private ImageView imageOne;//园子的图片1
        private ImageView imageTwo;//园子的图片2
        private ImageView imageThree;//图片3
        private LinearLayout linkLayout;//链接的view
        private TextView linkTitleText;//链接的title
        private TextView digestText;//精品帖
        private TextView replyCountText;//回复数量
    }

    //自定义viewHolder 广告-大图
    class AdOneHolder {
        /**
         * Views of layout_forum_ad_one, which also serves ads with an unexpected picture count.
         */
        private ImageView picImage;
        private TextView titleText;
    }

    //自定义viewHolder 广告-两张图
    class AdTwoHolder {
        /**
         * Views of layout_forum_ad_two; both images show the same ad image, sized together through
         * one LayoutParams object.
         */
        private TextView titleText;//标题
        private ImageView picOneImage;//图片1
        private ImageView picTwoImage;//图片2
    }

    //自定义viewHolder 广告-三张图
    class AdThreeHolder {
        /**
         * Views of layout_forum_ad_three; all three images show the same ad image as equal
         * squares.
         */
        private TextView titleText;//标题
        private ImageView picOneImage;//图片1
        private ImageView picTwoImage;//图片2
        private ImageView picThreeImage;//图片3
    }
}
