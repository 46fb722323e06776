/*
 * Shows the user's favorited used-car listings in a pull-to-refresh, load-more list, and lets the
 * user open a listing, unfavorite it, or turn a price-drop reminder on or off. Every server call
 * goes through post with a request code, and every reply comes back to onRequestSuccess, which
 * switches on that code: 4097 replaces the list, 4098 appends a page, 4099 and 4100 clear or set a
 * reminder, and 4101 removes an item. Actions on one row store that row in pendingBean before
 * posting, so the reply handler knows which bean to update. Refresh, load more and the failure
 * handler all share the page counter.
 */
package com.dramevik.circle.fragment;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.core.Logger2;
import com.common.ui.BaseFragment;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.common.view.RefreshLayout;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.CollectSecondCarBean;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.utils.DesUtils;
import com.dramevik.circle.view.LoadMoreListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectSecondCarFragment extends BaseFragment implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {
    private RefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private View noResultLayout;
    private TextView noResultText;


    /**
     * Server page number. Refresh resets it to 1, load more raises it before posting, and a failed
     * load-more request lowers it again.
     */
    private int page = 1;
    private BaseListAdapter<CollectSecondCarBean> adapter;
    private List<CollectSecondCarBean> beans = new ArrayList<>();
    /**
     * Set to true by onRefresh and never reset in this class, so after the first refresh lazyLoad
     * no longer starts one by itself.
     */
    private boolean refreshing;
    /**
     * The "latest" field of the last list reply. On a refresh, the value 1 pauses further load
     * more.
     */
    private int latest;
    /**
     * Row targeted by the most recent reminder or unfavorite request. The next 4099, 4100 or 4101
     * reply updates whichever bean was stored here last.
     */
    private CollectSecondCarBean pendingBean;


    @Override
    public View createView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.fra, null);
    }

    @Override
    public void initViews(View view) {
        // Hides the chakanjindu view of the shared layout; nothing else in this class uses it.
        findView(R.id.chakanjindu).setVisibility(View.GONE);
        refreshLayout = (RefreshLayout) findView(R.id.ten_hot_forum_refresh_layout);
        listView = (LoadMoreListView) findView(R.id.xListView);
        noResultText = (TextView) findView(R.id.tv_no_result);
        // 设置加载更多与下拉刷新事件
        listView.setLoadListener(this);
        refreshLayout.setRefreshListener(this);
        //设置无网络点击刷新事件
        noResultLayout = findView(R.id.layout_no_result);
        // Tapping the no-result view calls onRefresh directly, which reloads page 1.
        noResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        // The adapter reads the beans list itself, so every change to beans below is followed by
        // notifyDataSetChanged.
        adapter = new BaseListAdapter<CollectSecondCarBean>(getAttachedActivity(), beans, R.layout.item_collect_secondcar) {
            @Override
            public void convert(ViewHolder h, CollectSecondCarBean bean) {
                h.setImageUrl(R.id.item_carShop_pic, bean.getCover());
                // The title is brand followed by horse with no separator. The same string is the
                // page title when a row is clicked.
                h.setText(R.id.item_carShop_name, bean.getBrand() + bean.getHorse());
                h.setText(R.id.item_carShop_type, bean.getSubSeries());
                h.setText(R.id.item_carShop_price, bean.getFavorite_price() + "万元");

                // Only publisher value 2 shows the renzheng badge; any other value hides it.
                if (bean.getPublisher() == 2) {
                    h.getView(R.id.item_carShop_renzheng).setVisibility(View.VISIBLE);
                } else {
                    h.getView(R.id.item_carShop_renzheng).setVisibility(View.GONE);
                }
                // Exactly one of the two reminder buttons is visible: needRemain when there is no
                // remind id, haveRemain otherwise. Each branch also sets the other button's
                // visibility because row views are reused.
                if (bean.getRemind_id() == null) {
                    View view = h.getView(R.id.item_carShop_needRemain);
                    view.setVisibility(View.VISIBLE);
                    // The bean is stored under the button's own id as the tag key, and onClick
                    // reads it back with the same key. It is set again on every bind so a reused
                    // row never keeps the previous bean.
                    view.setTag(view.getId(), bean);
                    view.setOnClickListener(CollectSecondCarFragment.this);
                    h.getView(R.id.item_carShop_haveRemain).setVisibility(View.GONE);
                } else {
                    View view = h.getView(R.id.item_carShop_haveRemain);
                    view.setVisibility(View.VISIBLE);
                    view.setTag(view.getId(), bean);
                    view.setOnClickListener(CollectSecondCarFragment.this);
                    h.getView(R.id.item_carShop_needRemain).setVisibility(View.GONE);
                }

            }
        };
        listView.setAdapter(adapter);

        //取消收藏
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning true consumes the long press, so the item click listener below does
                // not also open the page.
                CollectSecondCarBean collectSecondCarBean = beans.get(i);

                showDeleteConfirmDialog(collectSecondCarBean);

                return true;
            }
        });

        //点击跳转车店web详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CollectSecondCarBean collectSecondCarBean = beans.get(i);
                // Opens the listing's href in the web page screen, titled brand plus horse.
                ZhangHaoMiMaActivity.startCommonWeb(getAttachedActivity(), collectSecondCarBean.getBrand() + collectSecondCarBean.getHorse(),
                        collectSecondCarBean.getHref(), "0");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both reminder buttons route here through their keyed tag and show the loading view
        // before the request is sent. The row only changes when the 4099 or 4100 reply arrives.
        switch (v.getId()) {
            case R.id.item_carShop_needRemain:
                CollectSecondCarBean bean = (CollectSecondCarBean) v.getTag(v.getId());
                showLoading();
                addRemind(bean);
                break;

            case R.id.item_carShop_haveRemain:
                CollectSecondCarBean bean1 = (CollectSecondCarBean) v.getTag(v.getId());
                showLoading();
                cancelRemind(bean1);
                break;
        }
    }

    //取消收藏dialog
    private void showDeleteConfirmDialog(final CollectSecondCarBean bean) {
        // show() runs before setContentView, so the custom layout replaces the content the dialog
        // creates when it is first shown.
        final AlertDialog dlg = new AlertDialog.Builder(getAttachedActivity()).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_logout);
        TextView cancle = (TextView) window.findViewById(R.id.tv_cancle);
        TextView message = (TextView) window.findViewById(R.id.tv_message);
        message.setText("确定要取消收藏吗？");
        TextView commit = (TextView) window.findViewById(R.id.tv_commit);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog and sends the delete request for this bean. The
                // list changes only once reply 4101 arrives.
                dlg.cancel();
                showLoading();
                removeFavorite(bean);
            }
        });

    }


    @Override
    protected void lazyLoad() {
        // Starts a refresh only when the fragment is visible, its view exists, and no refresh has
        // been started before.
        if (userVisible && viewCreated && !refreshing) {
            refreshLayout.startRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh starts at page 1 and resumes load more. This clears any pause left by latest
        // == 1 or by an empty page before the new first page arrives.
        refreshing = true;
        page = 1;
        listView.resumeLoadMore();
        // Code 4097 marks the reply as a first page. A fresh signed token is created for each
        // request.
        post(4097, "https://shop-api.example/v1/favorite",
                new String[]{"access-token", DesUtils.createSignedToken(), "page", String.valueOf(page), "fromApp", "true"});
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request. onRequestFailed undoes it, for example page 2
        // asks for 3, fails, and goes back to 2. An empty reply keeps the raised value and pauses
        // load more.
        page++;
        post(4098, "https://shop-api.example/v1/favorite",
                new String[]{"access-token", DesUtils.createSignedToken(), "page", String.valueOf(page), "fromApp", "true"});

    }


    //code:4099
    //取消降价提醒
    private void cancelRemind(CollectSecondCarBean bean) {
        pendingBean = bean;
        try {
            // The token is URL-encoded because it is placed in the query string by hand, while rid
            // goes as a post parameter.
            String params = "fromApp=true&access-token=" + URLEncoder.encode(DesUtils.createSignedToken(), "UTF-8");
            String crul = "https://shop-api.example/v1/remind/delete?" + params.trim();
            post(4099, crul, new String[]{"rid", bean.getRemind_id()});
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //code:4100
    //添加降价提醒请求
    private void addRemind(CollectSecondCarBean bean) {
        pendingBean = bean;
        try {
            String params = "fromApp=true&access-token=" + URLEncoder.encode(DesUtils.createSignedToken(), "UTF-8");
            String crul = "https://shop-api.example/v1/remind?" + params.trim();
            // This post form takes key/value pairs as varargs instead of a String array; fav_id
            // and truck_id both come from the bean.
            post(4100, crul, "fav_id", bean.getFav_id(), "truck_id", bean.getId());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    //取消收藏
    private void removeFavorite(CollectSecondCarBean bean) {
        pendingBean = bean;
        // The listing is identified to the server by the bean's id sent as truck_id.
        post(4101, "https://shop-api.example/v1/favorite/delete",
                new String[]{"access-token", DesUtils.createSignedToken(), "truck_id", bean.getId(), "fromApp", "true"});
    }


    @Override
    public void onRequestSuccess(int i, JSONObject jsonObject) {
        // Logs the whole reply for every request code before dispatching.
        Logger2.logMessage(jsonObject.toString());
        switch (i) {
            case 4097:
                // If "latest" is missing, optInt gives 0, which keeps load more enabled.
                latest = jsonObject.optInt("latest");
                List<CollectSecondCarBean> bs = JSON.parseArray(jsonObject.optString("data"), CollectSecondCarBean.class);
                // A non-empty first page replaces beans entirely. A null or empty result clears
                // the list and swaps in the no-result view with the empty-favorites text.
                if (bs != null && bs.size() > 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                    beans.clear();
                    beans.addAll(bs);
                    adapter.notifyDataSetChanged();
                } else {
                    beans.clear();
                    adapter.notifyDataSetChanged();
                    noResultText.setText("你还没有收藏二手车哟～");
                    refreshLayout.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                }
                // Example: a first page with latest 1 pauses load more, so scrolling to the end
                // never asks for page 2.
                if (latest == 1) {
                    this.listView.pauseLoadMore();
                } else {
                    this.listView.resumeLoadMore();
                }
                break;
            case 4098:
                List<CollectSecondCarBean> bs2 = JSON.parseArray(jsonObject.optString("data"), CollectSecondCarBean.class);
                // Here "latest" is only stored; whether load more pauses depends on bs2 being
                // empty.
                latest = jsonObject.optInt("latest");
                if (bs2 != null && bs2.size() > 0) {
                    beans.addAll(bs2);
                    adapter.notifyDataSetChanged();
                } else {
                    listView.pauseLoadMore();
                }
                // The footer is hidden in both branches, whether rows were added or not.
                listView.hideLoadingLayout();
                break;
            case 4099:
                // For codes 4099 to 4101, status 0 counts as success; any other status leaves the
                // bean unchanged.
                if (jsonObject.optInt("status") == 0) {
                    pendingBean.setRemind_id(null);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 4100:
                if (jsonObject.optInt("status") == 0) {
                    // The reply's data becomes the new remind id. This flips the row to haveRemain
                    // on the next bind and supplies the rid for a later cancel.
                    pendingBean.setRemind_id(jsonObject.optString("data"));
                    adapter.notifyDataSetChanged();
                }
                break;
            case 4101:
                if (jsonObject.optInt("status") == 0) {
                    // Removes the bean stored by removeFavorite. List.remove(Object) matches with
                    // equals.
                    beans.remove(pendingBean);
                    adapter.notifyDataSetChanged();
                }
                // The empty check runs whatever the status, so the no-result view appears whenever
                // the list is empty after a delete reply.
                if (beans.size() == 0) {
                    noResultText.setText("你还没有收藏二手车哟～");
                    refreshLayout.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                }
                break;

        }
    }


    @Override
    public void onRequestFailed(int i) {
        super.onRequestFailed(i);
        // Only a failed load more rolls back page; a failed refresh leaves it at 1.
        if (i == 4098) {
            page--;
            listView.hideLoadingLayout();
        }
    }

    @Override
    public void onRequestFinish(int i) {
        super.onRequestFinish(i);
        // Runs after every request code, including reminder and delete requests, so any finished
        // request stops the refresh indicator.
        refreshLayout.refreshComplete();
    }
}
