package com.dramevik.circle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.core.CacheUtil;
import com.common.core.EventDispatcher;
import com.common.ui.BaseFragment;
import com.common.view.RefreshLayout;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bean.AtlasBean;
import com.dramevik.circle.bean.AudioBean;
import com.dramevik.circle.bean.FocusMapBean;
import com.dramevik.circle.bean.NewsNiuRenBean;
import com.dramevik.circle.bean.VideoBean;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.entity.AtlasPraiseEntity;
import com.dramevik.circle.entity.ForumItemBean;
import com.dramevik.circle.entity.ForumRecord;
import com.dramevik.circle.entity.TopicEntity;
import com.dramevik.circle.entity.VideoPraiseEntity;
import com.dramevik.circle.explore.LowPriceBuyCarActivity;
import com.dramevik.circle.findcar.GoodsPayActivity;
import com.dramevik.circle.headlines.activity.NewsCollectionActivity;
import com.dramevik.circle.headlines.activity.NewsMoreActivity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.personalcenter.activity.Feed_Activity;
import com.dramevik.circle.personalcenter.activity.ShakeNewActivity;
import com.dramevik.circle.utils.AdNavigator;
import com.dramevik.circle.utils.DesUtils;
import com.dramevik.circle.utils.JsonHelper;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils2;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.StringUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.UserListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends BaseFragment implements View.OnClickListener, EventDispatcher.EventListener,
        RefreshLayout.OnRefreshListener, UserListView.OnListActionListener {
    private final int pageType;
    private String currentAudioId;// 当前播放片段的id
    private int audioPlayState;// 播放状态

    private View rootView;
    private ArticleAdapter newsAdapter;
    private RefreshLayout refreshLayout;

    private List<Object> dataList;
    private List<FocusMapBean> focusMapList;// 焦点图数据
    private boolean isHidden;
    private boolean autoRefresh;// 是否自动刷新

    private ImageView newsImage;
    private ImageView atlasImage;
    private TextView titleView;
    private ADEntity focusAd;
    private ADEntity middleAd;
    private ADEntity bottomAd;
    private LinearLayout adLayout;

    private Dao<VideoPraiseEntity, Integer> videoPraiseDao;// 视频点赞
    private Dao<AtlasPraiseEntity, Integer> atlasPraiseDao;

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_news, null);
    }

    @Override
    public void initViews(View view) {
        this.rootView = view;
        initViews();
        initData();
        loadAdBanner();
        loadAdEntities();
        loadHeaderData();
        loadCachedRecommend();// 缓存数据

        if (NetworkUtils2.isNetworkAvailable(getContext())) {
            refreshLayout.startRefresh();
        } else {
            refreshLayout.refreshComplete();
            if (dataList.size() == 0 && focusMapList.size() == 0) {
            }
            ToastUtils.showNotice(getContext(), getString(R.string.network_err));
        }

        setClickListeners();

        registerBbsRefreshReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.info("Tag", "NewsFragment===onresume===isHidden:" + isHidden);
        if (!isHidden) {
            if (autoRefresh) {
                autoRefreshData();
            } else {
                autoRefresh = true;
            }
            // 已登录时通过EventDispatcher发送消息
            if (UserUtil.isLoggedIn(getActivity())) {
                EventDispatcher.notifyListeners(12295, new Object[0]);
            }
        }
    }

    /**
     * 加载活动入口图片
     */
    public void loadAdBanner() {
        RequestParams params = new RequestParams();
        params.put("platform", "1");
        params.put("version", "10001");
        HttpHelper.postWithCallbackLogged(getActivity(), ApiUrls.switchSelectionUrl, params, new HttpHelper.StringCallback() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtils.isBlank(result)) {
                    if (!"-1".equals(result)) {
                        try {
                            JSONObject subject = new JSONObject(result);
                            if ("1".equals(JsonHelper.optString(subject, "status"))) {
                                final JSONObject data = subject.getJSONObject("data");
                                activityBanner.setVisibility(View.VISIBLE);
                                com.bumptech.glide.l.c(SampleApplicationLike.app_application).a(JsonHelper.optString(data, "Img")).d()
                                        .a(activityBanner);
                                activityBanner.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int isnative = JsonHelper.optInt(data, "IsNative");
                                        if (1 == isnative) {// 是否跳转原生页面：1跳转原生，0跳转h5
                                            int nativetag = JsonHelper.optInt(data, "NativeTag");// 原生跳转类型;1红包,2意见反馈
                                            if (1 == nativetag) {// 红包
                                                if (!NetworkUtils2.canProceed(getActivity())) {
                                                    StatisticsUtils.trackEvent(getActivity(), "摇一摇红包统计", "点击红包入口", "资讯");
                                                    StatsTracker.sendAppStat(getActivity(), "摇一摇 点击", "enter", "4", "13");
                                                    Intent intent = new Intent(getActivity(), ShakeNewActivity.class);
                                                    startActivity(intent);
                                                }
                                            } else if (2 == nativetag) {// 意见反馈
                                                StatisticsUtils.trackEvent(getActivity(), "点击意见反馈", "点击意见反馈");
                                                Intent mIntent = new Intent(getActivity(), Feed_Activity.class);
                                                startActivity(mIntent);
                                            }
                                        } else if (isnative == 0) {// 是否跳转原生页面：0为跳转h5
                                            ZhangHaoMiMaActivity.startCommonWeb(getActivity(),
                                                    JsonHelper.optString(data, "Name"),
                                                    JsonHelper.optString(data, "Link"),"0");
                                        }

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void loadCachedRecommend() {
        String res = (String) CacheUtil.get("newsRecommend");
        if (!TextUtils.isEmpty(res)) {
            if (dataList.size() > 0) {
                dataList.clear();
            }
            dataList = parseRecommendList(res);

            if (dataList != null && dataList.size() > 0) {
                if (dataList.size() > 15) {

                    if (dataList.get(0) instanceof TopicEntity) {
                        String icon = ((TopicEntity) dataList.get(0)).getIcon();
                        if ("3".equals(icon)) {
                            if (middleAd != null) {
                                dataList.add(6, middleAd);
                                if (bottomAd != null) {
                                    dataList.add(13, bottomAd);
                                }
                            } else if (bottomAd != null) {
                                dataList.add(12, bottomAd);
                            }
                        } else {
                            if (middleAd != null) {
                                dataList.add(5, middleAd);
                                if (bottomAd != null) {
                                    dataList.add(12, bottomAd);
                                }
                            } else if (bottomAd != null) {
                                dataList.add(11, bottomAd);
                            }
                        }
                    } else {
                        if (middleAd != null) {
                            dataList.add(5, middleAd);
                            if (bottomAd != null) {
                                dataList.add(12, bottomAd);
                            }
                        } else if (bottomAd != null) {
                            dataList.add(11, bottomAd);
                        }
                    }

                }
                newsAdapter.setItems(dataList);
                newsAdapter.notifyDataSetChanged();
            }
        }
    }

    private List<Object> parseRecommendList(String res) {
        List<Object> list = new ArrayList<Object>();
        try {
            JSONObject obj = new JSONObject(res);
            String isSucess = obj.getString("isSucess");
            if (TextUtils.equals(isSucess, "1")) {
                JSONArray array = obj.getJSONArray("data");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String type = object.getString("Type");
                        if ("0".equals(type)) {
                            String typeId = object.getString("SubType");
                            if ("0".equals(typeId) || "3".equals(typeId) || "4".equals(typeId)) {
                                TopicEntity topic = new TopicEntity();
                                topic.setIcon(object.getString("SubType"));
                                topic.setTopicId(object.getString("AdId"));
                                topic.setCategoryId(object.getString("Url"));
                                topic.setTopicTitle(object.getString("Title"));
                                topic.setContent(object.getString("Author"));
                                topic.setAuthorName(object.getString("ImgSrc"));
                                topic.setAuthorId(object.getString("PublishDateTime"));
                                topic.setCreateTime(object.getString("Lable"));
                                topic.setReplyCount(object.getString("CommentCount"));
                                topic.setViewCount(object.getString("SmallImg"));
                                topic.setImageUrl(JsonHelper.optString(object, "Link"));
                                list.add(topic);
                            }
                        } else if ("1".equals(type)) {
                            ForumItemBean forum = new ForumItemBean();
                            forum.setId(object.getString("SubType"));
                            forum.setTitle(object.getString("AdId"));
                            forum.setAuthor(object.getString("Url"));
                            forum.setAuthorId(object.getString("Title"));
                            forum.setDateLine(object.getString("CategoryId"));
                            forum.setReplies(object.getString("CategoryName"));
                            forum.setViews(object.getString("ImgSrc"));
                            forum.setLastPost(object.getString("Repliesid"));
                            forum.setLastPoster(object.getString("SmallImg"));
                            list.add(forum);
                        } else if ("7".equals(type)) {
                            VideoBean video = new VideoBean();
                            video.setSubType(object.getString("SubType"));
                            video.setVideoId(object.getString("Id"));// 视频id
                            video.setVideoTitle(object.getString("Title"));// 标题
                            video.setTypeId(object.getString("TypeId"));
                            video.setVideoImageUrl(object.getString("ImageUrl"));// 图片地址
                            video.setVideoUrl(object.getString("VideoUrl"));// 视频地址
                            video.setVid(object.getString("VideoId"));
                            video.setPraiseCount(object.getString("PraiseCount"));// 点赞数
                            video.setShareCount(object.getString("ShareCount"));// 分享数
                            video.setShareUrl(object.getString("ShareUrl"));// 分享链接
                            video.setVideoShareImageUrl(object.getString("ShareImageUrl"));// 分享图片
                            video.setCommentCount(object.getString("CommentCount"));// 评论数
                            video.setViewCount(object.getString("ViewCount"));// 播放量
                            video.setTid(object.getString("Tid"));
                            video.setPublishTime(object.getString("PublishTime"));
                            video.setAuthor(object.getString("Author"));
                            video.setLink(JsonHelper.optString(object, "Link"));
                            video.setCollection(JsonHelper.optInt(object, "Collection"));// 是否收藏
                            if ((VideoPraiseEntity) videoPraiseDao.queryBuilder().where().eq("videoPraiseId", object.getString("Id"))
                                    .queryForFirst() != null) {
                                video.setIsClick(1);
                            } else {
                                video.setIsClick(0);
                            }

                            video.setPlay(false);
                            list.add(video);
                        } else if ("8".equals(type)) {
                            AtlasBean atlas = new AtlasBean();
                            atlas.setSubType(object.getString("SubType"));
                            atlas.setAtlasId(object.getString("Id"));// 图集id
                            atlas.setTid(object.getString("tid"));// tid
                            atlas.setAtlasTitle(object.getString("Title"));// 标题
                            atlas.setTypeId(object.getString("TypeId"));
                            atlas.setAtlasImageUrl(object.getString("ImageUrl"));// 图片地址
                            atlas.setAtlasPraiseCount(object.getString("PraiseCount"));// 点赞数
                            atlas.setAtlasShareCount(object.getString("ShareCount"));// 分享数
                            atlas.setAtlasShareUrl(object.getString("ShareUrl"));// 分享链接
                            atlas.setAtlasShareImageUrl(object.getString("ShareImageUrl"));// 分享图片
                            atlas.setAtlasCommentCount(object.getString("CommentCount"));// 评论数
                            atlas.setAtlasViewCount(object.getString("ViewCount"));
                            atlas.setImgTotal(object.getInt("ImgTotal"));// 多少张图片
                            atlas.setCollection(JsonHelper.optInt(object, "Collection"));// 是否收藏
                            if ((AtlasPraiseEntity) atlasPraiseDao.queryBuilder().where()
                                    .eq("atlasPraiseId", object.getString("Id")).queryForFirst() != null) {
                                atlas.setIsClick(1);
                            } else {
                                atlas.setIsClick(0);
                            }

                            list.add(atlas);
                        } else if ("9".equals(type)) {
                            AudioBean audio = new AudioBean();
                            audio.setAudioId(object.getString("Id"));// 音频id
                            audio.setAudioTitle(object.getString("Title"));// 标题
                            audio.setAudioImageUrl(object.getString("ImageUrl"));// 图片地址
                            audio.setAudioMediaUrl(object.getString("MediaUrl"));
                            audio.setAudioMediaTime(object.getString("MedieTime"));// 播放时长
                            audio.setAudioPlayCount(object.getString("PlayCount"));// 播放数

                            if (null == currentAudioId) {
                                audio.setPlay(false);
                                audio.setAudioPlayState(0);
                            } else if (currentAudioId.equals(object.getString("Id"))) {
                                // 当前播放的片段按记录的播放状态显示
                                if (audioPlayState == 0) {
                                    audio.setPlay(false);
                                    audio.setAudioPlayState(0);
                                } else if (audioPlayState == 2) {
                                    audio.setPlay(true);
                                    audio.setAudioPlayState(2);
                                } else if (audioPlayState == 1) {
                                    audio.setPlay(true);
                                    audio.setAudioPlayState(1);
                                }
                            }

                            list.add(audio);
                        } else if (TextUtils.equals("10", type)) {
                            NewsNiuRenBean bean = JSON.parseObject(object.toString(), NewsNiuRenBean.class);
                            list.add(bean);
                        } else if (TextUtils.equals("11", type)) {
                            ForumRecord record = new ForumRecord();
                            record.setId(JsonHelper.optString(object, "Type"));
                            record.setTitle(JsonHelper.optString(object, "SubType"));
                            record.setAuthor(JsonHelper.optString(object, "Title"));
                            record.setAuthorId(JsonHelper.optString(object, "ImgSrc"));
                            record.setDateLine(JsonHelper.optString(object, "Link"));
                            record.setReplies(JsonHelper.optString(object, "Summary"));
                            record.setViews(JsonHelper.optString(object, "ContentId"));
                            record.setLastPost(JsonHelper.optString(object, "MediaSrc"));
                            record.setLastPoster(JsonHelper.optString(object, "MediaType"));
                            record.setForumId(JsonHelper.optString(object, "Ad"));
                            record.setStatus(JsonHelper.optString(object, "ProductName"));
                            list.add(record);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    private View headerView;
    private RelativeLayout emptyLayout2;
    private LinearLayout audioLayout;
    private LinearLayout atlasLayout;
    private LinearLayout atlasLayout2;
    private LinearLayout atlasLayout3;
    private LinearLayout salesLayout;
    private LinearLayout loadingLayout;
    private LinearLayout carShopLayout;
    private LinearLayout buyCarLayout;
    private LinearLayout footerLayout;
    private LinearLayout newsLayout;
    private ImageView activityBanner;

    private void setClickListeners() {
        emptyLayout2.setOnClickListener(this);
        newsImage.setOnClickListener(this);
        atlasImage.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        atlasLayout.setOnClickListener(this);
        atlasLayout2.setOnClickListener(this);
        atlasLayout3.setOnClickListener(this);
        salesLayout.setOnClickListener(this);
        loadingLayout.setOnClickListener(this);
        carShopLayout.setOnClickListener(this);
        buyCarLayout.setOnClickListener(this);
        footerLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        adLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_layout:
                NewsCollectionActivity.start(getActivity(), "", "视频");
                break;
            case R.id.news_search_iv: // 搜索
                if (!NetworkUtils2.canProceed(getActivity())) {
                    StatsTracker.sendAppStat(getActivity(), "资讯 搜索 点击", "sea_click", "1");
                    StatisticsUtils.trackEvent(getActivity(), "点击搜索图标", "屏幕右上角");
                    Intent intent = new Intent(getActivity(), ZhangHaoMiMaActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("path", ApiUrls.soHost);
                    mBundle.putString("biaoti", "");
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
                break;
            case R.id.news_message_iv: // 我的消息
                StatisticsUtils.trackEvent(getActivity(), "首页-我的消息");
                AdNavigator.openMessages(getActivity());
                break;
            case R.id.news_layout: // 新闻
                NewsCollectionActivity.start(getActivity(), "1", "新闻");
                break;
            case R.id.sos_layout: // 求助
                StatisticsUtils.trackEvent(getActivity(), "首页-求助");
                StatisticsUtils.trackEvent(getActivity(), ApiUrls.gaProtocolVersion, ApiUrls.gaTrackingIdWap,
                        NetworkUtils2.getShareIconUrl(getActivity()), ApiUrls.gaHitType, ApiUrls.gaAppHost, "/app/qiuzhu",
                        "求助");
                StatsTracker.sendAppStat(getActivity(), "资讯-求助", "enter", "1", "4");
                String userId = UserUtil.getUserId(getActivity());
                String sos;
                if (TextUtils.isEmpty(userId)) {
                    sos = ApiUrls.helpHomeUrl + "?" + System.currentTimeMillis();
                } else {
                    sos = ApiUrls.helpHomeUrl + "?uid=" + DesUtils.encryptDes(DesUtils.authKey, UserUtil.getUserId(getActivity())) + "&time="
                            + System.currentTimeMillis();
                }
                ZhangHaoMiMaActivity.startCommonWeb(getActivity(), "求助问答", sos, "4");
                break;
            case R.id.atlas_layout: // 政策
                NewsCollectionActivity.start(getActivity(), "", "政策");
                break;
            case R.id.sales_layout: // 导购
                NewsCollectionActivity.start(getActivity(), "", "导购");
                break;
            case R.id.parts_shop_layout: // 配件商城
                if (!NetworkUtils2.canProceed(getActivity())) {
                    StatisticsUtils.trackEvent(getActivity(), "首页-配件商城");
                    StatsTracker.sendAppStat(getActivity(), "资讯-配件商城", "enter", "1", "9");
                    Intent intent = new Intent(getActivity(), GoodsPayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", "https://wap.koudaitong.com/v2/showcase/homepage?alias=slne1m77");
                    bundle.putString("biaoti", "配件商城");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.buy_car_layout: // 底价买车
                if (!NetworkUtils2.canProceed(getActivity())) {
                    StatisticsUtils.trackEvent(getActivity(), "首页-底价买车");
                    StatsTracker.sendAppStat(getActivity(), "资讯-底价买车", "enter", "1", "7");
                    Intent peijianIntent = new Intent(getActivity(), LowPriceBuyCarActivity.class);
                    startActivity(peijianIntent);
                }
                break;
            case R.id.newest_goods_layout: // 最新货源
                if (!NetworkUtils2.canProceed(getActivity())) {
                    StatisticsUtils.trackEvent(getActivity(), "首页-最新货源");
                    StatsTracker.sendAppStat(getActivity(), "资讯-最新货源", "enter", "1", "8");
                    Intent intent = new Intent(getActivity(), ZhangHaoMiMaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", ApiUrls.weixinPageUrl);
                    bundle.putString("biaoti", "最新货源");
                    bundle.putString("type", "3");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.car_shop_layout: // 车商城
                if (!NetworkUtils2.canProceed(getActivity())) {
                    StatisticsUtils.trackEvent(getActivity(), "首页-车商城");
                    StatsTracker.sendAppStat(getActivity(), "资讯-车商城", "enter", "1", "9");
                    ZhangHaoMiMaActivity.startCommonWeb(getActivity(), "车商城", "https://mall.m.shop.example", "0");

                }
                break;
            case R.id.used_car_layout: // 二手车
                if (!NetworkUtils2.canProceed(getActivity())) {
                    StatisticsUtils.trackEvent(getActivity(), "首页-二手车");
                    StatsTracker.sendAppStat(getActivity(), "资讯-二手车", "enter", "1", "10");
                    ZhangHaoMiMaActivity.startCommonWeb(getActivity(), "二手车", ApiUrls.taoMobileHost, "0");

                }
                break;
            case R.id.news_more_layout: // 更多
                NewsMoreActivity.start(getActivity());
                break;
            default:
                break;
        }
    }


}
