/*
 * Shows a paged list of the users a given user follows, or of that user's followers, and opens a
 * user's page when a row is tapped. The intent extras "uid" and "relationship" choose whose list
 * is shown, which list it is and the title. Pull-to-refresh and load-more both call loadFriends
 * with a load type, and that type comes back to the handler as msg.arg1. The handler parses the
 * JSON reply into FriendEntity objects and then either replaces or appends the adapter's rows. The
 * fields pageIndex, isRefreshing, relationType and viewMode are shared by the request code, the
 * handler and the adapter.
 */
package com.dramevik.circle.personalcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.common.core.Logger2;
import com.loopj.android.http.RequestParams;
import com.common.view.RefreshLayout;
import com.dramevik.circle.R;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.entity.FriendEntity;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.view.LoadMoreListView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注、粉丝列表
 */
public class GuanZhuFenSiActivity extends Activity implements RefreshLayout.OnRefreshListener,
		LoadMoreListView.OnLoadMoreListener {
	/**
	 * Caches a row's child views and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		ImageView avatarView;
		TextView nameView;

		LinearLayout middleLayout; // 中间部分布局
		TextView postCountView; // 主贴数
		TextView digestCountView; // 精华帖数

		ImageView levelIcon; // 等级图标
		ImageView symbolIcon; // 标识图标
		ImageView topIcon; // 手副图标
		ImageView authIcon; // 真实认证图标
		ImageView relationIcon; // 好友关系图标

		ImageView veteranIcon; // 老司机图标
		ImageView veteranUserIcon; // 老司机圆形头像
		View veteranLine;// 老司机分割线
	}

	private ImageView backButton; // 返回按钮
	private TextView titleView; // 标题
	private RefreshLayout refreshLayout; // 下拉刷新控件
	private RelativeLayout progressLayout; // 加载数据进度
	private LinearLayout emptyLayout; // 无数据布局
	private TextView emptyText; // 无数据文字
	private LoadMoreListView listView; // 好友列表控件
	private FriendListAdapter adapter; // 好有列表适配器
	private List<FriendEntity> friends; // 好友列表集合

	private String userId; // 从上一个页面传递过来的用户uid
	private String myUid; // 自己的uid
	private String oauthToken; // 自己的oauthToken
	private Map<String, String> authParams;

	/**
	 * "0" sends operation "following" and "2" sends "follower". The same value also picks the
	 * empty-list text and the relation icon rules in getView.
	 */
	private String relationType = "0"; // 关注、粉丝类型，关注：0，粉丝：2，默认是关注：0
	/**
	 * Set to 1 on refresh and raised before each load-more request. It is stepped back when that
	 * page comes back empty or fails, so the next load more asks for the same page again.
	 */
	private int pageIndex = 1; // 当前请求的页码
	/**
	 * Picks which uid is sent as "uid" in the request and which set of relation-icon rules getView
	 * uses.
	 */
	private int viewMode = 1; // 查看类型，查看自己的好友：1，查看他人的好友：2

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage);
		PushAgent.getInstance(this).onAppStart();
		initViews();
		// With no network no request is sent, so only the progress overlay is hidden here. The
		// list stays empty until a pull-to-refresh succeeds.
		if (NetworkUtils.isNetworkAvailable(this)) {
			onRefresh();
		} else {
			progressLayout.setVisibility(View.GONE);
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initViews() {
		myUid = UserUtil.getUid(GuanZhuFenSiActivity.this);
		oauthToken = UserUtil.getAuth(GuanZhuFenSiActivity.this);
		// The launching intent must carry extras, and this method reads both "uid" and
		// "relationship" from them.
		userId = getIntent().getExtras().getString("uid");

		authParams = new HashMap<String, String>();
		authParams.put("oauth", oauthToken);
		authParams.put("exituid", myUid);

		backButton = (ImageView) findViewById(R.id.iv_go_back);
		backButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.tv_main_title);
		emptyLayout = (LinearLayout) findViewById(R.id.layout_no_result);
		emptyText = (TextView) findViewById(R.id.tv_no_result);

		// 传递过来的关注、粉丝关系
		String relationship = getIntent().getExtras().getString("relationship");

		// A relationship value other than these four leaves the field defaults (relationType "0",
		// viewMode 1) and sets no title.
		if (relationship.equals("fans")) { // 查看自己的: 粉丝
			relationType = "2";
			titleView.setText("粉丝");
			viewMode = 1;
		} else if (relationship.equals("focus")) { // 查看自己的: 关注
			relationType = "0";
			titleView.setText("关注");
			viewMode = 1;
		} else if (relationship.equals("his_fans")) { // 查看ta的: 粉丝
			relationType = "2";
			titleView.setText("ta的粉丝");
			viewMode = 2;
		} else if (relationship.equals("his_focus")) { // 查看ta的: 关注
			relationType = "0";
			titleView.setText("ta的关注");
			viewMode = 2;
		}

		progressLayout = (RelativeLayout) findViewById(R.id.chakanjindu);
		refreshLayout = (RefreshLayout) findViewById(R.id.ten_hot_forum_refresh_layout);
		listView = (LoadMoreListView) findViewById(R.id.xListView);

		adapter = new FriendListAdapter(this);
		listView.setAdapter(adapter);
		// Both the pull-to-refresh and the load-more callbacks come back to this activity's
		// onRefresh and onLoadMore.
		refreshLayout.setRefreshListener(this);
		// 设置刷新数据监听
		listView.setLoadListener(this);

	}

	/**
	 * True for the first load and for pull-to-refresh, false for load more. The handler uses it so
	 * that an empty reply shows the empty layout only when it answers a refresh.
	 */
	private boolean isRefreshing = true;

	@Override
	public void onRefresh() {
		isRefreshing = true;
		loadFriends(1);
	}

	/**
	 * loadType 1 loads the first page again and 2 loads the next page. The value travels with the
	 * request and returns as msg.arg1, which tells the handler whether to replace or append.
	 */
	private void loadFriends(final int loadType) {
		// Offline, no request is made and no handler message follows. A refresh still resets the
		// page to 1, while a load more leaves the page alone because it was not yet raised.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			if (loadType == 1) {
				pageIndex = 1;
			} else if (loadType == 2) {
				// 页码尚未增加，保持不变
			}

		} else {
			if (loadType == 1) {
				// Clears the no-more state left by onLoadFinished(false), so load more works again
				// after a refresh.
				listView.resetFooter();
				pageIndex = 1;
			} else if (loadType == 2) { // 加载更多数据
				// Raised before the request is sent. The handler lowers it again if this page
				// turns out empty or the request fails.
				pageIndex += 1;
			}

			RequestParams params = new RequestParams();
			params.put("action", "FriendList");
			params.put("type", "user");
			params.put("exituid", userId);
			// exituid is always the viewed user. In mode 1 uid is also that user, and in mode 2
			// uid is the signed-in user's own uid.
			if (viewMode == 1) {
				params.put("uid", userId);
			} else if (viewMode == 2) {
				params.put("uid", myUid);
			}
			if (relationType.equals("0")) {
				params.put("operation", "following");
			} else if (relationType.equals("2")) {
				params.put("operation", "follower");
			}
			params.put("page", pageIndex);
			// Thirty records are requested per page.
			params.put("items", "30"); // 一页返回的记录数

			// The handler treats what 1 as a reply whose obj is the body string and what 0 as a
			// failed request. In both cases arg1 carries loadType.
			HttpHelper.postForMessageWithArg(this, "https://bbs-api.forum.example/interface/app/index.php", params, handler, loadType);

		}
	}

	// 网络数据请求handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message, success or failure, ends the pull-to-refresh indicator and hides the
			// first-load progress overlay.
			refreshLayout.refreshComplete();
			progressLayout.setVisibility(View.GONE);

			switch (msg.what) {
			case 1: // 请求成功
				String result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {
					// A fresh list is built for each reply. On refresh it becomes the adapter's
					// own list, and on load more it is appended to the existing rows.
					friends = new ArrayList<FriendEntity>();
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A status other than "0" is handled in the same way as an empty data
						// array.
						if (jsonObject.getString("status").equals("0")) {
							JSONArray dataArray = jsonObject.getJSONArray("data");
							com.dramevik.circle.utils.Logger2.debug("Tag", "关注粉丝长度：" + dataArray.length());
							Logger2.logMessage(dataArray.toString());

							if (dataArray != null && dataArray.length() > 0) {

								for (int i = 0; i < dataArray.length(); i++) {
									FriendEntity friend = new FriendEntity();

									// getString throws JSONException when a key is missing, which
									// sends the whole reply to the catch below before any row is
									// added.
									JSONObject obj = dataArray.getJSONObject(i);
									// 用户名id
									friend.setUid(obj.getString("fuid"));
									// 用户名
									friend.setUserName(obj.getString("fusername"));
									// 头像地址
									friend.setAvatar(obj.getString("avatar"));
									// fans&focus
									friend.setDirection(obj.getString("direction"));
									// 主贴数
									friend.setPosts(obj.getString("posts"));
									// 粉丝数目
									friend.setFollower(obj.getString("follower"));
									// 关注数目
									friend.setFollowing(obj.getString("following"));
									// 精华帖子数目
									friend.setDigestPosts(obj.getString("digestposts"));

									// 勋章id
									JSONArray medalArray = new JSONArray();
									// Medals are optional, and only non-empty medalid values are
									// kept. For example, [{"medalid":"5"},{"medalid":""}] is
									// stored as the string ["5"]. When nothing is kept, setMedals
									// is not called.
									JSONArray array = obj.optJSONArray("medals");
									if (array != null && array.length() > 0) {
										for (int j = 0; j < array.length(); j++) {
											JSONObject medalJson = array.getJSONObject(j);
											String medalId = medalJson.optString("medalid");
											if (!TextUtils.isEmpty(medalId)) {
												medalArray.put(medalId);
											}
										}

									}
									if (medalArray.length() > 0) {
										friend.setMedals(medalArray.toString());
									}

									// 用户等级
									JSONObject leveJSONObject = obj.optJSONObject("score");
									// The level is set only when a "score" object is present, and
									// optInt gives 0 when it has no "level".
									if (leveJSONObject != null) {
										friend.setLevel(leveJSONObject.optInt("level"));
									}

									// 用户的标识
									JSONObject symbolJSONObject = obj.optJSONObject("indentity");
									// The identity color is read from the "indentity" key exactly
									// as the reply spells it.
									if (symbolJSONObject != null) {
										friend.setIdentityColor(symbolJSONObject.optString("color"));
									}

									friends.add(friend);
								}

								// arg1 is the loadType passed into the request, so 1 replaces the
								// rows and 2 appends to them.
								if (msg.arg1 == 1) {
									adapter.replaceFriends(friends);
								}
								if (msg.arg1 == 2) {
									adapter.appendFriends(friends);
								}
								adapter.notifyDataSetChanged();
								// Ends the footer's loading state once a page of rows has arrived.
								listView.hideLoadingLayout();
								emptyLayout.setVisibility(View.GONE);
							} else {
								// Marks the footer as having no more data. The next refresh clears
								// this through resetFooter.
								listView.onLoadFinished(false);
								// The page never drops below 1. For example, pages 1 and 2 are
								// loaded, load more asks for 3 and gets nothing, so pageIndex
								// returns to 2.
								if (pageIndex > 1) {
									pageIndex -= 1;
								} else {
									pageIndex = 1;
								}
								if (relationType.equals("0")) {
									// The empty message appears only for an empty refresh. During
									// load more the rows already shown stay and the empty layout
									// is hidden.
									if (isRefreshing) {
										emptyLayout.setVisibility(View.VISIBLE);
										emptyText.setText("您还没有关注好友哦~");
									} else {
										emptyLayout.setVisibility(View.GONE);
									}
								} else {
									if (isRefreshing) {
										emptyLayout.setVisibility(View.VISIBLE);
										emptyText.setText("您还没有粉丝哦~");
									} else {
										emptyLayout.setVisibility(View.GONE);
									}
								}
							}
						} else {
							// This branch repeats the empty-data handling for a reply whose status
							// is not "0".
							listView.onLoadFinished(false);
							if (pageIndex > 1) {
								pageIndex -= 1;
							} else {
								pageIndex = 1;
							}
							if (relationType.equals("0")) {
								if (isRefreshing) {
									emptyLayout.setVisibility(View.VISIBLE);
									emptyText.setText("您还没有关注好友哦~");
								} else {
									emptyLayout.setVisibility(View.GONE);
								}
							} else {
								if (isRefreshing) {
									emptyLayout.setVisibility(View.VISIBLE);
									emptyText.setText("您还没有粉丝哦~");
								} else {
									emptyLayout.setVisibility(View.GONE);
								}
							}
						}

					} catch (JSONException e) {
						// On a parse error the rows, the footer and pageIndex are left as they
						// were.
						e.printStackTrace();
					}
				} else {
					// An empty body is treated as the end of data and the page steps back. The
					// empty layout is not changed.
					listView.onLoadFinished(false);
					if (pageIndex > 1) {
						pageIndex -= 1;
					} else {
						pageIndex = 1;
					}
				}

				break;
			// A failed request shows a toast. A failed load more steps the page back and ends the
			// footer loading.
			case 0:
				Toast.makeText(GuanZhuFenSiActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
				if (msg.arg1 == 2) {
					// For example, a failed request for page 3 returns pageIndex to 2, so the next
					// load more asks for page 3 again.
					pageIndex -= 1;
					listView.hideLoadingLayout();
				}
				break;
			}
		};
	};

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		loadFriends(2);
	}

	/**
	 * Holds the rows on screen. Callers must call notifyDataSetChanged after replacing or
	 * appending, and the handler does so.
	 */
	class FriendListAdapter extends BaseAdapter {
		public FriendListAdapter(Context c) {
			context = c;
			items = new ArrayList<FriendEntity>();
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
			// The row id is its position, so ids are not stable across a replace.
			return position;
		}

		public void appendFriends(List<FriendEntity> forums) {
			// A null or empty page adds nothing.
			if (forums == null || forums.size() == 0) {
				return;
			}
			items.addAll(forums);
		}

		public void replaceFriends(List<FriendEntity> forums) {
			// The given list is kept by reference, so later appends grow that same list object. A
			// null list leaves the current rows in place.
			if (forums != null) {
				this.items = forums;
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;

			// A recycled row reuses the holder stored in its tag. Only a newly inflated row looks
			// up its child views.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.activity_guanzhufensizibuju, parent, false);

				holder = new ViewHolder();
				holder.nameView = (TextView) view.findViewById(R.id.tv_name);
				// The name color is set once at inflate time, so recycled rows keep it.
				holder.nameView.setTextColor(getResources().getColor(R.color.coloer_333333)); // 名字字体颜色设置为333333
				holder.postCountView = (TextView) view.findViewById(R.id.zhutieshu);
				holder.digestCountView = (TextView) view.findViewById(R.id.jinghuatieshu);
				holder.avatarView = (ImageView) view.findViewById(R.id.touxiang);
				holder.relationIcon = (ImageView) view.findViewById(R.id.iv_fans_relation);
				holder.middleLayout = (LinearLayout) view.findViewById(R.id.zhongjianbufen);

				// 等级、标识、手副、真实认证图标
				holder.levelIcon = (ImageView) view.findViewById(R.id.img_level);
				holder.symbolIcon = (ImageView) view.findViewById(R.id.img_level_fuhao);
				holder.topIcon = (ImageView) view.findViewById(R.id.img_level_shoufu);
				holder.veteranIcon = (ImageView) view.findViewById(R.id.img_level_laosiji);
				holder.veteranLine = view.findViewById(R.id.img_level_user_line_laosiji);
				holder.veteranUserIcon = (ImageView) view.findViewById(R.id.img_level_user_icon_laosiji);

				holder.authIcon = (ImageView) view.findViewById(R.id.iv_renzheng);

				view.setTag(holder);
			}

			TextView nameView = holder.nameView;
			ImageView avatarView = holder.avatarView;
			String avatarUrl = items.get(position).getAvatar();
			holder.postCountView.setText(items.get(position).getPosts());
			holder.digestCountView.setText(items.get(position).getDigestPosts());

			// The avatar loads through Glide. The default header image is shown while loading and
			// on error.
			Glide.with(getApplicationContext()).load(Uri.parse(avatarUrl))
					.placeholder(R.mipmap.friends_message_header).error(R.mipmap.friends_message_header)
					.centerCrop().crossFade().into(avatarView);

			// 等级
			FriendEntity entity = items.get(position);
			// The level icon is always set. Each icon below is shown only when its getter returns
			// a positive resource id and is otherwise set GONE, so a recycled row does not keep
			// the previous user's icon.
			holder.levelIcon.setImageResource(entity.getLevelIcon());

			// 真实认证
			if (entity.getAuthIcon() > 0) {
				holder.authIcon.setVisibility(View.VISIBLE);
				holder.authIcon.setImageResource(entity.getAuthIcon());
			} else {
				holder.authIcon.setVisibility(View.GONE);
			}
			// 标识
			if (entity.getSymbolIcon() > 0) {
				holder.symbolIcon.setVisibility(View.VISIBLE);
				holder.symbolIcon.setImageResource(entity.getSymbolIcon());
			} else {
				holder.symbolIcon.setVisibility(View.GONE);
			}
			// 手副
			if (entity.getTopIcon() > 0) {
				holder.topIcon.setVisibility(View.VISIBLE);
				holder.topIcon.setImageResource(entity.getTopIcon());
			} else {
				holder.topIcon.setVisibility(View.GONE);
			}
			// 老司机
			if (entity.getVeteranIcon() > 0) {
				// The three veteran views are shown or hidden together. This branch also loads the
				// same avatar URL, cropped to a circle, into the round icon.
				holder.veteranIcon.setVisibility(View.VISIBLE);
				holder.veteranUserIcon.setVisibility(View.VISIBLE);
				holder.veteranLine.setVisibility(View.VISIBLE);

				Glide.with(context).load(avatarUrl)
						.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool())).placeholder(R.mipmap.default_avatar)
						.into(holder.veteranUserIcon);
			} else {
				holder.veteranIcon.setVisibility(View.GONE);
				holder.veteranUserIcon.setVisibility(View.GONE);
				holder.veteranLine.setVisibility(View.GONE);
			}
			// 用户名
			if (items.get(position).getUserName().equals("false") || TextUtils.isEmpty(items.get(position).getUserName())) {
				// Reached when the user name is the literal "false" or empty.
				nameView.setText("无名卡友");
			} else {
				UserLevelUtil.setTruncatedText(nameView, items.get(position).getUserName());
			}

			// 粉丝关注关系
			String relation = items.get(position).getDirection();

			// In the user's own lists a direction of "3" shows the mutual icon. Otherwise the
			// following list shows the already-followed icon and the follower list shows the add
			// icon.
			if (viewMode == 1) {
				if (relationType.equals("0")) {// 默认情况为我的关注
					if ("3".equals(relation)) {// 互为关注
						holder.relationIcon.setVisibility(View.VISIBLE);
						holder.relationIcon.setImageResource(R.mipmap.fans_huxiang);
					} else {
						holder.relationIcon.setVisibility(View.VISIBLE);
						holder.relationIcon.setImageResource(R.mipmap.fans_has_friend);
					}

				} else if (relationType.equals("2")) { // 我，自己的粉丝
					if ("3".equals(relation)) {// 3：互为关注
						holder.relationIcon.setVisibility(View.VISIBLE);
						holder.relationIcon.setImageResource(R.mipmap.fans_huxiang);

					} else {
						holder.relationIcon.setVisibility(View.VISIBLE); // 用户自己的粉丝列表
						holder.relationIcon.setImageResource(R.mipmap.fans_add_friend);
					}
				}
			} else if (viewMode == 2) { // 查看他人的好友
				if (relationType.equals("0")) {// 关注

					// In another user's lists, direction "1" shows the add icon and "3" shows a
					// mutual-style icon. "2" and any other value leave the icon exactly as the
					// recycled row had it.
					if ("1".equals(relation)) {
						holder.relationIcon.setVisibility(View.VISIBLE);
						holder.relationIcon.setImageResource(R.mipmap.fans_add_friend);
					} else if ("2".equals(relation)) { // 不改变图标
					} else {
						if ("3".equals(relation)) {// 3：互为关注
							// The signed-in user's own row shows no relation icon.
							if (myUid.equals(items.get(position).getUid())) {
								holder.relationIcon.setVisibility(View.GONE);
							} else {
								holder.relationIcon.setVisibility(View.VISIBLE);
								holder.relationIcon.setImageResource(R.mipmap.fans_has_friend);
							}
						}

					}

				} else if (relationType.equals("2")) { // 粉丝

					if ("1".equals(relation)) {
						holder.relationIcon.setVisibility(View.VISIBLE);
						holder.relationIcon.setImageResource(R.mipmap.fans_add_friend);
					} else if ("2".equals(relation)) { // 不改变图标
					} else {
						if ("3".equals(relation)) {// 3：互为关注
							if (myUid.equals(items.get(position).getUid())) {
								holder.relationIcon.setVisibility(View.GONE);
							} else {
								holder.relationIcon.setVisibility(View.VISIBLE);
								holder.relationIcon.setImageResource(R.mipmap.fans_huxiang);
							}
						}

					}

				}

			}

			// The listener is set again on every bind, so it always uses this row's position. A
			// tap logs a statistics event and opens HisData with the row's uid as "his_uid".
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StatisticsUtils.onEvent("查看用户主页", "查看用户主页", items.get(position).getUid(), 2, items.get(position).getUid());
					Intent intent = new Intent(context, HisData.class);
					Bundle bundle = new Bundle();
					bundle.putString("his_uid", items.get(position).getUid());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			return view;
		}

		/**
		 * This is the context passed in from the constructor. It is used for inflating rows, for
		 * the round avatar load and for starting HisData.
		 */
		private Context context;
		private List<FriendEntity> items = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// StatService.onPause here and StatService.onResume in onResume are called as a pair on
		// every pause and resume.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}
}
