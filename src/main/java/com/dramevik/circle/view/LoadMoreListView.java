/*
 * ListView that adds a loading footer and asks a listener for the next page when scrolling stops
 * near the end. It also starts the first fully visible video player once scrolling stops. onScroll
 * records the first visible position, the end of the visible range and the item count.
 * onScrollStateChanged reads those values to decide on loading and auto-play. isLoading blocks
 * repeat requests until the host calls showNoMore, hideFooter or hideLoadingLayout, and
 * pauseLoadMore suppresses requests entirely.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.core.EventDispatcher;
import com.common.core.Logger2;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.UserUtil;

import fm.jiecao.jcvideoplayer_lib.JCUserAction;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private int visibleEnd;//可见项的最后一项的索引
    private int totalItemCount;//item的总数
    private int pendingItems;
    private boolean isLoading;//是否正在加载

    private boolean loadPaused;//停止加载更多
    private LinearLayout loadMoreLayout;//加载更多布局
    private ProgressBar progressBar;
    private TextView contentText;
    private View footerView;//分页加载更多展示结构
    private OnLoadMoreListener loadListener;
    private int scrollState;

    private OnScrollStateListener scrollListener;//滚动的监听
    private int firstVisibleItem;//当前可见的 表项中 首个表项。
    private boolean fullHeight;//是否根据子项 自适应 高度

    /**
     * When false, loading a page records no statistics event; disableHint clears it.
     */
    private boolean showHint = true;

    /**
     * Kept for the dp conversion and statistics calls made while scrolling.
     */
    private Context context;


    public void expandToFullHeight() {
        fullHeight = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits within a MeasureSpec's 30 size bits, and with AT_MOST it
        // lets the list measure every row.
        if (fullHeight) {
            // make ListView increase its height according to it's items' total height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public LoadMoreListView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    /**
     * The footer is added once, starts hidden and showing the loading text, and is only toggled
     * afterwards. The list registers itself as its own scroll listener, so a later
     * setOnScrollListener call would replace the paging and auto-play logic.
     */
    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        footerView = mInflater.inflate(R.layout.layout_load_more, null);
        //底部自动加载完成
        loadMoreLayout = (LinearLayout) footerView
                .findViewById(R.id.loading_more_layout);
        //底部自动加载的进度条
        progressBar = (ProgressBar) footerView
                .findViewById(R.id.loading_more_progressbar);
        //底部自动加载的提醒文字
        contentText = (TextView) footerView
                .findViewById(R.id.loading_more_content_tv);
        contentText.setText(R.string.loading);
        progressBar.setVisibility(View.VISIBLE);
        loadMoreLayout.setVisibility(View.GONE);
        addFooterView(footerView);
        setOnScrollListener(this);

    }

    /**
     * shouldLoadMore passes only in the idle state. isLoading is set before the listener is
     * called, so a second idle event cannot request the same page again.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        this.scrollState = scrollState;
        //是否需要加载
        if (shouldLoadMore(scrollState) && !isLoading) {
            if (loadListener != null && !loadPaused) {
                isLoading = true;//正在加载数据
                //显示文字布局
                loadMoreLayout.setVisibility(View.VISIBLE);
                // Restores 15dp padding on every side, undoing the negative top padding that
                // hideFooter sets.
                loadMoreLayout.setPadding(AppUtils.dpToPx(context, 15), AppUtils.dpToPx(context, 15), AppUtils.dpToPx(context, 15), AppUtils.dpToPx(context, 15));
                //这里处理刷新
                loadListener.onLoadMore();

                if (showHint) {
                    StatisticsUtils.onEvent(context, "加载下一页", "加载下一页");
                }
            }
        }
        // firstVisibleItem comes from the latest onScroll, so this reports that the list has come
        // to rest at the top.
        if (scrollListener != null && firstVisibleItem == 0 && scrollState == SCROLL_STATE_IDLE) {
            scrollListener.onScrollState(false, 0);
        }
        if (scrollState == SCROLL_STATE_IDLE) {
            autoPlayVideo(view);
        }
    }

    /**
     * Walks the attached rows and stops at the first video player whose visible rect covers its
     * whole height, whether or not it starts it. All videos are released only when no fully
     * visible player is found. Nothing happens when auto-play is turned off, or on a non-Wi-Fi
     * network without the cellular option.
     */
    private void autoPlayVideo(AbsListView view) {
        if (!UserUtil.isMediaAutoPlayClosed(SampleApplicationLike.app_application)) {
            //Wifi或自动播放才自动
            if (UserUtil.isMediaAutoPlayOnCellular(SampleApplicationLike.app_application) || NetworkUtils.getNetworkType(SampleApplicationLike.app_application) == NetworkUtils.NETWORK_WIFI) {
                // With no count recorded yet, only the first two children are scanned.
                if (totalItemCount <= 0) { //判断totalItemCount值得准确性
                    totalItemCount = 2;
                    Logger2.logMessage("totalItemCount:" + totalItemCount);
                }
                Logger2.logMessage("执行自动播放");
                for (int i = 0; i < totalItemCount; i++) {
                    if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.circle_video_item_videoPlay) != null) {
                        JCVideoPlayerStandard ji = (JCVideoPlayerStandard) view.getChildAt(i).findViewById(R.id.circle_video_item_videoPlay);
                        Rect rect = new Rect();
                        ji.getLocalVisibleRect(rect);
                        int videoHeight = ji.getHeight();
                        Logger2.logDebug("videoTest", "i=" + i + "===videoheight3:" + videoHeight + "===rect.top:" + rect.top + "===rect.bottom:" + rect.bottom);

                        // Full visibility means the local visible rect runs from 0 to the player's
                        // height; for example, a 200px player scrolled 50px off the top gives top
                        // 50 and is skipped.
                        if (rect.top == 0 && rect.bottom == videoHeight) {

                            // only a player in state 0 or 7 is started
                            if (ji.currentState != JCVideoPlayer.CURRENT_STATE_NORMAL && ji.currentState != JCVideoPlayer.CURRENT_STATE_ERROR) {
                                return;
                            } else {
                                // Prepares the player, then triggers the same start action as
                                // tapping its start icon.
                                ji.prepareMediaPlayer();
                                ji.onEvent(JCUserAction.ON_CLICK_START_ICON);
                                Logger2.logMessage("开始播放");
                                return;
                            }
                        } else {
                            Logger2.logMessage("高度不够");
                        }
                    }
                }
                JCVideoPlayer.releaseAllVideos();
            }
        }
    }

    /**
     * Takes the count from getCount, which includes the footer row, without waiting for onScroll,
     * and then runs the auto-play check.
     */
    public void updateTotalAndAutoPlay() {
        totalItemCount = getCount();
        autoPlayVideo(this);
    }

    public void disableHint() {
        showHint = false;
    }

    /**
     * visibleEnd is one past the last visible position, so loading starts once ten or fewer rows
     * remain below. For example, 30 items with rows 10–19 visible gives 20 + 10 >= 30.
     */
    private boolean shouldLoadMore(int scrollState) {
        boolean loadMore = false;
        if (visibleEnd + 10 >= totalItemCount && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            Logger2.logMessage(visibleEnd + "LoadMoreListView" + totalItemCount);
            loadMore = true;
        }
        return loadMore;
    }


    /**
     * Restores the initial loading look and hides the footer; isLoading and the padding are left
     * unchanged.
     */
    public void resetFooter() {
        contentText.setText(R.string.loading);
        progressBar.setVisibility(View.VISIBLE);
        loadMoreLayout.setVisibility(View.GONE);
    }

    /**
     * A true result changes nothing here; only false switches the footer to the no-more state.
     */
    public void onLoadFinished(boolean success) {
        if (!success) {//全部加载完毕不显示
            showNoMore();
        }
    }

    /**
     * Visibility is left as it is, so a footer that is already shown now reads as having no more
     * items.
     */
    public void showNoMore() {
        isLoading = false;
        progressBar.setVisibility(View.GONE);
        contentText.setText(R.string.loading_no_more);
    }

    /**
     * While paused, idle scrolls near the end still pass shouldLoadMore, but no request is made
     * and isLoading stays false.
     */
    public void pauseLoadMore() {
        loadPaused = true;
    }

    public void resumeLoadMore() {
        loadPaused = false;
    }

    /**
     * 隐藏加载更多布局
     */
    public void hideFooter() {
        isLoading = false;
        loadMoreLayout.setVisibility(View.GONE);
        // A negative top padding equal to the current height collapses the layout; the next load
        // restores the padding.
        loadMoreLayout.setPadding(0, -loadMoreLayout.getHeight(), 0, 0);
    }

    /**
     * Same as hideFooter, but keeps the current padding.
     */
    public void hideLoadingLayout() {
        isLoading = false;
        loadMoreLayout.setVisibility(View.GONE);
    }

    /**
     * Stores the latest positions for the load and auto-play checks. Event 4144 is sent when the
     * first visible row is past index 1, and also when the visible end grows beyond a previous
     * nonzero value.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (playingPosition() >= 0) {
            if (firstVisibleItem != 0 && visibleItemCount > 0) {
                if (playingPosition() > firstVisibleItem + visibleItemCount)
                    ;
            }
        }
        if (firstVisibleItem > 1) {
            EventDispatcher.notifyListeners(4144, new Object[0]);
        }
        if (visibleEnd != 0 && visibleEnd < firstVisibleItem + visibleItemCount) {
            EventDispatcher.notifyListeners(4144, new Object[0]);
        }
        // Assigned only after the comparison above, so that comparison still sees the previous
        // end.
        visibleEnd = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
        this.firstVisibleItem = firstVisibleItem;
    }

    /**
     * List position of the row whose video is playing, or -1 when none is.
     */
    private int playingPosition() {
        JCVideoPlayer current = JCVideoPlayerManager.getCurrentJcvd();
        return current == null ? INVALID_POSITION : getPositionForView(current);
    }

    public static interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public static interface OnScrollStateListener {//该处为 扩展该listener 用于整个当前页面的滑动的监听
        public void onScrollState(boolean isScrollUp, int dy);
    }

    public void setLoadListener(OnLoadMoreListener listener) {
        loadListener = listener;
    }

    public void setmScrolListener(OnScrollStateListener mScrolListener) {
        this.scrollListener = mScrolListener;
    }
}
