/*
 * Shows a pull-to-refresh, paged list of users tied to one target account: the accounts it follows
 * when the "type" extra is "1", or its fans when it is "2". onCreate wires the views, reads the
 * extras and starts a first refresh if a network is available. onRefresh and onLoadMore both go
 * through loadPage, which requests the list URL, parses the "m" array into CircleUser objects and
 * either replaces or extends the adapter's list. The page counter and the adapter's list are the
 * state these paths share. The inner adapter draws each user with level badges and a relation
 * icon, and changes follow state optimistically, reverting an item's concern flag when the
 * server's status is not one.
 */
package com.dramevik.circle.truckfriends;

import com.dramevik.circle.utils.AppUtils;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.common.core.Logger2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.entity.CircleUser;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the swipe-refresh and the load-more callbacks, so each gesture reaches loadPage
 * with mode 1 (refresh) or mode 2 (append).
 */
public class CircleConcernFanActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,
		LoadMoreListView.OnLoadMoreListener {
	private TextView backButton;
	private TextView titleView;
	private RelativeLayout noConnectLayout;
	private TextView noConnectText;
	private SwipeRefreshLayout refreshLayout;
	private LoadMoreListView listView;
	private FanAdapter adapter;
	/**
	 * Number of the last page requested. It is reset to 1 on refresh, goes up by one before
	 * each load-more request and goes back by one when that request fails.
	 */
	private int page = 1;
	/**
	 * "1" selects the followed-users title, URL and empty message, and "2" the fans ones; any
	 * other value leaves the title unset and makes onRefresh and onLoadMore send no request.
	 */
	private String type;
	/**
	 * Account id appended to whichever list URL type selects; it is an empty string when the extra
	 * is absent.
	 */
	private String targetAid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_concern_fan);
		// The order matters: initData uses titleView, refreshLayout and noConnectLayout from
		// initViews, and may call onRefresh, which in turn uses listView.
		initViews();
		initData();
		initListeners();
	}

	public void initViews() {
		backButton = (TextView) findViewById(R.id.tv_top_back);
		titleView = (TextView) findViewById(R.id.tv_top_title);
		noConnectLayout = (RelativeLayout) findViewById(R.id.rl_no_connect);
		noConnectText = (TextView) findViewById(R.id.tv_no_connect);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sl_refresh);
		refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
				R.color.holo_orange_light, R.color.holo_red_light);
		refreshLayout.setOnRefreshListener(this);

		listView = (LoadMoreListView) findViewById(R.id.lv_list);
		listView.setLoadListener(this);
		adapter = new FanAdapter(this);
		listView.setAdapter(adapter);

	}

	/**
	 * The two-argument Bundle.getString with a default value needs API level 12, which is what
	 * this annotation covers.
	 */
	@TargetApi(12)
	public void initData() {
		// Both extras fall back to empty strings, so the equals checks below and in the loaders
		// never see a null type.
		type = getIntent().getExtras().getString("type", "");
		targetAid = getIntent().getExtras().getString("aid", "");
		if (type.equals("1")) {
			titleView.setText("关注");
		} else if (type.equals("2")) {
			titleView.setText("粉丝");
		}

		// When offline, no request is made at all: the no-connect layout and its message are
		// shown, and the list stays empty until the user swipes to refresh.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			refreshLayout.setRefreshing(false);
			noConnectLayout.setVisibility(View.VISIBLE);
			noConnectText.setText("网络异常，换个姿势再试试吧");
		} else {
			// The spinner is started through post so it runs on the view's message queue after the
			// current layout pass; the request itself is delayed a further 600 ms by onRefresh.
			refreshLayout.post(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setRefreshing(true);
				}
			});
			onRefresh();
		}

	}

	public void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Mode 1 resets the list footer and page to 1 and sends uri unchanged; mode 2 increments page
	 * and appends it, so the first load-more after a refresh sends "&page=2". Any other mode
	 * blanks the uri.
	 */
	public void loadPage(final int what, String uri) {
		// what 1刷新 2加载更多
		if (what == 1) {
			listView.resetFooter();
			page = 1;
		} else if (what == 2) {
			page++;
			uri += "&page=" + page;
		} else {
			uri = "";
		}
		Logger2.logMessage("粉丝页列表：" + uri);
		HttpHelper.getForCallback(CircleConcernFanActivity.this, uri, new HttpHelper.StringCallback() {
			@Override
			public void onResponse(String result) {
				// A result of "-1" is treated as a failed request; a failed load-more rolls page
				// back (for example from 3 to 2) so the same page is asked for next time. The
				// no-connect layout appears only when nothing is listed yet.
				if (result.equals("-1")) {
					if (what == 2) {
						page--;
					}
					listView.hideLoadingLayout();
					if (adapter.getCount() > 0) {
						noConnectLayout.setVisibility(View.GONE);
						refreshLayout.setRefreshing(false);
					} else {
						refreshLayout.setRefreshing(false);
						noConnectLayout.setVisibility(View.VISIBLE);
					}

				} else if (AppUtils.isEmpty(result)) {
					listView.hideLoadingLayout();
					refreshLayout.setRefreshing(false);
				} else {
					// Entries parsed before a JSONException are kept, so a malformed entry cuts
					// the page short instead of discarding it. A missing "m" array yields an empty
					// list.
					List<CircleUser> items = new ArrayList<>();
					JSONArray ja;
					try {
						JSONObject jObject = new JSONObject(result);
						ja = jObject.getJSONArray("m");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							CircleUser item = new CircleUser();
							item.setAid(JsonUtils.getString(jo, "aid"));
							item.setAvatar(JsonUtils.getString(jo, "avatar"));
							item.setUsername(JsonUtils.getString(jo, "username"));
							item.setConcern(JsonUtils.getString(jo, "concern"));
							item.setConcernReverse(JsonUtils.getString(jo, "concernReverse"));
							item.setConcernCount(JsonUtils.getString(jo, "count_ownconcern"));
							item.setFansCount(JsonUtils.getString(jo, "count_othconcern"));
							item.setCertification(JsonUtils.getString(jo, "certification"));
							item.setUserLevel(JsonUtils.getString(jo, "userlevel"));// 车友等级
							item.setMedalId(JsonUtils.getString(jo, "medalid"));// 用户勋章
							items.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Refresh replaces the whole list, dropping earlier pages; load-more appends
					// to it.
					if (what == 1) {
						adapter.setItems(items);
					} else if (what == 2) {
						adapter.appendItems(items);
					}
					adapter.notifyDataSetChanged();
					refreshLayout.setRefreshing(false);
					// An empty list after a successful response reuses the no-connect layout to
					// show a per-type "nothing here yet" message instead of the network error.
					if (adapter.getCount() > 0) {
						noConnectLayout.setVisibility(View.GONE);
					} else {
						noConnectLayout.setVisibility(View.VISIBLE);
						if (type.equals("1")) {
							noConnectText.setText("您还没有关注的好友，赶快去关注好友吧");
						} else if (type.equals("2")) {
							noConnectText.setText("您还没有粉丝，赶快去发动态集粉吧");
						}
						
					}

					// A page with items only hides the loading footer; an empty page calls
					// onLoadFinished(false) instead, and resetFooter on the next refresh is what
					// clears that state.
					if (items.size() > 0) {
						listView.hideLoadingLayout();
					} else {
						listView.onLoadFinished(false);
					}
				}

			}
		});
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// When offline, loadPage is never called, so page is not incremented; the footer is just
		// hidden after the toast.
		if (!NetworkUtils.isNetworkAvailable(CircleConcernFanActivity.this)) {
			ToastUtils.show(CircleConcernFanActivity.this, getResources().getString(R.string.network_err));
			listView.hideLoadingLayout();
		} else {
			if (type.equals("1")) {
				loadPage(2, ApiUrls.conPeopleUrl + targetAid);
			} else if (type.equals("2")) {
				loadPage(2, ApiUrls.fansUrl + targetAid);
			}
		}
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Both the first load and every swipe go through here: the list scrolls back to the top
		// and the request starts after 600 ms.
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(0);
				if (type.equals("1")) {
					loadPage(1, ApiUrls.conPeopleUrl + targetAid);
				} else if (type.equals("2")) {
					loadPage(1, ApiUrls.fansUrl + targetAid);
				}
			}
		}, 600);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics are recorded in pairs: each StatService.onResume here is matched by
		// onPause below.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Backs the list with a mutable list of CircleUser that refresh replaces and load-more
	 * extends; rows read it by position, including inside click listeners.
	 */
	class FanAdapter extends BaseAdapter {
		private Context context;
		private List<CircleUser> items;

		public FanAdapter(Context context) {
			this.context = context;
			items = new ArrayList<CircleUser>();
		}

		/**
		 * Keeps the given list itself rather than a copy, so later appends go into that list. Null
		 * leaves the current list in place.
		 */
		public void setItems(List<CircleUser> items) {
			if (null != items) {
				this.items = items;
			}
		}

		/**
		 * Null or empty pages are ignored, so an empty load-more leaves the list unchanged.
		 */
		public void appendItems(List<CircleUser> items) {
			if (null != items && items.size() != 0) {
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
			// The position doubles as the id, so ids are not stable across refreshes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their earlier state, so every optional view below is set
			// explicitly to VISIBLE or GONE, whichever branch is taken.
			if (null != convertView) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_circle_all_concern_fan_item,
						parent, false);
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_topic_item);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_user_header);
				holder.relationIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_user_relation);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				// Set only when the row is created, because the colour does not depend on the
				// item.
				holder.nameView.setTextColor(getResources().getColor(R.color.dh_text2_nor));
				holder.concernView = (TextView) convertView.findViewById(R.id.tv_concern);
				holder.fansView = (TextView) convertView.findViewById(R.id.tv_fans);
				holder.levelView = (ImageView) convertView.findViewById(R.id.img_level);
				holder.fuhaoLevel = (ImageView) convertView.findViewById(R.id.img_level_fuhao);
				holder.shoufuLevel = (ImageView) convertView.findViewById(R.id.img_level_shoufu);
				holder.laosijiLevel = (ImageView) convertView.findViewById(R.id.img_level_laosiji);
				holder.laosijiLine = convertView.findViewById(R.id.img_level_user_line_laosiji);
				holder.laosijiIcon = (ImageView) convertView.findViewById(R.id.img_level_user_icon_laosiji);
				holder.renzhengIcon = (ImageView) convertView.findViewById(R.id.iv_renzheng);
				convertView.setTag(holder);
			}
			CircleUser item = items.get(position);
			holder.levelView.setImageResource(item.getLevelIcon());
			if (item.getCertificationIcon() > 0) {
				holder.renzhengIcon.setVisibility(View.VISIBLE);
				holder.renzhengIcon.setImageResource(item.getCertificationIcon());
			} else {
				holder.renzhengIcon.setVisibility(View.GONE);
			}
			if (item.getFuhaoIcon() > 0) { // 富豪
				holder.fuhaoLevel.setVisibility(View.VISIBLE);
				holder.fuhaoLevel.setImageResource(item.getFuhaoIcon());
			} else {
				holder.fuhaoLevel.setVisibility(View.GONE);
			}
			if (item.getShoufuIcon() > 0) { // 首富
				holder.shoufuLevel.setVisibility(View.VISIBLE);
				holder.shoufuLevel.setImageResource(item.getShoufuIcon());
			} else {
				holder.shoufuLevel.setVisibility(View.GONE);
			}
			// The three old-driver views are shown or hidden together. The icon among them loads
			// the user's avatar cropped to a circle, with the default avatar as placeholder.
			if (item.getLaosijiIcon() > 0) { // 老司机
				holder.laosijiLevel.setVisibility(View.VISIBLE);
				holder.laosijiIcon.setVisibility(View.VISIBLE);
				holder.laosijiLine.setVisibility(View.VISIBLE);
				Glide.with(context).load(item.getAvatar())
						.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool()))
						.placeholder(R.mipmap.default_avatar).into(holder.laosijiIcon);
			} else {
				holder.laosijiLevel.setVisibility(View.GONE);
				holder.laosijiIcon.setVisibility(View.GONE);
				holder.laosijiLine.setVisibility(View.GONE);
			}

			// The main avatar is cropped to a circle and falls back to the default avatar only on
			// a load error.
			Glide.with(context).load(items.get(position).getAvatar())
					.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool()))
					.error(R.mipmap.default_avatar)
					.into(holder.avatarView);

			UserLevelUtil.setTruncatedText(holder.nameView, items.get(position).getUsername());
			holder.concernView.setText("关注: " + items.get(position).getConcernCount());
			holder.fansView.setText("粉丝: " + items.get(position).getFansCount());
			// Tapping the row opens the user-info screen with this user's aid.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CircleUserInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("aid", items.get(position).getAid());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			// 对每个关注图片进行处理
			if (UserUtil.getAid(context).equals(items.get(position).getAid())) {
				holder.relationIcon.setVisibility(View.GONE);
			} else {
				holder.relationIcon.setVisibility(View.VISIBLE);
			}
			// Choosing the icon: when logged out, when either flag is empty, or when concern is
			// "no", 2130903237 is shown. Otherwise concernReverse "yes" gives 2130903246 and any
			// other value gives 2130903245. For example, concern "yes" with concernReverse "no"
			// gives 2130903245.
			String concern = items.get(position).getConcern().trim();
			String concernReverse = items.get(position).getConcernReverse().trim();
			if (AppUtils.isEmpty(UserUtil.getUid(context))) {
				holder.relationIcon.setImageURI(Uri.parse("res:///2130903237"));
			} else {
				if (AppUtils.isEmpty(concern) || AppUtils.isEmpty(concernReverse)) {
					holder.relationIcon.setImageURI(Uri.parse("res:///2130903237"));
				} else if (concern.equals("no")) {
					holder.relationIcon.setImageURI(Uri.parse("res:///2130903237"));
				} else {
					if (concernReverse.equals("yes")) {
						holder.relationIcon.setImageURI(Uri.parse("res:///2130903246"));
					} else {
						holder.relationIcon.setImageURI(Uri.parse("res:///2130903245"));
					}
				}
			}
			// A final copy captured by the click listener, so the icon can be updated without
			// rebinding the row.
			final SimpleDraweeView relationView = holder.relationIcon;
			// When logged out, the click opens the login screen with "jumpTag" set to "0".
			// Otherwise, an existing follow asks for confirmation before it is cancelled.
			holder.relationIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppUtils.isEmpty(UserUtil.getUid(context))) {
						Intent intent = new Intent(context, LoginActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("jumpTag", "0");
						intent.putExtras(bundle);
						context.startActivity(intent);
					} else {
						// concernReverse only decides which icon appears after following; both
						// branches send the same add request and handle failure the same way.
						if (items.get(position).getConcernReverse().trim().equals("yes")) {
							if (items.get(position).getConcern().trim().equals("yes")) {
								showCancelConcernDialog(position, relationView);
							} else {
								// Optimistic follow: the item and icon change before the request.
								// If the status is not one, concern goes back to "no" and
								// notifyDataSetChanged redraws the row from the item, restoring
								// the earlier icon.
								final CircleUser followed = items.get(position);
								followed.setConcern("yes");
								relationView.setImageURI(Uri.parse("res:///2130903246"));
								HttpHelper.getForCallback(context, ApiUrls.logConcernAddUrl + items.get(position).getAid(),
										new HttpHelper.StringCallback() {
											@Override
											public void onResponse(String result) {
												if (!JsonUtils.isStatusOne(result)) {
													followed.setConcern("no");
													notifyDataSetChanged();
												}
											}
										});
							}
						} else {
							if (items.get(position).getConcern().trim().equals("yes")) {
								showCancelConcernDialog(position, relationView);
							} else {
								final CircleUser followed = items.get(position);
								followed.setConcern("yes");
								relationView.setImageURI(Uri.parse("res:///2130903245"));
								HttpHelper.getForCallback(context, ApiUrls.logConcernAddUrl + items.get(position).getAid(),
										new HttpHelper.StringCallback() {
											@Override
											public void onResponse(String result) {
												if (!JsonUtils.isStatusOne(result)) {
													followed.setConcern("no");
													notifyDataSetChanged();
												}
											}
										});
							}
						}
					}

				}
			});

			return convertView;
		}

		/**
		 * Confirms an unfollow through a custom dialog layout. show() comes before setContentView
		 * because the custom layout replaces the window content that show() creates.
		 */
		private void showCancelConcernDialog(final int position, final SimpleDraweeView relationView) {
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.dialog_logout);
			TextView cancelView = (TextView) window.findViewById(R.id.tv_cancle);
			TextView messageView = (TextView) window.findViewById(R.id.tv_message);
			messageView.setText("确定要取消关注吗？");
			TextView commitView = (TextView) window.findViewById(R.id.tv_commit);
			cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			commitView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Optimistic unfollow: concern becomes "no" and the icon changes at once; a
					// response whose status is not one sets it back to "yes" and redraws.
					final CircleUser unfollowed = items.get(position);
					unfollowed.setConcern("no");
					relationView.setImageURI(Uri.parse("res:///2130903237"));
					HttpHelper.getForCallback(context, ApiUrls.logConcernDeleteUrl + items.get(position).getAid(),
							new HttpHelper.StringCallback() {
								@Override
								public void onResponse(String result) {
									if (!JsonUtils.isStatusOne(result)) {
										unfollowed.setConcern("yes");
										notifyDataSetChanged();
									}
								}
							});
					// The dialog closes right after the request is sent, without waiting for the
					// response.
					dialog.cancel();
				}
			});
		}

		/**
		 * Caches the view lookups for one row, stored as the row view's tag so recycled rows skip
		 * findViewById.
		 */
		class ViewHolder {
			RelativeLayout itemLayout;
			ImageView avatarView;
			SimpleDraweeView relationIcon;
			TextView nameView;
			TextView concernView;
			TextView fansView;
			ImageView levelView;//车友等级
			ImageView fuhaoLevel;//富豪
			ImageView shoufuLevel;//首富
			ImageView laosijiLevel;//老司机
			View laosijiLine;//老司机分割线
			ImageView laosijiIcon;//老司机图标
			ImageView renzhengIcon;
		}
	}

}
