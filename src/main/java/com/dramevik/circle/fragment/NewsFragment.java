package com.dramevik.circle.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.common.core.ActivityHelper;
import com.common.core.CacheUtil;
import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;
import com.common.core.Md5Util;
import com.common.ui.BaseFragment;
import com.common.view.RefreshLayout;
import com.common.view.State;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangPingLunActivity;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.bean.AtlasBean;
import com.dramevik.circle.bean.AudioBean;
import com.dramevik.circle.bean.FocusMapBean;
import com.dramevik.circle.bean.NewsNiuRenBean;
import com.dramevik.circle.bean.VideoBean;
import com.dramevik.circle.cache.FocusMapCache;
import com.dramevik.circle.database.VideoDaoHolder;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.entity.AtlasPraiseEntity;
import com.dramevik.circle.entity.ForumItemBean;
import com.dramevik.circle.entity.ForumRecord;
import com.dramevik.circle.entity.NewsMenu;
import com.dramevik.circle.entity.TopicEntity;
import com.dramevik.circle.entity.VideoPraiseEntity;
import com.dramevik.circle.explore.FuJinKaYouActivity;
import com.dramevik.circle.explore.LowPriceBuyCarActivity;
import com.dramevik.circle.findcar.GoodsPayActivity;
import com.dramevik.circle.headlines.activity.AtlasDetailsActivity;
import com.dramevik.circle.headlines.activity.NewsCollectionActivity;
import com.dramevik.circle.headlines.activity.NewsMoreActivity;
import com.dramevik.circle.headlines.activity.VideoDetailsActivity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.AdLoader;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.personalcenter.activity.Feed_Activity;
import com.dramevik.circle.personalcenter.activity.ShakeNewActivity;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.service.AudioService;
import com.dramevik.circle.truckfriends.CirclePostActivity;
import com.dramevik.circle.utils.AdNavigator;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.DateUtils;
import com.dramevik.circle.utils.DesUtils;
import com.dramevik.circle.utils.DigitUtils;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.StringUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.MyGridView;
import com.dramevik.circle.view.MyImgScroll;
import com.dramevik.circle.view.UserListView;
import com.dramevik.recharge.RechageHomeAty;
import com.facebook.drawee.view.SimpleDraweeView;
import com.j256.ormlite.dao.Dao;
import com.leon.channel.helper.ChannelReaderUtil;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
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
	/**
	 * Feed list. The header inflated in initViews (banner, menus, shortcuts) is its first row, so
	 * setSelection(0) scrolls back to the banner.
	 */
	private UserListView listView;
	private RefreshLayout refreshLayout;
	/**
	 * Renders dataList's beans. loadCachedRecommend hands it dataList itself, and articleHandler
	 * gives it the same beans that it adds to dataList.
	 */
	private ArticleAdapter newsAdapter;
	/**
	 * Index into dataList of the video or image-set row whose share dialog was opened last.
	 * shareListener and the 8194/8195 events read it to know which bean to credit, so the share
	 * click handlers set it before showing the dialog.
	 */
	private int currentPosition;// 选中具体内容的位置
	/**
	 * View type of that row, 4 for a video and 5 for an image set. It selects the branch in
	 * shareListener.onResult.
	 */
	private int mediaType;

	// 焦点图
	private MyImgScroll bannerScroll;// 轮播
	/**
	 * adContainer holds the banner's dot indicators and is emptied whenever focusMapHandler
	 * rebuilds the banner.
	 */
	private LinearLayout adContainer, usedCarLayout, sosLayout, moreLayout;
	private LinearLayout newsLayout, carShopLayout, salesLayout, buyCarLayout,
			atlasLayout, newestGoodsLayout, videoLayout, partsShopLayout;
	/**
	 * Play icon and remaining-time text of the audio row bound most recently by bindAudioItem. The
	 * pause broadcast and the play, pause and resume helpers restyle these views.
	 */
	private TextView messageTipView, audioPlayText;
	/**
	 * activityBanner stays in its layout state until loadAdBanner gets a status "1" reply, then
	 * shows the returned image.
	 */
	private ImageView searchIcon, titleIcon, messageIcon, activityBanner,
			audioPlayIcon;
	private View rootView, headerView, titleBarBgView;
	/**
	 * Banner beans in display order. A type "2" bean is the ad built from focusAd. Positions here
	 * equal the tags set on banner images by createFocusView, and openFocusItem reads this list by
	 * those positions.
	 */
	private List<FocusMapBean> focusMapList;
	/**
	 * One inflated page per focusMapList entry, in the same order, handed to bannerScroll.
	 */
	private List<RelativeLayout> focusMapViews;
	private List<ADEntity> adList;
	private List<Object> dataList;
	/**
	 * Ads picked out of adList by loadAdEntities. focusAd is appended to the banner, and middleAd
	 * and bottomAd are spliced into the feed. Each may be null, and every insert step checks for
	 * that.
	 */
	private ADEntity focusAd, middleAd, bottomAd;
	private List<NewsMenu> menuList;
	/**
	 * Persistent store of banner beans. loadHeaderData reads it so the banner can show before the
	 * network answers, and focusMapHandler writes it after each banner response.
	 */
	private FocusMapCache focusMapCache;
	/**
	 * Page number sent with each feed request. onRefresh resets it to 1, loadMore increments it
	 * before requesting, and articleHandler steps it back by one when a load-more page comes back
	 * empty.
	 */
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
	/**
	 * Gates ad impression reporting in ArticleAdapter. onRefresh sets it true, and requestNews
	 * sets it false for any request other than INIT_DATA, so later pages do not report again.
	 */
	private boolean adEnabled = true;
	/**
	 * Counts ad-row binds while adEnabled is true. Impressions are sent only for an ad row at
	 * position 6 while this is 0, or at positions 12 to 14 while it is 1. onRefresh resets it to
	 * 0.
	 */
	private int adShowCount = 0;
	private boolean dataLoaded = false;
	private boolean viewCreated = false;
	private boolean firstShow = true;
	/**
	 * Local tables of ids the user has liked. parseRecommendList looks up each video or image-set
	 * id to preset isClick, and the like handlers insert new rows. Both stay null if opening the
	 * database throws in initData, and the parser checks for that.
	 */
	private Dao<VideoPraiseEntity, Integer> videoPraiseDao;
	private Dao<AtlasPraiseEntity, Integer> atlasPraiseDao;

	public NewsFragment() {
	}

	/**
	 * Built in the instance initializer below and attached to every banner image by
	 * createFocusView, so one listener serves all banner pages.
	 */
	private View.OnTouchListener focusTouchListener;
	private Handler focusMapHandler = new Handler() {

		// Receives the banner response requested by requestNewsMenu. what 1 carries the body as a
		// string; what 0 only shows a network error notice, and only while the fragment is
		// attached.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A blank body leaves the current banner untouched and skips requestNewsList.
				if (!StringUtils.isBlank((String) msg.obj)) {
					String s = (String) msg.obj;
					// Parsed into a fresh list so focusMapList keeps the old beans until the old
					// banner pages are torn down below.
					List<FocusMapBean> tempBeans = new ArrayList<>();
					tempBeans.addAll(ForumJsonParser.parseFocusMaps(s, getContext()));
					if (tempBeans.size() >= 0) {
						bannerScroll.setVisibility(View.VISIBLE);
						// Writes the current list and then each freshly parsed bean into
						// focusMapCache, which loadHeaderData reads back on the next start.
						focusMapCache.saveAll(focusMapList);
						for (int i = 0; i < tempBeans.size(); i++) {
							focusMapCache.save(tempBeans.get(i));
						}
						// When pages already exist, the banner timer is stopped and its pages and
						// dots are dropped before the list is swapped, so the banner never keeps
						// running over pages whose beans are gone.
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
						// Appends the current focus ad as a type "2" bean. contains uses
						// FocusMapBean's equals, so an equal bean already in the list is not added
						// twice.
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
						// addFocusViews builds one page per bean, so it must run after the list,
						// including the ad bean, is final.
						addFocusViews();
						if (focusMapList.size() > 0) {
							// Restarts the banner with a 4000 ms interval. The last bean's title
							// and url are passed along, and that is the ad bean whenever focusAd
							// was appended just above.
							bannerScroll.setData(getActivity(), focusMapViews, 4000, adContainer,
									R.layout.ad_bottom_item, R.id.ad_item_v,
									R.drawable.dot_focused, R.drawable.dot_normal,
									"focusMap",focusMapList.get(focusMapList.size() - 1).getTitle(),
									focusMapList.get(focusMapList.size() - 1).getUrl(),focusAd);
							bannerScroll.setScroll(true);
						}
						// The banner-dependent request runs only after a non-blank banner response
						// has been applied.
						requestNewsList();
					}
				}
				break;

			case 0:
				// getResources throws IllegalStateException once the fragment is detached, so the
				// notice is shown only while it is still added.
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

	/**
	 * Shared state of the one audio row being played. audioPlayState is 0 when idle, 2 while
	 * playing and 1 while paused, as set by playAudio, resumeAudio and the pause broadcast.
	 * audioPosition is that row's index in dataList and the adapter items. audioMinutes and
	 * audioSeconds count down the remaining time.
	 */
	private int audioPlayState = 0, audioPosition, audioMinutes,
			audioSeconds;
	/**
	 * currentAudioId lets parseRecommendList keep the playing row's state across reloads.
	 * audioDuration keeps the row's original "m:ss" text so it can be restored on stop.
	 * audioElapsed is the formatted countdown.
	 */
	private String currentAudioId, audioDuration, audioElapsed;
	/**
	 * Handles the reply to the play-count request sent by playAudio. It expects the row at
	 * audioPosition to still be an AudioBean when the reply arrives.
	 */
	private Handler audioCountHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (!StringUtils.isBlank((String) msg.obj)) {
					try {
						JSONObject object = new JSONObject((String) msg.obj);
						String status = object.getString("status");
						if ("1".equals(status)) {
							// PlayCount is kept as a string, e.g. "41" becomes "42". A non-numeric
							// count throws NumberFormatException, which this catch block for
							// JSONException does not handle.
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
	/**
	 * Drives the countdown shown on the playing audio row. what 2 is a one-second tick that posts
	 * the next one, what 1 drops all pending ticks (pause), and what 0 ends playback: it clears
	 * the shared audio state, restores the row's duration text and broadcasts a stop to the audio
	 * service.
	 */
	private Handler audioTimerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// If the list now has fewer rows than audioPosition, there is no row to reset, so
				// only the shared state is cleared and the stop is broadcast.
				if (audioPosition >= dataList.size()) {
					audioPlayState = 0;
					currentAudioId = "";
					audioMinutes = 0;
					audioSeconds = 0;
					audioElapsed = "";
					// Removing every queued message drops any tick still waiting, so the countdown
					// cannot resume after the stop.
					audioTimerHandler.removeCallbacksAndMessages(null);
					Intent intentStop = new Intent();
					intentStop.setAction(AudioService.ACTION_AUDIO_SERVICE);
					intentStop.putExtra("playState",
							AudioService.ACTION_STOP);
					// Every audio broadcast from this fragment carries type "2", the same value
					// playAudio stores as AudioPlayFromType.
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
					intentStop.setAction(AudioService.ACTION_AUDIO_SERVICE);
					intentStop.putExtra("playState",
							AudioService.ACTION_STOP);
					intentStop.putExtra("type", "2");
					getActivity().sendBroadcast(intentStop);
				}
				break;

			case 1:
				audioTimerHandler.removeCallbacksAndMessages(null);
				break;
			// Each tick takes one second off, then formats the remaining time as mm:ss and decides
			// whether to post another tick. Example from "3:10": ticks show 03:09 down to 03:00;
			// at 0 the seconds are set to 60, so the next tick gives 59, the minutes drop to 2 and
			// 02:59 shows.
			case 2:
				audioSeconds--;
				// Ten minutes or more: the minute is taken off when the seconds wrap to 59, and
				// two-digit minutes are printed without padding. From 12:00 the seconds reset to
				// 60, and the next tick shows 11:59.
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
						// Setting the seconds to 60 at zero makes the next tick land on 59, which
						// is the signal to take one off the minutes.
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
	/**
	 * Registered on the application context in initData for "article_prepare_completed". It maps
	 * the flag extra onto the countdown: play and continuing start ticking after one second, and
	 * pause marks the state paused and stops ticking.
	 */
	private BroadcastReceiver articleReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("article_prepare_completed".equals(intent.getAction())) {
				String flag = intent.getStringExtra("flag");
				if ("articleAudioPlay".equals(flag)) {
					audioTimerHandler.sendEmptyMessageDelayed(2, 1000);
				} else if ("articleAudioPause".equals(flag)) {
					// Pause restyles the icon and text stored by the last bindAudioItem call and
					// marks the row at audioPosition as paused (state 1) so rebinding keeps the
					// paused look.
					audioPlayState = 1;
					audioPlayIcon.setImageResource(R.mipmap.news_vioce_play2);
					audioPlayText.setTextColor(getResources().getColor(
							R.color.audio_play_color));
					// 文章音频一开始是播放状态，这时处于暂停状态，刷新界面
					((AudioBean) dataList.get(audioPosition))
							.setAudioPlayState(1);
					StatisticsUtils.onEvent(
							getActivity(),
							"",
							"" + ((AudioBean) dataList.get(audioPosition)).getAudioTitle() + "|" + currentAudioId,
							"",
							2, "");
					// what 1 removes the queued ticks, so the remaining time freezes while paused
					// and resumes from the same value on continue.
					audioTimerHandler.sendEmptyMessage(1);
				} else if ("articleAudioContinuing".equals(flag)) {
					audioTimerHandler.sendEmptyMessageDelayed(2, 1000);
				}
			}
		}
	};

	/**
	 * Calls AdLoader.requestAd with request type 1 and null for every other argument. It runs once
	 * a banner response has been applied.
	 */
	private void requestNewsList() {
		AdLoader.requestAd(getActivity(), "", null,
				null, null, null,
				null, null, null, null,
				null, null, null, null,
				null, 1);
	}

	/**
	 * Time of the last ACTION_DOWN on a banner image. A press counts as a click when ACTION_UP
	 * comes within 1000 ms of it.
	 */
	long lastTouchTime = 0;
	
	{
		// An instance initializer runs before any constructor body, so this listener exists by the
		// time createFocusView attaches it to banner pages.
		focusTouchListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the refresh layout is not in its RESET state the touch is declined
				// (false), so banner taps do not open items during a pull or refresh.
				if (refreshLayout.getState() != State.RESET) {
					return false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// On press the refresh layout gets setDispathFocus(true) and banner
					// auto-scroll pauses. Up or cancel restores both.
					refreshLayout.setDispathFocus(true);
					bannerScroll.setScroll(false);
					lastTouchTime = System.currentTimeMillis();
					
					break;
				case MotionEvent.ACTION_UP:
					refreshLayout.setDispathFocus(false);
					bannerScroll.setScroll(true);
					// A press under 1000 ms opens the item whose index createFocusView tagged
					// under the R.layout.fragment_head_lines key. Down at t=0 and up at t=300
					// opens it; up at t=1200 only resumes scrolling.
					if(System.currentTimeMillis() - lastTouchTime < 1000){
						//点击事件
						Logger2.debug("DDD", "");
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
				// Returning true consumes the whole gesture, so the click is recognised here from
				// down and up times rather than by a click listener.
				return true;
			}
		};
	};

	/**
	 * Receives feed pages from requestNews. what 0 is a failed request and what 1 carries the
	 * body. arg1 is compared with INIT_DATA and LOAD_MORE, the kind requestNews passed to the
	 * request.
	 */
	private Handler articleHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// On failure both the refresh indicator and the load-more footer are closed and
				// the banner is re-enabled, so the user can pull again.
				refreshLayout.refreshComplete();
				setRefreshEnabled(true);
				listView.onLoadFailed();
				ToastUtils.showNotice(getContext(), getString(R.string.network_err_try_again));
				break;
			case 1: {
				String response = (String) msg.obj;
				com.dramevik.circle.utils.Logger2.info("Tag", "articleResult：" + response);
				// 越界处理
				if (TextUtils.isEmpty(response)) {
					refreshLayout.refreshComplete();
					setRefreshEnabled(true);
					listView.onLoadFailed();
					break;
				}

				// parseRecommendList never returns null. It returns an empty list when isSucess is
				// not "1", or a partial list when parsing throws.
				List<Object> list = parseRecommendList(response);

				if (list != null && list.size() > 0) {// 有数据
					// Ads are inserted only into a refreshed first page, never into load-more
					// pages. When the first row is a TopicEntity with icon "3", each offset below
					// is one larger than for any other first row.
					if (msg.arg1 == NewsFragment.INIT_DATA) {
						if (list.get(0) instanceof TopicEntity) {
							if ("3".equals(((TopicEntity) list.get(0)).getIcon())) {
								if (middleAd != null) {
									// Example with that first row and 20 rows: middleAd goes in at
									// index 6 (the list becomes 21) and bottomAd at 13. With 5
									// rows, both ads are appended at the end instead.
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
									// Without a middle ad, the bottom offset is one less (12
									// instead of 13), because no middle row precedes it.
									if (bottomAd != null) {
										if (list.size() > 13) {
											list.add(12, bottomAd);
										} else {
											list.add(bottomAd);
										}
									}
								}
							} else {
								// Any other topic first row: middleAd at 5, then bottomAd at 12,
								// or bottomAd alone at 11. Example: 10 rows put middleAd at 5
								// (size 11), and bottomAd is appended because 11 is not over 13.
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
							// A first row that is not a TopicEntity uses the same offsets as an
							// ordinary topic row.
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
					if (msg.arg1 == NewsFragment.INIT_DATA) {
						// A refresh replaces dataList's content, and the same page becomes the
						// adapter's items. The raw response is cached under "newsRecommend" for
						// loadCachedRecommend on the next start, and sendStatistics runs after
						// every successful refresh page.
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
					} else if (msg.arg1 == NewsFragment.LOAD_MORE) {
						// Load-more appends the same beans to dataList and to the adapter, so
						// indices used by share and audio handlers match adapter positions.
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
				if (msg.arg1 == NewsFragment.INIT_DATA) {
					refreshLayout.refreshComplete();
					setRefreshEnabled(true);
					pageIndex = 1;
					break;
				}
				if (msg.arg1 == NewsFragment.LOAD_MORE) {
					listView.onLoadFailed();
					// For example, page 3 returning nothing sets pageIndex back to 2, so the next
					// load-more asks for page 3 again.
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

		// Runs after a platform reports success: credits the share through CaloriesHelper, then,
		// depending on mediaType (4 video, 5 image set), posts the share for the bean at
		// currentPosition.
		@Override
		public void onResult(SHARE_MEDIA platform) {
			CaloriesHelper.onShareClicked(getActivity());
			RequestParams params = new RequestParams();
			String sharePlatform = "";
			switch (mediaType) {
			case 4:
				// The id comes from the row remembered in currentPosition when its share dialog
				// was opened.
				params.put("Id", ((VideoBean) dataList.get(currentPosition))
						.getVideoId());
				HttpHelper.postWithCallbackLogged(getActivity(),
						ApiUrls.videoShareUrl, params, new HttpHelper.StringCallback() {

							@Override
							public void onResponse(String response) {
								if (!"-1".equals(response) && !StringUtils.isBlank(response)) {
									try {
										JSONObject object = new JSONObject(
												response);
										String status = object
												.getString("status");
										// On status "1" every VideoBean with the same id gets its
										// share count raised by one, e.g. "9" becomes "10", so
										// repeated entries of one video all show the new count.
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
				// Maps the platform to the code sent with the event stat: WEIXIN 1, WEIXIN_CIRCLE
				// 3, QZONE 4, QQ 5, SINA 6. Other platforms leave sharePlatform as its initial
				// value.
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
			// Image-set shares go through the same post-and-increment steps with imageShareUrl and
			// AtlasBean's share count. No event stat is sent for them.
			case 5:
				params.put("Id", ((AtlasBean) dataList.get(currentPosition))
						.getAtlasId());
				HttpHelper.postWithCallbackLogged(getActivity(),
						ApiUrls.imageShareUrl, params, new HttpHelper.StringCallback() {

							@Override
							public void onResponse(String response) {
								if (!"-1".equals(response) && !StringUtils.isBlank(response)) {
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

		// Registered on the application context by registerBbsRefreshReceiver and unregistered in
		// onDestroy. The isVisible check makes a hidden fragment ignore the broadcast.
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("bbs_news_list_refresh".equals(intent.getAction())
					&& NewsFragment.this.isVisible()) {
				listView.setSelection(0);
				refreshLayout.startRefresh();
			}
		}
	};


    private int pageType;
    /**
     * Last value reported to onHiddenChanged. onResume does nothing while it is true.
     */
    private boolean isHidden;
    /**
     * Starts false. A click into a detail screen also sets it false, so coming back from there
     * re-arms it instead of refreshing.
     */
    private boolean autoRefresh;// 是否自动刷新

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_news, null);
    }

    /**
     * Start-up order matters. initViews binds views, initData creates the lists and adapters, and
     * loadAdEntities fills the ad slots. Only after that can loadHeaderData append focusAd to the
     * cached banner and loadCachedRecommend splice middleAd and bottomAd into the cached feed. A
     * network check then either starts a refresh or leaves the cached content with an offline
     * notice.
     */
    @Override
    public void initViews(View view) {
        this.rootView = view;
        initViews();
        initData();
        loadAdBanner();
        loadAdEntities();
        loadHeaderData();
        loadCachedRecommend();// 缓存数据

        if (NetworkUtils.isNetworkAvailable(getContext())) {
            // startRefresh leads into onRefresh, which loads the banner and page 1 after a 600 ms
            // delay.
            refreshLayout.startRefresh();
        } else {
            refreshLayout.refreshComplete();
            if (dataList.size() == 0 && focusMapList.size() == 0) {
            }
            ToastUtils.showNotice(getContext(), getString(R.string.network_err));
        }

        setClickListeners();

        registerBbsRefreshReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.info("Tag", "NewsFragment===onresume===isHidden:" + isHidden);
        if (!isHidden) {
            // The first visible resume only sets autoRefresh. Later ones scroll to the top and
            // refresh, unless a click cleared the flag.
            if (autoRefresh) {
                autoRefreshData();
            } else {
                autoRefresh = true;
            }
            // 已登录时通过EventDispatcher发送消息
            if (UserUtil.isLoggedIn(getActivity())) {
                // Logged-in users also get event 12295 dispatched on every visible resume.
                EventDispatcher.notifyListeners(12295, new Object[0]);
            }
        }
    }

    /**
     * 回到页面时回到列表顶部并刷新
     */
    private void autoRefreshData() {
        listView.setSelection(0);
        refreshLayout.startRefresh();
    }

    /**
     * 加载活动入口图片
     */
    public void loadAdBanner() {
        // Posts platform "1" and version "10001" to switchSelectionUrl. Only a status "1" reply
        // shows the entry image from data.Img and wires its click to the same data object. Any
        // other reply, or a JSON error, leaves the image as the layout set it.
        RequestParams params = new RequestParams();
        params.put("platform", "1");
        params.put("version", "10001");
        HttpHelper.postWithCallbackLogged(getActivity(), ApiUrls.switchSelectionUrl, params, new HttpHelper.StringCallback() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtils.isBlank(result)) {
                    if (!"-1".equals(result)) {
                        try {
                            JSONObject subject = new JSONObject(result);
                            if ("1".equals(JsonUtils.optString(subject, "status"))) {
                                final JSONObject data = subject.getJSONObject("data");
                                activityBanner.setVisibility(View.VISIBLE);
                                // The image is loaded with the application context, so the request
                                // is not tied to this fragment's lifecycle.
                                com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(JsonUtils.optString(data, "Img")).centerCrop()
                                        .into(activityBanner);
                                activityBanner.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // IsNative 1 opens a native screen by NativeTag: 1
                                        // ShakeNewActivity behind a double-click guard, 2
                                        // Feed_Activity, and other tags do nothing. IsNative 0
                                        // opens Link in the common web screen titled with Name.
                                        // Other IsNative values do nothing.
                                        int isnative = JsonUtils.optInt(data, "IsNative");
                                        if (1 == isnative) {// 是否跳转原生页面：1跳转原生，0跳转h5
                                            int nativetag = JsonUtils.optInt(data, "NativeTag");// 原生跳转类型;1红包,2意见反馈
                                            if (1 == nativetag) {// 红包
                                                if (!NetworkUtils.isFastDoubleClick(getActivity())) {
                                                    StatisticsUtils.onEvent(getActivity(), "摇一摇红包统计", "点击红包入口", "资讯");
                                                    StatsTracker.sendAppStat(getActivity(), "摇一摇 点击", "enter", "4", "13");
                                                    Intent intent = new Intent(getActivity(), ShakeNewActivity.class);
                                                    startActivity(intent);
                                                }
                                            } else if (2 == nativetag) {// 意见反馈
                                                StatisticsUtils.onEvent(getActivity(), "点击意见反馈", "点击意见反馈");
                                                Intent mIntent = new Intent(getActivity(), Feed_Activity.class);
                                                startActivity(mIntent);
                                            }
                                        } else if (isnative == 0) {// 是否跳转原生页面：0为跳转h5
                                            ZhangHaoMiMaActivity.startCommonWeb(getActivity(),
                                                    JsonUtils.optString(data, "Name"),
                                                    JsonUtils.optString(data, "Link"),"0");
                                        }

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Paints the feed from the last cached refresh response, so the list has content before the
     * network answers. The parsed list replaces dataList outright and is handed to the adapter as
     * its items, so both refer to one list until the next refresh.
     */
    private void loadCachedRecommend() {
        String res = (String) CacheUtil.get("newsRecommend");
        if (!TextUtils.isEmpty(res)) {
            if (dataList.size() > 0) {
                dataList.clear();
            }
            dataList = parseRecommendList(res);

            if (dataList != null && dataList.size() > 0) {
                // Ads are spliced into the cached list only when it has more than 15 rows, so
                // every fixed index below is in range. The offsets match articleHandler's: an
                // ordinary first row puts middleAd at 5 and bottomAd at 12, and a headline first
                // row uses 6 and 13.
                if (dataList.size() > 15) {

                    if (dataList.get(0) instanceof TopicEntity) {
                        String icon = ((TopicEntity) dataList.get(0)).getIcon();
                        if ("3".equals(icon)) {
                            if (middleAd != null) {
                                dataList.add(6, middleAd);
                                if (bottomAd != null) {
                                    dataList.add(13, bottomAd);
                                }
                            } else if (bottomAd != null) {
                                dataList.add(12, bottomAd);
                            }
                        } else {
                            if (middleAd != null) {
                                dataList.add(5, middleAd);
                                if (bottomAd != null) {
                                    dataList.add(12, bottomAd);
                                }
                            } else if (bottomAd != null) {
                                dataList.add(11, bottomAd);
                            }
                        }
                    } else {
                        if (middleAd != null) {
                            dataList.add(5, middleAd);
                            if (bottomAd != null) {
                                dataList.add(12, bottomAd);
                            }
                        } else if (bottomAd != null) {
                            dataList.add(11, bottomAd);
                        }
                    }

                }
                newsAdapter.setItems(dataList);
                newsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Turns a feed response into beans, one per data element, chosen by Type: 0 TopicEntity (only
     * SubType 0, 3 or 4), 1 ForumItemBean, 7 VideoBean, 8 AtlasBean, 9 AudioBean, 10
     * NewsNiuRenBean, 11 ForumRecord. Other types are skipped. A JSONException or SQLException
     * ends parsing, and the beans built so far are returned.
     */
    private List<Object> parseRecommendList(String res) {
        List<Object> list = new ArrayList<Object>();
        try {
            JSONObject obj = new JSONObject(res);
            String isSucess = obj.getString("isSucess");
            // Only an isSucess value of "1" is parsed. Any other value yields an empty list.
            if (TextUtils.equals(isSucess, "1")) {
                JSONArray array = obj.getJSONArray("data");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String type = object.getString("Type");
                        if ("0".equals(type)) {
                            String typeId = object.getString("SubType");
                            // TopicEntity setters receive fields other than their names suggest:
                            // icon gets SubType, topicId AdId, categoryId Url, topicTitle Title.
                            // bindHolder and the click handlers read them back through the same
                            // getters.
                            if ("0".equals(typeId) || "3".equals(typeId) || "4".equals(typeId)) {
                                TopicEntity topic = new TopicEntity();
                                topic.setIcon(object.getString("SubType"));
                                topic.setTopicId(object.getString("AdId"));
                                topic.setCategoryId(object.getString("Url"));
                                topic.setTopicTitle(object.getString("Title"));
                                // content gets Author, authorName ImgSrc (cover URLs), authorId
                                // PublishDateTime, createTime Lable, replyCount CommentCount,
                                // viewCount SmallImg (avatar URL), and imageUrl the optional Link.
                                topic.setContent(object.getString("Author"));
                                topic.setAuthorName(object.getString("ImgSrc"));
                                topic.setAuthorId(object.getString("PublishDateTime"));
                                topic.setCreateTime(object.getString("Lable"));
                                topic.setReplyCount(object.getString("CommentCount"));
                                topic.setViewCount(object.getString("SmallImg"));
                                topic.setImageUrl(JsonUtils.optString(object, "Link"));
                                list.add(topic);
                            }
                        } else if ("1".equals(type)) {
                            // ForumItemBean mapping: id gets SubType, title AdId (used as the
                            // thread id), author Url (cover), authorId Title (shown as the
                            // heading), replies CategoryName, views ImgSrc, lastPost Repliesid
                            // (reply count text).
                            ForumItemBean forum = new ForumItemBean();
                            forum.setId(object.getString("SubType"));
                            forum.setTitle(object.getString("AdId"));
                            forum.setAuthor(object.getString("Url"));
                            forum.setAuthorId(object.getString("Title"));
                            forum.setDateLine(object.getString("CategoryId"));
                            forum.setReplies(object.getString("CategoryName"));
                            forum.setViews(object.getString("ImgSrc"));
                            forum.setLastPost(object.getString("Repliesid"));
                            forum.setLastPoster(object.getString("SmallImg"));
                            list.add(forum);
                        } else if ("7".equals(type)) {
                            VideoBean video = new VideoBean();
                            video.setSubType(object.getString("SubType"));
                            video.setVideoId(object.getString("Id"));// 视频id
                            video.setVideoTitle(object.getString("Title"));// 标题
                            video.setTypeId(object.getString("TypeId"));
                            video.setVideoImageUrl(object.getString("ImageUrl"));// 图片地址
                            video.setVideoUrl(object.getString("VideoUrl"));// 视频地址
                            video.setVid(object.getString("VideoId"));
                            video.setPraiseCount(object.getString("PraiseCount"));// 点赞数
                            video.setShareCount(object.getString("ShareCount"));// 分享数
                            video.setShareUrl(object.getString("ShareUrl"));// 分享链接
                            video.setVideoShareImageUrl(object.getString("ShareImageUrl"));// 分享图片
                            video.setCommentCount(object.getString("CommentCount"));// 评论数
                            video.setViewCount(object.getString("ViewCount"));// 播放量
                            video.setTid(object.getString("Tid"));
                            video.setPublishTime(object.getString("PublishTime"));
                            video.setAuthor(object.getString("Author"));
                            video.setLink(JsonUtils.optString(object, "Link"));
                            video.setCollection(JsonUtils.optInt(object, "Collection"));// 是否收藏
                            // A video id already stored in the like table presets isClick to 1, so
                            // the like button shows as pressed. With a null DAO every video starts
                            // unliked.
                            if (videoPraiseDao != null && videoPraiseDao.queryBuilder().where().eq("videoPraiseId", object.getString("Id"))
                                    .queryForFirst() != null) {
                                video.setIsClick(1);
                            } else {
                                video.setIsClick(0);
                            }

                            // Videos always start as not playing. Play state is kept only for
                            // audio rows.
                            video.setPlay(false);
                            list.add(video);
                        } else if ("8".equals(type)) {
                            AtlasBean atlas = new AtlasBean();
                            atlas.setSubType(object.getString("SubType"));
                            atlas.setAtlasId(object.getString("Id"));// 图集id
                            atlas.setTid(object.getString("tid"));// tid
                            atlas.setAtlasTitle(object.getString("Title"));// 标题
                            atlas.setTypeId(object.getString("TypeId"));
                            atlas.setAtlasImageUrl(object.getString("ImageUrl"));// 图片地址
                            atlas.setAtlasPraiseCount(object.getString("PraiseCount"));// 点赞数
                            atlas.setAtlasShareCount(object.getString("ShareCount"));// 分享数
                            atlas.setAtlasShareUrl(object.getString("ShareUrl"));// 分享链接
                            atlas.setAtlasShareImageUrl(object.getString("ShareImageUrl"));// 分享图片
                            atlas.setAtlasCommentCount(object.getString("CommentCount"));// 评论数
                            atlas.setAtlasViewCount(object.getString("ViewCount"));
                            // getInt requires ImgTotal to be present and numeric. Otherwise it
                            // throws JSONException, and parsing stops at this row.
                            atlas.setImgTotal(object.getInt("ImgTotal"));// 多少张图片
                            atlas.setCollection(JsonUtils.optInt(object, "Collection"));// 是否收藏
                            if (atlasPraiseDao != null && atlasPraiseDao.queryBuilder().where()
                                    .eq("atlasPraiseId", object.getString("Id")).queryForFirst() != null) {
                                atlas.setIsClick(1);
                            } else {
                                atlas.setIsClick(0);
                            }

                            list.add(atlas);
                        } else if ("9".equals(type)) {
                            AudioBean audio = new AudioBean();
                            audio.setAudioId(object.getString("Id"));// 音频id
                            audio.setAudioTitle(object.getString("Title"));// 标题
                            audio.setAudioImageUrl(object.getString("ImageUrl"));// 图片地址
                            audio.setAudioMediaUrl(object.getString("MediaUrl"));
                            audio.setAudioMediaTime(object.getString("MedieTime"));// 播放时长
                            audio.setAudioPlayCount(object.getString("PlayCount"));// 播放数

                            // The row whose id equals currentAudioId takes its play flag and state
                            // from audioPlayState, so a reload keeps the playing row's icon. Other
                            // rows keep the bean's defaults.
                            if (null == currentAudioId) {
                                audio.setPlay(false);
                                audio.setAudioPlayState(0);
                            } else if (currentAudioId.equals(object.getString("Id"))) {
                                // 当前播放的片段按记录的播放状态显示
                                if (audioPlayState == 0) {
                                    audio.setPlay(false);
                                    audio.setAudioPlayState(0);
                                } else if (audioPlayState == 2) {
                                    audio.setPlay(true);
                                    audio.setAudioPlayState(2);
                                } else if (audioPlayState == 1) {
                                    audio.setPlay(true);
                                    audio.setAudioPlayState(1);
                                }
                            }

                            list.add(audio);
                        } else if (TextUtils.equals("10", type)) {
                            // fastjson fills NewsNiuRenBean by field name from the whole element.
                            // The adapter reads its SubType, Image, Author, Title and Link.
                            NewsNiuRenBean bean = JSON.parseObject(object.toString(), NewsNiuRenBean.class);
                            list.add(bean);
                        } else if (TextUtils.equals("11", type)) {
                            // ForumRecord mapping: author gets Title (heading and web title),
                            // authorId ImgSrc (cover), dateLine Link (opened on tap), status
                            // ProductName (subtitle), id Type, title SubType.
                            ForumRecord record = new ForumRecord();
                            record.setId(JsonUtils.optString(object, "Type"));
                            record.setTitle(JsonUtils.optString(object, "SubType"));
                            record.setAuthor(JsonUtils.optString(object, "Title"));
                            record.setAuthorId(JsonUtils.optString(object, "ImgSrc"));
                            record.setDateLine(JsonUtils.optString(object, "Link"));
                            record.setReplies(JsonUtils.optString(object, "Summary"));
                            record.setViews(JsonUtils.optString(object, "ContentId"));
                            record.setLastPost(JsonUtils.optString(object, "MediaSrc"));
                            record.setLastPoster(JsonUtils.optString(object, "MediaType"));
                            record.setForumId(JsonUtils.optString(object, "Ad"));
                            record.setStatus(JsonUtils.optString(object, "ProductName"));
                            list.add(record);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    private RelativeLayout titleBarLayout;

    /**
     * All header shortcuts and the title bar route taps to onClick, which dispatches by view id.
     */
    private void setClickListeners() {
        titleBarLayout.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        messageIcon.setOnClickListener(this);
        partsShopLayout.setOnClickListener(this);
        atlasLayout.setOnClickListener(this);
        newestGoodsLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        salesLayout.setOnClickListener(this);
        sosLayout.setOnClickListener(this);
        carShopLayout.setOnClickListener(this);
        buyCarLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        usedCarLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Shortcuts that open heavier screens are guarded by isFastDoubleClick and also send
        // StatisticsUtils and StatsTracker events. The collection entries open
        // NewsCollectionActivity with a fixed title.
        switch (v.getId()) {
            case R.id.video_layout:
                NewsCollectionActivity.start(getActivity(), "", "视频");
                break;
            case R.id.news_search_iv: // 搜索
                if (!NetworkUtils.isFastDoubleClick(getActivity())) {
                    StatsTracker.sendAppStat(getActivity(), "资讯 搜索 点击", "sea_click", "1");
                    StatisticsUtils.onEvent(getActivity(), "点击搜索图标", "屏幕右上角");
                    Intent intent = new Intent(getActivity(), ZhangHaoMiMaActivity.class);
                    Bundle mBundle = new Bundle();
                    // Search opens the common web screen on ApiUrls.soHost with no title.
                    mBundle.putString("path", ApiUrls.soHost);
                    mBundle.putString("biaoti", "");
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
                break;
            case R.id.news_message_iv: // 我的消息
                StatisticsUtils.onEvent(getActivity(), "首页-我的消息");
                AdNavigator.openMessages(getActivity());
                break;
            case R.id.news_layout: // 新闻
                NewsCollectionActivity.start(getActivity(), "1", "新闻");
                break;
            case R.id.sos_layout: // 求助
                StatisticsUtils.onEvent(getActivity(), "首页-求助");
                StatisticsUtils.onPageView(getActivity(), ApiUrls.gaProtocolVersion, ApiUrls.gaTrackingIdWap,
                        NetworkUtils.getDeviceId(getActivity()), ApiUrls.gaHitType, ApiUrls.gaAppHost, "/app/qiuzhu",
                        "求助");
                StatsTracker.sendAppStat(getActivity(), "资讯-求助", "enter", "1", "4");
                String userId = UserUtil.getUid(getActivity());
                String sos;
                // The help page URL carries a DES-encrypted uid and a time parameter when a uid
                // exists, and only the current time otherwise. The timestamp changes on every
                // call.
                if (TextUtils.isEmpty(userId)) {
                    sos = ApiUrls.helpHomeUrl + "?" + System.currentTimeMillis();
                } else {
                    sos = ApiUrls.helpHomeUrl + "?uid=" + DesUtils.encryptDes(DesUtils.authKey, UserUtil.getUid(getActivity())) + "&time="
                            + System.currentTimeMillis();
                }
                ZhangHaoMiMaActivity.startCommonWeb(getActivity(), "求助问答", sos, "4");
                break;
            case R.id.atlas_layout: // 政策
                NewsCollectionActivity.start(getActivity(), "", "政策");
                break;
            case R.id.sales_layout: // 导购
                NewsCollectionActivity.start(getActivity(), "", "导购");
                break;
            case R.id.parts_shop_layout: // 配件商城
                if (!NetworkUtils.isFastDoubleClick(getActivity())) {
                    StatisticsUtils.onEvent(getActivity(), "首页-配件商城");
                    StatsTracker.sendAppStat(getActivity(), "资讯-配件商城", "enter", "1", "9");
                    Intent intent = new Intent(getActivity(), GoodsPayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", "https://wap.koudaitong.com/v2/showcase/homepage?alias=slne1m77");
                    bundle.putString("biaoti", "配件商城");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.buy_car_layout: // 底价买车
                if (!NetworkUtils.isFastDoubleClick(getActivity())) {
                    StatisticsUtils.onEvent(getActivity(), "首页-底价买车");
                    StatsTracker.sendAppStat(getActivity(), "资讯-底价买车", "enter", "1", "7");
                    Intent peijianIntent = new Intent(getActivity(), LowPriceBuyCarActivity.class);
                    startActivity(peijianIntent);
                }
                break;
            case R.id.newest_goods_layout: // 最新货源
                if (!NetworkUtils.isFastDoubleClick(getActivity())) {
                    StatisticsUtils.onEvent(getActivity(), "首页-最新货源");
                    StatsTracker.sendAppStat(getActivity(), "资讯-最新货源", "enter", "1", "8");
                    Intent intent = new Intent(getActivity(), ZhangHaoMiMaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", ApiUrls.weixinPageUrl);
                    bundle.putString("biaoti", "最新货源");
                    bundle.putString("type", "3");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.car_shop_layout: // 车商城
                if (!NetworkUtils.isFastDoubleClick(getActivity())) {
                    StatisticsUtils.onEvent(getActivity(), "首页-车商城");
                    StatsTracker.sendAppStat(getActivity(), "资讯-车商城", "enter", "1", "9");
                    ZhangHaoMiMaActivity.startCommonWeb(getActivity(), "车商城", "https://mall.m.shop.example", "0");

                }
                break;
            case R.id.used_car_layout: // 二手车
                if (!NetworkUtils.isFastDoubleClick(getActivity())) {
                    StatisticsUtils.onEvent(getActivity(), "首页-二手车");
                    StatsTracker.sendAppStat(getActivity(), "资讯-二手车", "enter", "1", "10");
                    ZhangHaoMiMaActivity.startCommonWeb(getActivity(), "二手车", ApiUrls.taoMobileHost, "0");

                }
                break;
            case R.id.news_more_layout: // 更多
                NewsMoreActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Fixed shortcut row shown while no server menu is available. parseMenus hides it once menu
     * items parse.
     */
    private LinearLayout nativeMenuLayout;
    private int pageSize;

    /**
     * 加载滚动banner
     */
    private void loadHeaderData() {
        // Paints the header from caches before the network answers: banner beans from
        // focusMapCache with stored ad beans dropped and a fresh focusAd bean appended, and the
        // menu from the "newsMenu" cache. loadMenus then asks the server.
        if (focusMapCache.loadAll() != null) {
            focusMapList = focusMapCache.loadAll();
        }
        if (focusMapList != null && focusMapList.size() > 0) {
            for (int i = 0; i < focusMapList.size(); i++) {//删除广告
                if ("2".equals(focusMapList.get(i).getType()))
                    focusMapList.remove(i);
            }
            // The ad bean comes only from the current focusAd, which loadAdEntities set just
            // before this method runs.
            if (null != focusAd) {
                /*自己添加广告数据*/
                FocusMapBean ad = new FocusMapBean();
                ad.setAdId("");
                ad.setImgSrc(focusAd.getAdImageUrl());
                ad.setUrl(focusAd.getAdClickUrl());
                ad.setTitle(focusAd.getAdTitle());
                ad.setType("2");
                ad.setLink(focusAd.getAdClickUrl());
                if (!focusMapList.contains(ad))
                    focusMapList.add(ad);
            }
            if (focusMapList.size() > 0) {
                addFocusViews();
                // The first show uses start. The network path in focusMapHandler calls setData on
                // the same view with the same arguments.
                bannerScroll.start(getActivity(), focusMapViews, 4000, adContainer, R.layout.ad_bottom_item, R.id.ad_item_v, R.drawable.dot_focused, R.drawable.dot_normal, "focusMap", focusMapList.get(focusMapList.size() - 1).getTitle(), focusMapList.get(focusMapList.size() - 1).getUrl(), focusAd);
            }
            bannerScroll.setScroll(true);
        }

        // 资讯菜单
        String menuCache = (String) CacheUtil.get("newsMenu");
        // Without a cached menu, the native row stays visible until loadMenus gets a usable reply.
        if (TextUtils.isEmpty(menuCache)) {
            menuGridView.setVisibility(View.GONE);
            nativeMenuLayout.setVisibility(View.VISIBLE);
        } else {
            menuGridView.setVisibility(View.VISIBLE);
            nativeMenuLayout.setVisibility(View.GONE);
            parseMenus(menuCache);
        }
        loadMenus();
    }


    /**
     * 设置焦点图
     */
    private void addFocusViews() {
        // Appends, so callers clear focusMapViews first when rebuilding. focusMapHandler clears it
        // when pages already exist.
        for (int i = 0; i < focusMapList.size(); i++) {
            RelativeLayout view = createFocusView(i);
            focusMapViews.add(view);
        }
    }


    /**
     * 创建单个的焦点图布局
     *
     * @param position 索引
     */
    private RelativeLayout createFocusView(int position) {
        // Each page's image is tagged with its bean index under the R.layout.fragment_head_lines
        // key, which focusTouchListener reads. Ad beans (type "2") show the ad flag icon, and
        // every other type hides it.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_focus_map_ad, null);
        SimpleDraweeView imgView = (SimpleDraweeView) layout.findViewById(R.id.focus_map_ad_iv);
        ImageView adIconImageView = (ImageView) layout.findViewById(R.id.foucs_map_ad_flag_iv);
        imgView.setImageURI(Uri.parse(focusMapList.get(position).getImgSrc()));

        if ("2".equals(focusMapList.get(position).getType())) {
            adIconImageView.setVisibility(View.VISIBLE);
        } else {
            adIconImageView.setVisibility(View.GONE);
        }

        imgView.setTag(R.layout.fragment_head_lines, position);
        imgView.setOnTouchListener(focusTouchListener);
        return layout;
    }

    /**
     * 根据位置执行不同的动作
     *
     * @param position
     */
    private void openFocusItem(int position, View v) {
        // Opens a banner item by its type: 0 article page, 1 forum thread, 2 the focus ad, 3 web
        // page, 4 video detail, 5 image-set detail. Double taps and items with an empty url are
        // ignored. autoRefresh is cleared, so coming back re-arms it instead of refreshing.
        if (!NetworkUtils.isFastDoubleClick(getActivity()) && !AppUtils.isEmpty(focusMapList.get(position).getUrl())) {
            autoRefresh = false;
            String type = focusMapList.get(position).getType();
            if ("0".equals(type)) {
                // A url made only of digits is treated as an id and appended to the event label
                // after the title. Other urls send the title alone.
                if (DigitUtils.isDigitsByRegex(focusMapList.get(position).getUrl())) {
                    StatisticsUtils.onEvent(getActivity(), "", focusMapList.get(position).getTitle() + "|" + focusMapList.get(position).getUrl(), "", 2, "");

                } else {
                    StatisticsUtils.onEvent(getActivity(), "", focusMapList.get(position).getTitle() + "", "", 2, "");
                }
                // Articles open with the bean's url as the article id and its link as the second
                // argument.
                WenZhangZuiZhongYeXinActivity.launch(getActivity(), focusMapList.get(position).getUrl(), focusMapList.get(position).getLink());
            } else if ("1".equals(type)) {
                if (DigitUtils.isDigitsByRegex(focusMapList.get(position).getUrl())) {
                    StatisticsUtils.onEvent(getActivity(), "", focusMapList.get(position).getTitle() + "|" + focusMapList.get(position).getUrl(), "", 2, "");
                } else {
                    StatisticsUtils.onEvent(getActivity(), "", focusMapList.get(position).getTitle() + "", "", 2, "");
                }
                Intent intent = new Intent(getActivity(), Showthread.class);
                Bundle b = new Bundle();
                // Forum threads receive the url as bbs_tid, the same key bindHolder uses for forum
                // rows.
                b.putString("bbs_tid", focusMapList.get(position).getUrl());
                b.putString("bbs_hui", "common");
                intent.putExtras(b);
                getActivity().startActivity(intent);
            } else if ("2".equals(type)) {// 广告
                StatisticsUtils.onEvent(getActivity(), "", (position + 1) + "", focusMapList.get(position).getTitle() + "|" + focusMapList.get(position).getUrl());
                //广告点击统计
                for (int i = 0; i < focusAd.getClick().length; i++) {
                    HttpHelper.getIgnoreResponse(getActivity(), focusAd.getClick()[i]);
                }
                AdNavigator.openAd(getActivity(), focusAd, "focus");

            } else if ("3".equals(type)) {//广告轮播图车商
                StatisticsUtils.onEvent(getActivity(), "", "", focusMapList.get(position).getTitle() + "|" + focusMapList.get(position).getUrl());
                Intent intent = new Intent(getActivity(), ZhangHaoMiMaActivity.class);
                Bundle b2 = new Bundle();
                b2.putString("path", focusMapList.get(position).getUrl());
                b2.putString("biaoti", focusMapList.get(position).getTitle());
                b2.putString("shareImageUrl", focusMapList.get(position).getImgSrc());
                b2.putString("type", "1");
                intent.putExtras(b2);
                startActivity(intent);
            } else if ("4".equals(type)) {//视频
                StatisticsUtils.onEvent(getActivity(), "", focusMapList.get(position).getTitle() + "|" + focusMapList.get(position).getUrl(), "");
                // Videos also post a click count to videoClickUrl. The reply is only logged.
                VideoDetailsActivity.startVideo(getActivity(), focusMapList.get(position).getUrl(), "0", focusMapList.get(position).getLink());
                RequestParams requestParams = new RequestParams();
                requestParams.put("Id", focusMapList.get(position).getUrl());
                HttpHelper.postWithContextCopy(getActivity(), ApiUrls.videoClickUrl, requestParams, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Logger2.info("Tag", "" + msg.obj);
                    }
                });
            } else if ("5".equals(type)) {//图集
                StatisticsUtils.onEvent(getActivity(), "", focusMapList.get(position).getTitle() + "|" + focusMapList.get(position).getUrl(), "");
                Intent intent = new Intent(getActivity(), AtlasDetailsActivity.class);
                intent.putExtra("atlasId", focusMapList.get(position).getUrl());
                intent.putExtra("typeId", "0");
                startActivity(intent);
                RequestParams requestParams = new RequestParams();
                requestParams.put("Id", focusMapList.get(position).getUrl());
                HttpHelper.postWithContextCopy(getActivity(), ApiUrls.imageClickUrl, requestParams, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                    }
                });
            }
            // Every opened item also records its banner position with StatsTracker.
            StatsTracker.sendAppStat(getActivity(), "推荐页面大图点击记录", "click", "1", position + "");
        }
    }


    /**
     * 从缓存数据库中读取广告数据
     */
    private void loadAdEntities() {
        // Resets the three ad slots to null and refills them from the application's ad helper, so
        // an ad removed since the last call no longer appears. Runs at start-up and again in each
        // refresh, before the feed request whose handler splices in whatever slots are set.
        if (adList != null && adList.size() > 0) {
            adList.clear();
        }
        focusAd = null;
        middleAd = null;
        bottomAd = null;
        adList = SampleApplicationLike.adHelper.getAds();
        if (adList != null && adList.size() > 0) {
            for (ADEntity entity : adList) {
                if (("").equals(entity.getAid())) {
                    focusAd = entity;
                } else if (("").equals(entity.getAid())) {
                    middleAd = entity;
                } else if (("").equals(entity.getAid())) {
                    bottomAd = entity;
                }
            }
        }
    }

    /**
     * Must run after initViews, because it hands adapters to menuGridView and listView. It creates
     * the shared lists, opens the like DAOs (left null if the database throws) and registers
     * articleReceiver on the application context.
     */
    public void initData() {
        preferences = getActivity().getSharedPreferences(
                AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        menuList = new ArrayList<>();
        menuAdapter = new MenuAdapter(getActivity());
        menuGridView.setAdapter(menuAdapter);
        focusMapList = new ArrayList<>();
        focusMapViews = new ArrayList<>();
        focusMapCache = FocusMapCache.getInstance(getActivity());

        try {
            videoPraiseDao = new VideoDaoHolder(getActivity()).getVideoPraiseDao();
            atlasPraiseDao = new VideoDaoHolder(getActivity()).getAtlasPraiseDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        dataList = new ArrayList<>();
        newsAdapter = new ArticleAdapter(getActivity());
        listView.setAdapter(newsAdapter);
        // From API 33 (TIRAMISU) on, the receiver is registered with RECEIVER_NOT_EXPORTED, so
        // other apps cannot deliver to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().getApplicationContext().registerReceiver(articleReceiver, new IntentFilter("article_prepare_completed"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().getApplicationContext().registerReceiver(articleReceiver, new IntentFilter("article_prepare_completed"));
        }

    }

    /**
     * 初始化界面
     */
    protected void initViews() {
        // Registers this fragment for onEvent2 callbacks from EventDispatcher.
        EventDispatcher.addListener(this);
        titleBarLayout = (RelativeLayout) rootView.findViewById(R.id.news_title_layout);
        searchIcon = (ImageView) rootView.findViewById(R.id.news_search_iv);
        titleIcon = (ImageView) rootView.findViewById(R.id.news_title_iv);
        messageIcon = (ImageView) rootView.findViewById(R.id.news_message_iv);
        messageTipView = (TextView) rootView.findViewById(R.id.news_message_tip_iv);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.news_refresh_layout);
        // Calls enableNesTag on the refresh layout before any listeners are attached.
        refreshLayout.enableNesTag();
        titleBarBgView = rootView.findViewById(R.id.news_bg_alpha);
        listView = (UserListView) rootView.findViewById(R.id.lv_list);
        listView.setLoadListener(this);
        activityBanner = (ImageView) rootView.findViewById(R.id.news_switch_selection);

        // 以下是headerView相关组件
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_news_content, null);
        bannerScroll = (MyImgScroll) headerView.findViewById(R.id.news_focus_map_view_pager);
        // The banner height keeps a 680:400 ratio to the screen width. A 1080 px screen gives
        // 1080*400/680 = 635 px with integer division.
        bannerScroll.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.getScreenWidth() * 400 / 680));
        adContainer = (LinearLayout) headerView.findViewById(R.id.news_focus_map_dot_layout);
        menuGridView = (MyGridView) headerView.findViewById(R.id.gv_menu);
        nativeMenuLayout = (LinearLayout) headerView.findViewById(R.id.layout_menu_native);

        newsLayout = (LinearLayout) headerView.findViewById(R.id.news_layout);
        videoLayout = (LinearLayout) headerView.findViewById(R.id.video_layout);
        sosLayout = (LinearLayout) headerView.findViewById(R.id.sos_layout);

        atlasLayout = (LinearLayout) headerView.findViewById(R.id.atlas_layout);
        salesLayout = (LinearLayout) headerView.findViewById(R.id.sales_layout);
        buyCarLayout = (LinearLayout) headerView.findViewById(R.id.buy_car_layout);
        newestGoodsLayout = (LinearLayout) headerView.findViewById(R.id.newest_goods_layout);
        partsShopLayout = (LinearLayout) headerView.findViewById(R.id.parts_shop_layout);
        carShopLayout = (LinearLayout) headerView.findViewById(R.id.car_shop_layout);
        usedCarLayout = (LinearLayout) headerView.findViewById(R.id.used_car_layout);
        moreLayout = (LinearLayout) headerView.findViewById(R.id.news_more_layout);
        // The header is added before initData calls setAdapter, which older ListView versions
        // required.
        listView.addHeaderView(headerView);

        // A second layout is inflated into the headerView field. It is not added to the list here.
        this.headerView = LayoutInflater.from(getActivity()).inflate(R.layout.zuixintoubu, null, false);
        // 滚动监听
        initScrollListener();
        // 下拉刷新监听
        refreshLayout.setRefreshListener(this);
        // 触摸监听
        bannerScroll.setOnTouchListener(new View.OnTouchListener() {
            // Moving a finger on the banner sets the refresh layout's dispatch flag, and up or
            // cancel clears it. Returning false leaves the event to the banner's own touch
            // handling.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        refreshLayout.setDispathFocus(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        refreshLayout.setDispathFocus(false);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 初始化滚动监听事件
     */
    private void initScrollListener() {
        // Forwards scroll events to UserListView for load-more detection, and turns the scroll
        // offset into the title bar's background alpha and the banner's auto-scroll state.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Scroll offset estimate. It is exact while the header is the first visible row; after
            // that each scroll callback only adds 10, so it stays above the banner height once
            // past the header.
            int scrollY = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // When scrolling stops, banner auto-scroll resumes if scrollY is at most the
                    // banner height and stops otherwise. The same 680:400 ratio as the banner
                    // layout is used.
                    int height = AppUtils.getScreenWidth() * 400 / 680;// focus map max height

                    //上拉加载更多
                    listView.onScrollStateChanged(view, scrollState);

                    if (scrollY < 0) {
                        if (focusMapList != null && focusMapList.size() > 0)
                            bannerScroll.setScroll(true);
                    } else if (scrollY >= 0 && scrollY <= height) {
                        if (focusMapList != null && focusMapList.size() > 0)
                            bannerScroll.setScroll(true);
                    } else {
                        if (focusMapList != null && focusMapList.size() > 0)
                            bannerScroll.setScroll(false);
                    }

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                int height = AppUtils.getScreenWidth() * 400 / 680;// focus map max height
                View c = listView.getChildAt(0);
                // With no child laid out, the height is taken as 0, so any positive scrollY counts
                // as past the banner.
                if (c == null) {
                    height = 0;
                } else {
                    int firstVisiblePosition = listView.getFirstVisiblePosition();
                    int top = c.getTop();
                    if (firstVisiblePosition == 0) {// 当是0的时候，是超出的范围，所以，此时height要加负号
                        // With the header first, the product term is 0, so scrollY is how far the
                        // header's top has moved above the list's top.
                        scrollY = -top + firstVisiblePosition * c.getHeight();
                    } else {
                        scrollY += 10;
                    }
                }

                // At or above the top, the bar is fully transparent, the red message dot is used
                // and the title icon is hidden.
                if (scrollY <= 0) {// 0 透明度
                    titleBarLayout.setBackgroundResource(R.mipmap.bg);
                    titleBarLayout.setBackgroundColor(Color.argb(0, 0x15,
                            0x71, 0xe5));
                    messageTipView.setBackgroundResource(R.drawable.shape_news_message_red);
                    titleIcon.setVisibility(View.INVISIBLE);
                } else if (scrollY > 0 && scrollY <= height) {// 透明度由0到255线性变化
                    // Between 0 and the banner height, the alpha rises linearly. With height 635
                    // and scrollY 300, scale is about 0.47 and alpha 120. The title icon appears
                    // from scrollY 317, half the height.
                    float scale = (float) scrollY / height;
                    float alpha = (255 * scale);
                    titleBarLayout.setBackgroundColor(Color.argb((int) alpha, 0x15,
                            0x71, 0xe5));
                    messageTipView.setBackgroundResource(R.drawable.shape_news_message_red);
                    if (scrollY >= height / 2) {// 出现不同界面的UI
                        titleIcon.setVisibility(View.VISIBLE);
                    }
                } else {// 230 透明度
                    // scrollY > height
                    titleBarLayout.setBackgroundColor(Color.argb(230, 0x15,
                            0x71, 0xe5));
                    messageTipView.setBackgroundResource(R.drawable.shape_news_message_white);
                    titleIcon.setVisibility(View.VISIBLE);
                    if (focusMapList != null && focusMapList.size() > 0)
                        bannerScroll.setScroll(false);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {// 加载更多
        loadMore();
    }

    /**
     * 刷新文章最新头部
     */
    private void registerBbsRefreshReceiver() {
        // Registered on the application context, using the same API 33 flag as articleReceiver.
        // onDestroy unregisters it through BroadcastHelper.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bbs_news_list_refresh");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().getApplicationContext().registerReceiver(refreshReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().getApplicationContext().registerReceiver(refreshReceiver, intentFilter);
        }
    }


    /**
     * 加载更多
     */
    private void loadMore() {
        // Offline: the footer is closed at once, and the notice follows two seconds later, only if
        // the fragment is still added. Online: pageIndex is raised before the request, so
        // articleHandler can step it back on an empty page.
        StatisticsUtils.onEvent(getActivity(), "", "");
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        ToastUtils.showNotice(getActivity(), getString(R.string.network_err));
                    }
                }
            }, 2000);
            listView.onLoadFailed();
        } else {
            pageIndex++;
            requestNews(NewsFragment.LOAD_MORE);
        }
    }

    @Override
    public void onRefresh() {
        setRefreshEnabled(false);
        titleBarBgView.setVisibility(View.INVISIBLE);
        titleBarLayout.setVisibility(View.GONE);
        adShowCount = 0;// 计数器重置
        adEnabled = true;
        pageIndex = 1;

        // A fast repeat only closes the refresh after 600 ms and re-enables the banner. Nothing is
        // reloaded.
        if (NetworkUtils.isFastDoubleClick(getActivity())) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.refreshComplete();
                    setRefreshEnabled(true);// 重置可刷新状体
                }
            }, 600);
        } else {

            showNewsTip();
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed reload scrolls to the header first. loadAdEntities runs before
                    // requestNews, so the new page is spliced with the current ads.
                    listView.setSelection(0);
                    loadAdEntities();
                    requestNewsMenu();
                    requestNews(NewsFragment.INIT_DATA);
                }
            }, 600);
        }
    }

    /**
     * 按日期判断是否需要请求广告
     */
    private void showNewsTip() {
        // Sends the type 21 ad request only when UserUtil has no "news" record for today's date.
        boolean isNewsMap = UserUtil.isRecorded(getActivity(), "news", DateUtils.getToday());
        if (!isNewsMap) {
            AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null, null, null, null, null, null, 21);
        }
    }

    /**
     * Request kinds passed to the feed request and read back from msg.arg1 in articleHandler.
     */
    private static final int LOAD_MORE = 2;
    private static final int INIT_DATA = 1;


    /**
     * 加载数据
     *
     * @param initData
     */
    private void requestNews(int initData) {
        // Offline, only the refresh is closed. Online, it sends the page, fixed version "10003",
        // app type, the cached "UserInterestCustomized" labels, the uid when logged in and the
        // device id.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            refreshLayout.refreshComplete();
            setRefreshEnabled(true);
        } else {
            if (initData != NewsFragment.INIT_DATA) {
                // Load-more requests turn ad impression reporting off until the next refresh.
                adEnabled = false;
            }
            RequestParams params = new RequestParams();
            params.put("page", pageIndex);
            params.put("version", "10003");
            params.add("apptype", "android");
            params.add("lables", (String) CacheUtil.get("UserInterestCustomized"));
            if (!TextUtils.isEmpty(UserUtil.getUid(getActivity())))
                params.put("uid", UserUtil.getUid(getActivity()));
            params.add("identify_id", NetworkUtils.getDeviceId(getActivity()));
            Logger2.info("Tag", "" + params.toString());
            // The request uses a 30 s timeout, and initData is handed along so the handler
            // receives it as arg1.
            HttpHelper.getWithParamsMessageArgs(getActivity(), ApiUrls.indexRecommendUrl, params, articleHandler, initData, 30000);//30s超时
        }
    }


    /**
     * 请求两类广告数据
     */
    private void sendStatistics() {
        // Called after every successful refresh page. It sends ad requests of types 2 and 3 with
        // no other arguments.
        AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null, null, null, null, null, null, 2);
        AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null, null, null, null, null, null, 3);
    }

    /**
     * 请求资讯分类导航栏菜单
     */
    private void requestNewsMenu() {
        // Requests the banner (focus-map) JSON with version 10002. The reply goes to
        // focusMapHandler, which rebuilds the banner and then calls requestNewsList.
        HttpHelper.getForMessage(getActivity(), ApiUrls.articleFocusMapUrl+"version=10002&apptype=android", focusMapHandler);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops banner auto-scroll while the fragment is paused.
        bannerScroll.setScroll(false);
    }

    private LinearLayout headerLayout;

    /**
     * 监听
     */
    @Override
    public void onEvent2(int type, Object... data) {
        // Reacts to app-wide event codes: 4098 and 4099 stop and resume banner scrolling when the
        // banner has beans, 4133 and 4134 show and hide the title bar, 8194 and 8195 report a
        // finished video or image-set share, 12289 refreshes, and 12291 toggles the message dot.
        switch (type) {
            case 4098:
                if (focusMapList != null && focusMapList.size() > 0) bannerScroll.setScroll(false);
                break;
            case 4099:
                if (focusMapList != null && focusMapList.size() > 0) bannerScroll.setScroll(true);
                break;
            case 4133:
                titleBarLayout.setVisibility(View.VISIBLE);
                titleBarBgView.setVisibility(View.VISIBLE);
                break;
            case 4134:
                titleBarLayout.setVisibility(View.GONE);
                titleBarBgView.setVisibility(View.INVISIBLE);
                break;
            case 8194: //视频分享回调
                // data[0] "1" posts the share for the video at currentPosition. On status "1",
                // every row with the same video id gets its share count raised by one, as in
                // shareListener.
                if("1".equals(data[0])) {
                    RequestParams params = new RequestParams();
                    params.put("Id", ((VideoBean) dataList.get(currentPosition)).getVideoId());
                    HttpHelper.postWithCallbackLogged(getActivity(), ApiUrls.videoShareUrl, params,
                            new HttpHelper.StringCallback() {
                                @Override
                                public void onResponse(String s) {
                                    if (!"-1".equals(s) && !AppUtils.isBlank(s)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            String status = jsonObject.getString("status");
                                            if ("1".equals(status)) {
                                                for (int i = 0; i < dataList.size(); i++) {
                                                    if (dataList.get(i) instanceof VideoBean) {
                                                        if(((VideoBean)dataList.get(currentPosition)).getVideoId().
                                                                equals(((VideoBean)dataList.get(i)).getVideoId())){
                                                            ((VideoBean)dataList.get(i)).setShareCount(String.valueOf((Integer.parseInt(((VideoBean)dataList.get(i)).getShareCount())+1)));

                                                        }
                                                    }
                                                }
                                                newsAdapter.notifyDataSetChanged();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                }
                break;
            case 8195: //图片分享回调
                // The image-set case does the same with imageShareUrl and AtlasBean's share count.
                if("1".equals(data[0])) {
                    RequestParams params = new RequestParams();
                    params.put("Id", ((AtlasBean) dataList.get(currentPosition)).getAtlasId());
                    HttpHelper.postWithCallbackLogged(getActivity(), ApiUrls.imageShareUrl, params,
                            new HttpHelper.StringCallback() {
                                @Override
                                public void onResponse(String s) {
                                    if (!"-1".equals(s) && !AppUtils.isBlank(s)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            String status = jsonObject.getString("status");
                                            if ("1".equals(status)) {
                                                for (int i = 0; i < dataList.size(); i++) {
                                                    if (dataList.get(i) instanceof AtlasBean) {
                                                        if(((AtlasBean)dataList.get(currentPosition)).getAtlasId().
                                                                equals(((AtlasBean)dataList.get(i)).getAtlasId())){
                                                            ((AtlasBean)dataList.get(i)).setAtlasShareCount(String.valueOf((Integer.parseInt(((AtlasBean)dataList.get(i)).getAtlasShareCount())+1)));

                                                        }
                                                    }
                                                }
                                                newsAdapter.notifyDataSetChanged();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                }
                break;
            case 12289:
                onRefresh();
                break;
            case 12291:
                // data[0] 0 shows the message dot and 8 hides it. Other values change nothing.
                if (((Integer) data[0]).intValue() == 0) {
                    messageTipView.setVisibility(View.VISIBLE);
                    break;
                }
                if (8 == ((Integer) data[0]).intValue()) {
                    messageTipView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    private void loadMenus() {
        // Posts for the menu list with a timestamp parameter t. A non-empty reply other than "-1"
        // is cached under "newsMenu" before parsing, so the next start can show it through
        // loadHeaderData.
        RequestParams params = new RequestParams();
        params.put("type", "1");
        params.put("platform", "1");
        params.put("version", "10002");
        params.put("t", System.currentTimeMillis());
        HttpHelper.postWithCallbackLogged(getActivity(), ApiUrls.menuUrl, params,
                new HttpHelper.StringCallback() {
                    @Override
                    public void onResponse(String result) {
                        if (!TextUtils.isEmpty(result) && !"-1".equals(result)
                                ) {
                            CacheUtil.saveCache(result, "newsMenu");
                            parseMenus(result);
                        }
                    }
                }
        );
    }

    private void parseMenus(String result) {
        // menuList is cleared first in every case. The grid replaces the native row only when
        // status is "1" and data is non-empty, and the adapter then gets menuList itself.
        try {
            if(menuList != null){
                menuList.clear();
            }

            JSONObject jsonObject = new JSONObject(result);
            if("1".equals(JsonUtils.optString(jsonObject,"status"))){
                JSONArray jsonArray = JsonUtils.optJSONArray(jsonObject,"data");
                if(jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i ++) {
                        JSONObject objectItem = jsonArray.getJSONObject(i);
                        NewsMenu newsMenu = new NewsMenu();
                        newsMenu.setName(JsonUtils.optString(objectItem,"Name"));
                        newsMenu.setImg(JsonUtils.optString(objectItem,"Img"));
                        newsMenu.setLink(JsonUtils.optString(objectItem,"Link"));
                        newsMenu.setIsNative(JsonUtils.optInt(objectItem,"IsNative"));
                        newsMenu.setNativeTag(JsonUtils.optInt(objectItem,"NativeTag"));
                        newsMenu.setOpenMode(JsonUtils.optInt(objectItem,"OpenMode"));
                        menuList.add(newsMenu);
                    }
                    menuGridView.setVisibility(View.VISIBLE);
                    nativeMenuLayout.setVisibility(View.GONE);

                    menuAdapter.setMenus(menuList);
                    menuAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 查询用户是否生成过充值订单，结果在 onResult 中处理
    private void checkRechargeOrder() {
        get(4097,
                "https://cz.truckportal.example/v1.0/api/userorder.ashx?action=isorder", new String[0]);
    }

    @Override
    public void onResult(int what, JSONObject json) {
        switch (what) {
            case 4097:
                if (json.optInt("status") == 1) {
                    // 充值流程
                    startActivity(new Intent(getActivity(),RechageHomeAty.class));
                } else {
                    ActivityHelper.showToast("22点50到凌晨12点50官方维护期，暂无法充值");
                }
                break;
            default:
                break;
        }
    }

    public void onMenuClicked(List<NewsMenu> menuList, int position) {
        // Handles a tap on a server menu item, and does nothing when offline. OpenMode 1 picks a
        // native screen by NativeTag (1 to 12, and 10000 for more). Any other mode opens the
        // item's Link in a web screen, with special cases matched by name.
        if (!NetworkUtils.isNetworkUnavailable(getActivity()) && menuList != null) {
            if(menuList.get(position).getOpenMode() == 1){
                switch (menuList.get(position).getNativeTag()) {
                    case 1:
                        NewsCollectionActivity.start(getActivity(),"","新闻");
                        break;
                    case 2:
                        NewsCollectionActivity.start(getActivity(),"","视频");
                        break;
                    case 3:
                        NewsCollectionActivity.start(getActivity(),"","图片");
                        break;
                    case 4:
                        NewsCollectionActivity.start(getActivity(),"","导购");
                        break;
                    case 5:
                        StatisticsUtils.onEvent(getActivity(), "首页-底价买车");
                        StatsTracker.sendAppStat(getActivity(), "资讯-底价买车", "enter", "1", "7");
                        startActivity(new Intent(getActivity(),LowPriceBuyCarActivity.class));
                        break;
                    case 6:
                        NewsCollectionActivity.start(getActivity(),"","音频");
                        break;
                    case 7:
                        NewsCollectionActivity.start(getActivity(),"","养车");
                        break;
                    case 8:
                        NewsCollectionActivity.start(getActivity(),"","评测");
                        break;
                    case 9:
                        NewsCollectionActivity.start(getActivity(),"","政策");
                        break;
                    case 10:
                        NewsCollectionActivity.start(getActivity(),"","物流");
                        break;
                    case 11:
                        // 附近卡友
                        StatisticsUtils.onEvent(getActivity(), "首页-附近卡友");
                        StatsTracker.sendAppStat(getActivity(), "资讯-附近卡友", "enter", "1", "13");
                        // The nearby-users screen requires a uid. Without one, LoginActivity opens
                        // instead.
                        if (AppUtils.isBlank(UserUtil.getUid(getActivity()))){
                            LoginActivity.start(getActivity(), "0", new String[0]);
                            break;
                        }
                        StatService.onEvent(getActivity(), "index_friends", "pass", 1);
                        Intent mintent = new Intent(getActivity(), FuJinKaYouActivity.class);
                        getActivity().startActivity(mintent);
                        break;
                    case 12:
                        // 充值
                        if (!TextUtils.isEmpty(UserUtil.getAuth())) {
                            showLoading();
                            checkRechargeOrder();
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                        break;
                    case 10000://更多
                        NewsMoreActivity.start(getActivity());
                        break;
                    default:
                        break;
                }
            }else{
                StatisticsUtils.onEvent(getActivity(), "首页-" + menuList.get(position).getName());
                // Items are matched by display name, so an item named anything other than 求助, 最新货源
                // or 配件商城 takes the generic web branch.
                if(menuList.get(position).getName().equals("求助")){
                    StatisticsUtils.onPageView(getActivity(), ApiUrls.gaTrackingIdApp, ApiUrls.gaTrackingIdWap, NetworkUtils.getDeviceId(getActivity()), ApiUrls.gaProtocolVersion, ApiUrls.gaHitType, "/app/qiuzhu", "求助");
                    StatsTracker.sendAppStat(getActivity(), "资讯-求助", "enter", "1", "4");
                    String path = "";
                    if (TextUtils.isEmpty(UserUtil.getUid(getActivity()))){
                        path = menuList.get(position).getLink() + "?time=" + System.currentTimeMillis();
                    } else {
                        // Like the header help shortcut, a logged-in user's uid is DES-encrypted
                        // into the link, together with a time parameter.
                        path = menuList.get(position).getLink() + "?uid=" + DesUtils.encryptDes(DesUtils.authKey, UserUtil.getUid(getActivity())) + "&time=" + System.currentTimeMillis();
                    }
                    ZhangHaoMiMaActivity.startCommonWeb(getActivity(),menuList.get(position).getName(), path, "4");
                }else if (menuList.get(position).getName().equals("最新货源")) {
                    StatsTracker.sendAppStat(getActivity(), "资讯-最新货源", "enter", "1", "8");
                    ZhangHaoMiMaActivity.startCommonWeb(getActivity(),menuList.get(position).getName(), menuList.get(position).getLink(), "3");
                }else if (menuList.get(position).getName().equals("配件商城")){
                    StatsTracker.sendAppStat(getActivity(), "资讯-配件商城", "enter", "1", "9");
                    Intent intent = new Intent(getActivity(), GoodsPayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", menuList.get(position).getLink());
                    bundle.putString("biaoti", menuList.get(position).getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    ZhangHaoMiMaActivity.startCommonWeb(getActivity(),menuList.get(position).getName(), menuList.get(position).getLink(), "0");
                }
            }
        }
    }

    //收藏或取消收藏
    private void toggleFavorite(String uid , String fId , String type , String token , final int status , final ImageView imageView , final TextView
    textView , final Object bean){
        // Syncs a favourite change for a video or image-set bean. Status 4097 sends action add and
        // 4098 cancel, and type is 7 for VideoBean and 8 for AtlasBean, the same codes as
        // parseRecommendList's Type. The icon, text colour and the bean's collection flag change
        // only after the server replies with a true status.
        RequestParams params = new RequestParams();
        params.put("uid" , uid);
        params.put("id" , fId);
        params.put("token" , token);
        if (bean instanceof VideoBean){
            params.put("type" , "7");
        }else if (bean instanceof AtlasBean){
            params.put("type" , "8");
        }
        if (status == 4097){
            params.put("action" , "add");
        }else if (status == 4098){
            params.put("action" , "cancel");
        }
        HttpHelper.postWithCallbackLogged(getActivity(), "https://circle-api.truckportal.example/index.php?c=favorite&m=syncFavorite",
                params, new HttpHelper.StringCallback() {
                    @Override
                    public void onResponse(String s) {
                        if (!TextUtils.isEmpty(s) && !"-1".equals(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // This endpoint's status is read as a boolean, whereas the share,
                                // like and click endpoints compare status with "1".
                                boolean success = jsonObject.optBoolean("status");
                                if (success){
                                    if (status == 4097){
                                        if (bean instanceof VideoBean){
                                            imageView.setImageResource(R.mipmap.news_collect_pre);
                                            textView.setTextColor(getActivity().getResources().getColor(R.color.dh_text_pre));
                                            ((VideoBean) bean).setCollection(1);
                                        }else if (bean instanceof AtlasBean){
                                            imageView.setImageResource(R.mipmap.news_collect_pre);
                                            textView.setTextColor(getActivity().getResources().getColor(R.color.dh_text_pre));
                                            ((AtlasBean) bean).setCollection(1);
                                        }
                                    }else if (status == 4098){
                                        if (bean instanceof VideoBean){
                                            imageView.setImageResource(R.mipmap.news_collect_nor);
                                            textView.setTextColor(getActivity().getResources().getColor(R.color.dh_text_nor));
                                            ((VideoBean) bean).setCollection(0);
                                        }else if (bean instanceof AtlasBean){
                                            imageView.setImageResource(R.mipmap.news_collect_nor);
                                            textView.setTextColor(getActivity().getResources().getColor(R.color.dh_text_nor));
                                            ((AtlasBean) bean).setCollection(0);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Unregisters both application-context receivers, drops queued countdown ticks and stops
        // the banner timer. bannerScroll is then set to null, which setRefreshEnabled checks for.
        super.onDestroy();
        BroadcastHelper.unregisterReceiver(getActivity(), refreshReceiver);
        BroadcastHelper.unregisterReceiver(getActivity(), articleReceiver);
        audioTimerHandler.removeCallbacksAndMessages(null);
        if (bannerScroll != null) {
            bannerScroll.stopTimer();
        }
        bannerScroll = null;
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.info("Tag","NewsFragment====onHiddenChanged===hidden" + hidden);
        isHidden = hidden;

        if (!hidden) {
            trackRecommendChannel();
            if (UserUtil.needsRechargeCheck(getActivity()))
                EventDispatcher.notifyListeners(12295, new Object[0]);
        }
    }

    private void trackRecommendChannel() {
        // Falls back to a fixed default name when no market channel is packed into the app.
        String marketChannel = ChannelReaderUtil.getChannel(getActivity());
        String channel = TextUtils.isEmpty(marketChannel) ? "truckportal" : marketChannel;
        StatisticsUtils.onEvent(getActivity(), "资讯-推荐", 5, channel);
    }

    private int bannerInterval;
    /**
     * Only toggles bannerScroll's enabled flag. The null check covers calls after onDestroy.
     */
    public void setRefreshEnabled(boolean enabled) {
        if (bannerScroll != null) bannerScroll.setEnabled(enabled);
    }
    /**
     * Grid adapter over the server menu. setMenus keeps the given list itself rather than a copy,
     * so later changes to menuList appear on the next notifyDataSetChanged.
     */
    public class MenuAdapter extends BaseAdapter {
        private Context context;//上下文
        private List<NewsMenu> menus;//菜单列表

        public MenuAdapter(Context context) {
            super();
            this.context = context;
            menus = new ArrayList<NewsMenu>();
        }

        private void setMenus(List<NewsMenu> newMenus) {
            menus = newMenus;
        }

        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public Object getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MenuViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.grid_view_menu_item, null);
                holder = new MenuViewHolder();
                holder.layoutItem = (LinearLayout) convertView.findViewById(R.id.layout_menu_item);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_menu_item);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_menu_item);
                convertView.setTag(holder);
            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }
            // Icons load with the application context and show moment_loading while loading or on
            // error.
            com.bumptech.glide.Glide.with(SampleApplicationLike.app_application)
                    .load(menus.get(position).getImg())
                    .centerCrop()
                    .placeholder(R.mipmap.moment_loading)
                    .error(R.mipmap.moment_loading)
                    .into(holder.iconView);
            holder.titleView.setText(menus.get(position).getName());
            holder.layoutItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onMenuClicked(menus, position);
                }
            });


            return convertView;
        }
        class MenuViewHolder {
            public LinearLayout layoutItem;
            public ImageView iconView;
            public TextView titleView;
        }

    }
    private TextView headTitle;
    private int mode;
	private ImageView iconImage;
	private int POLL_INTERVAL;
    private RelativeLayout titleLayout;
	private int requestCode;
    private int maxVisible;
    /**
     * Feed adapter over a list of mixed beans. getItemViewType maps each bean class to one of ten
     * view types, and getView inflates and binds that type's layout. Its binding helpers read and
     * write NewsFragment's shared audio, share and ad-count state.
     */
    class ArticleAdapter extends BaseAdapter {

        private Context context;//上下文
        private List<Object> items;
        /**
         * Must exceed the largest type id returned, 9, because ListView requires view types in the
         * range from 0 to count minus 1.
         */
        private final int viewTypeCount = 10;
        /**
         * One shared +1 animation used by every like button.
         */
        private Animation animation;

        public ArticleAdapter(Context context) {
            super();

            this.context = context;
            items = new ArrayList<Object>();
            animation = AnimationUtils.loadAnimation(
                    context, R.anim.news_last_page_like_plus_one);
        }

        /**
         * Adopts the given list as items, not a copy. A null or empty list is ignored and the old
         * items stay.
         */
        public void setItems(List<Object> items) {
            if (items != null && items.size() != 0) {
                this.items = items;
            }
        }

        /**
         * Appends to the current items. A null or empty list is ignored.
         */
        public void addItems(List<Object> items) {
            if (items != null && items.size() != 0) {
                this.items.addAll(items);
            }
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            Object obj = getItem(position);
            if (obj instanceof TopicEntity) {
                if ("4".equals(((TopicEntity) obj).getIcon())){
                    return 7;
                }
                return 0;
            } else if (obj instanceof ForumItemBean) {
                return 1;
            }
            else if (obj instanceof VideoBean) {
                return 4;
            }else if (obj instanceof AtlasBean) {
                return 5;
            }else if (obj instanceof AudioBean) {
                return 6;
            } else if (obj instanceof ADEntity) {
                return 2;
            } else if (obj instanceof NewsNiuRenBean) {
                return 8;
            } else if (obj instanceof ForumRecord) {
                return 9;
            } else {
                return 3;
            }
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int itemViewType = getItemViewType(position);
            View resultView = null;
            // Types 0 and 1 share the plain article layout and bindHolder.
            if (itemViewType == 0 || itemViewType == 1) {
                ArticleHolder holder = null;
                if (convertView == null) {
                    holder = new ArticleHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_article_list, null);
                    holder.titleText = (TextView) convertView.findViewById(R.id.article_title_tv);
                    holder.authorText = (TextView) convertView.findViewById(R.id.article_author_tv);
                    holder.timeText = (TextView) convertView.findViewById(R.id.article_time_tv);
                    holder.articleImage = (SimpleDraweeView) convertView.findViewById(R.id.article_iv);
                    holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.article_flag_iv);
                    convertView.setTag(holder);
                } else {
                    holder = (ArticleHolder) convertView.getTag();
                }
                bindHolder(itemViewType, holder, position, convertView);
                resultView = convertView;
            } else if (itemViewType == 6) {
                AudioHolder holder = null;
                if (convertView == null) {
                    holder = new AudioHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_audio, null);
                    holder.audioImage = (SimpleDraweeView) convertView.findViewById(R.id.audio_iv);
                    holder.titleText = (TextView) convertView.findViewById(R.id.audio_title_tv);
                    holder.playCountText = (TextView) convertView.findViewById(R.id.audio_play_count_tv);
                    holder.bottomBar = (RelativeLayout) convertView.findViewById(R.id.audio_play_layout);
                    holder.playIcon = (ImageView) convertView.findViewById(R.id.audio_play_iv);
                    holder.count = (TextView) convertView.findViewById(R.id.audio_play_time_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (AudioHolder) convertView.getTag();
                }
                bindAudioItem(itemViewType, holder, position, convertView);
                resultView = convertView;
            } else if (itemViewType == 2) {
                ImageTextHolder holder = null;
                // ad rows are always inflated anew, never recycled
                if (true) {
                    holder = new ImageTextHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_feed_ad, null);
                    holder.adTitle = (TextView) convertView.findViewById(R.id.feed_ad_title_tv);
                    holder.adImage = (SimpleDraweeView) convertView.findViewById(R.id.feed_ad_iv);
                    convertView.setTag(holder);
                } else {
                    holder = (ImageTextHolder) convertView.getTag();
                }
                holder.adTitle.setText(((ADEntity) items.get(position)).getAdTitle());
                holder.adImage.setImageURI(Uri.parse(((ADEntity) items.get(position)).getAdImageUrl()));
                // While adEnabled is true, impressions are reported only for an ad row at position
                // 6 while adShowCount is 0, or at positions 12 to 14 while it is 1, and every
                // ad-row bind adds one. With a headline first row, middleAd sits at 6 and is
                // reported on the first ad bind.
                if (adEnabled) {
                    if (adShowCount == 0 && (position > 5 && position < 7)) {
                        // Each impression URL gets a request whose response is ignored, followed
                        // by both statistics events naming the 1-based row.
                        for (int i = 0; i < ((ADEntity) items.get(position)).getImpression().length; i++) {
                            HttpHelper.getIgnoreResponse(context, ((ADEntity) items.get(position)).getImpression()[i]);
                        }
                        StatisticsUtils.onEvent(getActivity(), "展示广告", "资讯-推荐-广告-" + (position + 1),
                                ((ADEntity) items.get(position)).getAdTitle() + "|" + ((ADEntity) items.get(position)).getAdClickUrl());
                        StatsTracker.sendAppStat(context, "资讯-推荐-广告-" + (position + 1), "ad_show", "1", "0", "" + (position + 1));
                    }
                    if (adShowCount == 1 && (position > 11 && position < 15)) {
                        for (int i = 0; i < ((ADEntity) items.get(position)).getImpression().length; i++) {
                            HttpHelper.getIgnoreResponse(context, ((ADEntity) items.get(position)).getImpression()[i]);
                        }
                        StatisticsUtils.onEvent(getActivity(), "展示广告", "资讯-推荐-广告-" + (position + 1),
                                ((ADEntity) items.get(position)).getAdTitle() + "|" + ((ADEntity) items.get(position)).getAdClickUrl());
                        StatsTracker.sendAppStat(context, "资讯-推荐-广告-" + (position + 1), "ad_show", "1", "0", "" + (position + 1));
                    }
                    adShowCount++;
                }
                // A tap clears autoRefresh, logs the click, requests each click-tracking URL, and
                // hands the ad to AdNavigator.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        autoRefresh = false;
                        StatisticsUtils.onEvent(getActivity(), "点击广告", "资讯-推荐-广告-" + (position + 1),
                                ((ADEntity) items.get(position)).getAdTitle() + "|" + ((ADEntity) items.get(position)).getAdClickUrl());
                        for (int i = 0; i < ((ADEntity) items.get(position)).getClick().length; i++) {
                            HttpHelper.getIgnoreResponse(context, ((ADEntity) items.get(position)).getClick()[i]);
                        }
                        StatsTracker.sendAppStat(getActivity(), "资讯-推荐-广告", "advert_click", "1", "0", "" + (position + 1));
                        AdNavigator.openAd(getActivity(),
                                (ADEntity) items.get(position), "article");
                    }
                });
                resultView = convertView;
            } else if (itemViewType == 3) {
                ArticleHolder holder = null;
                if (convertView == null) {
                    holder = new ArticleHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_article_list, null);
                    holder.titleText = (TextView) convertView.findViewById(R.id.article_title_tv);
                    holder.authorText = (TextView) convertView.findViewById(R.id.article_author_tv);
                    holder.timeText = (TextView) convertView.findViewById(R.id.article_time_tv);
                    holder.articleImage = (SimpleDraweeView) convertView.findViewById(R.id.article_iv);
                    holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.article_flag_iv);
                    convertView.setTag(holder);
                } else {
                    holder = (ArticleHolder) convertView.getTag();
                }
                bindHolder(itemViewType, holder, position, convertView);
                resultView = convertView;
            } else if (itemViewType == 4) {
                AtlasDetailHolder holder = null;
                if (convertView == null) {
                    holder = new AtlasDetailHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_video_list, null);
                    holder.bigLayout = (LinearLayout) convertView.findViewById(R.id.video_big_layout);
                    holder.title = (TextView) convertView.findViewById(R.id.video_title_tv);
                    holder.coverContainer = (RelativeLayout) convertView.findViewById(R.id.video_image_layout);
                    holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.atlas_image_map_iv);
                    holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.video_list_like_layout);
                    holder.likeIcon =  (ImageView) convertView.findViewById(R.id.video_list_like_iv);
                    holder.likeCount = (TextView) convertView.findViewById(R.id.video_list_like_tv);
                    holder.addOneText = (TextView) convertView.findViewById(R.id.video_add_one_tv);
                    holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.video_list_share_layout);
                    holder.shareCount = (TextView) convertView.findViewById(R.id.video_list_share_tv);
                    holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.video_list_comment_layout);
                    holder.commentCount = (TextView) convertView.findViewById(R.id.video_list_comment_tv);
                    holder.collectLayout = (LinearLayout) convertView.findViewById(R.id.video_list_collect_layout);
                    holder.collectIcon = (ImageView) convertView.findViewById(R.id.video_list_collect_iv);
                    holder.collectCount = (TextView) convertView.findViewById(R.id.video_list_collect_tv);
                    holder.checkText = (TextView) convertView.findViewById(R.id.video_list_check_tv);
                    holder.clickLayer = (LinearLayout) convertView.findViewById(R.id.video_small_layout);
                    holder.shareCoverImage = (SimpleDraweeView) convertView.findViewById(R.id.video_small_iv);
                    holder.durationText = (TextView) convertView.findViewById(R.id.video_small_title_tv);
                    holder.shareViewCountView = (TextView) convertView.findViewById(R.id.video_small_play_count_tv);
                    holder.commentsText = (TextView) convertView.findViewById(R.id.video_small_comment_count_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (AtlasDetailHolder) convertView.getTag();
                }
                bindVideoItem(itemViewType, holder, position, convertView);
                resultView = convertView;
            } else if (itemViewType == 5) {
                AtlasHolder holder = null;
                if (convertView == null) {
                    holder = new AtlasHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_atlas_list, null);
                    holder.bigLayout = (LinearLayout) convertView.findViewById(R.id.atlas_big_layout);
                    holder.titleText = (TextView) convertView.findViewById(R.id.atlas_title_tv);
                    holder.coverImage = (ImageView) convertView.findViewById(R.id.atlas_image_map_iv);
                    RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
                    coverParams.height = ImageLoader.getColumnWidthWithPadding(context, 30, 1.5f);
                    holder.coverImage.requestLayout();

                    holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.altas_list_like_layout);
                    holder.likeIcon =  (ImageView) convertView.findViewById(R.id.altas_list_like_iv);
                    holder.likeCountView = (TextView) convertView.findViewById(R.id.altas_list_like_tv);
                    holder.addOneText = (TextView) convertView.findViewById(R.id.altas_add_one_tv);
                    holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.atlas_list_share_layout);
                    holder.shareCountView = (TextView) convertView.findViewById(R.id.atlas_list_share_tv);
                    holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.atlas_list_comment_layout);
                    holder.commentCountView = (TextView) convertView.findViewById(R.id.atlas_list_comment_tv);
                    holder.collectLayout = (LinearLayout) convertView.findViewById(R.id.atlas_list_collect_layout);
                    holder.collectIcon = (ImageView) convertView.findViewById(R.id.atlas_list_collect_iv);
                    holder.collectCountView = (TextView) convertView.findViewById(R.id.atlas_list_collect_tv);
                    holder.checkText = (TextView) convertView.findViewById(R.id.atlas_list_check_tv);
                    holder.imageTotalText = (TextView) convertView.findViewById(R.id.atlas_image_map_tv_imgTotal);
                    holder.shareItemRow = (LinearLayout) convertView.findViewById(R.id.atlas_small_layout);
                    holder.shareTitleView = (TextView) convertView.findViewById(R.id.atlas_small_title_tv);
                    holder.shareCoverIcon = (ImageView) convertView.findViewById(R.id.atlas_small_iv);
                    holder.shareViewCountView = (TextView) convertView.findViewById(R.id.atlas_small_view_count_tv);
                    holder.shareCommentCountView = (TextView) convertView.findViewById(R.id.atlas_small_comment_count_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (AtlasHolder) convertView.getTag();
                }
                bindAtlasItem(itemViewType, holder, position, convertView);
                resultView = convertView;
            } else if (itemViewType == 7) {
                AdViewHolder holder;
                if (convertView != null) {
                    holder = (AdViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_three_pic, null);
                    holder = new AdViewHolder();
                    holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.cover = (ImageView) convertView.findViewById(R.id.iv_1st);
                    holder.centerIcon = (ImageView) convertView.findViewById(R.id.iv_2nd);
                    holder.rightIcon = (ImageView) convertView.findViewById(R.id.iv_3th);
                    holder.authorText = (TextView) convertView.findViewById(R.id.tv_author);
                    holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
                    convertView.setTag(holder);
                }
                // Three-image topic row: authorText shows getCreateTime, which holds Lable, and
                // dateText shows the comment count.
                holder.title.setText(((TopicEntity) getItem(position)).getTopicTitle());
                holder.authorText.setText(((TopicEntity) getItem(position)).getCreateTime());
                holder.dateText.setText(((TopicEntity) getItem(position)).getReplyCount() + "评论");
                // authorName holds the image URLs joined by "π". The split must give at least
                // three pieces, because the first three fill the three images.
                String[] imgs = ((TopicEntity) getItem(position)).getAuthorName().split("π");
                loadImage(holder.cover, imgs[0]);
                loadImage(holder.centerIcon, imgs[1]);
                loadImage(holder.rightIcon, imgs[2]);

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StatisticsUtils.onEvent(getActivity(), "阅读资讯-三图样式",
                                ((TopicEntity) getItem(position)).getAuthorId() + "|" +
                                        "无" + "|" +
                                        ((TopicEntity) getItem(position)).getTopicTitle() + "|" +
                                        "无", ((TopicEntity) getItem(position)).getContent(), 2, ((TopicEntity) getItem(position)).getContent());
                        // Opens the article with categoryId (the Url field) and imageUrl (the Link
                        // field), like type-0 rows.
                        WenZhangZuiZhongYeXinActivity.launch(context, ((TopicEntity) items.get(position)).getCategoryId(), ((TopicEntity) items.get(position)).getImageUrl());
                    }
                });
                resultView = convertView;
            } else if (itemViewType == 8) {
                ArticleHolder2 holder;
                if (convertView != null) {
                    holder = (ArticleHolder2) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_news_niuren, null);
                    holder = new ArticleHolder2();
                    holder.bottomBar = convertView.findViewById(R.id.area_list);
                    holder.container = (LinearLayout) convertView.findViewById(R.id.layout_big_image);
                    holder.actionImage = (ImageView) convertView.findViewById(R.id.bgImg);
                    LinearLayout.LayoutParams actionImageParams = (LinearLayout.LayoutParams) holder.actionImage.getLayoutParams();
                    // Image height comes from ImageLoader's column width with 30 as padding and a
                    // 1.78 ratio.
                    actionImageParams.height = ImageLoader.getColumnWidthWithPadding(context, 30, 1.78f);
                    holder.cover = (ImageView)convertView.findViewById(R.id.logo);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.divider = convertView.findViewById(R.id.pingtai);
                    holder.authorText = (TextView) convertView.findViewById(R.id.name);
                    convertView.setTag(holder);
                }
                final NewsNiuRenBean bean = (NewsNiuRenBean) items.get(position);
                // SubType "5" shows only the big image. Any other subtype shows logo, author and
                // title. Either way a tap opens Link in the common web screen.
                if (TextUtils.equals("5", bean.getSubType())) {
                    holder.bottomBar.setVisibility(View.GONE);
                    holder.container.setVisibility(View.VISIBLE);
                    holder.actionImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadBitmap(bean.getImage(), holder.actionImage);
                } else {
                    holder.bottomBar.setVisibility(View.VISIBLE);
                    holder.container.setVisibility(View.GONE);
                    holder.actionImage.setVisibility(View.GONE);
                    ImageLoader.loadImage(bean.getImage(), holder.cover);
                    holder.authorText.setText(bean.getAuthor());
                    holder.title.setText(bean.getTitle());
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZhangHaoMiMaActivity.startCommonWeb(getActivity(), " ", bean.getLink(), "0");
                    }
                });
                resultView = convertView;
            } else if (itemViewType == 9) {
                ArticleHolder holder;
                if (convertView == null) {
                    holder = new ArticleHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_article_list, null);
                    holder.titleText = (TextView) convertView.findViewById(R.id.article_title_tv);
                    holder.authorText = (TextView) convertView.findViewById(R.id.article_author_tv);
                    holder.timeText = (TextView) convertView.findViewById(R.id.article_time_tv);
                    holder.articleImage = (SimpleDraweeView) convertView.findViewById(R.id.article_iv);
                    holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.article_flag_iv);
                    convertView.setTag(holder);
                } else {
                    holder = (ArticleHolder) convertView.getTag();
                }
                // ForumRecord fields remapped by parseRecommendList: author is the heading,
                // authorId the cover, status the subtitle, and dateLine the page opened on tap.
                holder.titleText.setText(((ForumRecord)items.get(position)).getAuthor());
                ImageLoader.loadBitmap(((ForumRecord)items.get(position)).getAuthorId(), holder.articleImage);
                holder.authorText.setText(((ForumRecord)items.get(position)).getStatus());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtils.onEvent(getActivity(), "阅读魔窗资讯", ((ForumRecord)items.get(position)).getAuthor());
                        ZhangHaoMiMaActivity.startCommonWeb(getContext(), ((ForumRecord)items.get(position)).getAuthor(),
                                ((ForumRecord)items.get(position)).getDateLine(), "0");
                    }
                });
                resultView = convertView;
            } else {
                resultView = convertView;
            }
            return resultView;
        }

        public void loadImage(ImageView imageView, String url) {
            // Each of the three thumbnails takes a third of the screen width minus 30 dp, with a
            // 3:2 ratio. At 3x density, 1080 px gives (1080 - 90) / 3 = 330 px wide and 330 / 3 *
            // 2 = 220 px high.
            int width = (AppUtils.getScreenWidth() - AppUtils.dpToPx(context, 30.0F)) / 3;
            imageView.setLayoutParams(new LinearLayout.LayoutParams(width, width / 3 * 2));
            // The new params object from the line above receives the 5 dp right margin and is
            // applied again.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.rightMargin = AppUtils.dpToPx(context, 5.0F);
            imageView.setLayoutParams(params);
            com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(url).centerCrop().placeholder(R.mipmap.moment_loading).error(
                    R.mipmap.moment_loading).into(imageView);
        }


		private class SectionHolder {
			private LinearLayout layout;
			private ImageView icon;
			private TextView title;
			private View divider;
			private TextView moreText;
			private ImageView moreIcon;
			private View bottomDivider;
		}

		class SimpleReplaceHolder {
			private SimpleDraweeView leftIcon;
			private TextView title;
		}

		class MediaCardHolder {
			private LinearLayout mainLayout;
			private TextView title;
			private RelativeLayout coverLayout;
			private SimpleDraweeView cover;
			private LinearLayout praiseLayout;
			private ImageView praiseIcon;
			private TextView praiseCount;
			private TextView plusOneText;
			private LinearLayout shareLayout;
			private TextView shareCount;
			private LinearLayout commentLayout;
			private TextView commentCount;
			private LinearLayout collectLayout;
			private ImageView collectIcon;
			private TextView collectText;
			private TextView viewCount;
			private LinearLayout smallLayout;
			private SimpleDraweeView smallImage;
			private TextView smallTitle;
			private TextView smallViewCount;
			private TextView smallCommentCount;
		}

		private void bindAudioItem(int type, AudioHolder holder, int position, View convertView) {
			// Binds an audio row and stores its play icon and time text in NewsFragment, where the
			// pause broadcast and the play, pause and resume helpers restyle them.
			holder.audioImage.setImageURI(Uri.parse(((AudioBean) items.get(position)).getAudioImageUrl()));
			holder.titleText.setText(((AudioBean) items.get(position)).getAudioTitle());
			holder.playCountText.setText(((AudioBean) items.get(position)).getAudioPlayCount() + "播放");
			holder.count.setText(((AudioBean) items.get(position)).getAudioMediaTime());
			// A playing row shows news_vioce_play2 in state 1 and zixun_vioce_pause in state 2,
			// with the time text in audio_play_color. A row not playing shows news_vioce_play.
			if (((AudioBean) items.get(position)).isPlay()) {
				if (((AudioBean) items.get(position)).getAudioPlayState() == 1) {
					holder.playIcon.setImageResource(com.dramevik.circle.R.mipmap.news_vioce_play2);
				} else if (((AudioBean) items.get(position)).getAudioPlayState() == 2) {
					holder.playIcon.setImageResource(com.dramevik.circle.R.mipmap.zixun_vioce_pause);
				}
				holder.count.setTextColor(context.getResources().getColor(com.dramevik.circle.R.color.audio_play_color));
			} else {
				holder.playIcon.setImageResource(com.dramevik.circle.R.mipmap.news_vioce_play);
				holder.count.setTextColor(context.getResources().getColor(com.dramevik.circle.R.color.dh_text_pre));
			}
			NewsFragment.this.audioPlayIcon = holder.playIcon;
			NewsFragment.this.audioPlayText = holder.count;
			holder.bottomBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 切换到另一条音频时重置上一条的播放状态
					if (NewsFragment.this.audioPosition != position) {
						NewsFragment.this.audioPlayState = 0;
						NewsFragment.this.audioTimerHandler.removeCallbacksAndMessages(null);
						NewsFragment.this.currentAudioId = "";
						NewsFragment.this.audioMinutes = 0;
						NewsFragment.this.audioSeconds = 0;
						NewsFragment.this.audioElapsed = "";
						if (NewsFragment.this.audioPosition != 0) {
							((AudioBean) ArticleAdapter.this.items.get(NewsFragment.this.audioPosition)).setPlay(false);
							((AudioBean) ArticleAdapter.this.items.get(NewsFragment.this.audioPosition)).setAudioPlayState(0);
							((AudioBean) ArticleAdapter.this.items.get(NewsFragment.this.audioPosition))
									.setAudioMediaTime(((AudioBean) ArticleAdapter.this.items
											.get(NewsFragment.this.audioPosition)).getAudioMediaTime());
							ArticleAdapter.this.notifyDataSetChanged();
						}
					}
					// The shared state then decides: idle plays from the start, playing sends a
					// pause, and paused resumes. Playing and resuming need a network.
					if (NewsFragment.this.audioPlayState == 0) {
						if (!NetworkUtils.isNetworkUnavailable(NewsFragment.this.getActivity())) {
							NewsFragment.this.audioPosition = position;
							ArticleAdapter.this.playAudio(NewsFragment.this.audioPlayIcon,
									NewsFragment.this.audioPlayText, position);
						}
					} else if (NewsFragment.this.audioPlayState == 2) {
						ArticleAdapter.this.pauseAudio(NewsFragment.this.audioPlayIcon, NewsFragment.this.audioPlayText,
								position);
					} else if (NewsFragment.this.audioPlayState == 1
							&& !NetworkUtils.isNetworkUnavailable(NewsFragment.this.getActivity())) {
						ArticleAdapter.this.resumeAudio(NewsFragment.this.audioPlayIcon,
								NewsFragment.this.audioPlayText, position);
					}
				}
			});
		}

		private void resumeAudio(ImageView icon, TextView text, int position) {
			// Resuming sets state 2, shows the pause icon and broadcasts CONTINUING. The countdown
			// restarts when articleReceiver gets the articleAudioContinuing flag back.
			NewsFragment.this.audioPlayState = 2;
			icon.setImageResource(com.dramevik.circle.R.mipmap.zixun_vioce_pause);
			text.setTextColor(NewsFragment.this.getResources().getColor(com.dramevik.circle.R.color.audio_play_color));
			Intent intent = new Intent();
			intent.setAction(AudioService.ACTION_AUDIO_SERVICE);
			intent.putExtra("playState", AudioService.ACTION_CONTINUING);
			intent.putExtra("type", "2");
			NewsFragment.this.getActivity().sendBroadcast(intent);
			((AudioBean) items.get(position)).setAudioPlayState(2);
			StatisticsUtils.onEvent(NewsFragment.this.getActivity(), "点击播放音频",
					"无|无|" + ((AudioBean) items.get(NewsFragment.this.audioPosition)).getAudioTitle() + "|"
							+ NewsFragment.this.currentAudioId, "无", 2, "无");
		}

		private void pauseAudio(ImageView icon, TextView text, int position) {
			// Only broadcasts PAUSE. The state, icon and countdown change when articleReceiver
			// gets the articleAudioPause flag.
			Intent intent = new Intent();
			intent.setAction(AudioService.ACTION_AUDIO_SERVICE);
			intent.putExtra("playState", AudioService.ACTION_PAUSE);
			intent.putExtra("type", "2");
			NewsFragment.this.getActivity().sendBroadcast(intent);
		}

		private void playAudio(ImageView icon, TextView text, int position) {
			// Starts a clip: marks the row playing with state 2, shows 正在连接... until the service
			// reports ready, broadcasts PLAY with the media URL, posts a play-count increment, and
			// stores AudioPlayFromType "2" in preferences.
			NewsFragment.this.audioPlayState = 2;
			icon.setImageResource(com.dramevik.circle.R.mipmap.zixun_vioce_pause);
			text.setTextColor(NewsFragment.this.getResources().getColor(com.dramevik.circle.R.color.audio_play_color));
			((AudioBean) items.get(position)).setPlay(true);
			((AudioBean) items.get(position)).setAudioPlayState(2);
			String audioMediaUrl = ((AudioBean) items.get(position)).getAudioMediaUrl();
			// The row's "m:ss" text is saved in audioDuration so that the stop in
			// audioTimerHandler can restore it.
			NewsFragment.this.audioDuration = ((AudioBean) items.get(position)).getAudioMediaTime();
			// 时长格式为 "分:秒"
			int indexOf = NewsFragment.this.audioDuration.indexOf(":");
			// "3:25" gives 3 minutes and 25 seconds. Text without ":" makes indexOf return -1, and
			// substring then throws.
			NewsFragment.this.audioMinutes = Integer.parseInt(NewsFragment.this.audioDuration.substring(0, indexOf));
			NewsFragment.this.audioSeconds = Integer.parseInt(NewsFragment.this.audioDuration.substring(indexOf + 1));
			((AudioBean) items.get(position)).setAudioMediaTime("正在连接...");
			Intent intent = new Intent();
			intent.setAction(AudioService.ACTION_AUDIO_SERVICE);
			intent.putExtra("playState", AudioService.ACTION_PLAY);
			intent.putExtra("audioPath", audioMediaUrl);
			intent.putExtra("type", "2");
			NewsFragment.this.getActivity().sendBroadcast(intent);
			// audioPosition was set to this row just before playAudio was called, so the id read
			// here is the tapped row's.
			NewsFragment.this.currentAudioId = ((AudioBean) items.get(NewsFragment.this.audioPosition)).getAudioId();
			StatisticsUtils.onEvent(NewsFragment.this.getActivity(), "点击播放音频",
					"无|无|" + ((AudioBean) items.get(NewsFragment.this.audioPosition)).getAudioTitle() + "|"
							+ NewsFragment.this.currentAudioId, "无", 2, "无");
			RequestParams params = new RequestParams();
			params.put("Id", NewsFragment.this.currentAudioId);
			// The reply goes to audioCountHandler, which raises the row's play count on status
			// "1".
			HttpHelper.sendRequest(NewsFragment.this.getActivity(), ApiUrls.soundsPlayUrl, params,
					NewsFragment.this.audioCountHandler);
			SharedPreferences.Editor editor = NewsFragment.this.preferences.edit();
			editor.putString("AudioPlayFromType", "2");
			editor.commit();
		}

		private void bindAtlasItem(int type, AtlasHolder holder, int position, View convertView) {
			// SubType "1" shows the full card with like, share, comment and favourite actions. "2"
			// shows a compact row that only opens the detail.
			if ("1".equals(((AtlasBean) items.get(position)).getSubType())) {
				holder.bigLayout.setVisibility(View.VISIBLE);
				holder.shareItemRow.setVisibility(View.GONE);
				holder.titleText.setText(((AtlasBean) items.get(position)).getAtlasTitle());
				ImageLoader.loadImage(((AtlasBean) items.get(position)).getAtlasImageUrl(), holder.coverImage);
				if (((AtlasBean) items.get(position)).getIsClick() == 1) {
					holder.likeIcon.setImageResource(com.dramevik.circle.R.mipmap.news_like_pre);
					holder.likeCountView.setTextColor(context.getResources().getColor(com.dramevik.circle.R.color.dh_text_pre));
				} else {
					holder.likeIcon.setImageResource(com.dramevik.circle.R.mipmap.news_like_nor);
					holder.likeCountView.setTextColor(context.getResources().getColor(com.dramevik.circle.R.color.dh_text_nor));
				}
				// Counts above 999 show as "999+": "1200" shows 999+ and "37" shows as is. The
				// strings must parse as int.
				if (Integer.parseInt(((AtlasBean) items.get(position)).getAtlasPraiseCount()) > 999) {
					holder.likeCountView.setText("999+");
				} else {
					holder.likeCountView.setText(((AtlasBean) items.get(position)).getAtlasPraiseCount());
				}
				if (Integer.parseInt(((AtlasBean) items.get(position)).getAtlasShareCount()) > 999) {
					holder.shareCountView.setText("999+");
				} else {
					holder.shareCountView.setText(((AtlasBean) items.get(position)).getAtlasShareCount());
				}
				if (Integer.parseInt(((AtlasBean) items.get(position)).getAtlasCommentCount()) > 999) {
					holder.commentCountView.setText("999+");
				} else {
					holder.commentCountView.setText(((AtlasBean) items.get(position)).getAtlasCommentCount());
				}
				if (((AtlasBean) items.get(position)).getCollection() == 1) {
					holder.collectIcon.setImageResource(com.dramevik.circle.R.mipmap.news_collect_pre);
					holder.collectCountView.setTextColor(context.getResources().getColor(com.dramevik.circle.R.color.dh_text_pre));
				} else if (((AtlasBean) items.get(position)).getCollection() == 0) {
					holder.collectIcon.setImageResource(com.dramevik.circle.R.mipmap.news_collect_nor);
					holder.collectCountView.setTextColor(context.getResources().getColor(com.dramevik.circle.R.color.dh_text_nor));
				}
				holder.checkText.setText(((AtlasBean) items.get(position)).getAtlasViewCount() + "查看");
				holder.imageTotalText.setText(((AtlasBean) items.get(position)).getImgTotal() + "图");
				// A cover tap clears autoRefresh, opens AtlasDetailsActivity with the id and
				// TypeId, and posts a view count without using the reply.
				holder.coverImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view1) {
						if (!NetworkUtils.isNetworkUnavailable(NewsFragment.this.getActivity())) {
							NewsFragment.this.autoRefresh = false;
							StatisticsUtils.onEvent(NewsFragment.this.getActivity(),
									"阅读资讯-图集",
									"无|无|" + ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasTitle() + "|"
									+ ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasId(), "无", 2, "无");
							Intent intent = new Intent(ArticleAdapter.this.context, AtlasDetailsActivity.class);
							intent.putExtra("atlasId", ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasId());
							intent.putExtra("typeId", ((AtlasBean) ArticleAdapter.this.items.get(position)).getTypeId());
							ArticleAdapter.this.context.startActivity(intent);
							RequestParams params = new RequestParams();
							params.put("Id", ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasId());
							HttpHelper.sendQuietRequest(NewsFragment.this.getActivity(), ApiUrls.imageClickUrl, params,
									new Handler() {
								@Override
								public void handleMessage(Message message) {
									super.handleMessage(message);
								}
							});
						}
					}
				});
				ImageView praiseIcon = holder.likeIcon;
				TextView praiseCount = holder.likeCountView;
				holder.likeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view1) {
						if (!NetworkUtils.isNetworkUnavailable(NewsFragment.this.getActivity())) {
							// Likes are one-way. isClick 0 marks the row liked at once and stores
							// the id in atlasPraiseDao, so later parses preset it; the count rises
							// only when the server replies with status "1". isClick 1 only shows a
							// toast.
							int isClick = ((AtlasBean) ArticleAdapter.this.items.get(position)).getIsClick();
							if (isClick == 0) {
								praiseIcon.setImageResource(com.dramevik.circle.R.mipmap.news_like_pre);
								praiseCount.setTextColor(ArticleAdapter.this.context.getResources()
										.getColor(com.dramevik.circle.R.color.dh_text_pre));
								holder.addOneText.setText("+1");
								holder.addOneText.setVisibility(View.VISIBLE);
								holder.addOneText.startAnimation(ArticleAdapter.this.animation);
								// The +1 label is hidden again after 1000 ms.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										holder.addOneText.setVisibility(View.GONE);
									}
								}, 1000L);
								((AtlasBean) ArticleAdapter.this.items.get(position)).setIsClick(1);
								AtlasPraiseEntity praiseEntity = new AtlasPraiseEntity();
								praiseEntity.setPraiseId(((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasId());
								try {
									NewsFragment.this.atlasPraiseDao.create(praiseEntity);
								} catch (SQLException e1) {
									e1.printStackTrace();
								}
								ArticleAdapter.this.notifyDataSetChanged();
								RequestParams params = new RequestParams();
								params.put("Id", ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasId());
								HttpHelper.sendCallbackRequest(NewsFragment.this.getActivity(), ApiUrls.imagePraiseUrl, params,
										new HttpHelper.ResponseCallback() {
									@Override
									public void onResponse(String s) {
										if (!"-1".equals(s) && !AppUtils.isEmpty(s)) {
											try {
												String string = new JSONObject(s).getString("status");
												if ("1".equals(string)) {
													int i2 = Integer.parseInt(((AtlasBean) ArticleAdapter.this.items.get(position))
															.getAtlasPraiseCount()) + 1;
													((AtlasBean) ArticleAdapter.this.items.get(position))
															.setAtlasPraiseCount(String.valueOf(i2));
													NewsFragment.this.newsAdapter.notifyDataSetChanged();
												} else {
													"0".equals(string);
												}
											} catch (JSONException e2) {
												e2.printStackTrace();
											}
										}
									}
								});
							} else if (isClick == 1) {
								Toast.makeText(ArticleAdapter.this.context, "您已点赞过", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
				holder.shareLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view1) {
						if (!NetworkUtils.isNetworkUnavailable(NewsFragment.this.getActivity())) {
							// type here is view type 5, so shareListener's mediaType branch for
							// image sets matches.
							NewsFragment.this.mediaType = type;
							NewsFragment.this.currentPosition = position;
							ArticleAdapter.this.showShareDialog(type, position);
						}
					}
				});
				TextView commentCount = holder.commentCountView;
				holder.commentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view1) {
						if (!NetworkUtils.isNetworkUnavailable(NewsFragment.this.getActivity())) {
							// Comments open with the bean's Tid, Type "1" and the image-set id.
							Intent intent = new Intent(ArticleAdapter.this.context, WenZhangPingLunActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("Tid", ((AtlasBean) ArticleAdapter.this.items.get(position)).getTid());
							bundle.putString("Type", "1");
							bundle.putString("commentTitle", ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasTitle());
							bundle.putString("articleId", ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasId());
							bundle.putString("author", "");
							bundle.putString("articleTime", "");
							intent.putExtras(bundle);
							ArticleAdapter.this.context.startActivity(intent);
						}
					}
				});
				ImageView collectIcon = holder.collectIcon;
				TextView collectText = holder.collectCountView;
				holder.collectLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view1) {
						String userId = UserUtil.getUid();
						// Favourite: offline shows a toast, and no uid opens login. Otherwise
						// toggleFavorite adds when collection is 0 and cancels when it is 1,
						// sending a token built from the uid with Md5Util.
						if (!NetworkUtils.isNetworkAvailable(NewsFragment.this.getContext())) {
							ActivityHelper.showToast("网络异常");
						} else if (TextUtils.isEmpty(userId)) {
							LoginActivity.start(NewsFragment.this.getActivity(), "0", new String[0]);
						} else {
							String sign = Md5Util.md5(Md5Util.md5("SYNC_FAVORITE_SALT_PLACEHOLDER") + userId);
							AtlasBean bean = (AtlasBean) ArticleAdapter.this.items.get(position);
							int collection = bean.getCollection();
							// 4097: 收藏, 4098: 取消收藏
							if (collection == 0) {
								NewsFragment.this.toggleFavorite(userId, String.valueOf(bean.getAtlasId()), bean.getTypeId(), sign,
										4097, collectIcon, collectText, bean);
							} else if (collection == 1) {
								NewsFragment.this.toggleFavorite(userId, String.valueOf(bean.getAtlasId()), bean.getTypeId(), sign,
										4098, collectIcon, collectText, bean);
							}
							// This notify runs before the server answers. The icon and the
							// collection flag change only in toggleFavorite's callback.
							ArticleAdapter.this.notifyDataSetChanged();
						}
					}
				});
			} else if ("2".equals(((AtlasBean) items.get(position)).getSubType())) {
				// The compact row shows the share image, view count and comment count, and a tap
				// opens the detail the same way the full card's cover does.
				holder.bigLayout.setVisibility(View.GONE);
				holder.shareItemRow.setVisibility(View.VISIBLE);
				holder.shareTitleView.setText(((AtlasBean) items.get(position)).getAtlasTitle());
				ImageLoader.loadImage(((AtlasBean) items.get(position)).getAtlasShareImageUrl(), holder.shareCoverIcon);
				holder.shareViewCountView.setText(((AtlasBean) items.get(position)).getAtlasViewCount() + "查看");
				holder.shareCommentCountView.setText(((AtlasBean) items.get(position)).getAtlasCommentCount() + "评论");
				holder.shareItemRow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view1) {
						if (!NetworkUtils.isNetworkUnavailable(NewsFragment.this.getActivity())) {
							NewsFragment.this.autoRefresh = false;
							StatisticsUtils.onEvent(NewsFragment.this.getActivity(),
									"阅读资讯-图集",
									"无|无|" + ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasTitle() + "|"
									+ ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasId(), "无", 2, "无");
							Intent intent = new Intent(ArticleAdapter.this.context, AtlasDetailsActivity.class);
							intent.putExtra("atlasId", ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasId());
							intent.putExtra("typeId", ((AtlasBean) ArticleAdapter.this.items.get(position)).getTypeId());
							ArticleAdapter.this.context.startActivity(intent);
							RequestParams params = new RequestParams();
							params.put("Id", ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasId());
							HttpHelper.sendQuietRequest(NewsFragment.this.getActivity(), ApiUrls.imageClickUrl, params,
									new Handler() {
								@Override
								public void handleMessage(Message message) {
									super.handleMessage(message);
								}
							});
						}
					}
				});
			}
		}

        private void bindVideoItem(final int mediaType, final AtlasDetailHolder holder, final int position, View convertView) {
            // Same split as bindAtlasItem for VideoBean: SubType "1" is the full card and "2" the
            // compact row.
            if ("1".equals(((VideoBean) items.get(position)).getSubType())) {
                holder.bigLayout.setVisibility(View.VISIBLE);
                holder.clickLayer.setVisibility(View.GONE);
                holder.title.setText(((VideoBean) items.get(position)).getVideoTitle());

                holder.cover.setImageURI(Uri.parse((((VideoBean) items.get(position)).getVideoImageUrl())));

                if (((VideoBean) items.get(position)).getIsClick() == 1) {
                    holder.likeIcon.setImageResource(R.mipmap.news_like_pre);
                    holder.likeCount.setTextColor(context.getResources().getColor(R.color.dh_text_pre));
                } else {
                    holder.likeIcon.setImageResource(R.mipmap.news_like_nor);
                    holder.likeCount.setTextColor(context.getResources().getColor(R.color.dh_text_nor));
                }
                if (Integer.parseInt(((VideoBean) items.get(position)).getPraiseCount()) > 999) {
                    holder.likeCount.setText("999+");
                } else
                    holder.likeCount.setText(((VideoBean) items.get(position)).getPraiseCount());
                if (Integer.parseInt(((VideoBean) items.get(position)).getShareCount()) > 999) {
                    holder.shareCount.setText("999+");
                } else
                    holder.shareCount.setText(((VideoBean) items.get(position)).getShareCount());
                if (Integer.parseInt(((VideoBean) items.get(position)).getCommentCount()) > 999) {
                    holder.commentCount.setText("999+");
                } else
                    holder.commentCount.setText(((VideoBean) items.get(position)).getCommentCount());
                if (((VideoBean) items.get(position)).getCollection() == 1) {
                    holder.collectIcon.setImageResource(R.mipmap.news_collect_pre);
                    holder.collectCount.setTextColor(context.getResources().getColor(R.color.dh_text_pre));

                } else if (((VideoBean) items.get(position)).getCollection() == 0) {
                    holder.collectIcon.setImageResource(R.mipmap.news_collect_nor);
                    holder.collectCount.setTextColor(context.getResources().getColor(R.color.dh_text_nor));
                }
                holder.checkText.setText(((VideoBean) items.get(position)).getViewCount() + "播放");

                holder.coverContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A cover tap clears autoRefresh, opens VideoDetailsActivity and posts a
                        // view count. On status "1", the shown 播放 text and the bean's ViewCount
                        // both rise by one, so a rebind keeps the new count.
                        if (!NetworkUtils.isFastDoubleClick(getActivity())) {
                            autoRefresh = false;
                            VideoDetailsActivity.startVideo(context, ((VideoBean) items.get(position)).getVideoId(),"0", ((VideoBean) items.get(position)).getLink());
                            StatsTracker.sendAppStat(context, "资讯视频页面视频点击记录", "vid_click", "1", ((VideoBean) items.get(position)).getTypeId(), ((VideoBean) items.get(position)).getVid());

                            RequestParams params = new RequestParams();
                            params.put("Id", ((VideoBean) items.get(position)).getVideoId());
                            HttpHelper.postWithCallbackLogged(getActivity(), ApiUrls.videoClickUrl, params, new HttpHelper.StringCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    if (!"-1".equals(result) && !AppUtils.isEmpty(result)) {
                                        try {
                                            JSONObject obj = new JSONObject(result);
                                            String status = obj.getString("status");
                                            if ("1".equals(status)) {
                                                int a = Integer.parseInt(((VideoBean) items.get(position)).getViewCount()) + 1;
                                                String count = String.valueOf(a);
                                                holder.checkText.setText(count+"播放");

                                                ((VideoBean) items.get(position)).setViewCount(count);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            });
                        }

                    }
                });
                final ImageView likeIconView = holder.likeIcon;
        final TextView likeCountText = holder.likeCount;
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same like flow as image sets, using videoPraiseDao and videoPraiseUrl, plus a
                // StatsTracker event for the like.
                if (!NetworkUtils.isFastDoubleClick(getActivity())) {
                    int isClick = ((VideoBean) items.get(position)).getIsClick();
                    if (isClick==0) {
                        likeIconView.setImageResource(R.mipmap.news_like_pre);
                        likeCountText.setTextColor(context.getResources().getColor(R.color.dh_text_pre));
                        holder.addOneText.setText("+1");
                        holder.addOneText.setVisibility(View.VISIBLE);
                        holder.addOneText.startAnimation(animation);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.addOneText.setVisibility(View.GONE);
                            }
                        }, 1000);
                        ((VideoBean) items.get(position)).setIsClick(1);
                        VideoPraiseEntity record = new VideoPraiseEntity();
                        record.setVideoPraiseId(((VideoBean) items.get(position)).getVideoId());
                        try {
                            videoPraiseDao.create(record);
                        } catch (SQLException e1) {
                            e1.printStackTrace();
                        }

                        notifyDataSetChanged();
                        RequestParams params = new RequestParams();
                        params.put("Id", ((VideoBean) items.get(position)).getVideoId());
                        HttpHelper.postWithCallbackLogged(getActivity(), ApiUrls.videoPraiseUrl, params, new HttpHelper.StringCallback() {
                            @Override
                            public void onSuccess(String result) {
                                if (!"-1".equals(result) && !AppUtils.isEmpty(result)) {
                                    try {
                                        JSONObject obj = new JSONObject(result);
                                        String status = obj.getString("status");
                                        if ("1".equals(status)) {
                                            int a = Integer.parseInt(((VideoBean) items.get(position)).getPraiseCount()) + 1;
                                            ((VideoBean) items.get(position)).setPraiseCount(String.valueOf(a));
                                            newsAdapter.notifyDataSetChanged();
                                        } else if ("0".equals(status)) {
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        StatsTracker.sendEventStat(getActivity(), "推荐首页列表视频点赞", "act", "1", ((VideoBean) items.get(position)).getVideoId(), "1", "3", "", "", "");
                    } else if (isClick==1) {
                        Toast.makeText(context, "您已点赞过", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

                // 分享
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isFastDoubleClick(getActivity())) {
                    // mediaType is view type 4 here, so shareListener takes its video branch.
                    NewsFragment.this.mediaType = mediaType;
                    currentPosition = position;
                    showShareDialog(mediaType,position);
                }
            }
        });
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isFastDoubleClick(getActivity())) {
                    Intent intent = new Intent(context, WenZhangPingLunActivity.class);
                    Bundle bundle = new Bundle();
                    // Comments open with Tid, the video id, Type "2", title, author and publish
                    // time.
                    bundle.putString("Tid", ((VideoBean) items.get(position)).getTid());
                    bundle.putString("videoId", ((VideoBean) items.get(position)).getVideoId());
                    bundle.putString("Type", "2");
                    bundle.putString("commentTitle", ((VideoBean) items.get(position)).getVideoTitle());
                    bundle.putString("author", ((VideoBean) items.get(position)).getAuthor());
                    bundle.putString("articleTime", ((VideoBean) items.get(position)).getPublishTime());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        final ImageView collectIconView = holder.collectIcon;
        final TextView collectCountText = holder.collectCount;
        holder.collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For videos the auth token is the login check and the signing input, while the
                // uid goes out as uid.
                String token = UserUtil.getAuth();
                if (!AppUtils.isNetworkAvailable(getContext())) {
                    ActivityHelper.showToast("网络异常");
                } else if (TextUtils.isEmpty(token)) {
                    LoginActivity.start(getActivity(), "0");
                } else {
                    String secret = Md5Util.md5(Md5Util.md5("SYNC_FAVORITE_SALT_PLACEHOLDER") + token);
                    VideoBean item = (VideoBean) items.get(position);
                    int i = item.getCollection();
                    switch (i) {
                        case 0:
                            // 收藏
                            StatsTracker.sendEventStat(getActivity(), "推荐首页列表视频收藏", "act", "1", ((VideoBean) items.get(position)).getVideoId(), "3", "3", "", "", "");

                            toggleFavorite(UserUtil.getUid(), String.valueOf(item.getVideoId()), item.getTypeId(), secret,
                                    4097, collectIconView, collectCountText, item);
                            break;
                        case 1:
                            // 取消收藏
                            toggleFavorite(UserUtil.getUid(), String.valueOf(item.getVideoId()), item.getTypeId(), secret,
                                    4098, collectIconView, collectCountText, item);
                            break;
                    }
                    notifyDataSetChanged();
                }
            }
        });
    } else {
        if ("2".equals(((VideoBean) items.get(position)).getSubType())) {
            // The compact video row shows the title in durationText and the share image as its
            // cover. A tap behaves like the full card's cover tap.
            holder.bigLayout.setVisibility(View.GONE);
            holder.clickLayer.setVisibility(View.VISIBLE);
            holder.durationText.setText(((VideoBean) items.get(position)).getVideoTitle());
            holder.shareCoverImage.setImageURI(Uri.parse((((VideoBean) items.get(position)).getVideoShareImageUrl())));
            holder.shareViewCountView.setText(((VideoBean) items.get(position)).getViewCount()+"播放");
            holder.commentsText.setText(((VideoBean) items.get(position)).getCommentCount()+"评论");
            holder.clickLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkUtils.isFastDoubleClick(context)) {
                        autoRefresh = false;
                        VideoDetailsActivity.startVideo(context, ((VideoBean) items.get(position)).getVideoId(),"0", ((VideoBean) items.get(position)).getLink());
                        StatsTracker.sendAppStat(context, "资讯视频页面视频点击记录", "vid_click", "1", ((VideoBean) items.get(position)).getVideoId(), ((VideoBean) items.get(position)).getVid());

                        RequestParams params = new RequestParams();
                        params.put("Id", ((VideoBean) items.get(position)).getVideoId());
                        HttpHelper.postWithCallbackLogged(getActivity(), ApiUrls.videoClickUrl, params, new HttpHelper.StringCallback() {
                            @Override
                            public void onSuccess(String result) {
                                if (!"-1".equals(result) && !AppUtils.isEmpty(result)) {
                                    try {
                                        JSONObject obj = new JSONObject(result);
                                        String status = obj.getString("status");
                                        if ("1".equals(status)) {
                                            int a = Integer.parseInt(((VideoBean) items.get(position)).getViewCount()) + 1;
                                            String count = String.valueOf(a);
                                            holder.shareViewCountView.setText(count+"播放");
                                            ((VideoBean) items.get(position)).setViewCount(count);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });
                    }
                }
            });
        }
    }
        }

		// type 4 shares a VideoBean item, type 5 an AtlasBean item
		private void showShareDialog(int type,final int position) {
			// Bottom sheet of share targets for the row at position. Results from each platform go
			// to shareListener, which reads mediaType and currentPosition set by the caller.
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_share_calories, null);
			final Dialog dialog = new Dialog(context,
					R.style.transparentFrameWindowStyle1);
			dialog.setContentView(view, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			Window window = dialog.getWindow();
			// The dialog window is pinned to the bottom and stretched to the full width. A tap
			// outside dismisses it.
			WindowManager.LayoutParams wl = window.getAttributes();
			window.setGravity(Gravity.BOTTOM);
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			dialog.onWindowAttributesChanged(wl);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

			LinearLayout chatFriend = (LinearLayout) view
					.findViewById(R.id.lay_chat_friend);
			LinearLayout qQ = (LinearLayout) view.findViewById(R.id.lay_qq);
			LinearLayout sina = (LinearLayout) view.findViewById(R.id.lay_sina);
			LinearLayout chatCircle = (LinearLayout) view
					.findViewById(R.id.lay_chat_circle);
			LinearLayout qZone = (LinearLayout) view
					.findViewById(R.id.lay_qq_zone);
			LinearLayout link = (LinearLayout) view.findViewById(R.id.lay_link);
			LinearLayout layout_rules = (LinearLayout) view
					.findViewById(R.id.lay_rules);
			ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
			TextView caloriesCount = (TextView) view
					.findViewById(R.id.tv_calories_number);
			LinearLayout layout_circle = (LinearLayout) view
					.findViewById(R.id.layout_circle);
			// Shows the user's calories count through CaloriesHelper above the targets.
			CaloriesHelper.showCaloriesCount(context, caloriesCount);
			switch (type) {
			case 4: {
				// Forwarding to the circle requires a uid. The dialog is dismissed only when the
				// post screen opens.
				layout_circle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						StatisticsUtils.onEvent(getActivity(), "分享到卡友圈",
								"无|无|" + ((VideoBean) items.get(position)).getVideoTitle()+ "|" + ((VideoBean) items.get(position)).getVideoId(), "资讯-视频");
						StatsTracker.sendEventStat(context, "推荐列表视频分享到卡友圈"
								, "act", "1", ((VideoBean) items.get(position)).getVideoId(),"2","3","", "7","0");
						if (AppUtils.isBlank(UserUtil
								.getUid(context))) {
							LoginActivity.start(getActivity(), "0");
						} else 
						{
							dialog.dismiss();
							Intent it = new Intent(context,
									CirclePostActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("post_id", "");
							bundle.putString("source", "forward_video");
							bundle.putString("sourceId",
									((VideoBean) items.get(position)).getVideoId());
							if (AppUtils.isBlank(((VideoBean) items.get(position)).getVideoShareImageUrl())) {
								bundle.putString("sourceImg", "");
							} else {
								bundle.putString("sourceImg", ((VideoBean) items.get(position))
										.getVideoShareImageUrl());
							}

							bundle.putString("sourceTitle", ((VideoBean) items.get(position))
									.getVideoTitle());
							bundle.putString("sourceUrl",
									((VideoBean) items.get(position)).getShareUrl());
							// Video forwards carry sourceShareSlot "3", which the image-set
							// forward does not send.
							bundle.putString("sourceShareSlot", "3");
							bundle.putString("sourceType", "1");
							it.putExtras(bundle);
							context.startActivity(it);
						}
					}
				});
				// Without a share image URL, the launcher icon is decoded as the thumbnail.
				final UMImage thumb;
				if (AppUtils.isBlank(((VideoBean) items.get(position)).getVideoShareImageUrl())) {
					Bitmap bmp = BitmapFactory.decodeResource(
							context.getResources(),
							R.mipmap.ic_launcher);
					thumb = new UMImage(context, bmp);
				} else {
					thumb = new UMImage(context, ((VideoBean) items.get(position)).getVideoShareImageUrl());

				}
				chatFriend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatsTracker.sendEventStat(context, "推荐列表视频分享到微信好友"
								, "act", "1", ((VideoBean) items.get(position)).getVideoId(),"2","3","", "1","0");
						StatisticsUtils.onEvent(getActivity(), "分享资讯-视频",
								"无|无|" + ((VideoBean) items.get(position)).getVideoTitle()+ "|" + ((VideoBean) items.get(position)).getVideoId(), "微信好友",2,"无");
						UMVideo video = new UMVideo(
								((VideoBean) items.get(position)).getShareUrl());
						video.setThumb(thumb);
						video.setTitle("分享视频");
						video.setDescription(((VideoBean) items.get(position)).getVideoTitle());
						// ShareAction needs an Activity, so the adapter's context must be one.
						// initData passes getActivity().
						new ShareAction((Activity) context)
								.withMedia(video)
								.withText(((VideoBean) items.get(position)).getVideoTitle())
								.setPlatform(SHARE_MEDIA.WEIXIN)
								.setCallback(shareListener).share();
						
					}

				});
				qQ.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatsTracker.sendEventStat(context, "推荐列表视频分享到QQ好友"
								, "act", "1", ((VideoBean) items.get(position)).getVideoId(),"2","3","", "5","0");
						StatisticsUtils.onEvent(getActivity(), "分享资讯-视频",
								"无|无|" + ((VideoBean) items.get(position)).getVideoTitle()+ "|" + ((VideoBean) items.get(position)).getVideoId(), "QQ好友",2,"无");
						UMVideo video = new UMVideo(
								((VideoBean) items.get(position)).getShareUrl());
						video.setThumb(thumb);
						video.setTitle("分享视频");
						video.setDescription(((VideoBean) items.get(position)).getVideoTitle());

						new ShareAction((Activity) context)
								.withMedia(video)
								.withText(((VideoBean) items.get(position)).getVideoTitle())
								.setPlatform(SHARE_MEDIA.QQ)
								.setCallback(shareListener).share();
						
					}

				});

				sina.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatsTracker.sendEventStat(context, "推荐列表视频分享到新浪微博"
								, "act", "1", ((VideoBean) items.get(position)).getVideoId(),"2","3","", "6","0");
						StatisticsUtils.onEvent(getActivity(), "分享资讯-视频",
								"无|无|" + ((VideoBean) items.get(position)).getVideoTitle()+ "|" + ((VideoBean) items.get(position)).getVideoId(), "新浪微博",2,"无");
						UMVideo video = new UMVideo(
								((VideoBean) items.get(position)).getShareUrl());
						video.setThumb(thumb);
						video.setTitle("分享视频" );
						video.setDescription(((VideoBean) items.get(position)).getVideoTitle());

						new ShareAction((Activity) context)
								.withMedia(video)
								.withText(((VideoBean) items.get(position)).getVideoTitle())
								.setPlatform(SHARE_MEDIA.SINA)
								.setCallback(shareListener).share();
					}

				});
				chatCircle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatsTracker.sendEventStat(context, "推荐列表视频分享到微信朋友圈"
								, "act", "1", ((VideoBean) items.get(position)).getVideoId(),"2","3","", "3","0");
						StatisticsUtils.onEvent(getActivity(), "分享资讯-视频",
								"无|无|" + ((VideoBean) items.get(position)).getVideoTitle()+ "|" + ((VideoBean) items.get(position)).getVideoId(), "微信朋友圈",2,"无");
						UMVideo video = new UMVideo(
								((VideoBean) items.get(position)).getShareUrl());
						video.setThumb(thumb);
						// The WEIXIN_CIRCLE target uses the video title as the media title and the
						// fixed 点击查看详情 text, unlike the other platforms.
						video.setTitle(((VideoBean) items.get(position)).getVideoTitle());
						video.setDescription("点击查看详情");

						new ShareAction((Activity) context)
								.withMedia(video)
								.withText("点击查看详情")
								.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
								.setCallback(shareListener).share();
					}
				});
				qZone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatsTracker.sendEventStat(context, "推荐列表视频分享到QQ空间"
								, "act", "1", ((VideoBean) items.get(position)).getVideoId(),"2","3","", "4","0");
						StatisticsUtils.onEvent(getActivity(), "分享资讯-视频",
								"无|无|" + ((VideoBean) items.get(position)).getVideoTitle()+ "|" + ((VideoBean) items.get(position)).getVideoId(), "QQ空间",2,"无");
						UMVideo video = new UMVideo(
								((VideoBean) items.get(position)).getShareUrl());
						video.setThumb(thumb);
						video.setTitle("分享视频");
						video.setDescription(((VideoBean) items.get(position)).getVideoTitle());
						new ShareAction((Activity) context)
								.withMedia(video)
								.withText(((VideoBean) items.get(position)).getVideoTitle())
								.setPlatform(SHARE_MEDIA.QZONE)
								.setCallback(shareListener).share();
					}
				});
				link.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						int currentapiVersion = android.os.Build.VERSION.SDK_INT;
						// On API levels above 11, the link is copied through ClipData with the
						// title as its label. Otherwise the older text ClipboardManager is used.
						if (currentapiVersion > 11) {
							ClipboardManager clipboard = (ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText(
									((VideoBean) items.get(position)).getVideoTitle(), ((VideoBean) items.get(position)).getShareUrl());
							clipboard.setPrimaryClip(clip);
						} else {
							android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(((VideoBean) items.get(position)).getShareUrl());
						}
						Toast.makeText(context, "已复制", Toast.LENGTH_SHORT)
								.show();
					}
				});
				break;
			}
			case 5:{

				layout_circle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						StatisticsUtils.onEvent(getActivity(), "分享到卡友圈",
								"无|无|" + ((AtlasBean) items.get(position)).getAtlasTitle()+ "|" + ((AtlasBean) items.get(position)).getAtlasId(), "资讯-图集");
						if (AppUtils.isBlank(UserUtil
								.getUid(context))) {
							LoginActivity.start(context, "0");
						} else 
						{
							dialog.dismiss();
							Intent it = new Intent(context,
									CirclePostActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("post_id", "");
							bundle.putString("source", "forward_image");
							bundle.putString("sourceId",
									((AtlasBean) items.get(position)).getAtlasId());
							if (AppUtils.isBlank(((AtlasBean) items.get(position)).getAtlasShareImageUrl())) {
								bundle.putString("sourceImg", "");
							} else {
								bundle.putString("sourceImg", ((AtlasBean) items.get(position))
										.getAtlasShareImageUrl());
							}

							bundle.putString("sourceTitle", ((AtlasBean) items.get(position))
									.getAtlasTitle());
							// Image-set forwards also carry the TypeId as sourceImageTypeId.
							bundle.putString("sourceImageTypeId", ((AtlasBean) items.get(position))
									.getTypeId());
							bundle.putString("sourceUrl",
									((AtlasBean) items.get(position)).getAtlasShareUrl());
							bundle.putString("sourceType", "1");
							it.putExtras(bundle);
							context.startActivity(it);
						}
					}
				});				
				final UMImage thumb;
				if (AppUtils.isBlank(((AtlasBean) items.get(position)).getAtlasShareImageUrl())) {
					Bitmap bmp = BitmapFactory.decodeResource(
							context.getResources(),
							R.mipmap.ic_launcher);
					thumb = new UMImage(context, bmp);
				} else {
					thumb = new UMImage(context, ((AtlasBean) items.get(position)).getAtlasShareImageUrl());

				}
				chatFriend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatisticsUtils.onEvent(getActivity(), "分享资讯-图集",
								"无|无|" + ((AtlasBean) items.get(position)).getAtlasTitle()+ "|" + ((AtlasBean) items.get(position)).getAtlasId(), "微信好友",2,"无");
						// Image sets are shared as UMWeb pages built from the share URL rather
						// than as video media.
						UMWeb web = new UMWeb(
								((AtlasBean) items.get(position)).getAtlasShareUrl());
						web.setTitle("分享图片");
						web.setThumb(thumb);
						web.setDescription(((AtlasBean) items.get(position)).getAtlasTitle());
						new ShareAction((Activity) context)
								.withText(((AtlasBean) items.get(position)).getAtlasTitle())
								.withMedia(web)
								.setPlatform(SHARE_MEDIA.WEIXIN)
								.setCallback(shareListener).share();

					}

				});
				qQ.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatisticsUtils.onEvent(getActivity(), "分享资讯-图集",
								"无|无|" + ((AtlasBean) items.get(position)).getAtlasTitle()+ "|" + ((AtlasBean) items.get(position)).getAtlasId(), "QQ好友",2,"无");
						UMWeb web = new UMWeb(
								((AtlasBean) items.get(position)).getAtlasShareUrl());
						web.setTitle("分享图片");
						web.setThumb(thumb);
						web.setDescription(((AtlasBean) items.get(position)).getAtlasTitle());

						new ShareAction((Activity) context)
								.withText(((AtlasBean) items.get(position)).getAtlasTitle())
								.withMedia(web)
								.setPlatform(SHARE_MEDIA.QQ)
								.setCallback(shareListener).share();
					}

				});

				sina.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatisticsUtils.onEvent(getActivity(), "分享资讯-图集",
								"无|无|" + ((AtlasBean) items.get(position)).getAtlasTitle()+ "|" + ((AtlasBean) items.get(position)).getAtlasId(), "新浪微博",2,"无");
						UMWeb web = new UMWeb(
								((AtlasBean) items.get(position)).getAtlasShareUrl());
						web.setTitle("分享图片");
						web.setThumb(thumb);
						web.setDescription(((AtlasBean) items.get(position)).getAtlasTitle());

						new ShareAction((Activity) context)
								.withText(((AtlasBean) items.get(position)).getAtlasTitle())
								.withMedia(web)
								.setPlatform(SHARE_MEDIA.SINA)
								.setCallback(shareListener).share();
					}

				});
				chatCircle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatisticsUtils.onEvent(getActivity(), "分享资讯-图集",
								"无|无|" + ((AtlasBean) items.get(position)).getAtlasTitle()+ "|" + ((AtlasBean) items.get(position)).getAtlasId(), "微信朋友圈",2,"无");
						UMWeb web = new UMWeb(
								((AtlasBean) items.get(position)).getAtlasShareUrl());
						web.setTitle(((AtlasBean) items.get(position)).getAtlasTitle());
						web.setThumb(thumb);
						web.setDescription("点击查看详情");

						new ShareAction((Activity) context)
								.withText("点击查看详情")
								.withMedia(web)
								.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
								.setCallback(shareListener).share();
					}
				});
				qZone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatisticsUtils.onEvent(getActivity(), "分享资讯-图集",
								"无|无|" + ((AtlasBean) items.get(position)).getAtlasTitle()+ "|" + ((AtlasBean) items.get(position)).getAtlasId(), "QQ空间",2,"无");
						UMWeb web = new UMWeb(
								((AtlasBean) items.get(position)).getAtlasShareUrl());
						web.setTitle("分享图片");
						web.setThumb(thumb);
						web.setDescription(((AtlasBean) items.get(position)).getAtlasTitle());
						new ShareAction((Activity) context)
								.withText(((AtlasBean) items.get(position)).getAtlasTitle())
								.withMedia(web)
								.setPlatform(SHARE_MEDIA.QZONE)
								.setCallback(shareListener).share();
					}
				});
				link.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						int currentapiVersion = android.os.Build.VERSION.SDK_INT;
						if (currentapiVersion > 11) {
							ClipboardManager clipboard = (ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText(
									((AtlasBean) items.get(position)).getAtlasTitle(), ((AtlasBean) items.get(position)).getAtlasShareUrl());
							clipboard.setPrimaryClip(clip);
						} else {
							android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(((AtlasBean) items.get(position)).getAtlasShareUrl());
						}
						Toast.makeText(context, "已复制", Toast.LENGTH_SHORT)
								.show();
					}
				});
				break;
			}
			default:
				break;
			}



			// The calories rules page opens in the common web screen only when online. Otherwise
			// the network notice is shown.
			layout_rules.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!NetworkUtils.isNetworkAvailable(context)) {
						ToastUtils
								.showNotice(
										context,
										getResources().getString(
												R.string.network_err));
					} else {
						Intent intent = new Intent(context,
								ZhangHaoMiMaActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("path",
								"https://bbs.forum.example/m/rule-page.html");
						bundle.putString("biaoti", "卡路里规则");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			iv_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		}


        private void bindHolder(int viewType, ArticleHolder holder, final int position, View convertView) {


            switch (viewType) {

                case 0:
                    holder.titleText.setText(AppUtils.toHalfWidth(((TopicEntity) items.get(position))
                            .getTopicTitle()));
                    // The placeholder drawable is set first, then the URI, so the cover shows the
                    // placeholder until the image loads.
                    holder.articleImage.setImageResource(R.mipmap.news_list_iv);
                    holder.articleImage.setImageURI(Uri.parse(((TopicEntity) items.get(position))
                            .getAuthorName().trim().toString()));
                    holder.authorText.setVisibility(View.VISIBLE);
                    holder.authorText.setText(((TopicEntity) items.get(position)).getCreateTime());// 发布日期


                    // Icon "0" shows the comment count and hides the avatar. Icon "3" hides the
                    // count text and shows the avatar from the SmallImg URL.
                    if ("0".equals(((TopicEntity) items.get(position)).getIcon())) {//热度
                        holder.timeText.setVisibility(View.VISIBLE);
                        holder.avatar.setVisibility(View.GONE);
                        holder.timeText.setText(((TopicEntity) items.get(position)).getReplyCount()
                                + "评论");
                    } else if ("3".equals(((TopicEntity) items.get(position)).getIcon())) {//头像
                        holder.timeText.setVisibility(View.GONE);
                        holder.avatar.setVisibility(View.VISIBLE);
                        holder.avatar.setImageURI(Uri.parse(((TopicEntity) items.get(position))
                                .getViewCount().trim().toString()));
                    }

                    break;

                case 1:

                    holder.titleText.setText(AppUtils.toHalfWidth(((ForumItemBean) items
                            .get(position)).getAuthorId()));

                    holder.articleImage.setImageResource(R.mipmap.news_list_iv);
                    holder.articleImage.setImageURI(Uri.parse(((ForumItemBean) items.get(position))
                            .getAuthor().trim().toString()));
                    holder.authorText.setVisibility(View.VISIBLE);
                    holder.authorText.setText(((ForumItemBean) items.get(position)).getReplies());
                    // Forum rows whose id field (SubType) is "0" show the reply count text.
                    if ("0".equals(((ForumItemBean) items.get(position)).getId())) {
                        holder.timeText.setVisibility(View.VISIBLE);
                        holder.avatar.setVisibility(View.GONE);
                        holder.timeText.setText(((ForumItemBean) items.get(position)).getLastPost() + "回帖");

                    }

                    break;

                case 3:

                    // Type 3 uses content (the Author field) as the author line.
                    holder.authorText.setText(((TopicEntity) items.get(position)).getContent());
                    holder.titleText.setText(AppUtils.toHalfWidth(((TopicEntity) items
                            .get(position)).getTopicTitle()));

                    holder.articleImage.setImageResource(R.mipmap.news_list_iv);
                    holder.articleImage.setImageURI(Uri.parse(((TopicEntity) items.get(position))
                            .getAuthorName().trim().toString()));

                    holder.timeText.setVisibility(View.GONE);

                    holder.avatar.setVisibility(View.VISIBLE);
                    holder.avatar.setImageURI(Uri.parse(((TopicEntity) items.get(position))
                            .getViewCount().trim().toString()));

                    break;
            }


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap needs a network and clears autoRefresh. Type-0 rows then log a read
                    // event named after the icon: "0" logs 阅读资讯 and "3" logs 阅读资讯-头条.
                    if (!NetworkUtils.isNetworkUnavailable(getActivity())) {

                        autoRefresh = false;
                        switch (viewType) {

                            case 0:
                                // The event label joins authorId ("0" written as 无), 无, the title,
                                // and categoryId when it is all digits (else 无). Non-empty content
                                // fills the extra fields. authorId "0", title T, Url "123" and
                                // empty content give "无|无|T|123".
                                if ("0".equals(((TopicEntity) items.get(position)).getIcon())) {//0表示是热度，3是头像
                                    if (TextUtils.isEmpty(((TopicEntity) items.get(position)).getContent())) {
                                        if ("0".equals(((TopicEntity) items.get(position)).getAuthorId())) {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) items.get(position))
                                                    .getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(), "阅读资讯",
                                                        "无|无|" + ((TopicEntity) items
                                                                .get(position)).getTopicTitle()
                                                                + "|" + ((TopicEntity) items.get(position))
                                                                .getCategoryId(),
                                                        "无", 2, "无");
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(), "阅读资讯",
                                                        "无|无|" + ((TopicEntity) items
                                                                .get(position))
                                                                .getTopicTitle() + "|无", "无", 2, "无");
                                            }
                                        } else {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) items.get(position))
                                                    .getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(), "阅读资讯",
                                                        ((TopicEntity) items.get(position)).getAuthorId() + "|无|"
                                                                + ((TopicEntity) items.get(position)).getTopicTitle()
                                                                + "|" + ((TopicEntity) items.get(position))
                                                                .getCategoryId(),
                                                        "无", 2, "无");
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(), "阅读资讯",
                                                        ((TopicEntity) items.get(position)).getAuthorId() + "|无"
                                                                + "|" + ((TopicEntity) items.get(position))
                                                                .getTopicTitle()
                                                                + "|无", "无", 2, "无");
                                            }
                                        }

                                    } else {
                                        if ("0".equals(((TopicEntity) items.get(position))
                                                .getAuthorId())) {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) items.get(position))
                                                    .getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(), "阅读资讯",
                                                        "无|无|" + ((TopicEntity) items
                                                                .get(position)).getTopicTitle()
                                                                + "|" + ((TopicEntity) items.get(position))
                                                                .getCategoryId(),
                                                        ((TopicEntity) items.get(position)).getContent(), 2,
                                                        ((TopicEntity) items.get(position)).getContent());

                                            } else {
                                                StatisticsUtils.onEvent(getActivity(), "阅读资讯",
                                                        "无|无|" + ((TopicEntity) items
                                                                .get(position))
                                                                .getTopicTitle() + "|无",
                                                        ((TopicEntity) items.get(position))
                                                                .getContent(), 2,
                                                        ((TopicEntity) items.get(position)).getContent());
                                            }
                                        } else {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) items.get(position))
                                                    .getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(), "阅读资讯",
                                                        ((TopicEntity) items.get(position)).getAuthorId() + "|无|"
                                                                + ((TopicEntity) items.get(position)).getTopicTitle()
                                                                + "|" + ((TopicEntity) items.get(position))
                                                                .getCategoryId(),
                                                        ((TopicEntity) items.get(position)).getContent(), 2,

                                                        ((TopicEntity) items.get(position)).getContent());
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(), "阅读资讯",
                                                        ((TopicEntity) items.get(position)).getAuthorId() + "|无|"
                                                                + ((TopicEntity) items.get(position))
                                                                .getTopicTitle()
                                                                + "|无", ((TopicEntity) items.get(position))
                                                                .getContent(), 2,
                                                        ((TopicEntity) items.get(position)).getContent());
                                            }
                                        }
                                    }
                                } else if ("3".equals(((TopicEntity) items.get(position)).getIcon())) {
                                    if (TextUtils.isEmpty(((TopicEntity) items.get(position)).getContent())) {
                                        if ("0".equals(((TopicEntity) items.get(position))
                                                .getAuthorId())) {

                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) items.get(position)).getCategoryId())) {

                                                StatisticsUtils.onEvent(getActivity(), "阅读资讯-头条",
                                                        "无|无|" + ((TopicEntity) items
                                                                .get(position)).getTopicTitle()
                                                                + "|" + ((TopicEntity) items.get(position))
                                                                .getCategoryId(),
                                                        "无", 2, "无");

                                            } else {
                                                StatisticsUtils.onEvent(getActivity(), "阅读资讯-头条",
                                                        "无|无|" + ((TopicEntity) items
                                                                .get(position))
                                                                .getTopicTitle() + "|无", "无", 2, "无");
                                            }

                                        } else {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) items.get(position)).getCategoryId())) {

                                                StatisticsUtils.onEvent(getActivity(), "阅读资讯-头条",
                                                        ((TopicEntity) items.get(position)).getAuthorId() + "|无|"
                                                                + ((TopicEntity) items.get(position)).getTopicTitle()
                                                                + "|" + ((TopicEntity) items.get(position))
                                                                .getCategoryId(),
                                                        "无", 2, "无");
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(), "阅读资讯-头条",
                                                        ((TopicEntity) items.get(position)).getAuthorId() + "|无"
                                                                + "|" + ((TopicEntity) items.get(position))
                                                                .getTopicTitle()
                                                                + "|无", "无", 2, "无");
                                            }
                                        }

                                    } else {
                                        if ("0".equals(((TopicEntity) items.get(position))
                                                .getAuthorId())) {
                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) items.get(position)).getCategoryId())) {
                                                StatisticsUtils.onEvent(getActivity(), "阅读资讯-头条",
                                                        "无|无|" + ((TopicEntity) items
                                                                .get(position)).getTopicTitle()
                                                                + "|" + ((TopicEntity) items.get(position))
                                                                .getCategoryId(),
                                                        ((TopicEntity) items.get(position)).getContent(), 2,
                                                        ((TopicEntity) items.get(position)).getContent());

                                            } else {
                                                StatisticsUtils.onEvent(getActivity(), "阅读资讯-头条",
                                                        "无|无|" + ((TopicEntity) items.get(position)).getTopicTitle()
                                                                + "|无",
                                                        ((TopicEntity) items.get(position)).getContent(), 2,
                                                        ((TopicEntity) items.get(position)).getContent());
                                            }

                                        } else {

                                            if (DigitUtils.isDigitsByRegex(((TopicEntity) items.get(position)).getCategoryId())) {

                                                StatisticsUtils.onEvent(getActivity(), "阅读资讯-头条",
                                                        ((TopicEntity) items.get(position)).getAuthorId() + "|无|"
                                                                + ((TopicEntity) items.get(position)).getTopicTitle()
                                                                + "|" + ((TopicEntity) items.get(position))
                                                                .getCategoryId(),

                                                        ((TopicEntity) items.get(position)).getContent(), 2,
                                                        ((TopicEntity) items.get(position)).getContent());
                                            } else {
                                                StatisticsUtils.onEvent(getActivity(),
                                                        "阅读资讯-头条",
                                                        ((TopicEntity) items.get(position)).getAuthorId() + "|无|"
                                                                + ((TopicEntity) items.get(position))
                                                                .getTopicTitle()
                                                                + "|无",
                                                        ((TopicEntity) items.get(position)).getContent(),
                                                        2, ((TopicEntity) items.get(position)).getContent());
                                            }
                                        }

                                    }


                                }

                                // Every type-0 row opens the article page with categoryId and
                                // imageUrl, whatever its icon.
                                WenZhangZuiZhongYeXinActivity.launch(context, ((TopicEntity) items
                                                .get(position)).getCategoryId()
                                        , ((TopicEntity) items.get(position)).getImageUrl());
                                break;

                            case 1:
                                // Forum rows open Showthread with the bean's title field (AdId) as
                                // bbs_tid.
                                Intent intent = new Intent(context, Showthread
                                        .class);
                                Bundle bundle = new Bundle();

                                bundle.putString("bbs_tid", ((ForumItemBean) items.get(position))
                                        .getTitle());
                                bundle.putString("bbs_hui", "common");
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                                break;

                            case 3:
                                // Type 3 logs a page view and opens categoryId as a path in the
                                // common web screen.
                                StatisticsUtils.onPageView(getActivity(), "阅读资讯-其他", ((TopicEntity) items
                                        .get(position)).getTopicTitle(), ApiUrls.articleIndexUrl + "articleid="
                                        + ((TopicEntity) items.get(position)).getCategoryId());
                                intent = new Intent(context,
                                        ZhangHaoMiMaActivity.class);
                                bundle = new Bundle();
                                bundle.putString("path", ((TopicEntity) items.get(position)).getCategoryId());
                                bundle.putString("biaoti", ((TopicEntity) items.get(position)).getTopicTitle());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                                break;
                        }
                    }
                }
            });
        }


        /**
         * Views for the type 8 row. Each bind shows either bottomBar or container with its image.
         */
        private class ArticleHolder2 {
            private LinearLayout container;
            private ImageView cover;                                  //文章封面图
            private TextView title;                                   //文章名称标题
            private View divider;                                     //底部灰色线条
            private TextView authorText;                              //作者名称
            private ImageView actionImage;                            //浏览、点赞图标
            private View bottomBar;
        }


        /**
         * Views for the type 7 three-image row. authorText shows the label text and dateText the
         * comment count.
         */
        private class AdViewHolder {

            private TextView title;
            private ImageView cover;
            private ImageView rightIcon;
            private ImageView centerIcon;
            private TextView authorText;
            private TextView dateText;

        }


        /**
         * Views for the ad row. getView inflates a new one on every bind.
         */
        class ImageTextHolder {

            private SimpleDraweeView adImage;
            private TextView adTitle;

        }


        /**
         * Views for the audio row. count shows the duration, or the countdown while playing.
         */
        class AudioHolder {
            private SimpleDraweeView audioImage;
            private TextView titleText;
            private TextView count;
            private RelativeLayout bottomBar;
            private ImageView playIcon;
            private TextView playCountText;
        }


        //图集
        class AtlasHolder {

            private LinearLayout bigLayout;                        //大布局
            private TextView titleText;                            //标题
            private ImageView coverImage;                          //图集封面
            private LinearLayout likeLayout;                       //点赞layout
            private ImageView likeIcon;                            //点赞图标
            private TextView likeCountView;                        //点赞数量
            private TextView addOneText;
            private LinearLayout shareLayout;                      //分享layout
            private TextView shareCountView;                       //分享数量
            private LinearLayout commentLayout;                    //评论layout
            private TextView commentCountView;                     //评论数量
            private LinearLayout collectLayout;                    //收藏layout
            private ImageView collectIcon;                         //收藏图标
            private TextView collectCountView;                     //收藏数量
            private TextView checkText;                           //查看原文
            private TextView imageTotalText;                       //图集总数

            //推荐
            private LinearLayout shareItemRow;                                              //推荐行
            private ImageView shareCoverIcon;                                               //推荐左侧小封面
            private TextView shareTitleView;                                                //推荐标题
            private TextView shareViewCountView;                                            //推荐观看
            private TextView shareCommentCountView;                                         //推荐评论
        }


        /**
         * Holds the video row's views (type 4). The fields below the second group belong to the
         * compact subtype "2" row.
         */
        class AtlasDetailHolder {

            private LinearLayout bigLayout;                        //大布局
            private TextView title;                                //文章名称标题
            private RelativeLayout coverContainer;                 //封面背景
            private SimpleDraweeView cover;                        //封面
            private LinearLayout likeLayout;                       //点赞layout
            private ImageView likeIcon;                            //点赞图标
            private TextView likeCount;                            //点赞数量
            private TextView addOneText;
            private LinearLayout shareLayout;                      //分享layout
            private TextView shareCount;                           //分享数量
            private LinearLayout commentLayout;                    //评论layout
            private TextView commentCount;                         //评论数量
            private LinearLayout collectLayout;                    //收藏layout
            private ImageView collectIcon;                         //收藏图标
            private TextView collectCount;                         //收藏数量
            private TextView checkText;                            //查看原文
            private LinearLayout clickLayer;                       //最底下点击按钮


            //推荐
            private SimpleDraweeView shareCoverImage;                                   //推荐封面图
            /**
             * In the compact row this text shows the video title.
             */
            private TextView durationText;                                              //推荐时长图
            private TextView shareViewCountView;                                        //推荐观看数
            private TextView commentsText;                                              //推荐评论数

        }


        /**
         * Plain article row shared by view types 0, 1, 3 and 9.
         */
        class ArticleHolder {

            private SimpleDraweeView articleImage;                    //文章封面图
            private TextView titleText;                               //文章名称标题
            private TextView authorText;                              //作者名称
            /**
             * bindHolder puts comment or reply count text here.
             */
            private TextView timeText;                                //发布时间，或者主词条热度
            private SimpleDraweeView avatar;                          //头像
        }
    }
}
