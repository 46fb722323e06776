/*
 * Adds a hidden footer row to a ListView and, when scrolling stops near the end, asks the
 * OnListActionListener for another page. onScroll stores the latest visible end and item count,
 * and onScrollStateChanged reads them. isLoading blocks further requests until the owner calls
 * onLoadComplete, onLoadFailed or setLoadMoreEnabled. The footer shows a spinner while loading, an
 * error text after a failure and a no-more text once loading is disabled.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramevik.circle.R;

/**
 * 带"加载更多"底部的ListView：滚动停在接近末尾时通知OnListActionListener加载下一页，
 * 加载结果由onLoadComplete、onLoadFailed、setLoadMoreEnabled反映在底部。
 */
public class UserListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 底部加载布局，隐藏直到开始加载
     */
    public View footerView;
    private ProgressBar progressBar;
    private TextView contentText;
    private OnListActionListener loadListener;
    /**
     * True from the moment a load is requested until one of the three report methods runs; while
     * it is true no new request is sent.
     */
    private boolean isLoading;
    private boolean loadMoreEnabled = true;
    private int visibleEnd;
    private int totalItemCount;

    public UserListView(Context context) {
        super(context);
        initView(context);
    }

    public UserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View footer = LayoutInflater.from(context).inflate(R.layout.layout_load_more, null);
        // The inner layout is the one shown and hidden, so the footer row collapses when hidden.
        footerView = footer.findViewById(R.id.loading_more_layout);
        progressBar = (ProgressBar) footer.findViewById(R.id.loading_more_progressbar);
        contentText = (TextView) footer.findViewById(R.id.loading_more_content_tv);
        contentText.setText(R.string.loading);
        footerView.setVisibility(View.GONE);
        addFooterView(footer);
        // This view registers itself as its own scroll listener, so another setOnScrollListener
        // call on it replaces this one and stops load-more.
        setOnScrollListener(this);
    }

    /**
     * Example: with 30 items, first visible 15 and 6 visible, visibleEnd is 21; 21 + 10 >= 30, so
     * stopping there requests a page.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads once the list is idle within 10 rows of the end.
        if (scrollState == SCROLL_STATE_IDLE && visibleEnd + 10 >= totalItemCount
                && !isLoading && loadMoreEnabled && loadListener != null) {
            // Set before the callback, so a listener that reports completion synchronously still
            // leaves isLoading false.
            isLoading = true;
            showLoading();
            loadListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // visibleEnd is one past the last visible position, and it is the value compared with the
        // total.
        visibleEnd = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        contentText.setText(R.string.loading);
        footerView.setVisibility(View.VISIBLE);
    }

    /**
     * 一页加载完成，隐藏底部
     */
    public void onLoadComplete() {
        isLoading = false;
        footerView.setVisibility(View.GONE);
    }

    /**
     * 加载失败，底部显示网络异常；再次滚到末尾时重新加载
     */
    public void onLoadFailed() {
        // Clearing isLoading lets the next idle stop near the end retry; showLoading then brings
        // back the spinner and the loading text.
        isLoading = false;
        progressBar.setVisibility(View.GONE);
        contentText.setText(R.string.network_err);
        footerView.setVisibility(View.VISIBLE);
    }

    /**
     * false时不再加载并在底部显示没有更多了
     */
    public void setLoadMoreEnabled(boolean enabled) {
        // Disabling also clears isLoading, so a request that is still pending no longer blocks
        // once loading is enabled again.
        loadMoreEnabled = enabled;
        isLoading = false;
        if (enabled) {
            progressBar.setVisibility(View.VISIBLE);
            contentText.setText(R.string.loading);
            footerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            contentText.setText(R.string.loading_no_more);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    public void setLoadListener(OnListActionListener listener) {
        this.loadListener = listener;
    }

    public interface OnListActionListener {
        void onLoadMore();
    }
}
