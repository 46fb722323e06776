/*
 * Lists videos for one selectable channel, with pull-to-refresh, paging, share counting and a
 * local cache. initViews wires the views, registers the channel-change receiver and builds the
 * cache and adapter. loadData shows cached videos first, then either starts a refresh or shows an
 * offline notice. loadVideos posts the page request, and the shared handler parses the reply: it
 * replaces the adapter rows on a refresh or appends them on a load more, and lowers page when a
 * page fails or comes back empty. allVideoList gathers every loaded row, so the share callbacks
 * can raise the share count of the shared video.
 */
package com.dramevik.circle.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.view.RefreshLayout;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.VideoBean;
import com.dramevik.circle.cache.VideoCache;
import com.dramevik.circle.database.VideoDaoHolder;
import com.dramevik.circle.entity.VideoPraiseEntity;
import com.dramevik.circle.headlines.activity.HeadLinesTypeActivity;
import com.dramevik.circle.headlines.adapter.VideoListAdapter;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.view.LoadMoreListView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯-视频
 */

public class VideoListFragment extends BaseLazyFragment implements
		RefreshLayout.OnRefreshListener,
		LoadMoreListView.OnLoadMoreListener {

	/**
	 * 1-based page index sent as PageIndex; it is raised before a load more and lowered again when
	 * that page fails or is empty.
	 */
	private int page;
	private LinearLayout recommendLayout;
	private LinearLayout noResultLayout;
	private TextView noResultText;
	private RefreshLayout refreshLayout;
	private RelativeLayout progressLayout;
	private LoadMoreListView listView;
	private TextView typeTextView;
	private List<VideoBean> allVideoList; // 缓存列表的全部内容，包括加载更多的内容
	private List<VideoBean> videoList; // 一次加载的内容
	private String typeId = "0"; // 频道参数
	private String typeName = "推荐"; // 频道名字
	private VideoListAdapter videoAdapter;
	private VideoCache videoCache;
	/**
	 * Praise lookup table; it stays null if opening fails, and then every video is marked as not
	 * clicked.
	 */
	private Dao<VideoPraiseEntity, Integer> videoDao;

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_atlas;
	}

	@Override
	protected void initViews() {
		recommendLayout = (LinearLayout) findView(R.id.atlas_recommend_layout);
		typeTextView = (TextView) findView(R.id.atlas_type_tv);
		refreshLayout = (RefreshLayout) findView(R.id.atlas_refresh_layout);
		listView = (LoadMoreListView) findView(R.id.atlas_lv);
		progressLayout = (RelativeLayout) findView(R.id.chakanjindu);
		noResultLayout = (LinearLayout) findView(R.id.atlas_no_result_layout);
		noResultText = (TextView) findView(R.id.atlas_no_result_tv);

		refreshLayout.setRefreshListener(this);
		listView.setLoadListener(this);

		// The receiver is registered and the adapter built before setAdapter below, which would
		// otherwise receive null.
		registerTypeReceiver();
		initCacheAndAdapter();
		typeTextView.setText(typeName);
		listView.setAdapter(videoAdapter);
		// Opens the channel screen with the current typeId and flag 2; a repeated fast tap is
		// ignored.
		recommendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isFastDoubleClick(getActivity())) {
					Intent intent = new Intent(getActivity(), HeadLinesTypeActivity.class);
					intent.putExtra("typeId", typeId);
					intent.putExtra("flag",2);
					startActivity(intent);
				}
			}
		});
		// Tapping the no-result view retries with a refresh.
		noResultLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
	}

	@Override
	protected void loadData() {
		// Loading the cache first shows something at once and guarantees videoList is non-null for
		// the size checks below and in the handler.
		loadCachedVideos();
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			refreshLayout.startRefresh();
		} else {
			// Offline with nothing cached, the retry text is shown; with cached rows, those stay
			// and only a notice appears.
			refreshLayout.refreshComplete();
			progressLayout.setVisibility(View.GONE);
			if (videoList.size() == 0) {
				noResultLayout.setVisibility(View.VISIBLE);
				noResultText.setText(R.string.network_err_click);
			} else {
				noResultLayout.setVisibility(View.GONE);
			}
			ToastUtils.showNotice(getContext(), getString(R.string.network_err));
		}
	}

	private void loadCachedVideos() {
		// 先查看是否有缓存
		if (videoList == null) {
			videoList = new ArrayList<>();
		} else {
			videoList.clear();
		}
		// Cached rows are shown as page 1 and also added to allVideoList, so shares on them can be
		// counted.
		if (videoCache.loadAll() != null && videoCache.loadAll().size() > 0) {
			videoList.addAll(videoCache.loadAll());
		}
		if (videoList.size() > 0) {
			allVideoList.addAll(videoList);
			videoAdapter.setVideos(videoList, typeId);
			videoAdapter.notifyDataSetChanged();
			listView.hideLoadingLayout();
			page = 1;
			progressLayout.setVisibility(View.GONE);
		}
		// The refresh indicator is ended whether or not the cache had rows.
		refreshLayout.refreshComplete();
	}

	/**
	 * 获取视频列表的数据
	 * refreshStatus 1 2 分别代表刷新 加载更多
	 */
	private void loadVideos(final int refreshStatus, String typeId) {
		// Offline, only the refresh indicator is ended; page is not restored here.
		if (!AppUtils.isNetworkAvailable(getActivity())) {
			refreshLayout.refreshComplete();
		} else {
			// A refresh resets the paging footer and scrolls back to the top.
			if (refreshStatus == 1) {
				listView.resetFooter();
				listView.setSelection(0);
			}
			RequestParams params = new RequestParams();
			params.put("TypeId", typeId);
			params.put("PageIndex", page);
			params.put("apptype", "1");
			// The uid is sent only for a logged-in user.
			if (!TextUtils.isEmpty(UserUtil.getUid(getActivity()))) {
				params.put("uid", UserUtil.getUid(getActivity()));
			}
			Logger2.error("guoTag"," 视频 params  ：  "+params.toString())    ;
			// refreshStatus is handed to the request; the handler compares msg.arg1 with the same
			// values 1 and 2.
			HttpHelper.postForMessageWithArgs(getActivity(),
					ApiUrls.videoListUrl, params, handler, refreshStatus,
					30000);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0: // 加载失败
					refreshLayout.refreshComplete();
					// A failed load more gives back its page, for example 3 back to 2; page 1
					// stays at 1.
					if (page > 1) {
						page--;
					}
					progressLayout.setVisibility(View.GONE);
					// The retry text is shown only when no rows are on screen.
					if (videoList.size() == 0) {
						noResultLayout.setVisibility(View.VISIBLE);
						noResultText.setText(R.string.network_err_click);
					} else {
						noResultLayout.setVisibility(View.GONE);
					}
					// getString needs an attached fragment, so the notice is skipped after detach.
					if (getActivity() != null && isAdded()) {
						ToastUtils.showNotice(getContext(), getString(R.string.network_err_try_again));
					}
					break;
				case 1: // 加载成功
					noResultLayout.setVisibility(View.GONE);
					List<VideoBean> cache = new ArrayList<>();
					if (videoCache.loadAll() != null
							&& videoCache.loadAll().size() > 0) {
						cache.addAll(videoCache.loadAll());
					}
					// With nothing cached and a blank reply, only the indicator stops and the
					// current rows stay.
					if (cache.size() == 0
							&& AppUtils.isBlank((String) msg.obj)) {
						refreshLayout.refreshComplete();
						break;
					}
					refreshLayout.refreshComplete();
					String response = (String) msg.obj;
					// Replaced by this reply's rows; the earlier list object is left to the
					// adapter.
					videoList = new ArrayList<>();
					try {
						JSONObject json = new JSONObject(response);
						// Only status "1" is parsed; any other status lowers page so the same page
						// is requested again.
						if ("1".equals(json.getString("status"))) {
							progressLayout.setVisibility(View.GONE);
							JSONArray jsonArray = json.getJSONArray("data");
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jo = jsonArray.getJSONObject(i);
									VideoBean videoBean = new VideoBean();
									videoBean.setVideoId(jo.getString("Id"));
									videoBean.setVideoTitle(jo.getString("Title"));
									videoBean.setVideoImageUrl(jo.getString("ImageUrl"));
									// When no share image is given, the cover image is used
									// instead.
									if (jo.has("ShareImageUrl")) {
										videoBean.setVideoShareImageUrl(jo.getString("ShareImageUrl"));
									} else {
										videoBean.setVideoShareImageUrl(jo.getString("ImageUrl"));
									}
									videoBean.setVideoUrl(jo.getString("VideoUrl"));
									videoBean.setVid(jo.getString("VideoId"));
									videoBean.setPraiseCount(jo.getString("PraiseCount"));
									videoBean.setShareCount(jo.getString("ShareCount"));
									videoBean.setCommentCount(jo.getString("CommentCount"));
									videoBean.setViewCount(jo.getString("ViewCount"));
									videoBean.setShareUrl(jo.getString("ShareUrl"));
									// Optional fields use JsonUtils; a missing required field
									// throws JSONException, caught below, so the adapter is not
									// updated for this reply.
									videoBean.setTid(JsonUtils.optString(jo, "Tid"));
									videoBean.setAuthor(JsonUtils.optString(jo, "Author"));
									videoBean.setPublishTime(JsonUtils.optString(jo, "PublishTime"));
									videoBean.setTypeId(jo.getString("TypeId"));
									videoBean.setLink(JsonUtils.optString(jo, "Link"));
									videoBean.setCollection(JsonUtils.optInt(jo, "Collection"));
									// A praise row whose videoPraiseId equals this Id marks the
									// video as already praised (isClick 1).
									VideoPraiseEntity videoPraiseEntity = videoDao == null ? null : videoDao
											.queryBuilder()
											.where()
											.eq("videoPraiseId", jo.getString("Id"))
											.queryForFirst();
									if (videoPraiseEntity != null) {
										videoBean.setIsClick(1);
									} else {
										videoBean.setIsClick(0);
									}
									videoBean.setPlay(false); // 数据请求成功后清除播放状态
									// On a refresh each new video is written to the cache as it is
									// parsed.
									if (msg.arg1 == 1) {
										videoCache.save(videoBean);
									}
									videoList.add(videoBean);
								}
								if (msg.arg1 == 1) {
									// The previously cached list is saved again after the new
									// rows, but only when both are non-empty.
									if (cache.size() > 0 && videoList.size() > 0) {
										videoCache.saveAll(cache);
									}
									// A refresh replaces the adapter rows; a load more appends to
									// them.
									videoAdapter.setVideos(videoList, typeId);
								} else if (msg.arg1 == 2) {
									videoAdapter.addVideos(videoList);
								}
								// allVideoList is only appended to here, so rows from a refresh
								// are added to those of earlier loads.
								if (videoList != null && videoList.size() > 0) {
									allVideoList.addAll(videoList);
								}
								videoAdapter.notifyDataSetChanged();
								listView.hideLoadingLayout();
							} else {
								// An empty data array ends paging: for example, an empty page 4
								// lowers page to 3, so the next load more asks for 4 again.
								listView.onLoadFinished(false);
								if (page > 1) {
									page--;
								} else {
									page = 1;
								}
							}
						} else {
							if (page > 1) {
								page--;
							} else {
								page = 1;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 初始化视频缓存对象 和 视频适配器
	 */
	private void initCacheAndAdapter() {
		// Shared cache instance for the host activity.
		videoCache = VideoCache.getInstance(getActivity());
		try {
			// If opening fails, videoDao stays null; the lookup in the handler checks for that.
			videoDao = new VideoDaoHolder(getActivity()).getVideoPraiseDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		allVideoList = new ArrayList<>();
		// The adapter receives the share listener, the praise table (possibly null) and the value
		// "2".
		videoAdapter = new VideoListAdapter(getActivity(), shareListener,
				videoDao, "2");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerTypeReceiver, which initViews calls.
		BroadcastHelper.unregisterReceiver(getContext(), typeReceiver);
	}

	/**
	 * 注册频道切换广播
	 */
	public void registerTypeReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("video_type_action");
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
		// from this app reach it; both branches register on the application context.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().getApplicationContext().registerReceiver(typeReceiver,
					intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().getApplicationContext().registerReceiver(typeReceiver,
					intentFilter);
		}
	}

	private BroadcastReceiver typeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("video_type_action".equals(intent.getAction())) {
				// A channel change updates the label, reports the entry to StatsTracker, and
				// reloads from page 1 as a refresh.
				typeId = intent.getStringExtra("typeId");
				typeName = intent.getStringExtra("typeName");
				typeTextView.setText(typeName);
				StatsTracker.sendAppStat(getActivity(), "资讯-视频", "vid_enter", "1", typeId);
				page = 1;
				loadVideos(1, typeId);
			}
		}
	};

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		page = 1;
		// A fast repeat only ends the indicator after 600 ms, without sending a request.
		if (NetworkUtils.isFastDoubleClick(getActivity())) {
			refreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshLayout.refreshComplete();
				}
			}, 600);
		} else {
			// After the same 600 ms delay, page 1 is requested as a refresh.
			refreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadVideos(1, typeId);
				}
			}, 600);
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Offline, page is not raised. After 2 seconds the footer is hidden and, while the page is
		// still there, a notice shown.
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			Handler handlers = new Handler();
			handlers.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						ToastUtils.showNotice(getActivity(),
								getString(R.string.network_err));
					}
					listView.hideFooter();
				}
			}, 2000);
		} else {
			// page is raised before the request, and the handler lowers it again if the load
			// fails.
			page++;
			loadVideos(2, typeId);
		}
	}

	/**
	 * 微信好友，微信朋友圈，QQ,QQ空间，微博分享统计
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// 成功
			CaloriesHelper.onShareClicked(getActivity());
			// 成功分享时，上报分享
			RequestParams rp = new RequestParams();
			// The id returned by videoAdapter.getCategory() is used both in the report and to find
			// the matching rows.
			rp.put("Id", videoAdapter.getCategory());
			HttpHelper.postWithCallbackLogged(getActivity(), ApiUrls.videoShareUrl, rp,
					new HttpHelper.StringCallback() {
						@Override
						public void onResponse(String result) {
							if (!"-1".equals(result)) {
								// Every matching entry gets its share count raised by one, for
								// example "12" becomes "13"; a non-numeric count makes
								// Integer.parseInt throw.
								for (int j = 0; j < allVideoList.size(); j++) {
									if (TextUtils.equals(allVideoList.get(j).getVideoId(), videoAdapter.getCategory())) {
										allVideoList.get(j).setShareCount(String.valueOf(Integer.parseInt(allVideoList.get(j).getShareCount()) + 1));
									}
								}
								videoAdapter.notifyDataSetChanged();
							}
						}
					});
			String actionType = "";
			// Maps the platform to the action type code sent to StatsTracker; other platforms send
			// an empty string.
			switch (platform) {
				case WEIXIN:
					actionType = "1";
					break;
				case WEIXIN_CIRCLE:
					actionType = "3";
					break;
				case QQ:
					actionType = "5";
					break;
				case QZONE:
					actionType = "4";
					break;
				case SINA:
					actionType = "6";
					break;
				default:
					break;
			}
			StatsTracker.sendEventStat(getActivity(), "视频列表分享成功后", "act", "1", videoAdapter.getCategory()
					, "2", "0", "", actionType, "1");
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(getActivity(), " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(getActivity(), " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onEvent2(int type, Object... arg) {
		super.onEvent2(type, arg);
		switch (type) {
			case 8194:// 分享事件
				if ("2".equals(arg[0])) {// 分享
					Logger2.error("guoTag", "视频列表分享");
					// Sends the same share report and count update as shareListener, but without
					// the stats event or the CaloriesHelper call.
					RequestParams rp = new RequestParams();
					rp.put("Id", videoAdapter.getCategory());
					HttpHelper.postWithCallbackLogged(getActivity(),
							ApiUrls.videoShareUrl, rp,
							new HttpHelper.StringCallback() {
								@Override
								public void onResponse(String result) {
									if (!"-1".equals(result)) {
										for (int j = 0; j < allVideoList.size(); j++) {
											if (TextUtils.equals(allVideoList.get(j).getVideoId(), videoAdapter.getCategory())) {
												allVideoList.get(j).setShareCount(String.valueOf(Integer.parseInt(allVideoList.get(j).getShareCount()) + 1));
											}
										}
										videoAdapter.notifyDataSetChanged();
									}
								}
							});
				}
				break;
			default:
				break;
		}
	}
}
