/*
 * Shows the current user's published used-car listings as a paged, pull-to-refresh list with a
 * swipe edit action on each row. Every reload or load-more goes through loadData, which posts the
 * user id and pageNo to the server and passes the reply to messageHandler together with the
 * refresh type. The handler parses the JSON, replaces or appends the adapter's items, and switches
 * between the list and the no-result panel. pageNo is shared state: onRefresh resets it to 1,
 * onLoadMore raises it before loading, and failure paths on later pages lower it again so the next
 * attempt asks for the same page.
 */
package com.dramevik.circle.usedcar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.base.BaseActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.usedcar.adapter.UsedCarPublishAdapter;
import com.dramevik.circle.usedcar.model.UsedCar;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;
import com.dramevik.circle.view.swipeMenuListView.SwipeMenu;
import com.dramevik.circle.view.swipeMenuListView.SwipeMenuCreator;
import com.dramevik.circle.view.swipeMenuListView.SwipeMenuItem;
import com.dramevik.circle.view.swipeMenuListView.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发布的车源
 */
public class UsedCarPublishedListActivity extends BaseActivity implements View.OnClickListener, RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {
    @Bind(R.id.used_car_publish_back_layout)
    protected RelativeLayout publishListBackLayout;//返回键
    @Bind(R.id.used_car_publish_list_edit_layout)
    protected LinearLayout publishListEditLayout;//编辑按钮
    @Bind(R.id.used_car_publish_list_edit_tv)
    protected TextView publishListEditTv;//编辑按钮
    @Bind(R.id.used_car_publish_list_layout)
    protected RelativeLayout publishListLayout;//列表页面
    @Bind(R.id.used_car_publish_list_refresh_layout)
    protected RefreshLayout publishListRefreshLayout;//下拉刷新控件
    @Bind(R.id.used_car_publish_list_lv)
    protected SwipeMenuListView publishListLv;//我发布的车源列表
    @Bind(R.id.used_car_publish_list_top_ibtn)
    protected ImageButton publishListTopBtn;//回顶部按钮
    @Bind(R.id.used_car_publish_list_sale_ibtn)
    protected ImageButton publishListSaleBtn;//发布车源按钮
    @Bind(R.id.used_car_publish_list_no_result_layout)
    protected LinearLayout publishListNoResultLayout;//无结果页面
    @Bind(R.id.used_car_publish_list_no_result_tv)
    protected TextView publishListNoResultTv;//无结果文字

    private UsedCarPublishAdapter adapter; //适配器
    /**
     * Set to the parsed items of a full reload only; items from load-more pages go to the adapter
     * and are not added here.
     */
    private List<UsedCar> carList;//车源列表
    private String userId;//用户Id
    /**
     * Page requested by the next loadData call, counted from 1.
     */
    private int pageNo = 1;//当前页数
    /**
     * Taken from the response's count field on each successful page.
     */
    private int totalCount;//总数
    private boolean firstLoad = true;//是否第一次加载
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_used_car_publish_list);
        // Must come after setContentView so the ids exist in the layout, and before the init calls
        // below, which all use the bound fields.
        ButterKnife.bind(this);
        initRefreshLayout();//初始化刷新组件
        initSwipeMenu();//初始化编辑按钮
        initView();//初始化列表
        //编辑按钮点击事件
        publishListLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index is the item's place in the row's swipe menu; initSwipeMenu adds a single
                // item, so 0 is the edit entry.
                switch (index) {
                    case 0:
                        //编辑
                        Log.i("Tag","position:"+position);
                        Log.i("Tag","usedCarId:"+carList.get(position).getUsedCarId());
                        Intent intent = new Intent(UsedCarPublishedListActivity.this, UsedCarSaleActivity.class);
                        // The row's car id is passed under the extra key usedCarId; carList is
                        // looked up by the row position.
                        intent.putExtra("usedCarId", carList.get(position).getUsedCarId());
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });
        //绑定事件
       bindClickListeners();
    }

    /**
     * 启动后刷新数据
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Asks the refresh layout to refresh every time the activity comes to the foreground,
        // which includes returning from the sale screen opened by the edit item or the sale
        // button.
        publishListRefreshLayout.startRefresh();
    }

    /**
     * 绑定事件
     */
    private void bindClickListeners() {
        publishListBackLayout.setOnClickListener(this);//返回键
        publishListEditLayout.setOnClickListener(this);//编辑按钮
        publishListTopBtn.setOnClickListener(this);//回顶部
        publishListSaleBtn.setOnClickListener(this);//发布车源
        // The no-result panel only reacts while it is clickable: loadData and the handler set it
        // clickable for network or server failures and non-clickable when the user simply has no
        // listings.
        publishListNoResultLayout.setOnClickListener(this);//无结果页面
    }

    /**
     * 添加编辑按钮
     */
    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem editItem = new SwipeMenuItem(getApplicationContext());
                editItem.setBackground(R.color.used_car_color);
                editItem.setIcon(R.mipmap.usedcars_edit);
                // Width in pixels scaled by screen density, for example 90 dp at density 2.0 gives
                // 180 px.
                editItem.setWidth(dpToPx(90));
                editItem.setTitle("编辑");
                editItem.setTitleSize(16);
                editItem.setTitleColor(Color.WHITE);
                // Being the first and only item added, this is the entry that onMenuItemClick
                // receives as index 0.
                menu.addMenuItem(editItem);

            }
        };
        publishListLv.setMenuCreator(creator);
    }

    /**
     * 初始化刷新组件
     */
    private void initRefreshLayout() {
        publishListRefreshLayout.setRefreshListener(this);
    }

    /**
     * 获取列表数据
     *
     * @param refreshType 刷新方式，1、重新加载 2、上拉加载
     */
    private void loadData(final int refreshType) {
        if (!AppUtils.isNetworkAvailable(UsedCarPublishedListActivity.this)) {
            // With no network the refresh indicator is stopped at once, since no request is made
            // and no message will reach the handler.
            publishListRefreshLayout.refreshComplete();
            // On page 1 there is nothing to keep showing, so the list is replaced by a clickable
            // retry panel.
            if(pageNo == 1){
                publishListLayout.setVisibility(View.GONE);
                publishListNoResultLayout.setVisibility(View.VISIBLE);
                publishListNoResultTv.setText("网络连接失败，请点击重新获取");
                publishListNoResultLayout.setClickable(true);
            } else {
                // Undoes the increment from onLoadMore: if pageNo went from 2 to 3, it returns to
                // 2, so the next load-more asks for page 3 again.
                pageNo--;
                publishListLv.hideLoadingLayout();
            }
        } else {
            if (refreshType == 1) {
                // A full reload resets the list footer, which earlier pages may have left in the
                // finished state through onLoadFinished(false).
                publishListLv.resetFooter();
            }
            RequestParams params = new RequestParams();
            params.put("uid", userId);
            params.put("page", String.valueOf(pageNo));
            // refreshType travels with the request; the handler tells a reload from an append by
            // msg.arg1, using the same values 1 and 2.
            HttpHelper.postForMessageWithArg(UsedCarPublishedListActivity.this, ApiUrls.myCarsUrl, params, messageHandler, refreshType);
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        publishListTopBtn.setVisibility(View.GONE);
        // The user id is read once here and reused for every page request and for the adapter.
        userId = UserUtil.getUid(UsedCarPublishedListActivity.this);
        carList = new ArrayList<>();
        adapter = new UsedCarPublishAdapter(UsedCarPublishedListActivity.this,userId);
        publishListLv.setAdapter(adapter);
        // Registers this activity as the list's load-more listener, which leads to onLoadMore.
        publishListLv.setLoadListener(this);
    }
    /**
     * 刷新处理
     */
    @Override
    public void onRefresh() {
        publishListRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Scrolls back to the top and resets paging before loading page 1 again, after a
                // delay of 800 ms.
                publishListLv.setSelection(0);
                pageNo = 1;
                loadData(1);
            }
        }, 800);
    }
    /**
     * DP单位转换PX
     */
    private int dpToPx(int dp) {
        // applyDimension multiplies dp by the display density, and the cast drops any fraction, so
        // 90 dp at density 1.5 gives 135.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
    /**
     * 主UI线程处理
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The refresh indicator is stopped first for every message, whether the request
            // succeeded or failed.
            publishListRefreshLayout.refreshComplete();
            switch (msg.what) {
                case 0://请求失败
                    // Only a later page rolls pageNo back; on page 1 the current list stays as it
                    // was and a toast is shown.
                    if(pageNo > 1){
                        pageNo--;
                        publishListLv.hideLoadingLayout();
                    }
                    Toast.makeText(UsedCarPublishedListActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1://请求成功
                    // An empty or blank body is treated as a failure and ends handling after the
                    // toast.
                    if (AppUtils.isBlank((String) msg.obj)) {
                        Toast.makeText(UsedCarPublishedListActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String jsonString = (String) msg.obj;
                    Logger2.info("Tag", "我发布的车源列表：" + jsonString);
                    List<UsedCar> tmp_list = new ArrayList<UsedCar>();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // Only status 1 counts as success; any other status goes to the failure
                        // branch further down.
                        if (jsonObject.getString("status").equals("1")) {
                            totalCount = Integer.parseInt(jsonObject.getString("count"));
                            JSONArray publishJsonArray = jsonObject.getJSONArray("data");
                            Log.i("Tag","publishJsonArray的长度:" + publishJsonArray.length());
                            // An empty page past the first means there is no more data: pageNo
                            // steps back and loading is marked finished. An empty first page shows
                            // a panel that is not clickable, because retrying would return the
                            // same empty result.
                            if (publishJsonArray == null || publishJsonArray.length() <= 0) {
                                if(pageNo > 1){
                                    pageNo--;
                                    publishListLv.onLoadFinished(false);
                                } else{
                                    pageNo = 1;
                                    publishListLayout.setVisibility(View.GONE);
                                    publishListNoResultLayout.setVisibility(View.VISIBLE);
                                    publishListNoResultTv.setText("您暂时还没有发布车源哦~");
                                    publishListNoResultLayout.setClickable(false);
                                }
                                return;
                            } else{
                                // The back-to-top button follows the size of the page just
                                // received, including appended pages: 6 items show it, 5 hide it.
                                if(publishJsonArray.length() > 5){
                                    publishListTopBtn.setVisibility(View.VISIBLE);
                                }else{
                                    publishListTopBtn.setVisibility(View.GONE);
                                }
                            }
                            // Each field is read with getString, so a missing key throws
                            // JSONException and the whole page falls through to the catch block
                            // without touching the adapter.
                            for (int i = 0; i < publishJsonArray.length(); i++) {
                                UsedCar publish = new UsedCar();
                                JSONObject object = publishJsonArray.getJSONObject(i);
                                publish.setUsedCarId(object.getString("id"));
                                publish.setUsedCarSaleState(object.getString("saleState"));
                                publish.setUsedCarPublishTime(object.getString("publishTime"));
                                publish.setUsedCarImageUrl(object.getString("image"));
                                publish.setUsedCarTitle(object.getString("title"));
                                publish.setUsedCarSalePrice(object.getString("salePrice"));
                                publish.setUsedCarOnCardTime(object.getString("onCardTime"));
                                publish.setUsedCarKm(object.getString("km"));
                                tmp_list.add(publish);
                            }
                            // Value 1 replaces the adapter's items and carList; value 2 appends to
                            // the adapter only.
                            if (msg.arg1 == 1) {
                                carList = tmp_list;
                                adapter.setItems(tmp_list);
                            } else if (msg.arg1 == 2) {
                                adapter.appendItems(tmp_list);
                            }
                            adapter.notifyDataSetChanged();
                            publishListNoResultLayout.setVisibility(View.GONE);
                            publishListLayout.setVisibility(View.VISIBLE);
                            // Pages hold at most 20 items: a shorter page marks the end of
                            // loading, while exactly 20 only hides the loading footer so another
                            // load-more can follow. For example, 45 listings arrive as 20, 20 and
                            // 5, and the third page ends loading.
                            if (tmp_list.size() > 0 && tmp_list.size() < 20) {
                                publishListLv.onLoadFinished(false);
                            } else if (tmp_list.size() == 20) {
                                publishListLv.hideLoadingLayout();
                            }
                        } else {
                            // On a server-side failure a later page steps back with a toast, while
                            // page 1 shows a clickable retry panel.
                            if(pageNo > 1){
                                pageNo--;
                                publishListLv.hideLoadingLayout();
                                Toast.makeText(UsedCarPublishedListActivity.this, "数据加载失败，请重新加载", Toast.LENGTH_SHORT).show();
                            }else{
                                pageNo = 1;
                                publishListLayout.setVisibility(View.GONE);
                                publishListNoResultLayout.setVisibility(View.VISIBLE);
                                publishListNoResultTv.setText("数据加载失败,请点击重新加载");
                                publishListNoResultLayout.setClickable(true);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure on a later page steps back the same way so the page can
                        // be requested again.
                        if(pageNo > 1){
                            pageNo--;
                            publishListLv.hideLoadingLayout();
                        }
                        Toast.makeText(UsedCarPublishedListActivity.this, "数据加载失败，请重新加载", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 绑定事件触发
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.used_car_publish_back_layout:
                finish();
                break;
            case R.id.used_car_publish_list_top_ibtn:
                // Jumps straight to the first row without a scroll animation.
                publishListLv.setSelection(0);
                break;
            case R.id.used_car_publish_list_sale_ibtn:
                intent = new Intent(UsedCarPublishedListActivity.this, UsedCarSaleActivity.class);
                startActivity(intent);
                break;
            case R.id.used_car_publish_list_no_result_layout://无结果页面
                // The no-result panel is swapped back for the list before the refresh starts, so
                // the list is visible while it reloads.
                publishListNoResultLayout.setVisibility(View.GONE);
                publishListLayout.setVisibility(View.VISIBLE);
                publishListRefreshLayout.startRefresh();
                break;
        }
    }

    /**
     * 百度统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to the statistics service; onPause sends the matching pause call.
        StatService.onResume(this);
    }

    /**
     * 百度统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request so it asks for the next page; each failure
        // path in loadData and messageHandler lowers it again.
        pageNo++;
        loadData(2);
    }

}
