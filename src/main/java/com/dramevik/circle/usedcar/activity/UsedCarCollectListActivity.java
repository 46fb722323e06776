/*
 * Shows the current user's saved used-car listings as a paged list with pull-to-refresh,
 * load-more, an edit toggle and a swipe-to-delete item. onCreate binds views, builds the swipe
 * menu, delete dialog and adapter, then starts the first refresh. loadList posts the user id and
 * page number, and loadHandler parses the JSON reply into UsedCar objects, replacing or appending
 * adapter rows by the load type read from msg.arg1. The page field is shared: onLoadMore raises it
 * before requesting, and the failure paths for pages above 1 lower it again. Deletion runs swipe
 * item, dialog, deleteCollect, deleteHandler, with deletePosition carrying the row.
 */
package com.dramevik.circle.usedcar.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.base.BaseActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.usedcar.adapter.UsedCarCollectAdapter;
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

public class UsedCarCollectListActivity extends BaseActivity implements View.OnClickListener, RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    @Bind(R.id.used_car_collect_back_layout)
    protected RelativeLayout collectBackLayout;  // 返回
    @Bind(R.id.used_car_collect_list_edit_layout)
    protected LinearLayout collectListEditLayout;  // 编辑布局
    @Bind(R.id.used_car_collect_list_edit_tv)
    protected TextView collectListEditTv;  // 编辑
    @Bind(R.id.used_car_collect_list_layout)
    protected RelativeLayout collectListLayout;  // 收藏列表布局
    @Bind(R.id.used_car_collect_list_refresh_layout)
    protected RefreshLayout collectListRefreshLayout;  // 收藏列表刷新布局
    @Bind(R.id.used_car_collect_list_lv)
    protected SwipeMenuListView collectListLv;  // 收藏列表列表
    @Bind(R.id.used_car_collect_list_top_ibtn)
    protected ImageButton collectTopBtn;  // 列表回到顶部
    @Bind(R.id.used_car_collect_list_no_result_layout)
    protected LinearLayout collectListNoResultLayout;  // 无数据
    @Bind(R.id.used_car_collect_list_no_result_tv)
    protected TextView collectListNoResultTv;  // 无数据

    private String userId; // 用户Id
    /**
     * Page currently requested or last loaded, counted from 1; reset to 1 by onRefresh and sent as
     * the page parameter.
     */
    private int page = 1;  // 页数
    private boolean editMode = true; // 为 true 时点击进入编辑模式
    /**
     * Row index chosen from the swipe menu; read by deleteCollect for the id and by deleteHandler
     * to remove the row, then set back to 0.
     */
    private int deletePosition;  // 删除位置

    private Dialog deleteDialog;  // 删除dialog
    private TextView deleteCancelTv;  // 取消删除
    private TextView deleteConfirmTv;  // 确定删除

    private UsedCarCollectAdapter adapter;
    /**
     * Replaced by the parsed rows on each pull-down refresh; rows from load-more go only to the
     * adapter. Its size is what the edit toggle passes to the list.
     */
    private List<UsedCar> collectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_used_car_collect_list);
        // ButterKnife注入
        ButterKnife.bind(this);
        // These run after ButterKnife.bind because each one touches bound fields; initDeleteDialog
        // must also come before bindClickListeners, which registers the dialog's two text views.
        initRefreshLayout();
        initSwipeMenu();
        initDeleteDialog();
        initAdapter();
        // The load itself is posted 800 ms later, so it runs after onCreate has finished wiring
        // listeners.
        onRefresh();  // 加载数据

        // 设置删除点击事件
        collectListLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item initSwipeMenu adds, the delete item; the row is
                // remembered here because the confirm click arrives later through onClick.
                switch (index) {
                    case 0:
                        // 展示删除dialog
                        deletePosition = position;
                        deleteDialog.show();
                        break;
                }
                return false;
            }
        });

        bindClickListeners();
    }

    /** 绑定点击监听 */
    private void bindClickListeners() {
        // Registers this activity for both screen views and dialog views; the dialog views exist
        // only after initDeleteDialog has run.
        collectBackLayout.setOnClickListener(this);
        collectListEditLayout.setOnClickListener(this);
        collectTopBtn.setOnClickListener(this);
        collectListNoResultLayout.setOnClickListener(this);
        deleteCancelTv.setOnClickListener(this);
        deleteConfirmTv.setOnClickListener(this);
    }

    /** 初始化删除dialog */
    private void initDeleteDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_used_car_delete, null);
        deleteDialog = new Dialog(this, R.style.UsedCarSaleTipDialog);
        // The content view gets full width and wrapped height, and the window attributes are set
        // to match and applied through onWindowAttributesChanged, so the centered dialog spans the
        // screen width.
        deleteDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = deleteDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        deleteDialog.onWindowAttributesChanged(lp);
        deleteDialog.setCanceledOnTouchOutside(true);
        // Both ids must exist in the dialog layout, or the setOnClickListener calls in
        // bindClickListeners get null.
        deleteCancelTv = (TextView) view.findViewById(R.id.used_car_collect_delete_cancel_tv);
        deleteConfirmTv = (TextView) view.findViewById(R.id.used_car_collect_delete_confirm_tv);
    }

    /** 初始化适配器 */
    private void initAdapter() {
        // The user id is read once here and sent with every list and delete request.
        userId = UserUtil.getUid(this);
        collectList = new ArrayList<>();
        adapter = new UsedCarCollectAdapter(this);
        collectListLv.setAdapter(adapter);
        collectListLv.setLoadListener(this);
    }

    /** 初始化刷新布局 */
    private void initRefreshLayout() {
        collectListRefreshLayout.setRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Both the refresh layout and onCreate call this; after 800 ms it scrolls to the top,
        // resets page to 1 and loads with type 1.
        collectListRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                collectListLv.setSelection(0);
                page = 1;
                loadList(1);
            }
        }, 800);
    }

    /** 加载列表，loadType：1 下拉刷新，2 上拉加载 */
    private void loadList(int loadType) {
        // Offline, the spinner is stopped first; on page 1 the list is swapped for a clickable
        // retry message, while on a later page the increment from onLoadMore is undone, e.g. page
        // 3 goes back to 2 so the next load-more asks for 3 again.
        if (!AppUtils.isNetworkAvailable(this)) {
            collectListRefreshLayout.refreshComplete();
            if (page == 1) {
                collectListLayout.setVisibility(View.GONE);
                collectListNoResultLayout.setVisibility(View.VISIBLE);
                collectListNoResultTv.setText("网络连接失败，请点击重新获取");
                collectListNoResultLayout.setClickable(true);
            } else {
                page--;
                collectListLv.hideLoadingLayout();
            }
        } else {
            if (loadType == 1) {
                // A refresh resets the list footer, undoing an earlier onLoadFinished(false) so
                // load-more can run again.
                collectListLv.resetFooter();
            }
            RequestParams params = new RequestParams();
            params.put("uid", userId);
            params.put("page", String.valueOf(page));
            // loadType is passed with the request, and loadHandler reads the load type from
            // msg.arg1 to pick replace or append.
            HttpHelper.postForMessageWithArg(this, ApiUrls.collectCarsSourceUrl, params, loadHandler, loadType);
        }
    }

    /** 加载 Handler */
    private Handler loadHandler = new Handler() {
        // what 0 is handled as a failed request and what 1 as a reply in msg.obj; refreshComplete
        // runs first for both so the spinner stops whatever the outcome.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            collectListRefreshLayout.refreshComplete();
            switch (msg.what) {
                case 0:
                    if (page > 1) {
                        page--;
                        collectListLv.hideLoadingLayout();
                    }
                    Toast.makeText(UsedCarCollectListActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // A blank reply only shows a toast; page is not rolled back on this path.
                    if (AppUtils.isBlank((String) msg.obj)) {
                        Toast.makeText(UsedCarCollectListActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String result = (String) msg.obj;
                    Logger2.info("Tag", "收藏：" + result);
                    List<UsedCar> tmpList = new ArrayList<>();
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        String status = jsonObj.getString("status");
                        // Status "1" means the data array holds this page's rows; any other status
                        // goes to the error branch below.
                        if (status.equals("1")) {
                            JSONArray jsonArray = jsonObj.getJSONArray("data");
                            // 加载下一页 没有数据
                            if (jsonArray == null || jsonArray.length() <= 0) {
                                // 无数据显示
                                if (page > 1) {
                                    // An empty later page means the end was passed: page returns
                                    // to the last page that had rows and the footer is marked
                                    // finished.
                                    page--;
                                    collectListLv.onLoadFinished(false);
                                } else {
                                    // An empty first page hides the list and edit button and shows
                                    // the empty message as not clickable, unlike the failure
                                    // messages.
                                    page = 1;
                                    collectListEditLayout.setVisibility(View.GONE);
                                    collectListLayout.setVisibility(View.GONE);
                                    collectListNoResultLayout.setVisibility(View.VISIBLE);
                                    collectListNoResultTv.setText("您暂时还没有收藏车源哦~");
                                    collectListNoResultLayout.setClickable(false);
                                }
                            } else {
                                collectListEditLayout.setVisibility(View.VISIBLE);
                                // 回到顶部按钮是否显示
                                if (jsonArray.length() > 5) {
                                    // The top button depends on this response alone: 6 rows show
                                    // it, while a later page of 3 hides it again.
                                    collectTopBtn.setVisibility(View.VISIBLE);
                                } else {
                                    collectTopBtn.setVisibility(View.GONE);
                                }
                                // 逐个解析
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each row must carry all eight keys; getString throws on a
                                    // missing one, which ends parsing in the catch below with
                                    // tmpList never shown.
                                    UsedCar usedCar = new UsedCar();
                                    JSONObject tmpObj = jsonArray.getJSONObject(i);
                                    usedCar.setUsedCarId(tmpObj.getString("id"));
                                    usedCar.setUsedCarSaleState(tmpObj.getString("saleState"));
                                    usedCar.setUsedCarPublishTime(tmpObj.getString("publishTime"));
                                    usedCar.setUsedCarImageUrl(tmpObj.getString("image"));
                                    usedCar.setUsedCarTitle(tmpObj.getString("title"));
                                    usedCar.setUsedCarSalePrice(tmpObj.getString("salePrice"));
                                    usedCar.setUsedCarOnCardTime(tmpObj.getString("onCardTime"));
                                    usedCar.setUsedCarKm(tmpObj.getString("km"));
                                    tmpList.add(usedCar);
                                }
                                // Type 1 swaps in the new rows; type 2 adds them after the rows
                                // already shown.
                                if (msg.arg1 == 1) {  // 下拉刷新
                                    collectList = tmpList;
                                    adapter.setData(tmpList);
                                    // 是否还有数据 每页显示20条
                                } else if (msg.arg1 == 2) {  // 上拉加载
                                    adapter.appendData(tmpList);
                                }

                                // 加载完成
                                if (tmpList.size() > 0 && tmpList.size() < 20) {
                                    // Pages hold 20 rows: 1 to 19 rows marks the last page and
                                    // finishes the footer, e.g. 20 then 7 stops after page 2,
                                    // while exactly 20 only hides the loading row so another
                                    // load-more can follow.
                                    collectListLv.onLoadFinished(false);
                                } else if (tmpList.size() == 20) {
                                    collectListLv.hideLoadingLayout();
                                }
                            }
                        } else {
                            // 无数据显示
                            if (page > 1) {
                                page--;
                                collectListLv.hideLoadingLayout();
                                Toast.makeText(UsedCarCollectListActivity.this, "数据加载失败，请重新加载", Toast.LENGTH_SHORT).show();
                            } else {
                                page = 1;
                                collectListEditLayout.setVisibility(View.GONE);
                                collectListLayout.setVisibility(View.GONE);
                                collectListNoResultLayout.setVisibility(View.VISIBLE);
                                collectListNoResultTv.setText("数据加载失败,请点击重新加载");
                                collectListNoResultLayout.setClickable(true);
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged; page is not rolled back and the views
                        // stay as they were, with the spinner already stopped.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /** 初始化侧滑菜单 */
    private void initSwipeMenu() {
        // One delete item per row, 90 dp wide; its index 0 is what onMenuItemClick checks.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem;
                deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(R.color.used_car_color);  // 设置背景
                deleteItem.setWidth(dpToPx(90));  // 设置宽度
                deleteItem.setTitle("删除");  // 设置标题
                deleteItem.setTitleSize(18);  // 设置文字大小
                deleteItem.setTitleColor(Color.WHITE);  // 设置文字颜色
                menu.addMenuItem(deleteItem);  // 添加删除项
            }
        };
        collectListLv.setMenuCreator(creator);
    }

    private int dpToPx(int dp) {
        // Scales by screen density and truncates, e.g. 90 dp at density 1.5 gives 135 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        // Each case id matches one view registered in bindClickListeners; an unlisted id is
        // ignored.
        switch (v.getId()) {
            case R.id.used_car_collect_back_layout:  // 返回
                finish();
                break;
            case R.id.used_car_collect_list_edit_layout:  // 编辑
                // editMode true means the list is not yet in edit mode: the click enters it and
                // relabels the button, and the next click exits and restores the label.
                if (editMode) {
                    editMode = false;
                    collectListEditTv.setText("完成");
                    collectListLv.enterEditMode(collectList.size());
                } else {
                    editMode = true;
                    collectListEditTv.setText("管理收藏");
                    collectListLv.exitEditMode(collectList.size());
                }
                break;
            case R.id.used_car_collect_list_top_ibtn:  // 返回顶部
                collectListLv.setSelection(0);
                break;
            case R.id.used_car_collect_list_no_result_layout:  // 无数据 重新加载
                // Reachable only while the message is clickable, after a network or server
                // failure; it restores the list and starts the refresh layout's refresh.
                collectListNoResultLayout.setVisibility(View.GONE);
                collectListLayout.setVisibility(View.VISIBLE);
                collectListRefreshLayout.startRefresh();
                break;
            case R.id.used_car_collect_delete_cancel_tv:  // 删除 取消
                deleteDialog.dismiss();
                break;
            case R.id.used_car_collect_delete_confirm_tv:  // 删除 确定
                deleteDialog.dismiss();
                deleteCollect();
                break;
        }

    }

    /** 删除收藏 */
    private void deleteCollect() {
        // Offline, nothing happens and no message is shown; the dialog is already closed.
        if (AppUtils.isNetworkAvailable(this)) {
            RequestParams params = new RequestParams();
            params.put("uid", userId);
            params.put("id", collectList.get(deletePosition).getUsedCarId());
            HttpHelper.postWithContextCopy(this, ApiUrls.deleteCollectCarsUrl, params, deleteHandler);
        }
    }

    /** 删除收藏 Handler */
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled; any other message, a blank body or a status other than "1"
            // leaves the list unchanged without a message.
            switch (msg.what) {
                case 1:
                    if (!AppUtils.isBlank((String) msg.obj)) {
                        String result = (String) msg.obj;
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            String state = jsonObj.getString("status");
                            if (state.equals("1")) {
                                Toast.makeText(UsedCarCollectListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                // The row is removed locally only after the server reports status
                                // "1", then the adapter is told to redraw.
                                collectList.remove(deletePosition);
                                deletePosition = 0;
                                adapter.notifyDataSetChanged();
                                if (collectList.size() == 0) {
                                    collectListEditLayout.setVisibility(View.GONE);
                                    collectListNoResultLayout.setVisibility(View.VISIBLE);
                                    collectListNoResultTv.setText("您暂时还没有收藏车源哦~");
                                    collectListNoResultLayout.setClickable(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /** 上拉加载 */
    @Override
    public void onLoadMore() {
        // Raised before loadList so the request asks for the next page; the failure paths in
        // loadList and loadHandler lower it again.
        page++;
        loadList(2);
    }
}
