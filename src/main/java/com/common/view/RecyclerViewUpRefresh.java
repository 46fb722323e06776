/*
 * RecyclerView that wraps any adapter set on it in a LoadMoreWrapperAdapter carrying a
 * LoadMoreView status row. It asks for the next page when scrolling stops near the end and starts
 * the first fully visible video once scrolling settles. onScrolled keeps the visible positions and
 * item count current from a LinearLayoutManager. onScrollStateChanged uses them to decide whether
 * to load, then sets isLoading and calls the OnLoadMoreListener. The caller ends each load with
 * loadComplete, showLoadFailed or showNoMore, which clear isLoading; showNoMore also blocks
 * further loads until setCanloadMore(true). Change notifications from the inner adapter reach the
 * wrapper through a data observer registered in setAdapter.
 */
package com.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.common.core.Logger2;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.truckfriends.adapter.LoadMoreView;
import com.dramevik.circle.truckfriends.adapter.LoadMoreWrapperAdapter;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.UserUtil;

import fm.jiecao.jcvideoplayer_lib.JCUserAction;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * 列表滑动到底部时自动加载更多
 */
public class RecyclerViewUpRefresh extends RecyclerView{

	private Context context;
	private RecyclerView.Adapter adapter;
	private LoadMoreView headerView;
	/**
	 * Refreshed on every onScrolled. itemCount is the layout manager's count, which comes from the
	 * wrapper adapter, so it includes any rows the wrapper adds.
	 */
	private int firstVisiblePosition, lastVisiblePosition, scrollState,itemCount;
	private RecyclerView.Adapter wrappedAdapter;
	private OnLoadMoreListener loadMoreListener;
	/**
	 * Cleared by showNoMore; while it is false, shouldLoadMore never fires.
	 */
	private boolean  canLoadMore = true;
	// 当前正在加载中的状态
	public boolean isLoading = false;
	private JCVideoPlayerStandard videoPlayer;

	/**
	 * Registered on the inner adapter in setAdapter. It relays each change to the wrapper with the
	 * same positions, so callers only ever notify their own adapter.
	 */
	private AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			wrappedAdapter.notifyDataSetChanged();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			wrappedAdapter.notifyItemRangeInserted(positionStart, itemCount);
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			wrappedAdapter.notifyItemRangeChanged(positionStart, itemCount);
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
			wrappedAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			wrappedAdapter.notifyItemRangeRemoved(positionStart, itemCount);
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			wrappedAdapter.notifyItemMoved(fromPosition, toPosition);
		}
	};

	public RecyclerViewUpRefresh(Context context) {
		this(context, null);
	}

	public RecyclerViewUpRefresh(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public RecyclerViewUpRefresh(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initHeader(context);
	}

	/**
	 * The status view is created hidden at construction, before any adapter exists, so setAdapter
	 * can give the same instance to each wrapper it builds.
	 */
	private void initHeader(Context context){
		this.context = context;
		LoadMoreView headerView = new LoadMoreView(this.context);
		setHeaderView(headerView);
		headerView.hide();
	}

	private void setHeaderView(LoadMoreView headerView) {
		this.headerView = headerView;
	}

	/**
	 * 加载完成
	 */
	public void loadComplete(){
		if(headerView!=null){
			headerView.hide();
		}
		isLoading = false;
		Logger2.logMessage("加载完成");
	}

	/**
	 * 显示滑动到底了的字样
	 */
	public void showNoMore(){
		// Unlike loadComplete, this keeps the status view visible with its no-more text and also
		// disables further loads.
		isLoading = false;
		canLoadMore = false;
		if(headerView!=null){
			headerView.showNoMore();
		}
		Logger2.logMessage("到底了");
	}

	/**
	 * 显示正在加载中的字样
	 */
	public void showLoading(){
		// Only changes the status view; isLoading is set by onScrollStateChanged, not here.
		if(headerView!=null){
			headerView.showLoading();
		}
		Logger2.logMessage("正在加载数据");
	}

	/**
	 * 显示加载失败的字样
	 */
	public void showLoadFailed(){
		isLoading = false;
		if(headerView!=null){
			headerView.showError();
		}
		Logger2.logMessage("加载失败");
	}

	/**
	 * 设置是否允许加载更多
	 */
	public void setCanloadMore(boolean canloadMore){
		this.canLoadMore = canloadMore;
	}

	public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The observer is removed from the previous adapter first, so that adapter no longer
		// relays into a wrapper that is being replaced.
		if (this.adapter != null) {
			this.adapter.unregisterAdapterDataObserver(adapterDataObserver);
		}
		this.adapter = adapter;
		// Null clears both adapters and leaves no observer registered.
		if (this.adapter == null) {
			wrappedAdapter = null;
			super.setAdapter(null);
			return;
		}
		// The wrapper gets this view and the shared status view. The inner adapter's observer is
		// registered only after the wrapper is installed, so forwarded notifications always have a
		// wrapper to reach.
		wrappedAdapter = new LoadMoreWrapperAdapter(this,this.headerView, this.adapter);
		super.setAdapter(wrappedAdapter);
		this.adapter.registerAdapterDataObserver(adapterDataObserver);
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		scrollState = state;

		// isLoading is set before the listener runs, so another idle event during the load does
		// not call the listener again.
		if (shouldLoadMore(state)) {
			if(headerView!=null){
				headerView.showLoading();
			}
			isLoading = true;
			showLoading();
			StatisticsUtils.onEvent(getContext(), "加载下一页","加载下一页");
			loadMoreListener.onLoadMore();
		}

		//处理视频播放相关的
		if(state==0){
			autoPlayVideo();
		}
	}

	/**
	 * Returns early when auto-play is turned off, or when the network is not Wi-Fi and cellular
	 * auto-play is not allowed. Otherwise it scans the attached children in order and starts the
	 * first video player that is fully visible; if none is found, all videos are released.
	 */
	private void autoPlayVideo(){
		if(UserUtil.isMediaAutoPlayClosed(SampleApplicationLike.app_application))
			return;
		if(!(UserUtil.isMediaAutoPlayOnCellular(SampleApplicationLike.app_application)||NetworkUtils.getNetworkType(SampleApplicationLike.app_application)==NetworkUtils.NETWORK_WIFI))
			return;
		// getChildAt indexes only the attached children, which can be fewer than itemCount;
		// indexes past the last child return null and are skipped.
		for (int i = 0; i < itemCount; i++) {
			if (getChildAt(i) == null)continue;
			if (getChildAt(i).findViewById(R.id.circle_video_item_videoPlay)==null) continue;
			JCVideoPlayerStandard player = (JCVideoPlayerStandard) getChildAt(i).findViewById(R.id.circle_video_item_videoPlay);
			Rect rect = new Rect();
			player.getLocalVisibleRect(rect);
			int videoheight = player.getHeight();
			// 只处理第一个完全可见的视频
			if (rect.top == 0 && rect.bottom == videoheight ) {
				// A player in any state other than normal or error is left alone, and the method
				// still returns, so no later video is started.
				if (player.currentState != JCVideoPlayer.CURRENT_STATE_NORMAL && player.currentState != JCVideoPlayer.CURRENT_STATE_ERROR) {
					return;
				}
				// Prepares the player, then simulates a tap on its start icon to begin playback.
				player.prepareMediaPlayer();
				player.onEvent(JCUserAction.ON_CLICK_START_ICON);
				return;
			}
		}
		JCVideoPlayer.releaseAllVideos();
	}

	private boolean shouldLoadMore(int scrollState) {
		Logger2.logMessage(firstVisiblePosition + "_" + lastVisiblePosition + "_" + itemCount);
		// Loading waits until the last visible item is within 10 of the end. With itemCount 30, a
		// last position of 20 allows loading; 19 gives 29 < 30 and returns false.
		if(lastVisiblePosition+10<itemCount)return false;
		// Even near the end, a load needs an idle list, loading still allowed, and no load already
		// running.
		if (scrollState == SCROLL_STATE_IDLE && canLoadMore && !isLoading) {
			Logger2.logMessage(lastVisiblePosition + "LoadMoreListView" + itemCount);
			return true;
		} else {
			return false;
		}
	}

	private void updateVisiblePositions() {
		RecyclerView.LayoutManager layoutManager = getLayoutManager();
		// The cast requires a LinearLayoutManager or a subclass of it; any other layout manager
		// throws ClassCastException here.
		LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
		firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
		lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
		itemCount = linearLayoutManager.getItemCount();
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		updateVisiblePositions();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * 滚动到对应下标视图所在位置
	 * @param manager 布局管理器
	 * @param view 列表
	 * @param position 视图下标
	 */
	public static void scrollToPositionSafely(LinearLayoutManager manager, RecyclerView view, int position) {
		// The target is handled by where it sits relative to the visible range. At or above the
		// first visible item, or below the last, scrollToPosition brings it into view. Inside the
		// range, the list scrolls by the child's top so the item lands at the top edge. For
		// example, with items 5 to 12 visible and position 8, child index 3 is used.
		int start = manager.findFirstVisibleItemPosition();
		int end = manager.findLastVisibleItemPosition();
		if (position <= start) {
			view.scrollToPosition(position);
		} else if (position <= end) {
			view.scrollBy(0, view.getChildAt(position - start).getTop());
		} else {
			view.scrollToPosition(position);
		}
	}
}
