/*
 * Extends ListView with a pull-down header and a load-more footer, both built in code. At the top,
 * finger moves resize the header by the move divided by 1.8, and a release with the header taller
 * than its content height starts a refresh. At the last row, upward moves add to pullUpDistance,
 * and a release past 50 dp, a footer tap, or an idle scroll at the end with auto-load on starts a
 * load. The pullRefreshing and pullLoading flags block repeat callbacks until stopRefresh or
 * stopLoadMore clears them, and a load is refused while a refresh runs.
 */
package com.dramevik.circle.view.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView：在顶部下拉超过头部高度后松手刷新，在底部上拉或点击底部加载更多，
 * 结果通过IXListViewListener报告；数据返回后调用stopRefresh、stopLoadMore收起。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Finger travel is divided by this for the header's growth, so pulling feels heavier.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * A pull up longer than this, in dp, at the list end loads more.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * Raw screen Y of the previous touch event; -1 means no gesture is tracked, and onTouchEvent
     * then seeds it from the current event.
     */
    private float lastY = -1;
    private IXListViewListener listViewListener;

    private LinearLayout headerView;
    private TextView headerHintText;
    private TextView headerTimeText;
    private ProgressBar headerProgress;
    /**
     * Height in pixels that shows the whole header content: 60 dp, e.g. 180 px at density 3.
     * Pulling past it arms a refresh, and the header is held at it while refreshing.
     */
    private int headerContentHeight;
    /**
     * Current header height in pixels, never below zero, kept equal to the header's layout height
     * by setHeaderHeight.
     */
    private int headerHeight;

    private LinearLayout footerView;
    private LinearLayout footerContent;
    private TextView footerHintText;
    private ProgressBar footerProgress;
    /**
     * Upward finger travel in pixels gathered while the last row is visible; zeroed on ACTION_DOWN
     * and after each release.
     */
    private float pullUpDistance;

    private boolean enablePullRefresh = true;
    private boolean pullRefreshing;
    private boolean enablePullLoad = true;
    private boolean enableAutoLoad;
    private boolean pullLoading;
    /**
     * Stops setAdapter from adding the footer again when the adapter is replaced.
     */
    private boolean footerAdded;
    /**
     * Item count from the latest onScroll; the end checks compare getLastVisiblePosition() with
     * this count minus one.
     */
    private int totalItemCount;
    private float density;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Goes through super so this view receives its own scroll events and keeps totalItemCount
        // current.
        super.setOnScrollListener(this);
        density = getResources().getDisplayMetrics().density;
        headerContentHeight = (int) (60 * density);

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerView.setGravity(Gravity.CENTER);
        // Height 0 hides the header until a pull or refresh grows it; setHeaderHeight later casts
        // and edits these same params.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(View.GONE);
        int progressSize = (int) (24 * density);
        headerView.addView(headerProgress, new LinearLayout.LayoutParams(progressSize, progressSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        headerHintText = newText(context, "下拉刷新");
        headerTimeText = newText(context, "");
        headerTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        headerTimeText.setVisibility(View.GONE);
        texts.addView(headerHintText);
        texts.addView(headerTimeText);
        headerView.addView(texts);
        // Added as a non-selectable header, so it is position 0 and getFirstVisiblePosition() == 0
        // means the header row is on screen.
        addHeaderView(headerView, null, false);

        // The outer footer stays in the list; the inner content is hidden when loading is off, so
        // the row collapses.
        footerView = new LinearLayout(context);
        footerContent = new LinearLayout(context);
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        footerContent.setPadding(0, pad, 0, pad);
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(View.GONE);
        footerContent.addView(footerProgress, new LinearLayout.LayoutParams(progressSize, progressSize));
        footerHintText = newText(context, "查看更多");
        footerContent.addView(footerHintText);
        footerView.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // A tap goes through the same guards in startLoadMore as a pull-up release.
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    private static TextView newText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes last, after any footers the caller added.
        if (!footerAdded) {
            footerAdded = true;
            // Added before super.setAdapter so the adapter ListView receives already includes the
            // footer.
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 是否可以下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    /**
     * 是否可以上拉加载更多；关闭时隐藏底部
     */
    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            // Enabling clears any running load and puts the footer back to its idle hint.
            pullLoading = false;
            footerContent.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.GONE);
            footerHintText.setText("查看更多");
        } else {
            footerContent.setVisibility(View.GONE);
        }
    }

    /**
     * 是否滚动到底部时自动加载更多
     */
    public void setAutoLoadEnable(boolean enable) {
        enableAutoLoad = enable;
    }

    /**
     * 结束刷新，收起头部
     */
    public void stopRefresh() {
        // Acts only while a refresh runs, so repeated calls do nothing.
        if (pullRefreshing) {
            pullRefreshing = false;
            headerProgress.setVisibility(View.GONE);
            headerHintText.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    /**
     * 结束加载更多
     */
    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            footerProgress.setVisibility(View.GONE);
            footerHintText.setText("查看更多");
        }
    }

    /**
     * 头部显示的上次刷新时间
     */
    public void setRefreshTime(String time) {
        headerTimeText.setText(time);
        headerTimeText.setVisibility(View.VISIBLE);
    }

    /**
     * 展开头部并开始刷新
     */
    public void autoRefresh() {
        // The header opens to content height even when refresh is off or already running; only the
        // callback depends on those two checks.
        setHeaderHeight(headerContentHeight);
        if (enablePullRefresh && !pullRefreshing) {
            startRefresh();
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        listViewListener = listener;
    }

    private void setHeaderHeight(int height) {
        // Negative heights clamp to 0, so dragging up collapses the header but cannot shrink it
        // further.
        headerHeight = Math.max(0, height);
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
        lp.height = headerHeight;
        headerView.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // The delta is truncated to whole pixels: a 10 px finger move gives 10 / 1.8 = 5.55,
        // adding 5 px.
        setHeaderHeight(headerHeight + (int) delta);
        if (enablePullRefresh && !pullRefreshing) {
            headerHintText.setText(headerHeight > headerContentHeight ? "松开刷新数据" : "下拉刷新");
        }
        // Keeps the list at its first row while the header resizes.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        if (pullRefreshing) {
            setHeaderHeight(headerContentHeight);
        } else {
            setHeaderHeight(0);
        }
    }

    private void startRefresh() {
        // The flag is set before the listener runs, so a stopRefresh called from inside onRefresh
        // still clears it.
        pullRefreshing = true;
        headerProgress.setVisibility(View.VISIBLE);
        headerHintText.setText("正在刷新...");
        setHeaderHeight(headerContentHeight);
        if (listViewListener != null) {
            listViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // A refused call leaves the footer's progress and hint unchanged.
        if (!enablePullLoad || pullLoading || pullRefreshing) {
            return;
        }
        pullLoading = true;
        footerProgress.setVisibility(View.VISIBLE);
        footerHintText.setText("正在加载...");
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY from the first event after a reset, so the first move yields a zero delta
        // instead of a jump from -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullUpDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Positive deltaY means the finger moved down; once the header is open, upward
                // moves also land here and shrink it. Returning true keeps the list from scrolling
                // during the resize.
                if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    return true;
                } else if (enablePullLoad && !pullLoading && getLastVisiblePosition() == totalItemCount - 1 && deltaY < 0) {
                    pullUpDistance -= deltaY;
                    // The threshold is 50 dp in pixels, e.g. 150 px at density 3.
                    footerHintText.setText(pullUpDistance > PULL_LOAD_MORE_DELTA * density ? "松开载入更多" : "查看更多");
                }
                break;
            // ACTION_UP, ACTION_CANCEL and every other action end the gesture.
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0 && headerHeight > 0) {
                    if (enablePullRefresh && !pullRefreshing && headerHeight > headerContentHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                } else if (pullUpDistance > PULL_LOAD_MORE_DELTA * density) {
                    startLoadMore();
                }
                pullUpDistance = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the last position visible; startLoadMore still applies
        // its own guards.
        if (enableAutoLoad && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == totalItemCount - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
    }

    /**
     * 刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
