/*
 * Lists the user's favourited cars with pull-to-refresh and paging, sending requests through the
 * base class's post helper. Each request carries a code (4097 first page, 4098 next page, 4099
 * deletion), and onRequestSuccess switches on that code to apply the JSON reply. The cars field is
 * the list the adapter is built over and is only ever cleared, filled or shrunk in place. A tap
 * opens the car's web page; a long press asks for confirmation and then sends the delete request,
 * keeping the car in selectedCar until its reply arrives.
 */
package com.dramevik.circle.fragment;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.core.ActivityHelper;
import com.common.ui.BaseFragment;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.common.view.RefreshLayout;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.CollectCarBean;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectCarFragment extends BaseFragment implements RefreshLayout.OnRefreshListener,LoadMoreListView.OnLoadMoreListener{
    private RefreshLayout refreshLayout;
    private BaseListAdapter<CollectCarBean> adapter;
    private LoadMoreListView listView;
    private int page = 1;
    /**
     * Set while a first-page request is pending so lazyLoad does not start another refresh;
     * cleared when the 4097 reply arrives.
     */
    private boolean refreshing;
    private List<CollectCarBean> cars = new ArrayList<>();
    /**
     * The reply's latest value; 1 pauses further load-more requests.
     */
    private int latestFlag;
    private TextView noResultText;
    private View noResultLayout;
    /**
     * Car awaiting deletion; the 4099 reply removes this same object from cars.
     */
    private CollectCarBean selectedCar;

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fra,null);
    }

    @Override
    public void initViews(View view) {
        // The shared layout's progress overlay is hidden at once, since this fragment never shows
        // it.
        findView(R.id.chakanjindu).setVisibility(View.GONE);
        refreshLayout = (RefreshLayout) findView(R.id.ten_hot_forum_refresh_layout);
        listView = (LoadMoreListView) findView(R.id.xListView);
        noResultText = (TextView) findView(R.id.tv_no_result);
        listView.setLoadListener(this);
        refreshLayout.setRefreshListener(this);
        noResultLayout = findView(R.id.layout_no_result);

        noResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });


        // The adapter is built over the cars field, and both click handlers index that same list
        // by row position.
        adapter = new BaseListAdapter<CollectCarBean>(getAttachedActivity(),cars,R.layout.item_collect_carshop) {
            @Override
            public void convert(ViewHolder viewHolder, CollectCarBean item) {
                viewHolder.setImageUrl(R.id.item_carShop_pic,item.getImguri());
                viewHolder.setTextView(R.id.item_carShop_brand,item.getName());
                viewHolder.setTextView(R.id.item_carShop_content,item.getDetail());
                viewHolder.setTextView(R.id.item_carShop_price,item.getPrice()+"万元");
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showCancelDialog(cars.get(position));
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CollectCarBean bean = cars.get(position);
                ZhangHaoMiMaActivity.startCommonWeb(getAttachedActivity(),bean.getName(),bean.getUrl(),"0");
            }
        });
    }

    /**
     * The dialog is shown before its window content is replaced, so the layout's views are found
     * through the window. Confirming closes it, shows the loading indicator and sends the delete;
     * cancelling only closes it.
     */
    private void showCancelDialog(final CollectCarBean car) {
        AlertDialog mNoticeDialog = new AlertDialog.Builder(getAttachedActivity()).create();
        mNoticeDialog.show();
        Window dialogWindow = mNoticeDialog.getWindow();
        dialogWindow.setContentView(R.layout.dialog_logout);
        final TextView tvCancel = (TextView) dialogWindow.findViewById(R.id.tv_cancle);
        TextView info = (TextView) dialogWindow.findViewById(R.id.tv_message);
        info.setText("确定要取消收藏吗？");
        TextView tvCommit = (TextView) dialogWindow.findViewById(R.id.tv_commit);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoticeDialog.cancel();
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoticeDialog.cancel();
                showLoading();
                deleteCar(car);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // Refreshes only once the fragment is visible and its views exist, and not while a
        // first-page request is pending.
        if (userVisible && viewCreated && !refreshing) {
            refreshLayout.startRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Paging restarts at 1 and load-more is re-enabled in case an earlier last page paused it.
        refreshing = true;
        page = 1;
        listView.resumeLoadMore();
        post(4097,
                "https://mall.shop.example/api/collect/index",
                new String[]{"uid", UserUtil.getUid(),
                "user_name",UserUtil.getNickname(getAttachedActivity()),
                "page", String.valueOf(page)}
        );
    }

    /**
     * Asks for page + 1 without changing page; page advances only when the 4098 reply arrives.
     * Example: with page 2 shown this requests 3, and page becomes 3 on success.
     */
    @Override
    public void onLoadMore() {
        post(4098,
                "https://mall.shop.example/api/collect/index",
                new String[]{"uid", UserUtil.getUid(),
                "user_name",UserUtil.getNickname(getAttachedActivity()),
                "page", String.valueOf(page + 1)}
        );
    }

    private void deleteCar(CollectCarBean car) {
        selectedCar = car;
        post(4099,"https://mall.shop.example/api/collect/delete",
                new String[]{"uid", UserUtil.getUid(),
                "user_name",UserUtil.getNickname(getAttachedActivity()),
                "id",car.getId()}
                );

    }

    @Override
    public void onRequestSuccess(int requestCode, JSONObject json) {
        switch (requestCode){
            //刷新第一页
            case 4097:
                refreshing = false;
                refreshLayout.refreshComplete();
                latestFlag = json.optInt("latest");
                // The local cars shadows the field; the field is cleared and refilled rather than
                // reassigned so it stays the list the adapter was built over.
                List<CollectCarBean> cars = JSON.parseArray(json.optString("data"),CollectCarBean.class);
                if(cars!=null&&cars.size()>0){
                    refreshLayout.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                    this.cars.clear();
                    this.cars.addAll(cars);
                    adapter.notifyDataSetChanged();
                }else{
                    this.cars.clear();
                    adapter.notifyDataSetChanged();
                    noResultText.setText("您还没有收藏的车哟～");
                    refreshLayout.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                }
                // latest equal to 1 pauses load-more; any other value re-enables it.
                if(latestFlag==1){
                    listView.pauseLoadMore();
                }else{
                    listView.resumeLoadMore();
                }
                break;
            //加载更多
            case 4098:
                page++;
                List<CollectCarBean> cars2 = JSON.parseArray(json.optString("data"),CollectCarBean.class);
                latestFlag = json.optInt("latest");
                if(cars2!=null&&cars2.size()>0){
                    this.cars.addAll(cars2);
                    adapter.notifyDataSetChanged();
                }
                // When latest is 1 the footer also shows the no-more state; otherwise the loading
                // footer is hidden.
                if(latestFlag==1){
                    listView.pauseLoadMore();
                    listView.showNoMore();
                }else{
                    listView.resumeLoadMore();
                    listView.hideLoadingLayout();
                }
                break;
            //取消收藏
            case 4099:
                // The server's errInfo text is toasted in both outcomes; only status 1 removes the
                // car and may switch to the empty view.
                if(json.optInt("status")==1){
                    ActivityHelper.showToast(json.optString("errInfo"));
                    this.cars.remove(selectedCar);
                    adapter.notifyDataSetChanged();
                    if(this.cars.size()==0){
                        noResultText.setText("您还没有收藏的车哟～");
                        refreshLayout.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    ActivityHelper.showToast(json.optString("errInfo"));

                }
                break;
        }
    }

    @Override
    public void onRequestError(int error) {
        // After the base class's handling only the refresh indicator is closed; page is unchanged,
        // so a load-more asks for the same page again.
        super.onRequestError(error);
        refreshLayout.refreshComplete();
    }
}
