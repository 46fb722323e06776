/*
 * Shows one forum circle: a header with the circle's name, counts, logo and join state, up to
 * three pinned threads, and a paged list of threads. initContentView reads and checks the circle
 * bean from the intent and logs entry stats by circle type. initViews builds the header and
 * adapter. onRefresh sends the thread-list and circle-info requests. Each post's request code
 * comes back to onRequestSuccess, which picks the branch that updates the list, the header or the
 * join state. Paging passes nextPageToken back to the server until the server returns "-1".
 */
package com.dramevik.circle.forum.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;
import com.common.core.Logger2;
import com.common.ui.BaseFragmentActivity;
import com.common.view.RefreshLayout;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.forum.adapter.ForumListAdapter2;
import com.dramevik.circle.forum.launch.ForumNavigator;
import com.dramevik.circle.forum.model.ForumModel;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛--圈子详情
 */
public class ForumCircleDetailsActivity extends BaseFragmentActivity implements
		RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

	/**
	 * Pull-to-refresh container; onRequestFinish calls refreshComplete on it after every request,
	 * and the empty-list paths disable it.
	 */
	private RefreshLayout	refreshLayout;
	private LoadMoreListView listView;
	private ForumListAdapter2 adapter;
	private View noDataView;
	private TextView emptyTipTv;
	private View headerView;

	/**
	 * Backing list handed to the adapter; the first-page branch clears it before replacing items,
	 * and load-more appends to it.
	 */
	private List<ForumModel>	forumModels	= new ArrayList<ForumModel>();
	/**
	 * Paging cursor taken from the last list response and sent back by onLoadMore; "-1" means the
	 * server has no more pages. It is null until the first page succeeds.
	 */
	private String				nextPageToken;
	/**
	 * Starts as the intent extra and is replaced wholesale by the info response; every request,
	 * the header and the join logic read it.
	 */
	private InterestCircleBean	circleBean;

	@Override
	public void initContentView() {
		setContentView(R.layout.forum_aty_circlelist_detail);
		// The extra is keyed by this class's simple name, so callers must store the bean under
		// that key.
		circleBean = (InterestCircleBean) getIntent().getSerializableExtra(ForumCircleDetailsActivity.class.getSimpleName());
		if (circleBean == null || circleBean.getName() == null || circleBean.getId() == null) {
			ActivityHelper.showToast("数据错误");
			finish();
			return;
		}
		// The type picks the stat label and the id prefix: CLUB sends "c" plus the id (id 12 gives
		// "c12"), THEME sends "z" plus the id, and INTREST and AREA send the bare id. Any other
		// type sends no stats.
		if (TextUtils.equals(circleBean.getType(), "INTREST")){
			StatisticsUtils.onEvent(this, "论坛-圈子-" + circleBean.getName());
			StatsTracker.sendAppStat(this,"进入论坛兴趣小组页面","enter","2",circleBean.getId());
		} else if (TextUtils.equals(circleBean.getType(), "CLUB")){
			StatisticsUtils.onEvent(this, "车型论坛-" + circleBean.getName());
			StatsTracker.sendAppStat(this,"进入车型论坛页面","enter","2","c"+circleBean.getId());
		} else if (TextUtils.equals(circleBean.getType(), "THEME")) {
			StatisticsUtils.onEvent(this, "主题论坛-" + circleBean.getName());
			StatsTracker.sendAppStat(this, "进入主题论坛页面", "enter", "2", "z"+circleBean.getId());
		} else if (TextUtils.equals(circleBean.getType(), "AREA")) {
			StatisticsUtils.onEvent(this, "区域论坛-" + circleBean.getName());
			StatsTracker.sendAppStat(SampleApplicationLike.applicationContext, "进入地区坛页面", "enter", "2", circleBean.getId());
		}
	}

	@Override
	public void initViews() {
		// initContentView may already have called finish on bad data; returning here stops the
		// view setup from dereferencing a missing circle bean.
		if (isFinishing()) {
			return;
		}
		findViewAndClick(R.id.forum_circle_title_back_iv);
		findViewAndClick(R.id.iv_add_post);
		refreshLayout = (RefreshLayout) findView(R.id.sl_refresh);

		refreshLayout.setRefreshListener(this);
		listView = (LoadMoreListView) findView(R.id.listview);

		// 添加头部view
		headerView = getLayoutInflater().inflate(
				R.layout.forum_item_deatil_top, null);
		// Both header clicks go to onClick, which tells them apart by view id.
		headerView.findViewById(R.id.forum_interest_circle_info_apply_tv).setOnClickListener(this);
		headerView.findViewById(R.id.layout_circle_info).setOnClickListener(this);
		// Fills the header from the intent bean right away, so it shows data before the info
		// response arrives.
		bindCircleInfo();
		// The header is the list's first row, so setSelection(0) after a first-page load scrolls
		// back to it.
		listView.addHeaderView(headerView);
		noDataView = findView(R.id.detail_area_nodata);
		noDataView.setVisibility(View.GONE);
		emptyTipTv = (TextView) findView(R.id.tv_no_connect);

		adapter = new ForumListAdapter2(this, forumModels, R.layout.forum_item_forumlist);
		adapter.hideAdminControls();
		adapter.setCircleInfo(circleBean);
		listView.setAdapter(adapter);
		listView.setLoadListener(this);

		setText(R.id.forum_circle_title_tv, circleBean.getName());
		refreshLayout.startRefresh();

	}

	/**
	 * 申请加入论坛
	 */
	private void joinCircle() {
		// The join result comes back under the same request code; on success the join branch flips
		// the bean's flag and rebinds the header.
		post(4100, "https://api.forum.example/?c=subForum&m=join", "uid", UserUtil.getUid(), "sub_fid", circleBean.getId());
	}

	/**
	 * 获取圈子信息
	 */
	private void requestCircleInfo() {
		post(4099, "https://api.forum.example/?c=subForum&m=info", "uid", UserUtil.getUid(), "sub_fid", circleBean.getId());
	}

	/**
	 * 获取帖子列表
	 */
	private void requestThreadList() {
		// First page: unlike onLoadMore, this sends no page token and uses its own request code,
		// so the response replaces the list instead of appending to it.
		post(4097, "https://api.forum.example/?c=subForum&m=threads", "uid", UserUtil.getUid(), "sub_fid",
				circleBean.getId());

	}

	/**
	 * 显示置顶帖子
	 *
	 * @param data
	 */
	private void showTopThreads(List<ForumModel> data) {
		// The three pinned slots are looked up once, because the header is inflated only once and
		// the references stay valid.
		if (topLayout1 == null) {
			topLayout1 = headerView.findViewById(R.id.forum_item_detail_top_layout1);
			topLayout2 = headerView.findViewById(R.id.forum_item_detail_top_layout2);
			topLayout3 = headerView.findViewById(R.id.forum_item_detail_top_layout3);
		}
		if (data == null || data.size() == 0) {
			topLayout1.setVisibility(View.GONE);
			topLayout2.setVisibility(View.GONE);
			topLayout3.setVisibility(View.GONE);
			return;
		}

		// All slots are hidden first and then shown per item, so slots left over from a longer
		// earlier list disappear; items past the third are ignored. Example: two items show slots
		// 1 and 2 and leave slot 3 gone.
		topLayout1.setVisibility(View.GONE);
		topLayout2.setVisibility(View.GONE);
		topLayout3.setVisibility(View.GONE);
		for (int i = 0; i < data.size(); i++) {
			switch (i) {
			case 0:
				topLayout1.setVisibility(View.VISIBLE);
				// The tag carries the model, so onClick can open the thread without another
				// lookup.
				topLayout1.setTag(data.get(i));
				topLayout1.setOnClickListener(this);
				TextView tv1 = (TextView) headerView
						.findViewById(R.id.forum_item_detail_top_tv1);
				tv1.setText(data.get(i).getSubject());
				break;
			case 1:
				topLayout2.setVisibility(View.VISIBLE);
				topLayout2.setTag(data.get(i));
				topLayout2.setOnClickListener(this);
				TextView tv2 = (TextView) headerView
						.findViewById(R.id.forum_item_detail_top_tv2);
				tv2.setText(data.get(i).getSubject());
				break;
			case 2:
				topLayout3.setVisibility(View.VISIBLE);
				topLayout3.setTag(data.get(i));
				topLayout3.setOnClickListener(this);

				TextView tv3 = (TextView) headerView
						.findViewById(R.id.forum_item_detail_top_tv3);
				tv3.setText(data.get(i).getSubject());
				break;
			default:
				break;
			}

		}

	}

	/**
	 * The join prompt reuses the logout dialog layout with new texts. The confirm button cancels
	 * the dialog, sends the join request and shows loading; the join branch of onRequestSuccess
	 * handles the result.
	 */
	private final void showJoinDialog() {
		final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(
				ForumCircleDetailsActivity.this, R.style.Theme_dialog).create();
		dialog.show();

		android.view.Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_logout);

		TextView cannelTextView = (TextView) window
				.findViewById(R.id.tv_cancle);
		TextView logoutTextView = (TextView) window
				.findViewById(R.id.tv_commit);
		TextView message = (TextView) window.findViewById(R.id.tv_message);
		message.setText("加入该论坛后才可发帖哦～");
		cannelTextView.setText("取消");
		logoutTextView.setText("加入");
		cannelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
		logoutTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				joinCircle();
				showLoading();
			}
		});
	}

	private TextView		nameTv;
	private TextView		postCountTv;
	private TextView		memberCountTv;
	private View			applyLayout;
	private View			joinedTv;
	private ImageView		logoIv;
	View	topLayout1;
	View	topLayout2;
	View	topLayout3;

	/**
	 * Called at setup, after the info response and after a successful join. The header views are
	 * looked up the first time, keyed on nameTv still being null. The apply and joined views are
	 * toggled so exactly one of them is visible.
	 */
	private void bindCircleInfo() {
		if (circleBean == null || circleBean.getName() == null
				|| circleBean.getId() == null) {
			ActivityHelper.showToast("数据错误_");
			finish();
		}
		if (nameTv == null) {
			nameTv = (TextView) headerView
					.findViewById(R.id.forum_interest_circle_info_name_tv);
			postCountTv = (TextView) headerView
					.findViewById(R.id.forum_interest_circle_info_post_count_tv);
			memberCountTv = (TextView) headerView
					.findViewById(R.id.forum_interest_circle_info_member_count_tv);
			applyLayout = headerView
					.findViewById(R.id.forum_interest_circle_info_apply_layout);
			joinedTv = headerView
					.findViewById(R.id.forum_interest_circle_info_joined_tv);

			logoIv = (ImageView) headerView
					.findViewById(R.id.forum_interest_circle_info_iv);
		}
		nameTv.setText(circleBean.getName());
		postCountTv.setText(ActivityHelper.formatCount(circleBean.getThreads()));
		memberCountTv.setText(ActivityHelper.formatCount(circleBean.getMembers()));
		ImageLoader.loadWithPlaceholder(circleBean.getLogo(), logoIv,
				R.mipmap.default_avatar);

		if (circleBean.isJoin()) {
			applyLayout.setVisibility(View.GONE);
			joinedTv.setVisibility(View.VISIBLE);
		} else {
			applyLayout.setVisibility(View.VISIBLE);
			joinedTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.forum_circle_title_back_iv:
			finish();
			break;
		// Posting needs a login and then membership: with no uid the login screen opens, a member
		// gets the post editor, and anyone else gets the join dialog.
		case R.id.iv_add_post:
			StatisticsUtils.onEvent(ForumCircleDetailsActivity.this, "点击发帖按钮", "圈子列表页");
			if (TextUtils.isEmpty(UserUtil.getUid())) {
				LoginActivity.start(this, "1");
			} else {
				if(circleBean.isJoin()){
					ForumNavigator.openPostActivity(ForumCircleDetailsActivity.this, circleBean.getId(), true);
				}else{
					 showJoinDialog();
				}
			}
			break;
		// 置頂
		case R.id.forum_item_detail_top_layout1:
			// The tag was set in showTopThreads; all three pinned slots open their thread the same
			// way.
			ForumModel forumModel = (ForumModel) view.getTag();
			ForumNavigator.openThread(this, forumModel.getTid(), forumModel.getSub_fid());
			break;
		case R.id.forum_item_detail_top_layout2:
			forumModel = (ForumModel) view.getTag();
			ForumNavigator.openThread(this, forumModel.getTid(), forumModel.getSub_fid());

			break;
		case R.id.forum_item_detail_top_layout3:
			forumModel = (ForumModel) view.getTag();
			ForumNavigator.openThread(this, forumModel.getTid(), forumModel.getSub_fid());

			break;
		case R.id.layout_circle_info:
			// Opening the circle's info screen also needs a login; AREA circles go to the area
			// info screen, other types to the circle info screen.
			if(TextUtils.isEmpty(UserUtil.getUid())){
				LoginActivity.start(this,"1");
				return;
			}
			if(TextUtils.equals(circleBean.getType(), "AREA")){
				// 跳转到区域详情
				ForumAreaInfoActivity.start(ForumCircleDetailsActivity.this,circleBean.getId());
			}else{
				ForumCircleInfoActivity.start(ForumCircleDetailsActivity.this, circleBean.getId());
			}

			break;
		case R.id.forum_interest_circle_info_apply_tv:
			if(TextUtils.isEmpty(UserUtil.getUid())){
				LoginActivity.start(this, "1");
			}else{
				showLoading();
				joinCircle();
			}


			break;
		}
	}

	@Override
	public void onLoadMore() {
		// Sends the cursor from the last response under a separate request code, so that branch
		// appends to the list instead of replacing it.
		post(4098, "https://api.forum.example/?c=subForum&m=threads", "uid", UserUtil.getUid(), "nextPageToken", nextPageToken, "sub_fid", circleBean.getId());
	}

	@Override
	public void onEvent(int eventType, Object... data) {
		// 4128 reloads only the circle info; the other listed events reload both the list and the
		// info. 4131 is also the event this class broadcasts after a successful join.
		switch (eventType) {
		case 4128:
            requestCircleInfo();
			break;
		case 4130:
			onRefresh();
			break;
		case 4131:
			onRefresh();
			break;
		case 4132:
			onRefresh();
			break;
		case 4137:
			onRefresh();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestSuccess(int requestCode, JSONObject responseJson) {

		// A false or missing status shows the server message, if there is one, and logs the
		// response; no branch runs, but onRequestFinish still stops the refresh spinner.
		boolean status = responseJson.optBoolean("status", false);
		if (!status) {// 返回错误
			String msg = responseJson.optString("msg");
			if (!TextUtils.isEmpty(msg)) {
                ActivityHelper.showToast(msg);
			}
			Logger2.logMessage(responseJson.toString());
		} else {
			switch (requestCode) {
			case 4097:// 圈子列表
				forumModels.clear();
				listView.resumeLoadMore();

				try {
					// getString throws when "data" is absent, and the catch below handles it. An
					// empty "data" shows the empty view after a 1600 ms delay, disables
					// pull-to-refresh and returns before the pinned threads, the cursor and
					// setSelection are handled.
					if (TextUtils.isEmpty(responseJson.getString("data"))) {
						listView.postDelayed(new Runnable() {
							@Override
							public void run() { // 如果获取数据thread_list为空显示空缺页
								noDataView.setVisibility(View.VISIBLE);
							}
						}, 1600);
						refreshLayout.setEnabled(false);
						return;
					}

					List<ForumModel> userList = JSON.parseArray(
							responseJson.getJSONObject("data").getJSONArray(
									"threadslist").toString(), ForumModel.class);
					adapter.replaceItems(userList);
					// For an empty page, the tip text depends on two things: whether the circle's
					// creator uid equals the current user, and whether the type is AREA. That
					// gives four possible messages.
					if (userList == null || userList.size() == 0) {
						listView.postDelayed(new Runnable() {
							@Override
							public void run() { // 如果获取数据thread_list为空显示空缺页
								noDataView.setVisibility(View.VISIBLE);
							}
						}, 1600);
						refreshLayout.setEnabled(false);

						if (TextUtils.equals(circleBean.getUid(), UserUtil.getUid(this))){
							if (circleBean.getType().equals("AREA")){
								emptyTipTv.setText("您创建的地区论坛还没有发帖哦~");
							} else {
								emptyTipTv.setText("您创建的兴趣圈还没有发帖\n快来发帖子邀请更多人参与吧！");
							}
						} else {
							if (circleBean.getType().equals("AREA")){
								emptyTipTv.setText("该地区论坛还没有发帖，快来抢先发帖哟~");
							} else {
								emptyTipTv.setText("兴趣小组名称"+circleBean.getName()+"还没有发帖，\n发个帖问候一下大家吧！");
							}

						}

					} else {
						// A non-empty page undoes an earlier empty state by re-enabling refresh
						// and hiding the empty view.
						refreshLayout.setEnabled(true);
						noDataView.setVisibility(View.GONE);
					}

					// The pinned list is optional; when it is absent or empty, topList stays null
					// and all three slots are hidden.
					String topListString = responseJson.getJSONObject("data").optString("toplist");
					List<ForumModel> topList = null;
					if (!TextUtils.isEmpty(topListString)) {
						topList = JSON.parseArray(topListString, ForumModel.class);
					}
					showTopThreads(topList);

					nextPageToken = responseJson.getJSONObject("data").optString("nextPageToken");

					// At the end of the data, load-more is paused. With more than 10 adapter items
					// the footer shows the finished state; otherwise the loading layout is just
					// hidden. Example: 8 items only hides it.
					if (TextUtils.equals(nextPageToken, "-1")) {// 如果返回id为-1
																// 则没有更多数据
						listView.pauseLoadMore();
						if (adapter.getCount() > 10) {
							listView.onLoadFinished(false);
						} else {
							listView.hideLoadingLayout();
						}

					} else {
						listView.hideLoadingLayout();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

				listView.setSelection(0);
				break;
			case 4098:
				try {
					// An empty "data" on load-more ends the footer the same way, but it leaves the
					// cursor unchanged and does not pause load-more.
					if (TextUtils.isEmpty(responseJson.getString("data"))) {
						if (adapter.getCount() > 10) {
							listView.onLoadFinished(false);
						} else {
							listView.hideLoadingLayout();
						}
						return;
					}

					List<ForumModel> userList = JSON.parseArray(
							responseJson.getJSONObject("data").getString(
									"threadslist"), ForumModel.class);
					// New threads are appended after the existing ones; the pinned threads are not
					// touched here.
					adapter.addItems(userList);

					nextPageToken = responseJson.getJSONObject("data").optString("nextPageToken");

					if (TextUtils.equals(nextPageToken, "-1")) {// -1则没有更多数据
						listView.pauseLoadMore();
						if (adapter.getCount() > 10) {
							listView.onLoadFinished(false);
						} else {
							listView.hideLoadingLayout();
						}
					} else {
						listView.hideLoadingLayout();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 4099:

				try {
					// The server's bean replaces the local one, so the join flag, counts and logo
					// shown in the header all come from this response.
					if (!TextUtils.isEmpty(responseJson.getString("data"))) {
						circleBean = JSON.parseObject(
								responseJson.getString("data"),
								InterestCircleBean.class);
						bindCircleInfo();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 4100:
				ActivityHelper.showToast("加入成功");
				// status is true in this branch, so this marks the circle as joined before the
				// header is rebound.
				circleBean.setJoin(status);
				// Broadcasts the join with the value 1 to other listeners; this class handles 4131
				// in onEvent by refreshing.
				EventDispatcher
						.notifyListeners(
                                4131,
								Integer.valueOf(1));
				bindCircleInfo();
				// 加入论坛统计
				if (TextUtils.equals(circleBean.getType(), "INTREST")){
					StatisticsUtils.onEvent(this, "加入论坛兴趣小组", circleBean.getName());
				} else if (TextUtils.equals(circleBean.getType(), "CLUB")) {
					StatisticsUtils.onEvent(this, "加入车型论坛", circleBean.getName());
				} else if (TextUtils.equals(circleBean.getType(), "THEME")) {
					StatisticsUtils.onEvent(this, "加入主题论坛", circleBean.getName());
				} else if (TextUtils.equals(circleBean.getType(), "AREA")) {
					StatisticsUtils.onEvent(this, "加入地区论坛", circleBean.getName());
				}
				// The extra click stat is sent only while UserLevelUtil's flag is set, and it uses
				// the same id prefixes as initContentView.
				if(UserLevelUtil.hasCheckedFlag){
					if (TextUtils.equals(circleBean.getType(), "THEME")){
						StatsTracker.buildAppStatGifUrl("推荐进去之后－点击添加按钮", "click", "2", "2", "z"+circleBean.getId());
					} else if(TextUtils.equals(circleBean.getType(), "CLUB")){
						StatsTracker.buildAppStatGifUrl("推荐进去之后－点击添加按钮", "click", "2", "2","c"+circleBean.getId());
					} else {
						StatsTracker.buildAppStatGifUrl("推荐进去之后－点击添加按钮", "click", "2", "2",circleBean.getId());
					}
				}

			}
		}

	}

	@Override
	public void onRequestFinish(int requestCode) {
		super.onRequestFinish(requestCode);
		// Runs after every request code, success or failure, so the refresh spinner always stops.
		refreshLayout.refreshComplete();
	}

	@Override
	public void onRequestFailure(int requestCode) {
		super.onRequestFailure(requestCode);
		switch (requestCode) {
		// Only a failed first page shows the empty view and disables refresh; other failures are
		// left to the superclass.
		case 4097:
			noDataView.setVisibility(View.VISIBLE);
			refreshLayout.setEnabled(false);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Reloads both parts; each response updates only its own part of the screen, whatever
		// order they arrive in.
		requestThreadList();
		requestCircleInfo();
	}
}
