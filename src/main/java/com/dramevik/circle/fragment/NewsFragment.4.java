package com.dramevik.circle.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.mobstat.StatService;
import com.common.core.ActivityHelper;
import com.common.core.CacheUtil;
import com.common.core.EventDispatcher;
import com.common.ui.BaseFragment;
import com.common.view.RefreshLayout;
import com.leon.channel.helper.ChannelReaderUtil;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bean.AtlasBean;
import com.dramevik.circle.bean.AudioBean;
import com.dramevik.circle.bean.FocusMapBean;
import com.dramevik.circle.bean.NewsNiuRenBean;
import com.dramevik.circle.bean.VideoBean;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.entity.ForumItemBean;
import com.dramevik.circle.entity.ForumRecord;
import com.dramevik.circle.entity.NewsMenu;
import com.dramevik.circle.entity.TopicEntity;
import com.dramevik.circle.explore.FuJinKaYouActivity;
import com.dramevik.circle.explore.LowPriceBuyCarActivity;
import com.dramevik.circle.findcar.GoodsPayActivity;
import com.dramevik.circle.headlines.activity.NewsCollectionActivity;
import com.dramevik.circle.headlines.activity.NewsMoreActivity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.DesUtils;
import com.dramevik.circle.utils.JsonHelper;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils2;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.MyGridView;
import com.dramevik.circle.view.MyImgScroll;
import com.dramevik.circle.view.UserListView;
import com.dramevik.recharge.RechageHomeAty;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends BaseFragment implements
        View.OnClickListener, EventDispatcher.EventListener,
        RefreshLayout.OnRefreshListener, UserListView.OnListActionListener {

    private List<FocusMapBean> focusMapList; //轮播图节点

    private BroadcastReceiver refreshReceiver;

    private View audioBarView;

    private MyGridView menuGridView;//菜单列表
    private List<NewsMenu> menuList;//菜单节点
    private MenuAdapter menuAdapter;//菜单适配器

    private LinearLayout adContainer;
    private LinearLayout headerLayout;
    private MyImgScroll bannerScroll; //轮播视图

    private LinearLayout bottomLayout;//底部布局

    private List<Object> dataList;
    private ArticleAdapter newsAdapter;

    private ADEntity focusAd;
    private ADEntity middleAd;

    private RelativeLayout emptyLayout2; //空数据视图
    private TextView titleView;//标题

    /**
     * 监听
     */
    @Override
    public void onEvent2(int type, Object... data) {
        switch (type) {
            case 4098:
                if (focusMapList != null && focusMapList.size() > 0) bannerScroll.setScroll(false);
                break;
            case 4099:
                if (focusMapList != null && focusMapList.size() > 0) bannerScroll.setScroll(true);
                break;
            case 4133:
                emptyLayout2.setVisibility(View.VISIBLE);
                audioBarView.setVisibility(View.VISIBLE);
                break;
            case 4134:
                emptyLayout2.setVisibility(View.GONE);
                audioBarView.setVisibility(View.INVISIBLE);
                break;
            case 8194: //视频分享回调
                if("1".equals(data[0])) {
                    RequestParams params = new RequestParams();
                    params.put("Id", ((VideoBean) dataList.get(currentPosition)).getVideoId());
                    HttpHelper.postWithCallbackLogged(getActivity(), ApiUrls.videoShareUrl, params,
                            new HttpHelper.StringCallback() {
                                @Override
                                public void onResponse(String s) {
                                    if (!"-1".equals(s) && !AppUtils.isBlank(s)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            String status = jsonObject.getString("status");
                                            if ("1".equals(status)) {
                                                for (int i = 0; i < dataList.size(); i++) {
                                                    if (dataList.get(i) instanceof VideoBean) {
                                                        if(((VideoBean)dataList.get(currentPosition)).getVideoId().
                                                                equals(((VideoBean)dataList.get(i)).getVideoId())){
                                                            ((VideoBean)dataList.get(i)).setShareCount(String.valueOf((Integer.parseInt(((VideoBean)dataList.get(i)).getShareCount())+1)));

                                                        }
                                                    }
                                                }
                                                newsAdapter.notifyDataSetChanged();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                }
                break;
            case 8195: //图片分享回调
                if("1".equals(data[0])) {
                    RequestParams params = new RequestParams();
                    params.put("Id", ((AtlasBean) dataList.get(currentPosition)).getAtlasId());
                    HttpHelper.postWithCallbackLogged(getActivity(), ApiUrls.imageShareUrl, params,
                            new HttpHelper.StringCallback() {
                                @Override
                                public void onResponse(String s) {
                                    if (!"-1".equals(s) && !AppUtils.isBlank(s)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            String status = jsonObject.getString("status");
                                            if ("1".equals(status)) {
                                                for (int i = 0; i < dataList.size(); i++) {
                                                    if (dataList.get(i) instanceof AtlasBean) {
                                                        if(((AtlasBean)dataList.get(currentPosition)).getAtlasId().
                                                                equals(((AtlasBean)dataList.get(i)).getAtlasId())){
                                                            ((AtlasBean)dataList.get(i)).setAtlasShareCount(String.valueOf((Integer.parseInt(((AtlasBean)dataList.get(i)).getAtlasShareCount())+1)));

                                                        }
                                                    }
                                                }
                                                newsAdapter.notifyDataSetChanged();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                }
                break;
            case 12289:
                onRefresh();
                break;
            case 12291:
                if (((Integer) data[0]).intValue() == 0) {
                    titleView.setVisibility(View.VISIBLE);
                    break;
                }
                if (8 == ((Integer) data[0]).intValue()) {
                    titleView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    private void loadMenus() {
        RequestParams params = new RequestParams();
        params.put("type", "1");
        params.put("platform", "1");
        params.put("version", "10002");
        params.put("t", System.currentTimeMillis());
        HttpHelper.postWithCallbackLogged(getActivity(), ApiUrls.menuUrl, params,
                new HttpHelper.StringCallback() {
                    @Override
                    public void onResponse(String result) {
                        if (!TextUtils.isEmpty(result) && !"-1".equals(result)
                                ) {
                            CacheUtil.saveCache(result, "newsMenu");
                            parseMenus(result);
                        }
                    }
                }
        );
    }

    private void parseMenus(String result) {
        try {
            if(menuList != null){
                menuList.clear();
            }

            JSONObject jsonObject = new JSONObject(result);
            if("1".equals(JsonHelper.optString(jsonObject,"status"))){
                JSONArray jsonArray = JsonHelper.optJSONArray(jsonObject,"data");
                if(jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i ++) {
                        JSONObject objectItem = jsonArray.getJSONObject(i);
                        NewsMenu newsMenu = new NewsMenu();
                        newsMenu.setName(JsonHelper.optString(objectItem,"Name"));
                        newsMenu.setImg(JsonHelper.optString(objectItem,"Img"));
                        newsMenu.setLink(JsonHelper.optString(objectItem,"Link"));
                        newsMenu.setIsNative(JsonHelper.optInt(objectItem,"IsNative"));
                        newsMenu.setNativeTag(JsonHelper.optInt(objectItem,"NativeTag"));
                        newsMenu.setOpenMode(JsonHelper.optInt(objectItem,"OpenMode"));
                        menuList.add(newsMenu);
                    }
                    menuGridView.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);

                    menuAdapter.setMenus(menuList);
                    menuAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 查询用户是否生成过充值订单，结果在 onResult 中处理
    private void checkRechargeOrder() {
        sendRequest(4097,
                "https://cz.truckportal.example/v1.0/api/userorder.ashx?action=isorder", new String[0]);
    }

    @Override
    public void onResult(int what, JSONObject json) {
        switch (what) {
            case 4097:
                if (json.optInt("status") == 1) {
                    // 充值流程
                    startActivity(new Intent(getActivity(),RechageHomeAty.class));
                } else {
                    ActivityHelper.showToast("22点50到凌晨12点50官方维护期，暂无法充值");
                }
                break;
            default:
                break;
        }
    }

    private int currentPosition;
    public void onMenuClicked(List<NewsMenu> menuList, int position) {
        if (!NetworkUtils2.isNetworkAvailable(getActivity()) && menuList != null) {
            if(menuList.get(position).getOpenMode() == 1){
                switch (menuList.get(position).getNativeTag()) {
                    case 1:
                        NewsCollectionActivity.start(getActivity(),"","新闻");
                        break;
                    case 2:
                        NewsCollectionActivity.start(getActivity(),"","视频");
                        break;
                    case 3:
                        NewsCollectionActivity.start(getActivity(),"","图片");
                        break;
                    case 4:
                        NewsCollectionActivity.start(getActivity(),"","导购");
                        break;
                    case 5:
                        StatisticsUtils.recordEvent(getActivity(), "首页-底价买车");
                        StatsTracker.sendAppStat(getActivity(), "资讯-底价买车", "enter", "1", "7");
                        startActivity(new Intent(getActivity(),LowPriceBuyCarActivity.class));
                        break;
                    case 6:
                        NewsCollectionActivity.start(getActivity(),"","音频");
                        break;
                    case 7:
                        NewsCollectionActivity.start(getActivity(),"","养车");
                        break;
                    case 8:
                        NewsCollectionActivity.start(getActivity(),"","评测");
                        break;
                    case 9:
                        NewsCollectionActivity.start(getActivity(),"","政策");
                        break;
                    case 10:
                        NewsCollectionActivity.start(getActivity(),"","物流");
                        break;
                    case 11:
                        // 附近卡友
                        StatisticsUtils.recordEvent(getActivity(), "首页-附近卡友");
                        StatsTracker.sendAppStat(getActivity(), "资讯-附近卡友", "enter", "1", "13");
                        if (AppUtils.isBlank(UserUtil.getUid(getActivity()))){
                            LoginActivity.start(getActivity(), "0", new String[0]);
                            break;
                        }
                        StatService.onEvent(getActivity(), "index_friends", "pass", 1);
                        Intent mintent = new Intent(getActivity(), FuJinKaYouActivity.class);
                        getActivity().startActivity(mintent);
                        break;
                    case 12:
                        // 充值
                        if (!TextUtils.isEmpty(UserUtil.getToken())) {
                            showLoading();
                            checkRechargeOrder();
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                        break;
                    case 10000://更多
                        NewsMoreActivity.start(getActivity());
                        break;
                    default:
                        break;
                }
            }else{
                StatisticsUtils.recordEvent(getActivity(), "首页-" + menuList.get(position).getName());
                if(menuList.get(position).getName().equals("求助")){
                    StatisticsUtils.recordEvent(getActivity(), ApiUrls.gaTrackingIdApp, ApiUrls.gaTrackingIdWap, NetworkUtils2.getDeviceId(getActivity()), ApiUrls.gaProtocolVersion, ApiUrls.gaHitType, "/app/qiuzhu", "求助");
                    StatsTracker.sendAppStat(getActivity(), "资讯-求助", "enter", "1", "4");
                    String path = "";
                    if (TextUtils.isEmpty(UserUtil.getUid(getActivity()))){
                        path = menuList.get(position).getLink() + "?time=" + System.currentTimeMillis();
                    } else {
                        path = menuList.get(position).getLink() + "?uid=" + DesUtils.encryptDes(DesUtils.authKey, UserUtil.getUid(getActivity())) + "&time=" + System.currentTimeMillis();
                    }
                    ZhangHaoMiMaActivity.startCommonWeb(getActivity(),menuList.get(position).getName(), path, "4");
                }else if (menuList.get(position).getName().equals("最新货源")) {
                    StatsTracker.sendAppStat(getActivity(), "资讯-最新货源", "enter", "1", "8");
                    ZhangHaoMiMaActivity.startCommonWeb(getActivity(),menuList.get(position).getName(), menuList.get(position).getLink(), "3");
                }else if (menuList.get(position).getName().equals("配件商城")){
                    StatsTracker.sendAppStat(getActivity(), "资讯-配件商城", "enter", "1", "9");
                    Intent intent = new Intent(getActivity(), GoodsPayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", menuList.get(position).getLink());
                    bundle.putString("biaoti", menuList.get(position).getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    ZhangHaoMiMaActivity.startCommonWeb(getActivity(),menuList.get(position).getName(), menuList.get(position).getLink(), "0");
                }
            }
        }
    }

    //收藏或取消收藏
    private void toggleFavorite(String uid , String fId , String type , String token , final int status , final ImageView imageView , final TextView
    textView , final Object bean){
        RequestParams params = new RequestParams();
        params.put("uid" , uid);
        params.put("id" , fId);
        params.put("token" , token);
        if (bean instanceof VideoBean){
            params.put("type" , "7");
        }else if (bean instanceof AtlasBean){
            params.put("type" , "8");
        }
        if (status == 4097){
            params.put("action" , "add");
        }else if (status == 4098){
            params.put("action" , "cancel");
        }
        HttpHelper.postWithCallbackLogged(getActivity(), "https://circle-api.truckportal.example/index.php?c=favorite&m=syncFavorite",
                params, new HttpHelper.StringCallback() {
                    @Override
                    public void onResponse(String s) {
                        if (!TextUtils.isEmpty(s) && !"-1".equals(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                boolean success = jsonObject.optBoolean("status");
                                if (success){
                                    if (status == 4097){
                                        if (bean instanceof VideoBean){
                                            imageView.setImageResource(R.mipmap.news_collect_pre);
                                            textView.setTextColor(getActivity().getResources().getColor(R.color.dh_text_pre));
                                            ((VideoBean) bean).setCollection(1);
                                        }else if (bean instanceof AtlasBean){
                                            imageView.setImageResource(R.mipmap.news_collect_pre);
                                            textView.setTextColor(getActivity().getResources().getColor(R.color.dh_text_pre));
                                            ((AtlasBean) bean).setCollection(1);
                                        }
                                    }else if (status == 4098){
                                        if (bean instanceof VideoBean){
                                            imageView.setImageResource(R.mipmap.news_collect_nor);
                                            textView.setTextColor(getActivity().getResources().getColor(R.color.dh_text_nor));
                                            ((VideoBean) bean).setCollection(0);
                                        }else if (bean instanceof AtlasBean){
                                            imageView.setImageResource(R.mipmap.news_collect_nor);
                                            textView.setTextColor(getActivity().getResources().getColor(R.color.dh_text_nor));
                                            ((AtlasBean) bean).setCollection(0);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastHelper.unregisterReceiver2(getActivity(), refreshReceiver);
        if (bannerScroll != null) {
            bannerScroll.stopTimer();
        }
        bannerScroll = null;
    }


    private boolean isHidden;//当前是否隐藏

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.info("Tag","NewsFragment====onHiddenChanged===hidden" + hidden);
        isHidden = hidden;

        if (!hidden) {
            trackRecommendChannel();
            if (UserUtil.needsRechargeCheck(getActivity()))
                EventDispatcher.notifyListeners(12295, new Object[0]);
        }
    }

    private void trackRecommendChannel() {
        String marketChannel = ChannelReaderUtil.getChannel(getActivity());
        String channel = TextUtils.isEmpty(marketChannel) ? "truckportal" : marketChannel;
        StatisticsUtils.recordEvent(getActivity(), "资讯-推荐", 5, channel);
    }

    private final int bannerInterval;
    private int audioPlayState;
    public void setRefreshEnabled(boolean enabled) {
        if (bannerScroll != null) bannerScroll.setEnabled(enabled);
    }
    public class MenuAdapter extends BaseAdapter {
        private Context context;//上下文
        private List<NewsMenu> menus;//菜单列表

        public MenuAdapter(Context context) {
            super();
            this.context = context;
            menus = new ArrayList<NewsMenu>();
        }

        private void setMenus(List<NewsMenu> newMenus) {
            menus = newMenus;
        }

        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public Object getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MenuViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.grid_view_menu_item, null);
                holder = new MenuViewHolder();
                holder.layoutItem = (LinearLayout) convertView.findViewById(R.id.layout_menu_item);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_menu_item);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_menu_item);
                convertView.setTag(holder);
            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }
            com.bumptech.glide.l.c(SampleApplicationLike.app_application)
                    .a(menus.get(position).getImg())
                    .d()
                    .d(R.mipmap.moment_loading)
                    .j(R.mipmap.moment_loading)
                    .a(holder.iconView);
            holder.titleView.setText(menus.get(position).getName());
            holder.layoutItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onMenuClicked(menus, position);
                }
            });


            return convertView;
        }
        class MenuViewHolder {
            public LinearLayout layoutItem;
            public ImageView iconView;
            public TextView titleView;
        }

    }
    class ArticleAdapter extends BaseAdapter {

        private Context context;//上下文
        private List<Object> items;
        private final int viewTypeCount = 10;
        private Animation animation;

        public ArticleAdapter(Context context) {
            super();

            this.context = context;
            items = new ArrayList<Object>();
            animation = AnimationUtils.loadAnimation(
                    context, R.anim.news_last_page_like_plus_one);
        }

        public void setItems(List<Object> items) {
            if (items != null && items.size() != 0) {
                this.items = items;
            }
        }

        public void addItems(List<Object> items) {
            if (items != null && items.size() != 0) {
                this.items.addAll(items);
            }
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
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            Object obj = getItem(position);
            if (obj instanceof TopicEntity) {
                if ("4".equals(((TopicEntity) obj).getIcon())){
                    return 7;
                }
                return 0;
            } else if (obj instanceof ForumItemBean) {
                return 1;
            }
            else if (obj instanceof VideoBean) {
                return 4;
            }else if (obj instanceof AtlasBean) {
                return 5;
            }else if (obj instanceof AudioBean) {
                return 6;
            } else if (obj instanceof ADEntity) {
                return 2;
            } else if (obj instanceof NewsNiuRenBean) {
                return 8;
            } else if (obj instanceof ForumRecord) {
                return 9;
            } else {
                return 3;
            }
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }

    }
}
