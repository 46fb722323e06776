/*
 * Shows the forum's hot posts as a pull-to-refresh list with load-more paging, with up to two ad
 * entries mixed in. Refresh and load-more both go through loadHotPosts, which sends a request
 * whose reply is handled by the handler. The handler parses day groups of posts, updates the
 * adapter and moves the shared requestTime cursor. A refresh restarts the cursor at the current
 * time and rewrites the post cache, while load-more steps further back from wherever the cursor
 * was left. Cached posts fill the list at startup before the first reply arrives, and a broadcast
 * can start a refresh while the fragment is visible.
 */
package com.dramevik.circle.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bean.TenHotPostBean;
import com.dramevik.circle.cache.TenHotPostCache;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.forum.adapter.HotPostAdapter;
import com.dramevik.circle.net.AdLoader;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.common.ui.BaseFragment;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.DateUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TenHotPostFragment extends BaseFragment implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener{

	private View rootView;
	private RefreshLayout refreshLayout;
	private LoadMoreListView listView;   //热门十帖
	private ImageView noResultImage;   //当帖子没内容时的图片
	private TextView noResultText;   //当帖子没内容时的文字

	private LinearLayout noResultLayout;   //当帖子没内容时的线性布局
	private LinearLayout resultLayout;   //当帖子有内容时，存放帖子内容的线性布局

	/**
	 * After a reply arrives this holds only that reply's posts and ads, because the handler
	 * replaces it; load-more pages go to the adapter, not into this list.
	 */
	private List<Object> items; //列表条目（帖子与广告）
	private HotPostAdapter adapter;

	/** 热门帖子的截止时间（秒级时间戳） */
	private long requestTime;
	/**
	 * Date string sent with each request, formatted yyyy-MM-dd from requestTime before the cursor
	 * is moved back.
	 */
	private String requestDate ;
	/** 热门帖子缓存*/
	private TenHotPostCache hotPostCache;

	private List<ADEntity> ads;
	/**
	 * Ad placed after the first ten posts; topAd and bottomAd are picked in refreshAds.
	 */
	private ADEntity topAd;
	private ADEntity bottomAd;
	/**
	 * Takes the HTTP reply: what 0 means the request failed, what 1 carries the response body as a
	 * String in obj; arg1 is read as the request kind, 1 for pull-to-refresh and 2 for load-more,
	 * matching the statusCode given to loadHotPosts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Logger2.error("", " ten hot  data  : "+(String) msg.obj);
			switch (msg.what) {
				case 0:
					refreshLayout.refreshComplete();
					// A failed refresh shows the error screen only when nothing is listed, so
					// posts already on screen stay visible.
					if (msg.arg1 == 1&&items.size() == 0) {
						//下拉刷新出错处理，若之前有数据则忽略，没数据则显示无网络提示
						noResultText.setText(R.string.network_err_click);
						noResultLayout.setVisibility(View.VISIBLE);
						resultLayout.setVisibility(View.GONE);
					} else if (msg.arg1 == 2){
						// 上拉刷新出错，弹出提示框，并不做处理
					}
					if (isAdded()) {
						ToastUtils.showNotice(SampleApplicationLike.app_application, getString(R.string.network_err_try_again));
					}
					break;
				case 1:
					// A blank body shows the empty layout and returns before any parsing or cursor
					// change.
					if (AppUtils.isBlank((String) msg.obj)) {
						noResultLayout.setVisibility(View.VISIBLE);
						resultLayout.setVisibility(View.GONE);
						refreshLayout.refreshComplete();
						if (msg.arg1 == 1) {
							noResultText.setText(R.string.network_err_click);
						} else if (msg.arg1 == 2) {

						}
						return;
					}
					refreshLayout.refreshComplete();
					// A new list for every reply, so a refresh replaces what was shown while a
					// load-more page is appended separately below.
					items = new ArrayList<>();
					try {
						String threadData = (String)msg.obj;
						JSONObject json = new JSONObject(threadData);
						String status = json.getString("status");
						// Status "0" carries data: an array of day groups, each with a date and
						// its own data array of posts.
						if ("0".equals(status)) {
							noResultText.setText("");
							JSONArray dataArray = json.getJSONArray("data");
							if (null == dataArray 	|| 0 == dataArray.length()) {
								// An empty page ends paging in the footer and adds back the span
								// loadHotPosts subtracted (604800 s for a refresh, 172800 s for
								// load-more), so the cursor returns to where that request started.
								listView.onLoadFinished(false); //  没有数据时后移时间戳
								if (msg.arg1 == 1){
									requestTime = requestTime + 7*24*60*60;
								}else if (msg.arg1 == 2){
									requestTime = requestTime + 2*24*60*60;
								}
							}else {
								for (int i = 0; i <dataArray.length() ; i++) {
									json = dataArray.getJSONObject(i);
									JSONArray jsonArray = json.getJSONArray("data");
									for (int j = 0;j <jsonArray.length();j++){
										JSONObject jsonObject = jsonArray.getJSONObject(j);
										if(jsonObject.has(""))
											continue;
										TenHotPostBean bean = new TenHotPostBean();
										// Every post takes the date of its enclosing day group
										// rather than a field of its own.
										bean.setDateTime(JsonUtils.optString(json,"date"));
										bean.setAd(false);
										bean.setFid(JsonUtils.optString(jsonObject,""));
										bean.setTid(JsonUtils.optString(jsonObject,""));
										bean.setTitle(JsonUtils.optString(jsonObject,"subject"));
										bean.setAvatar(JsonUtils.optString(jsonObject,"avatar"));
										bean.setReplies(JsonUtils.optString(jsonObject,"replies"));
										bean.setPoster(JsonUtils.optString(jsonObject,"author"));
										bean.setPosterId(JsonUtils.optString(jsonObject,"authorid"));
										bean.setRanking(JsonUtils.optString(jsonObject,"number"));
										items.add(bean);
									}
								}
								if (msg.arg1 == 1) {
									if (items.size() > 0)  {
										// The cache is rewritten only by a refresh that returned
										// posts, and before ads are inserted, so it holds posts
										// only.
										hotPostCache.clearAll();
										for (int i = 0; i < items.size(); i++) {
											if (items.get(i) instanceof TenHotPostBean)
												hotPostCache.save((TenHotPostBean) items.get(i));
										}
									}
									// With 25 posts and both ads, topAd goes to index 10 after ten
									// posts, giving 26 items, then bottomAd to index 21, which is
									// after the twentieth post because the top ad sits before it;
									// shorter lists get ads appended at the end.
									if (topAd != null) {
										if (items.size() > 11) {
											items.add(10, topAd);
										} else {
											items.add(topAd);
										}
										if (bottomAd != null) {
											if (items.size() > 22) {
												items.add(21, bottomAd);
											} else {
												items.add(bottomAd);
											}
										}
									} else if (bottomAd != null) {
										// Without a top ad, bottomAd goes straight after the
										// twentieth post, at index 20.
										if (items.size() > 21) {
											items.add(20, bottomAd);
										} else {
											items.add(bottomAd);
										}
									}
									adapter.setItems(items);
									loadAds();
								} else if (msg.arg1 == 2) {
									adapter.appendItems(items);
								}
								//有数据时隐藏加载时显示的footView
								listView.hideLoadingLayout();
							}
							noResultLayout.setVisibility(View.GONE);
							resultLayout.setVisibility(View.VISIBLE);
						}else if("1".equals(status)){
							if (msg.arg1 == 1) {
								noResultLayout.setVisibility(View.VISIBLE);
								resultLayout.setVisibility(View.GONE);
								noResultImage.setVisibility(View.VISIBLE);
								noResultText.setText("");
								requestTime = requestTime + 7*24*60*60;
							} else if (msg.arg1 == 2) {
								requestTime = requestTime + 2*24*60*60;
								if (isAdded()) {
									Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};

	/**
	 * 广播刷新
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only refreshes while the fragment is visible, so the broadcast is ignored when it is
			// hidden.
			if ("bbs_ten_hot_refresh".equals(intent.getAction()))
				if (isVisible()) {
					refreshLayout.startRefresh();
				}
		}
	};

	/**
	 * Sends two ad requests after each successful refresh; their results are not read here.
	 */
	private void loadAds() {
		AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null, null,
				null, null, null, null, 25);
		AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null, null,
				null, null, null, null, 26);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_ten_hot_post;
	}

	@Override
	protected void initView() {
		refreshLayout = (RefreshLayout) findView(R.id.ten_hot_post_refresh_layout);
		listView = (LoadMoreListView) findView(R.id.ten_hot_post_lv);
		noResultImage = (ImageView) findView(R.id.ten_hot_post_no_result_iv);
		noResultText = (TextView) findView(R.id.ten_hot_post_no_result_tv);
		noResultLayout = (LinearLayout) findView(R.id.ll_no_result);
		resultLayout = (LinearLayout) findView(R.id.ll_result);
		refreshLayout.setRefreshListener(this);
		listView.setLoadListener(this);
		noResultLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		// Runs right after the views are found, since setupList and the refresh need listView and
		// refreshLayout.
		initData();
	}

	@Override
	public void initData() {
		setupList();
		// With network the refresh is started at once; without it the cached posts loaded by
		// setupList decide between the list and the error screen.
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			// 初始化自动加载最新数据
			refreshLayout.startRefresh();
		} else {
			// 网络不可用时,显示提示信息
			refreshLayout.refreshComplete();
			if (items.size() == 0){
				noResultLayout.setVisibility(View.VISIBLE);
				noResultText.setText(R.string.network_err_click);
				resultLayout.setVisibility(View.GONE);
			} else {
				noResultLayout.setVisibility(View.GONE);
				resultLayout.setVisibility(View.VISIBLE);
			}
			ToastUtils.showNotice(getActivity(), getString(R.string.network_err));
		}
		registerRefreshReceiver();
	}

	/**
	 * 创建适配器
	 */
	private void setupList() {
		// Cached posts are shown immediately, before any network reply.
		items = new ArrayList<>();
		adapter = new HotPostAdapter(getActivity());
		listView.setAdapter(adapter);
		refreshAds();
		hotPostCache = TenHotPostCache.getInstance(getActivity());
		if (hotPostCache.loadAll() != null && hotPostCache.loadAll().size() > 0) {
			items.addAll(hotPostCache.loadAll());
		}
		if (items.size() > 0) {
			// Cached beans flagged as ads are dropped; i-- re-checks the index that now holds the
			// next item after a removal.
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) instanceof TenHotPostBean&& ((TenHotPostBean) items.get(i)).isAd()) {
					items.remove(i);
					i--;
				}
			}
			// Same ad placement as the handler uses after a refresh, applied to the cached posts.
			if (topAd != null) {
				if (items.size() > 11) {
					items.add(10, topAd);
				} else {
					items.add(topAd);
				}
				if (bottomAd != null) {
					if (items.size() > 22) {
						items.add(21, bottomAd);
					} else {
						items.add(bottomAd);
					}
				}
			} else if (bottomAd != null) {
				if (items.size() > 21) {
					items.add(20, bottomAd);
				} else {
					items.add(bottomAd);
				}
			}
		}
		// The adapter is given the list even when empty, so it always has a list to show.
		adapter.setItems(items);
	}

	/**
	 * 刷新广告
	 */
	private void refreshAds() {
		// Both ad slots are reset first so an ad that is no longer returned by adHelper is not
		// placed again.
		if (null != ads && ads.size() > 0) {
			ads.clear();
		}
		topAd = null;
		bottomAd = null;
		ads = SampleApplicationLike.adHelper.getAds();
		if (null != ads && ads.size() > 0) {
			for (ADEntity ad : ads) {
				if ("".equals(ad.getAid())) {
					topAd = ad;
				} else if ("".equals(ad.getAid())) {
					bottomAd = ad;
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// Without network the spinner still runs 600 ms before stopping, rather than ending
		// instantly.
		if (NetworkUtils.isNetworkUnavailable(getActivity())) {
			//当网络不可用时，延迟设置不加载数据
			refreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshLayout.refreshComplete();
				}
			}, 600);
		} else {

			refreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Ads are picked before the request so the handler inserts the current ones.
					refreshAds();
					loadHotPosts(1,7); //获取 最近7天内的帖子
				}
			}, 800);
		}
	}
	@Override
	public void onLoadMore() {
		// Without network the footer is hidden after two seconds with a notice, and the cursor
		// stays where it was.
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						ToastUtils.showNotice(getActivity(), getString(R.string.network_err));
					}
					listView.hideLoadingLayout();
				}
			}, 2000);
		} else {
			//若网络可用，则加载更早日期的数据
			loadHotPosts(2,2);
		}
	}

	/**
	 * statusCode 1 is a refresh covering 7 days back from now, 2 is a load-more covering 2 more
	 * days further back; statusCode is handed to HttpHelper along with the handler.
	 */
	private void loadHotPosts(int statusCode ,int day){
		if (!AppUtils.isNetworkAvailable(getActivity())) {
			refreshLayout.refreshComplete();
			if (statusCode == 1) {
				noResultImage.setVisibility(View.VISIBLE);
				noResultText.setText("");
			} else if (statusCode == 2){
				Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
			}
		} else {
			// At 1,000,000,000 s now, a refresh sends today's date and leaves requestTime at
			// 999,395,200; a following load-more sends that earlier date and leaves 999,222,400.
			if (statusCode == 1){
				listView.resetFooter();
				//先判断是否是下拉刷新的发送请求
				// 拿到当前的时间戳 单位s
				requestTime = System.currentTimeMillis() / 1000;
				//将时间戳变成日期格式
				requestDate = DateUtils.formatSeconds(Long.toString(requestTime), "yyyy-MM-dd");
			} else if (statusCode == 2){
				// Load-more sends the date where the previous request left the cursor.
				requestDate = DateUtils.formatSeconds(Long.toString(requestTime), "yyyy-MM-dd");
			}
			requestTime = requestTime - day*24*3600;
			RequestParams params = new RequestParams();
			params.put("action", "hotThreads");
			params.put("type", "terminal");
			params.put("day",day);
			params.put("date", requestDate);
			params.put("version", InstallUtil.getCachedVersionName(getActivity()));
			params.put("appType", "android");
			Logger2.error("",""+params.toString());
			HttpHelper.postForMessageWithArgs(getActivity(), "https://bbs-api.forum.example/interface/app/index.php", params, handler, statusCode, 30000);
		}
	}

	/**
	 * 向系统注册广播
	 */
	private void registerRefreshReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("bbs_ten_hot_refresh");
		// From API 33 the exported flag can be passed; RECEIVER_NOT_EXPORTED limits the receiver
		// to broadcasts sent by this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().getApplicationContext().registerReceiver(refreshReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().getApplicationContext().registerReceiver(refreshReceiver, intentFilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in registerRefreshReceiver.
		BroadcastHelper.unregisterReceiver(getActivity(), refreshReceiver);
	}
}
