/*
 * Shows three grids of menu entries built from a menu list the server returns, and routes a tap on
 * an entry to a native screen or a web page. initViews finds the grids and calls loadMenus, which
 * first draws whatever menu JSON was last cached under this class name and then requests a fresh
 * copy; a reply with status 1 is cached and drawn again, replacing the grid adapters. Taps reach
 * onClick, which reads the NewsMenu stored in the tapped view's tag and passes it to
 * handleMenuClick. Requests and their replies are matched in onResponse by the integer flags 4097
 * (menu) and 4098 (recharge check).
 */
package com.dramevik.circle.headlines.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.common.core.ActivityHelper;
import com.common.core.CacheUtil;
import com.common.ui.BaseFragmentActivity;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.NewsMenu;
import com.dramevik.circle.explore.FuJinKaYouActivity;
import com.dramevik.circle.explore.LowPriceBuyCarActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.findcar.GoodsPayActivity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.DesUtils;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.NoSlidingGridView;
import com.dramevik.recharge.RechageHomeAty;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsMoreActivity extends BaseFragmentActivity {
    private NoSlidingGridView newsGridView;
    private NoSlidingGridView shopGridView;
    private NoSlidingGridView serverGridView;

    public static void start(Context context) {
        Intent intent = new Intent(context, NewsMoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_news_more);
    }

    @Override
    public void initViews() {
        findViewAndClick(R.id.news_more_back_layout);
        newsGridView = (NoSlidingGridView) findView(R.id.gridViewNews);
        shopGridView = (NoSlidingGridView) findView(R.id.gridViewShop);
        serverGridView = (NoSlidingGridView) findView(R.id.gridViewServer);
        loadMenus();
    }

    /**
     * Builds a fresh adapter over newsMenus for one grid. Each item view gets its image and name,
     * this activity as its click listener, and the NewsMenu as a tag keyed by the view's own id.
     * Android requires a tag key to be a resource id, which R.id.layout_menu_item is, and onClick
     * must read the tag back with that same key.
     */
    private void bindMenuGrid(NoSlidingGridView gridView, List<NewsMenu> newsMenus) {
        BaseListAdapter<NewsMenu> menuBaseListAdapter = new BaseListAdapter<NewsMenu>(this, newsMenus, R.layout.grid_view_menu_item) {
            @Override
            public void convert(ViewHolder helper, NewsMenu item) {
                helper.setImageUrl(R.id.iv_menu_item, item.getImg());
                helper.setTextView(R.id.tv_menu_item, item.getName());
                View view = helper.getView(R.id.layout_menu_item);
                view.setOnClickListener(NewsMoreActivity.this);
                view.setTag(view.getId(), item);
            }
        };
        gridView.setAdapter(menuBaseListAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_more_back_layout:
                finish();
                break;
            case R.id.layout_menu_item:
                // The tag was stored under the item view's id in bindMenuGrid, so reading it with
                // v.getId() returns that row's NewsMenu.
                NewsMenu newsMenu = (NewsMenu) v.getTag(v.getId());
                handleMenuClick(newsMenu);
                break;
        }
    }

    private void loadMenus() {
        // The cache holds the whole last successful menu reply as a string. When it is missing or
        // empty, nothing is drawn until the network reply arrives, and unparsable cached JSON is
        // printed and skipped.
        String jsonCache = (String) CacheUtil.read(NewsMoreActivity.class.getName());
        if (!TextUtils.isEmpty(jsonCache)) {
            try {
                parseMenus(new JSONObject(jsonCache));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The request is made even when a cache was drawn, so a cached menu appears at once and is
        // then replaced if the server answers with status 1.
        requestMenus();
    }

    private void requestMenus() {
        String url = ApiUrls.menuUrl;
        // Laid out as alternating names and values: type=2, platform=1, version=10002. The flag
        // 4097 is how onResponse recognises the menu reply.
        String[] params = new String[]{
                "type", "2",
                "platform", "1",
                "version", "10002",
        };
        get(4097, url, params);
    }

    private void requestRechargeCheck() {
        String url = "https://cz.360che.com/v1.0/api/userorder.ashx?action=isorder";
        post(4098, url);
    }

    @Override
    public void onResponse(int flag, JSONObject jo) {
        switch (flag) {
            case 4097: {
                // Only a reply with status 1 is cached and drawn, so an error reply leaves the
                // cached menus on screen and does not overwrite the cache; optInt gives 0 when
                // status is absent.
                int statusCode = jo.optInt("status");
                if (statusCode == 1) {
                    CacheUtil.save(jo.toString(), NewsMoreActivity.class.getName());
                    parseMenus(jo);
                }
                break;
            }
            case 4098: {
                int statusCode = jo.optInt("status");
                // Status 1 opens the recharge home screen; any other value, including a missing
                // status read as 0, shows the toast about the maintenance period instead.
                if (statusCode == 1) {
                    Intent intent = new Intent(this, RechageHomeAty.class);
                    startActivity(intent);
                } else {
                    ActivityHelper.showToast("22点50到凌晨12点50官方维护期，暂无法充值");
                }
                break;
            }
        }
    }

    private void parseMenus(JSONObject jo) {
        // The position in the data array picks the grid: entry 0 fills newsGridView, 1 fills
        // shopGridView and 2 fills serverGridView, and entries past index 2 are ignored. For
        // example, a data array of two entries fills only the first two grids and leaves the third
        // as it was.
        JSONArray ja = jo.optJSONArray("data");
        if (ja != null && ja.length() > 0) {
            for (int i = 0; i < ja.length(); i++) {
                switch (i) {
                    case 0:
                        try {
                            JSONObject item = ja.getJSONObject(i);
                            JSONArray menuList = item.optJSONArray("MenuList");
                            // This break leaves the switch, not the for loop, so an entry without
                            // MenuList skips only its own grid and the loop goes on with the next
                            // index.
                            if (menuList == null) {
                                break;
                            }
                            List<NewsMenu> newsMenus = JSON.parseArray(menuList.toString(), NewsMenu.class);
                            bindMenuGrid(newsGridView, newsMenus);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            JSONObject item = ja.getJSONObject(i);
                            JSONArray menuList = item.optJSONArray("MenuList");
                            if (menuList == null) {
                                break;
                            }
                            List<NewsMenu> newsMenus = JSON.parseArray(menuList.toString(), NewsMenu.class);
                            bindMenuGrid(shopGridView, newsMenus);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            JSONObject item = ja.getJSONObject(i);
                            JSONArray menuList = item.optJSONArray("MenuList");
                            if (menuList == null) {
                                break;
                            }
                            List<NewsMenu> newsMenus = JSON.parseArray(menuList.toString(), NewsMenu.class);
                            bindMenuGrid(serverGridView, newsMenus);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    public void handleMenuClick(NewsMenu entity) {
        // With no network the tap is dropped here, and this method does nothing more.
        if (NetworkUtils.isNetworkUnavailable(this)) {
            return;
        }
        // openMode 1 selects a native screen by nativeTag, and a tag not listed below does
        // nothing. Every other openMode is routed by the entry's name, mostly to a web page at its
        // link.
        if (entity.getOpenMode() == 1) { // 打开原生页面
            switch (entity.getNativeTag()) {
                case 10000:
                    NewsMoreActivity.start(NewsMoreActivity.this);
                    break;
                case 1:
                    NewsCollectionActivity.start(this, "", "新闻");
                    break;
                case 2:
                    NewsCollectionActivity.start(this, "", "视频");
                    break;
                case 3:
                    NewsCollectionActivity.start(this, "", "图片");
                    break;
                case 4:
                    NewsCollectionActivity.start(this, "", "导购");
                    break;
                case 5: {
                    //首页--底价买车
                    StatisticsUtils.onEvent(NewsMoreActivity.this, "首页-底价买车");
                    StatsTracker.sendAppStat(NewsMoreActivity.this, "资讯-底价买车", "enter", "1", "7");
                    Intent intent = new Intent(this, LowPriceBuyCarActivity.class);
                    startActivity(intent);
                    break;
                }
                case 6:
                    NewsCollectionActivity.start(this, "", "音频");
                    break;
                case 7:
                    NewsCollectionActivity.start(this, "", "养车");
                    break;
                case 8:
                    NewsCollectionActivity.start(this, "", "评测");
                    break;
                case 9:
                    NewsCollectionActivity.start(this, "", "政策");
                    break;
                case 10:
                    NewsCollectionActivity.start(this, "", "物流");
                    break;
                case 11: {
                    //首页--附近卡友
                    StatisticsUtils.onEvent(NewsMoreActivity.this, "首页-附近卡友");
                    StatsTracker.sendAppStat(NewsMoreActivity.this, "资讯-附近卡友", "enter", "1", "13");
                    // With a blank uid the login screen opens instead of FuJinKaYouActivity.
                    if (AppUtils.isBlank(UserUtil.getUid(NewsMoreActivity.this))) {
                        LoginActivity.start(NewsMoreActivity.this, "0");
                    } else {
                        StatService.onEvent(NewsMoreActivity.this, "index_friends", "pass", 1);
                        startActivity(new Intent(NewsMoreActivity.this, FuJinKaYouActivity.class));
                    }
                    break;
                }
                case 12: {
                    //充值
                    if (!TextUtils.isEmpty(UserUtil.getAuth())) {
                        showLoading();
                        requestRechargeCheck();
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                    break;
                }
            }
        } else {
            StatisticsUtils.onEvent(this, "首页-" + entity.getName());
            if (entity.getName().equals("求助")) {
                StatisticsUtils.onPageView(this, ApiUrls.gaProtocolVersion, ApiUrls.gaTrackingIdWap, NetworkUtils.getDeviceId(this), ApiUrls.gaHitType, ApiUrls.gaAppHost, "/app/qiuzhu", "求助");
                StatsTracker.sendAppStat(NewsMoreActivity.this, "资讯-求助", "enter", "1", "4");
                // 已登录时附带加密后的 uid
                String qiuZhuUrl;
                String token = UserUtil.getUid(this);
                // Example: for link L and an empty uid the URL is L?time=<current millis>; with a
                // uid it becomes L?uid=<uid passed through DesUtils.encryptDes with
                // authKey>&time=<current millis>. The time value changes on every tap.
                if (TextUtils.isEmpty(token)) {
                    qiuZhuUrl = entity.getLink() + "?time=" + System.currentTimeMillis();
                } else {
                    qiuZhuUrl = entity.getLink() + "?uid=" +
                            DesUtils.encryptDes(DesUtils.authKey, token) + "&time=" + System.currentTimeMillis();
                }
                ZhangHaoMiMaActivity.startCommonWeb(this, entity.getName(), qiuZhuUrl, "4");
            } else if (entity.getName().equals("最新货源")) {
                StatsTracker.sendAppStat(NewsMoreActivity.this, "资讯-最新货源", "enter", "1", "8");
                //最新货源
                ZhangHaoMiMaActivity.startCommonWeb(this, entity.getName(), entity.getLink(), "3");
            } else if (entity.getName().equals("配件商城")) {
                StatsTracker.sendAppStat(NewsMoreActivity.this, "资讯-配件商城", "enter", "1", "9");
                // This entry opens GoodsPayActivity instead of the common web screen, with the
                // link under "path" and the name under "biaoti" in the extras.
                Intent intent = new Intent(NewsMoreActivity.this, GoodsPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("path", entity.getLink());
                bundle.putString("biaoti", entity.getName());
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // Any other named entry opens in the common web screen with its plain link and
                // mode "0".
                ZhangHaoMiMaActivity.startCommonWeb(this, entity.getName(), entity.getLink(), "0");
            }
        }

    }
}
