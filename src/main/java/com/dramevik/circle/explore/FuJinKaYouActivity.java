/*
 * Shows a paged list of nearby users and lets the user open a map, a profile or a chat from each
 * row. onRefresh checks the network and asks LocationHelper for a location broadcast.
 * locationReceiver takes the coordinates from that broadcast, stores them, requests page 1 through
 * requestPage and uploads the position with saveLocation. requestPage posts to the server with the
 * shared handler, which parses the reply, removes duplicate ids, caches page 1 in ApiUrls.items
 * and either replaces or extends NearbyAdapter's rows. The page counter, the coordinates and uid
 * are shared across these steps, so load-more requests only make sense after a location broadcast
 * has filled latitude and longitude.
 */
package com.dramevik.circle.explore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.core.ImageLoader;
import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.session.helper.ChatNoSpeak;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.dramevik.chat.login.ImLoginHelper;
import com.dramevik.chat.session.SessionHelper;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.FriendDistanceEntity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;
import com.dramevik.weex.LocationHelper;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 *附近卡友
 */
public class FuJinKaYouActivity extends Activity implements RefreshLayout.OnRefreshListener{
	/**
	 * Holds the most recently parsed page, and is reassigned on each successful reply; after
	 * setItems the adapter keeps this same list object as its rows.
	 */
	private ArrayList<FriendDistanceEntity> friendList = new ArrayList<FriendDistanceEntity>();// 附近卡友列表实体类FriendDistanceEntity，下同
	private RefreshLayout refreshLayout;
	/**
	 * Page sent with the next request: requestPage(2) increments it before posting, and the
	 * handler decrements it when that page comes back empty or blank, so the next load-more asks
	 * for the same page again.
	 */
	private int page = 1;
	private LoadMoreListView listView;
	private NearbyAdapter adapter;
	private RelativeLayout progressLayout;
	SharedPreferences prefs;
	/**
	 * Set by locationReceiver and reused unchanged by every later requestPage call, including
	 * load-more.
	 */
	String latitude;
	String longitude;
	/**
	 * Current user id, read once in initViews; getView compares it with each row's bbsid to hide
	 * the chat button on the user's own row.
	 */
	String uid;
	private TextView titleView;
	private ImageView backButton;
	private TextView mapButton;
	private TextView noResultText;
	private View noResultLayout;
	private LinearLayout noDataLayout;//无数据布局
	private LinearLayout noFindDataLayout;//找不到附近卡友
	private LinearLayout findingDataLayout;//正在查找附近卡友
	private TextView continueSearchView;//继续查找
	private ImageView findingImage;//正在查找图片

	/**
	 * Set when a chat is requested while the IM client is not logged in, before
	 * ImLoginHelper.loadUserInfo is started.
	 */
	private String targetUid;
	/** 与 Context.RECEIVER_NOT_EXPORTED 取值相同，API 33 起可用. */
	private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;
	/**
	 * Receives the replies posted by requestPage: what 1 carries the response text in obj, and
	 * arg1 is compared against the same 1 and 2 values requestPage uses as pageflag.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, whatever its kind, ends the pull-to-refresh spinner and hides the
			// progress layout first.
			refreshLayout.refreshComplete();
			progressLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			switch (msg.what) {
				// A what 0 reply adds no rows; it only rolls back the page counter and shows the
				// not-found layout if the list is still empty.
				case 0:
					// Example: a load-more raised page from 2 to 3; rolling back to 2 means the
					// next scroll requests page 3 again.
					if (page > 1) {
						page--;
					}
					if (adapter.getCount() > 0) {
						noResultLayout.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.GONE);
					} else {
						noResultLayout.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
						noFindDataLayout.setVisibility(View.VISIBLE);
						findingDataLayout.setVisibility(View.GONE);
						refreshLayout.setVisibility(View.GONE);
					}
					break;
				case 1:
					String result = (String) msg.obj;
					if (AppUtils.isBlank(result)) {
						if (page > 1) {
							page--;
						}
						if (adapter.getCount() > 0) {
							noResultLayout.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.GONE);
						} else {
							noResultLayout.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
							noFindDataLayout.setVisibility(View.VISIBLE);
							findingDataLayout.setVisibility(View.GONE);
							refreshLayout.setVisibility(View.GONE);
						}
						
						return;
					} else {
						friendList = ForumJsonParser.parseNearbyUsers(FuJinKaYouActivity.this,result);
						
						if (friendList == null || friendList.size() == 0) {
							// An empty page tells the list there is nothing more to load; only on
							// page 1 is this shown as not finding anyone, while later pages keep
							// the existing rows visible.
							listView.onLoadFinished(false);
							if (page == 1) {
								noResultLayout.setVisibility(View.GONE);
								noDataLayout.setVisibility(View.VISIBLE);
								noFindDataLayout.setVisibility(View.VISIBLE);
								findingDataLayout.setVisibility(View.GONE);
								refreshLayout.setVisibility(View.GONE);
							} else {
								noResultLayout.setVisibility(View.GONE);
								noDataLayout.setVisibility(View.GONE);
							}
							
							if (page > 1) {
								page--;
							} else {
								page = 1;
							}
							return;
						}
					}
					
					noResultLayout.setVisibility(View.GONE);
					
					boolean flag;
					// 过滤重复数据
					for (int i = 0; i < friendList.size(); i++) {
						flag = false;
						int currBbsId = friendList.get(i).getBbsid();
						
						for (int j = i + 1; j < friendList.size(); j++) {
							int nextBbsId = friendList.get(j).getBbsid();
							
							if (currBbsId == nextBbsId) {
								friendList.remove(j);
								flag = true;
								break;
							}
						}
						if (flag) {
							i--;
						}
					}
					
					// 缓存第一页列表
					if (page == 1) {
						// The static cache is replaced with page-one rows only; later pages never
						// add to it.
						ApiUrls.items.clear();
						for (int i = 0; i < friendList.size(); i++) {
							ApiUrls.items.add(friendList.get(i));
						}
					}
					
					// The map button first becomes visible after a non-empty page has been parsed.
					mapButton.setVisibility(View.VISIBLE);
					mapButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							StatsTracker.sendAppStat(FuJinKaYouActivity.this, "点击地图图标", "enter", "4", "14","2");
							StatisticsUtils.onEvent(FuJinKaYouActivity.this, "附近卡友内功能使用", "点击地图图标");
							Intent intent = new Intent(FuJinKaYouActivity.this,FuJinKaYouDiTuXianShiActivity.class);
							intent.putExtra("uid", uid);
							startActivity(intent);
							
						}
					});
					
					// arg1 1 replaces the adapter rows with this page, arg1 2 appends it; any
					// other value leaves the adapter unchanged.
					if (msg.arg1 == 1) {
						adapter.setItems(friendList);
					} else if (msg.arg1 == 2) {
						adapter.addItems(friendList);
					}
					if (adapter.getCount() > 0) {
						noResultLayout.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.GONE);
					} else {
						noResultLayout.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
						noFindDataLayout.setVisibility(View.VISIBLE);
						findingDataLayout.setVisibility(View.GONE);
						refreshLayout.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					listView.hideLoadingLayout();
					
					break;
				
				default:
					break;
			}
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initViews must run before onRefresh because onRefresh reads the adapter and several
		// layouts that initViews looks up.
		setContentView(R.layout.mymessage);
		PushAgent.getInstance(FuJinKaYouActivity.this).onAppStart();
		
		initViews();
		onRefresh();
		listView.setLoadListener(new LoadListener());
		
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Tapping the no-result panel, which appears after a network error, retries the whole
		// location-then-fetch sequence.
		noResultLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		
		// Switches from the not-found panel to the searching animation before starting another
		// location lookup.
		continueSearchView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noResultLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
				noFindDataLayout.setVisibility(View.GONE);
				findingDataLayout.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
				onRefresh();
			}
		});
		// Paired with the unregister call in onDestroy, so each created instance registers its
		// receiver once.
		registerLocationReceiver();
	}
	
	// 1 刷新第一页，2 加载下一页
	public void requestPage(int pageflag) {
		if (pageflag == 1) {
			// A fresh first page scrolls back to the top and resets the load-more footer, so a
			// footer that had reached the end can load again.
			listView.setSelection(0);
			listView.resetFooter();
			page = 1;
		} else if (pageflag == 2) {
			page++;
		}
		
		RequestParams params = new RequestParams();
		
		params.put("action", "baidu");
		params.put("method", "nearby");
		params.put("uid", uid);
		params.put("page", page);
		params.put("lng", longitude);
		params.put("lat", latitude);
		Logger2.debug("guoTag", "set page  :"+params.toString());
		HttpHelper.postForMessageWithArg(FuJinKaYouActivity.this, "https://bbs-api.example/interface/app/index.php", params, handler, pageflag);
	}
	
	private class LoadListener implements LoadMoreListView.OnLoadMoreListener {
		
		@Override
		public void onLoadMore() {
			// Without a network no request is sent and page is not incremented, so the counter
			// stays consistent.
			if (!NetworkUtils.isNetworkAvailable(getApplication())) {
				ToastUtils.showNotice(FuJinKaYouActivity.this,
						getResources().getString(R.string.network_err));
				listView.hideFooter();
			} else {
				requestPage(2);
			}
		}
	}
	
	/**
	 * Looks up every view used by the handler and the receiver, creates the adapter and binds it
	 * to the list; the map button starts hidden until a page has loaded.
	 */
	public void initViews() {
		prefs = getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE);
		
		uid = UserUtil.getUid(FuJinKaYouActivity.this);
		
		progressLayout = (RelativeLayout) findViewById(R.id.chakanjindu);
		progressLayout.setVisibility(View.GONE);
		backButton = (ImageView) findViewById(R.id.iv_go_back);
		backButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.tv_main_title);
		titleView.setText("附近卡友");
		
		mapButton = (TextView) findViewById(R.id.iv_friends_map);
		mapButton.setVisibility(View.GONE);
		
		noResultLayout = findViewById(R.id.layout_no_result);
		noResultText = (TextView) findViewById(R.id.tv_no_result);
		adapter = new NearbyAdapter(FuJinKaYouActivity.this);
		
		refreshLayout = (RefreshLayout) findViewById(R.id.ten_hot_forum_refresh_layout);
		refreshLayout.setRefreshListener(this);
		listView = (LoadMoreListView) findViewById(R.id.xListView);
		listView.setAdapter(adapter);
		
		noDataLayout = (LinearLayout)findViewById(R.id.layout_no_data);
		noFindDataLayout = (LinearLayout)findViewById(R.id.layout_no_find_data);
		findingDataLayout = (LinearLayout)findViewById(R.id.layout_finding_data);
		continueSearchView = (TextView)findViewById(R.id.tv_continue_search);
		findingImage = (ImageView)findViewById(R.id.iv_finding_data);
		
		// Plays the searching animation as a GIF in the finding panel.
		Glide.with(SampleApplicationLike.app_application)
				.load(Integer.valueOf(R.drawable.moment_near_loading))
				.asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(findingImage);
	}
	
	@Override
	public void onRefresh() {
		// Offline with an empty list, the error text panel replaces the list; offline with rows
		// already shown, the rows stay and only the spinner stops.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			if (adapter == null || adapter.getCount() <= 0) {
				noResultLayout.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.GONE);
				noResultText.setText(getResources().getString(R.string.network_err));
			}
			refreshLayout.refreshComplete();
			return;
		}
		// No request is made here; the actual fetch starts when locationReceiver gets the matching
		// broadcast action.
		LocationHelper.getInstance().sendLocationBroadcast(this, "truck_home_bbs_nearby_friend_get_location");
	}
	
	/**
	 * Uploads the position in the background with a handler that ignores the reply, then stores
	 * the time in milliseconds and the coordinates in preferences. Any exception is printed and
	 * the method returns normally, so callers never see an error.
	 */
	public void saveLocation(String lat, String lng) {
		try {
			RequestParams params = new RequestParams();
			
			params.put("action", "baidu");
			params.put("method", "saveLocation");
			params.put("uid", uid);
			params.put("version", "1");
			params.put("lng", lng);
			params.put("lat", lat);
			
			HttpHelper.postWithContextCopy(FuJinKaYouActivity.this,"https://bbs-api.example/interface/app/index.php", params, new Handler() {
				
				@Override
				public void handleMessage(Message msg) {
					
					super.handleMessage(msg);
				}
			});
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("location_api_time", System.currentTimeMillis());
			editor.putString("location_api_longitude", lng);
			editor.putString("location_api_latitude", lat);
			editor.commit();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(FuJinKaYouActivity.this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(FuJinKaYouActivity.this);
	}
	
	/** 注册广播接收器. */
	private void registerLocationReceiver() {
		IntentFilter mActionFilter = new IntentFilter();
		mActionFilter.addAction("truck_home_bbs_nearby_friend_get_location");
		// On API 33 and later the receiver is registered with the not-exported flag; older
		// versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getApplicationContext().registerReceiver(locationReceiver, mActionFilter, FLAG_RECEIVER_NOT_EXPORTED);
		} else {
			getApplicationContext().registerReceiver(locationReceiver, mActionFilter);
		}
	}
	
	/** 接收广播结果. */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			if (intent != null && TextUtils.equals("truck_home_bbs_nearby_friend_get_location", intent.getAction())) {
				Logger2.debug("guoTag", "附近卡友 onReceive 0: ");
				if (intent == null) {
					Logger2.debug("guoTag", "附近卡友 onReceive 1: ");
					refreshLayout.refreshComplete();
					noResultLayout.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
					progressLayout.setVisibility(View.GONE);
					noFindDataLayout.setVisibility(View.VISIBLE);
					findingDataLayout.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.GONE);
					
				} else {
					Logger2.debug("guoTag", "附近卡友 onReceive 2: ");
					Bundle bundle = intent.getExtras();
					// These values replace the stored coordinates, so any load-more that follows
					// uses this latest position.
					latitude = bundle.getString("latitude");
					longitude = bundle.getString("longitude");
					
					if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
						Logger2.debug("guoTag", "附近卡友 onReceive 4: ");
						requestPage(1);
						
						saveLocation(latitude, longitude);
						
					} else {
						Logger2.debug("guoTag", "附近卡友 onReceive 3: ");
						refreshLayout.refreshComplete();
						noResultLayout.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
						progressLayout.setVisibility(View.GONE);
						noFindDataLayout.setVisibility(View.VISIBLE);
						findingDataLayout.setVisibility(View.GONE);
						refreshLayout.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	
	@Override protected void onDestroy() {
		super.onDestroy();
		BroadcastHelper.unregisterReceiver(this,locationReceiver);
	}
	
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		TextView nameText;
		TextView distanceText;
		LinearLayout chatLayout;
		ImageView avatarImage;
		LinearLayout lookInfoLayout;
		ImageView levelImage;
		ImageView oldDriverLevelImage;
		ImageView richestLevelImage;
		ImageView richLevelImage;
		ImageView oldDriverIconImage;
		ImageView certifiedImage;
		View oldDriverLine;
	}
	
	/**
	 * Rows for the list; setItems adopts the given list object itself, while addItems appends into
	 * whichever list is current.
	 */
	class NearbyAdapter extends BaseAdapter {
		
		private List<FriendDistanceEntity> items = null;// 附近卡友
		
		private Context context;
		
		public void addItems(List<FriendDistanceEntity> items) {
			if (items != null) {
				this.items.addAll(items);
			}
		}
		
		/**
		 * A null list is ignored, leaving the previous rows in place.
		 */
		public void setItems(List<FriendDistanceEntity> list) {
			if (list != null) {
				this.items = list;
			}
		}
		
		public NearbyAdapter(Context context) {
			this.context = context;
			this.items = new ArrayList<FriendDistanceEntity>();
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
			// Positions double as ids, so ids are not stable across refreshes.
			return position;
		}
		
		/**
		 * Inflates a row only when no recycled view is offered, then rebinds every view and click
		 * listener for the given position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(FuJinKaYouActivity.this).inflate(R.layout.activity_fujindekayou, parent,false);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.distanceText = (TextView) convertView.findViewById(R.id.juli);
				holder.chatLayout = (LinearLayout) convertView.findViewById(R.id.shoutai);
				holder.lookInfoLayout = (LinearLayout) convertView.findViewById(R.id.layout_look_info);
				holder.avatarImage = (ImageView) convertView.findViewById(R.id.touxiang);
				holder.levelImage = (ImageView) convertView.findViewById(R.id.img_level);
				holder.richLevelImage = (ImageView) convertView.findViewById(R.id.img_level_fuhao);
				holder.richestLevelImage = (ImageView) convertView.findViewById(R.id.img_level_shoufu);
				holder.oldDriverLevelImage = (ImageView) convertView.findViewById(R.id.img_level_laosiji);
				holder.oldDriverLine = convertView.findViewById(R.id.img_level_user_line_laosiji);
				holder.oldDriverIconImage = (ImageView) convertView.findViewById(R.id.img_level_user_icon_laosiji);
				holder.certifiedImage = (ImageView) convertView.findViewById(R.id.iv_renzheng);
				convertView.setTag(holder);
			}
			 
			FriendDistanceEntity friendDistanceEntity = items.get(position);
			
			holder.levelImage.setImageResource(friendDistanceEntity.getScoreLevel());
			// A non-empty intro value is passed to ImageLoader as the image source of the
			// certified badge; otherwise the badge is hidden.
			if (!TextUtils.isEmpty(friendDistanceEntity.getIntro())) {
				holder.certifiedImage.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(friendDistanceEntity.getIntro(), holder.certifiedImage);
			} else {
				holder.certifiedImage.setVisibility(View.GONE);
			}
			
			// The countTags values are used directly as drawable resource ids, and a value of zero
			// or less hides the matching badge.
			if (friendDistanceEntity.countTagsB() > 0) {
				holder.richLevelImage.setVisibility(View.VISIBLE);
				holder.richLevelImage.setImageResource(friendDistanceEntity.countTagsB());
			} else {
				holder.richLevelImage.setVisibility(View.GONE);
			}
			
			if (friendDistanceEntity.countTagsC() > 0) {
				holder.richestLevelImage.setVisibility(View.VISIBLE);
				holder.richestLevelImage.setImageResource(friendDistanceEntity.countTagsC());
			} else {
				holder.richestLevelImage.setVisibility(View.GONE);
			}
			
			// When countTagsA is positive, the badge, its line and a circular copy of the user's
			// avatar are all shown together.
			if (friendDistanceEntity.countTagsA() > 0) {
				holder.oldDriverLevelImage.setVisibility(View.VISIBLE);
				holder.oldDriverIconImage.setVisibility(View.VISIBLE);
				holder.oldDriverLine.setVisibility(View.VISIBLE);
				Glide.with(SampleApplicationLike.app_application).load(friendDistanceEntity.getFace())
						.bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(holder.oldDriverIconImage);
			} else {
				holder.oldDriverLevelImage.setVisibility(View.GONE);
				holder.oldDriverIconImage.setVisibility(View.GONE);
				holder.oldDriverLine.setVisibility(View.GONE);
			}
			
			holder.nameText.setText(items.get(position).getName());
			
			String juliStr = null;
			
			// Over 1000 the distance is shown in km with two decimals, e.g. 1234 gives "1.23公里以内".
			// Otherwise it is rounded up to the next hundred metres: 0 and 50 give 100米, 250 (m 2,
			// n 50) gives 300米, 300 stays 300米 and 1000 gives 1000米.
			int juli = items.get(position).getDistance();
			int m = items.get(position).getDistance() / 100;
			int n = items.get(position).getDistance() % 100;
			if (juli > 1000) {
				double juliD = juli / 1000d;
				DecimalFormat df = new DecimalFormat("0.00");
				juliStr = df.format(juliD) + "公里以内";
				holder.distanceText.setText(juliStr);
			} else {
				if (m == 0 && n == 0) {
					holder.distanceText.setText("100米以内");
				} else if (n > 0) {
					holder.distanceText.setText((m + 1) + "00米以内");
				} else {
					holder.distanceText.setText((m * 100) + "米以内");
				}
			}
			
			// Loads the avatar as a circle, falling back to the default avatar on error.
			Glide.with(SampleApplicationLike.app_application).load(Uri.parse(items.get(position).getFace()))
					.centerCrop().crossFade().bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool())).error(R.mipmap.default_avatar).into(holder.avatarImage);
			
			// The row's bbsid is turned into a string and compared with uid, so the user cannot
			// open a chat with themself.
			if (uid.equals((items.get(position).getBbsid() + "").trim())) {
				holder.chatLayout.setVisibility(View.GONE);
			} else {
				holder.chatLayout.setVisibility(View.VISIBLE);
			}
			
			// Listeners are recreated on each bind so they capture the current position, not one
			// from a recycled row.
			holder.chatLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					StatisticsUtils.onEvent(FuJinKaYouActivity.this, "附近卡友内功能使用", "点击手台图标");
					StatService.onEvent(context, "huanxin_all",
							"pass", 1);
					// A forbidden user only sees the reason toast. Otherwise a logged-in IM client
					// opens a one-to-one session at once, and a client that is not logged in
					// stores the target and starts the IM login instead.
					AppUtils.checkUserForbidden(FuJinKaYouActivity.this, new HttpHelper.BooleanCallback() {
						@Override
						public void onResult(boolean isForbidden) {
							if(isForbidden){
								Toast.makeText(context,ChatNoSpeak.forbiddenReason,Toast.LENGTH_SHORT).show();
							}else {
								if (NIMClient.getStatus() == StatusCode.LOGINED) {
									SessionHelper.startP2PSession(context,String.valueOf(items.get(position).getBbsid()));
								} else {
									targetUid = String.valueOf(items.get(position).getBbsid());
									ImLoginHelper.loadUserInfo(FuJinKaYouActivity.this,uid,null);
								}
							}
						}
					});
				}
			});
			
			// Logs the profile view with the row's bbsid and opens that user's profile page.
			holder.lookInfoLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					StatisticsUtils.onEvent(FuJinKaYouActivity.this, "查看用户主页","查看用户主页", String.valueOf(items.get(position).getBbsid()), 2, String.valueOf(items.get(position).getBbsid()));
					UserLevelUtil.openUserInfo(FuJinKaYouActivity.this, items.get(position).getBbsid() + "");
				}
			});
			return convertView;
		}
	}
}
