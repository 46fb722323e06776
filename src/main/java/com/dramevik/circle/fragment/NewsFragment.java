package com.dramevik.circle.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.common.ui.BaseFragment;
import com.common.core.CacheUtil;
import com.common.core.EventDispatcher;
import com.common.core.Logger2;
import com.common.view.RefreshLayout;
import com.common.view.State;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.AtlasBean;
import com.dramevik.circle.bean.AudioBean;
import com.dramevik.circle.bean.FocusMapBean;
import com.dramevik.circle.bean.VideoBean;
import com.dramevik.circle.cache.FocusMapCache;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.entity.AtlasPraiseEntity;
import com.dramevik.circle.entity.ForumItemBean;
import com.dramevik.circle.entity.NewsMenu;
import com.dramevik.circle.entity.VideoPraiseEntity;
import com.dramevik.circle.net.AdLoader;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.utils.LogUtil;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.StringUtil;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.view.MyGridView;
import com.dramevik.circle.view.MyImgScroll;
import com.dramevik.circle.view.UserListView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯界面
 *
 */
public class NewsFragment extends BaseFragment implements View.OnClickListener,
		EventDispatcher.EventListener, RefreshLayout.OnRefreshListener,
		UserListView.OnListActionListener {

	private static final int TYPE_NEWS = 0, TYPE_VIDEO = 1, TYPE_ATLAS = 2;

	private MyGridView menuGridView;
	private MenuAdapter menuAdapter;
	private LinearLayout menuLayout;
	private UserListView listView;
	private RefreshLayout refreshLayout;
	private ArticleAdapter newsAdapter;
	private int currentPosition;// 选中具体内容的位置
	private int mediaType;

	// 焦点图
	private MyImgScroll bannerScroll;// 轮播
	private LinearLayout adContainer, adLayout, loadingLayout, emptyLayout;
	private LinearLayout footerLayout, carShopLayout, salesLayout, buyCarLayout,
			atlasLayout, atlasLayout2, atlasLayout3, audioLayout;
	private TextView titleView, audioPlayText;
	private ImageView newsImage, leftIcon, atlasImage, activityBanner,
			audioPlayIcon;
	private RelativeLayout bottomLayout;
	private View rootView, headerView, audioBarView;
	private List<FocusMapBean> focusMapList;
	private List<RelativeLayout> focusMapViews;
	private List<ADEntity> adList;
	private List<Object> dataList;
	private ADEntity focusAd, middleAd, bottomAd;
	private List<NewsMenu> menuList;
	private FocusMapCache focusMapCache;
	private int pageIndex = 1;// 文章列表分页参数
	private SharedPreferences preferences;

	private final int ITEM_TYPE_0 = 0;
	private final int ITEM_TYPE_1 = 1;
	private final int ITEM_TYPE_2 = 2;
	private final int ITEM_TYPE_3 = 3;
	private final int ITEM_TYPE_4 = 4;
	private final int ITEM_TYPE_5 = 5;
	private final int ITEM_TYPE_6 = 6;
	private final int ITEM_TYPE_7 = 7;
	private final int ITEM_TYPE_8 = 8;
	private final int ITEM_TYPE_9 = 9;
	private boolean adEnabled = true;
	private int adShowCount = 0;
	private boolean dataLoaded = false;
	private boolean viewCreated = false;
	private boolean firstShow = true;
	private Dao<VideoPraiseEntity, Integer> videoPraiseDao;
	private Dao<AtlasPraiseEntity, Integer> atlasPraiseDao;

	public NewsFragment() {
	}

	private View.OnTouchListener focusTouchListener;
	private Handler focusMapHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (!StringUtil.isBlank((String) msg.obj)) {
					String s = (String) msg.obj;
					List<FocusMapBean> tempBeans = new ArrayList<>();
					tempBeans.addAll(ForumJsonParser.parseFocusMaps(s, getContext()));
					if (tempBeans.size() >= 0) {
						bannerScroll.setVisibility(View.VISIBLE);
						focusMapCache.saveAll(focusMapList);
						for (int i = 0; i < tempBeans.size(); i++) {
							focusMapCache.save(tempBeans.get(i));
						}
						if (focusMapViews.size() > 0) {
							bannerScroll.stopTimer();
							adContainer.removeAllViews();
							focusMapViews.clear();
							focusMapList.clear();
							focusMapList.addAll(tempBeans);
						} else {
							focusMapList.clear();
							focusMapList.addAll(tempBeans);
						}
						if (focusAd != null) {
							FocusMapBean bean = new FocusMapBean();
							bean.setAdId("");
							bean.setImgSrc(focusAd.getAdImageUrl());
							bean.setUrl(focusAd.getAdClickUrl());
							bean.setTitle(focusAd.getAdTitle());
							bean.setType("2");
							bean.setLink(focusAd.getAdClickUrl());
							if (!focusMapList.contains(bean)) {
								focusMapList.add(bean);
							}
						}
						addFocusViews();
						if (focusMapList.size() > 0) {
							bannerScroll.setData(getActivity(), focusMapViews, 4000, adContainer,
									R.layout.ad_bottom_item, R.id.ad_item_v,
									R.drawable.dot_focused, R.drawable.dot_normal,
									"focusMap",focusMapList.get(focusMapList.size() - 1).getTitle(),
									focusMapList.get(focusMapList.size() - 1).getUrl(),focusAd);
							bannerScroll.setScroll(true);
						}
						requestNewsList();
					}
				}
				break;

			case 0:
				if (isAdded()) {
					ToastUtils.showNotice(getContext(), getResources()
							.getString(R.string.network_err_try_again));
				}
				break;

			default:
				break;
			}
		}
	};

	private int audioPlayState = 0, audioPosition, audioMinutes,
			audioSeconds;
	private String currentAudioId, audioDuration, audioElapsed;
	private Handler audioCountHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (!StringUtil.isBlank((String) msg.obj)) {
					try {
						JSONObject object = new JSONObject((String) msg.obj);
						String status = object.getString("status");
						if ("1".equals(status)) {
							int count = Integer.parseInt(((AudioBean) dataList
									.get(audioPosition)).getAudioPlayCount());
							((AudioBean) dataList.get(audioPosition))
									.setAudioPlayCount(String.valueOf(count + 1));
							newsAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		}

	};
	private Handler audioTimerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (audioPosition >= dataList.size()) {
					audioPlayState = 0;
					currentAudioId = "";
					audioMinutes = 0;
					audioSeconds = 0;
					audioElapsed = "";
					audioTimerHandler.removeCallbacksAndMessages(null);
					Intent intentStop = new Intent();
					intentStop.setAction("com.dramevik.bbs.audioService");
					intentStop.putExtra("playState",
							"com.dramevik.bbs.audioService.stop");
					intentStop.putExtra("type", "2");
					getActivity().sendBroadcast(intentStop);
				} else {
					((AudioBean) dataList.get(audioPosition)).setPlay(false);
					((AudioBean) dataList.get(audioPosition))
							.setAudioPlayState(0);
					((AudioBean) dataList.get(audioPosition))
							.setAudioMediaTime(audioDuration);
					audioPlayState = 0;
					currentAudioId = "";
					audioMinutes = 0;
					audioSeconds = 0;
					audioElapsed = "";
					audioTimerHandler.removeCallbacksAndMessages(null);
					newsAdapter.notifyDataSetChanged();
					Intent intentStop = new Intent();
					intentStop.setAction("com.dramevik.bbs.audioService");
					intentStop.putExtra("playState",
							"com.dramevik.bbs.audioService.stop");
					intentStop.putExtra("type", "2");
					getActivity().sendBroadcast(intentStop);
				}
				break;

			case 1:
				audioTimerHandler.removeCallbacksAndMessages(null);
				break;
			case 2:
				audioSeconds--;
				if (audioMinutes > 9) {
					if (audioSeconds > 9) {
						if (audioSeconds == 59) {
							audioMinutes = audioMinutes - 1;
						}
						if (audioMinutes < 10) {
							audioElapsed = "0" + audioMinutes + ":"
									+ audioSeconds;
						} else {
							audioElapsed = audioMinutes + ":" + audioSeconds;
						}
					} else if (audioSeconds >= 0 && audioSeconds < 10) {
						audioElapsed = audioMinutes + ":0" + audioSeconds;
						if (audioSeconds == 0) {
							audioSeconds = 60;
						}
					}
					audioTimerHandler.sendEmptyMessageDelayed(2, 1000);
				} else if (audioMinutes > 0 && audioMinutes < 10) {
					if (audioSeconds > 9) {
						if (audioSeconds == 59) {
							audioMinutes = audioMinutes - 1;
						}
						audioElapsed = "0" + audioMinutes + ":" + audioSeconds;
					} else if (audioSeconds >= 0 && audioSeconds < 10) {
						audioElapsed = "0" + audioMinutes + ":0" + audioSeconds;
						if (audioSeconds == 0) {
							audioSeconds = 60;
						}
					}
					audioTimerHandler.sendEmptyMessageDelayed(2, 1000);
				} else if (audioMinutes == 0) {
					if (audioSeconds > 9) {
						audioElapsed = "0" + audioMinutes + ":" + audioSeconds;
						audioTimerHandler.sendEmptyMessageDelayed(2, 1000);
					} else if (audioSeconds > 0 && audioSeconds < 10) {
						audioElapsed = "0" + audioMinutes + ":0" + audioSeconds;
						audioTimerHandler.sendEmptyMessageDelayed(2, 1000);
					} else if (audioSeconds == 0) {
						audioElapsed = "0" + audioMinutes + ":0" + audioSeconds;
						audioTimerHandler.sendEmptyMessageDelayed(0, 1000);
					}

				}
				((AudioBean) dataList.get(audioPosition))
						.setAudioMediaTime(audioElapsed);
				newsAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	private BroadcastReceiver articleReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("article_prepare_completed".equals(intent.getAction())) {
				String flag = intent.getStringExtra("flag");
				if ("articleAudioPlay".equals(flag)) {
					audioTimerHandler.sendEmptyMessageDelayed(2, 1000);
				} else if ("articleAudioPause".equals(flag)) {
					audioPlayState = 1;
					audioPlayIcon.setImageResource(R.mipmap.news_vioce_play2);
					audioPlayText.setTextColor(getResources().getColor(
							R.color.audio_play_color));
					// 文章音频一开始是播放状态，这时处于暂停状态，刷新界面
					((AudioBean) dataList.get(audioPosition))
							.setAudioPlayState(1);
					StatisticsUtils.record(
							getActivity(),
							"",
							"" + ((AudioBean) dataList.get(audioPosition)).getAudioTitle() + "|" + currentAudioId,
							"",
							2, "");
					audioTimerHandler.sendEmptyMessage(1);
				} else if ("articleAudioContinuing".equals(flag)) {
					audioTimerHandler.sendEmptyMessageDelayed(2, 1000);
				}
			}
		}
	};

	private void requestNewsList() {
		AdLoader.requestAd(getActivity(), "", null,
				null, null, null,
				null, null, null, null,
				null, null, null, null,
				null, null, 1);
	}

	long lastTouchTime = 0;
	
	{
		focusTouchListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (refreshLayout.getState() != State.RESET) {
					return false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					refreshLayout.setDispathFocus(true);
					bannerScroll.setScroll(false);
					lastTouchTime = System.currentTimeMillis();
					
					break;
				case MotionEvent.ACTION_UP:
					refreshLayout.setDispathFocus(false);
					bannerScroll.setScroll(true);
					if(System.currentTimeMillis() - lastTouchTime < 1000){
						//点击事件
						Logger2.logDebug("DDD", "");
						int position = (int) v.getTag(R.layout.fragment_head_lines);
						openFocusItem(position, v);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					refreshLayout.setDispathFocus(false);
					bannerScroll.setScroll(true);
					break;
				default:
					break;
				}
				return true;
			}
		};
	};

	private Handler articleHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				refreshLayout.refreshComplete();
				setRefreshEnabled(true);
				listView.onLoadFailed();
				ToastUtils.showNotice(getContext(), getString(R.string.network_err_try_again));
				break;
			case 1: {
				String response = (String) msg.obj;
				LogUtil.info("Tag", "articleResult：" + response);
				// 越界处理
				if (TextUtils.isEmpty(response)) {
					refreshLayout.refreshComplete();
					setRefreshEnabled(true);
					listView.onLoadFailed();
					break;
				}

				List<Object> list = parseRecommendList(response);

				if (list != null && list.size() > 0) {// 有数据
					if (msg.arg1 == 1) {
						if (list.get(0) instanceof ForumItemBean) {
							if ("3".equals(((ForumItemBean) list.get(0)).getIcon())) {
								if (middleAd != null) {
									if (list.size() > 7) {
										list.add(6, middleAd);
									} else {
										list.add(middleAd);
									}
									if (bottomAd != null) {
										if (list.size() > 14) {
											list.add(13, bottomAd);
										} else {
											list.add(bottomAd);
										}
									}
								} else {
									if (bottomAd != null) {
										if (list.size() > 13) {
											list.add(12, bottomAd);
										} else {
											list.add(bottomAd);
										}
									}
								}
							} else {
								if (middleAd != null) {
									if (list.size() > 6) {
										list.add(5, middleAd);
									} else {
										list.add(middleAd);
									}
									if (bottomAd != null) {
										if (list.size() > 13) {
											list.add(12, bottomAd);
										} else {
											list.add(bottomAd);
										}
									}
								} else {
									if (bottomAd != null) {
										if (list.size() > 12) {
											list.add(11, bottomAd);
										} else {
											list.add(bottomAd);
										}
									}
								}
							}
						} else {
							if (middleAd != null) {
								if (list.size() > 6) {
									list.add(5, middleAd);
								} else {
									list.add(middleAd);
								}
								if (bottomAd != null) {
									if (list.size() > 13) {
										list.add(12, bottomAd);
									} else {
										list.add(bottomAd);
									}
								}
							} else {
								if (bottomAd != null) {
									if (list.size() > 12) {
										list.add(11, bottomAd);
									} else {
										list.add(bottomAd);
									}
								}
							}
						}
					}
					if (msg.arg1 == 1) {
						refreshLayout.refreshComplete();
						setRefreshEnabled(true);
						if (dataList.size() > 0) {
							dataList.clear();
						}
						if (dataList != null) {
							dataList.addAll(list);
						}
						newsAdapter.setItems(list);
						newsAdapter.notifyDataSetChanged();
						CacheUtil.save(response, "newsRecommend");
						sendStatistics();
					} else if (msg.arg1 == 2) {
						if (dataList != null) {
							dataList.addAll(list);
						}
						newsAdapter.addItems(list);
					}
					newsAdapter.notifyDataSetChanged();
					if (list.size() > 0) {
						listView.onLoadComplete();
					} else {
						listView.setLoadMoreEnabled(false);
					}
					break;
				}
				// 无数据：刷新时复位页码，加载更多时回退页码
				if (msg.arg1 == 1) {
					refreshLayout.refreshComplete();
					setRefreshEnabled(true);
					pageIndex = 1;
					break;
				}
				if (msg.arg1 == 2) {
					listView.onLoadFailed();
					pageIndex--;
				}
				break;
			}
			default:
				break;
			}
		}
	};

	// 友盟分享回显监听
	private UMShareListener shareListener = new UMShareListener() {

		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			CaloriesHelper.onShareClicked(getActivity());
			RequestParams params = new RequestParams();
			String sharePlatform = "";
			switch (mediaType) {
			case 4:
				params.put("", ((VideoBean) dataList.get(currentPosition))
						.getVideoId());
				HttpHelper.postWithCallbackLogged(getActivity(),
						ApiUrls.videoShareUrl, params, new HttpHelper.StringCallback() {

							@Override
							public void onResponse(String response) {
								if (!"-1".equals(response) && !StringUtil.isBlank(response)) {
									try {
										JSONObject object = new JSONObject(
												response);
										String status = object
												.getString("status");
										if ("1".equals(status)) {
											for (int i = 0; i < dataList
													.size(); i++) {
												if (dataList.get(i) instanceof VideoBean) {
													if (((VideoBean) dataList
															.get(currentPosition))
															.getVideoId()
															.equals(((VideoBean) dataList
																	.get(i))
																	.getVideoId())) {
														((VideoBean) dataList
																.get(i))
																.setShareCount(String.valueOf(Integer.parseInt(((VideoBean) dataList
																		.get(i))
																		.getShareCount()) + 1));
													}
												}
											}
											newsAdapter
													.notifyDataSetChanged();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
				switch (platform) {
				case WEIXIN:
					sharePlatform = "1";
					break;
				case WEIXIN_CIRCLE:
					sharePlatform = "3";
					break;
				case QQ:
					sharePlatform = "5";
					break;
				case QZONE:
					sharePlatform = "4";
					break;
				case SINA:
					sharePlatform = "6";
					break;
				default:
					break;
				}
				StatsTracker.sendEventStat(
						getActivity(),
						"推荐列表视频分享成功后",
						"act",
						"1",
						((VideoBean) dataList.get(currentPosition))
								.getVideoId(), "2", "3", "", sharePlatform, "1");
				break;
			case 5:
				params.put("", ((AtlasBean) dataList.get(currentPosition))
						.getAtlasId());
				HttpHelper.postWithCallbackLogged(getActivity(),
						ApiUrls.imageShareUrl, params, new HttpHelper.StringCallback() {

							@Override
							public void onResponse(String response) {
								if (!"-1".equals(response) && !StringUtil.isBlank(response)) {
									try {
										JSONObject object = new JSONObject(
												response);
										String status = object
												.getString("status");
										if ("1".equals(status)) {
											for (int i = 0; i < dataList
													.size(); i++) {
												if (dataList.get(i) instanceof AtlasBean) {
													if (((AtlasBean) dataList
															.get(currentPosition))
															.getAtlasId()
															.equals(((AtlasBean) dataList
																	.get(i))
																	.getAtlasId())) {
														((AtlasBean) dataList
																.get(i))
																.setAtlasShareCount(String.valueOf(Integer.parseInt(((AtlasBean) dataList
																		.get(i))
																		.getAtlasShareCount()) + 1));
													}
												}
											}
											newsAdapter
													.notifyDataSetChanged();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

						});
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(getActivity(),
					"", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(getActivity(),
					"", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 收到刷新广播且页面可见时，回到列表顶部并刷新
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("bbs_news_list_refresh".equals(intent.getAction())
					&& NewsFragment.this.isVisible()) {
				listView.setSelection(0);
				refreshLayout.startRefresh();
			}
		}
	};

}
