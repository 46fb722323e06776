/*
 * A ListView that adds a footer with a progress bar and text, asks a listener for the next page
 * when a scroll settles within ten rows of the end, and releases the playing video player once its
 * row leaves the screen. onScroll records the first visible position, the position just past the
 * last visible row and the total count, and onScrollStateChanged reads them to decide on loading,
 * on a top-of-list report and on video release. isLoading is set when a load starts and is cleared
 * only by onLoadFinished(false), updateTotalAndAutoPlay or disableHint, so the caller must call
 * one of these after each load or no further load starts. disableLoadMore and expandToFullHeight
 * switch loading off and on through loadDisabled.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramevik.circle.R;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.StatisticsUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

/**
 * 自定义可加载更多的ListView
 */
public class LoadMoreListView2 extends ListView implements AbsListView.OnScrollListener {

    private View footerView;
    private LinearLayout loadingLayout;
    private ProgressBar loadingProgress;
    private TextView loadingText;
    /**
     * Position one past the last visible row (first visible plus visible count), so it counts the
     * footer when the footer is on screen.
     */
    private int lastItemIndex;
    private int totalItemCount;
    private int firstVisibleItem;
    private boolean isLoading;
    private boolean loadDisabled;
    private int footerCount;
    /**
     * Last state passed to onScrollStateChanged; onScroll reads it to release video only while the
     * list is moving.
     */
    private int scrollState;
    private LoadMoreListener loadListener;
    private LoadStateListener scrollStateListener;
    private Context context;

    public LoadMoreListView2(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public LoadMoreListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public LoadMoreListView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is measured as AT_MOST with a very large size that still fits the spec's size
        // bits, so the list measures tall enough for all its rows instead of being limited to the
        // parent's height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    private void initView(Context context) {
        // Inflated without a parent and added once as the footer; the inner layout starts GONE so
        // the footer takes no space until a load begins.
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_load_more, null);
        loadingLayout = (LinearLayout) footerView.findViewById(R.id.loading_more_layout);
        loadingProgress = (ProgressBar) footerView.findViewById(R.id.loading_more_progressbar);
        loadingText = (TextView) footerView.findViewById(R.id.loading_more_content_tv);
        loadingText.setText(R.string.loading);
        loadingProgress.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        addFooterView(footerView);
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        this.scrollState = scrollState;
        // isLoading is set before the listener runs, so another idle state near the end does not
        // request the same page twice.
        if (shouldLoadMore(scrollState) && !isLoading && loadListener != null && !loadDisabled) {
            isLoading = true;
            loadingLayout.setVisibility(VISIBLE);
            // 15dp padding on every side undoes the negative top padding that
            // updateTotalAndAutoPlay leaves behind.
            loadingLayout.setPadding(AppUtils.dpToPx(context, 15.0F), AppUtils.dpToPx(context, 15.0F), AppUtils.dpToPx(context, 15.0F), AppUtils.dpToPx(context, 15.0F));
            loadListener.onLoadMore();
            StatisticsUtils.onEvent(context, "加载下一页", "加载下一页");
        }
        // Reported only when the scroll settles with the first row at the very top.
        if (scrollStateListener != null && firstVisibleItem == 0 && scrollState == SCROLL_STATE_IDLE) {
            scrollStateListener.onLoadStateChanged(false, firstVisibleItem);
        }
        // When nothing plays, playingPosition is -1, which is below any first visible position, so
        // this release also runs on every idle state.
        if ((playingPosition() >= this.lastItemIndex || playingPosition() < this.firstVisibleItem) && this.scrollState == SCROLL_STATE_IDLE) {
            JCVideoPlayer.releaseAllVideos();
        }
    }

    private boolean shouldLoadMore(int scrollState) {
        boolean result;
        // Example: 35 rows shown up to index 35 of 45 gives 35 + 10 >= 45, so a load starts; with
        // 46 rows it does not.
        if (lastItemIndex + 10 >= totalItemCount && scrollState == SCROLL_STATE_IDLE) {
            com.common.core.Logger2.logMessage(lastItemIndex + "LoadMoreListView" + totalItemCount);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 展示加载中的提示信息
     */
    public void showLoading() {
        loadingText.setText(R.string.loading);
        loadingProgress.setVisibility(VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
    }

    /**
     * @param hasMore 为false时显示没有更多数据的提示
     */
    public void onLoadFinished(boolean hasMore){
        // Passing true changes nothing; the load flag stays set until another method clears it.
        if (!hasMore){
            isLoading = false;
            loadingProgress.setVisibility(GONE);
            loadingText.setText(R.string.loading_no_more);
        }
    }

    /**
     * 禁用加载更多
     */
    public void disableLoadMore() {
        loadDisabled = true;
    }

    /**
     * 重新启用加载更多
     */
    public void expandToFullHeight() {
        loadDisabled = false;
    }

    /**
     * 结束加载并收起底部加载布局
     */
    public void updateTotalAndAutoPlay() {
        isLoading = false;
        loadingLayout.setVisibility(GONE);
        // Negative top padding equal to the current height pulls the footer out of view; the
        // height is the one from the last layout.
        loadingLayout.setPadding(0, -loadingLayout.getHeight(), 0, 0);
    }

    /**
     * 结束加载并隐藏底部加载布局
     */
    public void disableHint() {
        isLoading = false;
        loadingLayout.setVisibility(GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // While the list is still moving, the video is released as soon as its row is outside the
        // visible range; nothing is released while the first row is at position 0.
        if (playingPosition() >= 0 &&  firstVisibleItem != 0 && visibleItemCount > 0 && (playingPosition() >= firstVisibleItem + visibleItemCount || playingPosition() < firstVisibleItem)  && scrollState != SCROLL_STATE_IDLE){
            JCVideoPlayer.releaseAllVideos();
        }
        // Saved for onScrollStateChanged and shouldLoadMore, which run after the scroll stops.
        lastItemIndex = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
        this.firstVisibleItem = firstVisibleItem;
    }

    /**
     * List position of the row whose video is playing, or -1 when none is.
     */
    private int playingPosition() {
        JCVideoPlayer current = JCVideoPlayerManager.getCurrentJcvd();
        // getPositionForView also gives INVALID_POSITION when the player view is not inside this
        // list.
        return current == null ? INVALID_POSITION : getPositionForView(current);
    }

    /**
     * 设置监听器
     */
    public void setLoadListener(LoadMoreListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setmScrolListener(LoadStateListener scrollListener) {
        this.scrollStateListener = scrollListener;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface LoadStateListener {
        void onLoadStateChanged(boolean isScroll, int firstItem);
    }
}
