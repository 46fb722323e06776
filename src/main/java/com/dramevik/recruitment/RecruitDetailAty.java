/*
 * Shows one recruitment post. The summary passed in through the intent appears at once, then a
 * jobdetail request fills in the rest, including whether the user has already collected or
 * applied. Collect and apply get a click listener only while not yet done, so neither reacts
 * before the detail arrives. Both actions require login. Replies come back in onSuccess keyed by
 * request id (4097 detail, 4098 collect, 4099 apply, 4100 view record), and a successful detail
 * load also broadcasts event 4105 and records the view.
 */
package com.dramevik.recruitment;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.core.EventDispatcher;
import com.common.core.Logger2;
import com.common.ui.BaseFragmentActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.recruitment.util.RecruitViewHelper;
import com.dramevik.recruitment.model.PositionMdl;

import org.json.JSONException;
import org.json.JSONObject;

/** 招聘详情 **/
public class RecruitDetailAty extends BaseFragmentActivity {
	/** 收藏 */
	private TextView collectButton;
	/** 投递 */
	private TextView applyButton;

	/**
	 * Summary passed in with this class name as the extra key; every request here uses its rid.
	 */
	private PositionMdl position;

	@Override
	public void initLayout() {
		position = (PositionMdl) getIntent().getSerializableExtra(getClass().getName());
		// finish() does not stop this method, so the layout is still set; initView returns early
		// on the same null check.
		if (position == null)
			finish();
		setContentView(R.layout.recruit_aty_detail_ruit);
	}

	@Override
	public void initView() {
		if (position == null)
			return;
		findViewAndClick(R.id.iv_go_back).setVisibility(View.VISIBLE);
		setText(R.id.tv_main_title, "招聘详情");
		applyButton = (TextView) findView(R.id.apply);
		collectButton = (TextView) findView(R.id.collect);
		requestDetail(position.getRid());
		showPosition(position);
	}

	/** 显示顶部职位名称和薪资 */
	private void showPosition(PositionMdl position) {
		// A topType of 1 shows the recommend tag; any other value leaves the tag's visibility as
		// it was.
		if (position.getTopType() == 1) {
			findView(R.id.tv_recommend).setVisibility(View.VISIBLE);
		}
		setText(R.id.ruit_tv_company, position.getCompany());
		setText(R.id.ruit_tv_address, position.getCity());
		setText(R.id.ruit_tv_position, position.getPosition());
		setText(R.id.ruit_tv_time, RecruitViewHelper.formatPublishTime(position.getPublishTime()));
		// Example: moneyLow 3000 and moneyUp 5000 show as 3000-5000/月.
		setText(R.id.ruit_tv_money, position.getMoneyLow() + "-" + position.getMoneyUp() + "/月");
	}

	/** 加载职位详细信息 */
	private void showDetail(PositionMdl detail) {
		setText(R.id.ruit_tv_driverAge, detail.getDriveAge());
		setText(R.id.ruit_tv_driverType, detail.getCardType());
		setText(R.id.ruit_tv_edu, detail.getDriveEdu());
		setText(R.id.ruit_tv_recruitCount, detail.getDriveCount());
		setText(R.id.ruit_tv_recruitFuli, detail.getWelFare());
		setText(R.id.ruit_tv_recruitDes, detail.getRecDescription());
		setText(R.id.ruit_tv_recruitReq, detail.getRecRequirement());
		setText(R.id.ruit_tv_recruitOther, detail.getOther());
		// When already collected, this shows the collected icon and text and attaches no click
		// listener.
		if (detail.getIsCollect() == 1) {
			Drawable collect = getResources().getDrawable(R.mipmap.usedcars_collected);
			collect.setBounds(0, 0, collect.getMinimumWidth(), collect.getMinimumHeight());
			collectButton.setCompoundDrawables(null, collect, null, null);
			collectButton.setTextColor(getResources().getColor(R.color.reruit_orange));
			collectButton.setText("已收藏");
		} else {
			collectButton.setOnClickListener(this);
		}
		if (detail.getIsDeliver() == 1) {
			applyButton.setTextColor(getResources().getColor(R.color.white1));
			applyButton.setBackgroundColor(getResources().getColor(R.color.list_item_secondary_color));
		} else {
			applyButton.setOnClickListener(this);
		}
	}

	private void requestDetail(String rid) {
		showLoading();
		post(4097, "https://job.m.jobs.example/Api/DriveRequire.aspx?", new String[] { "action", "jobdetail", "userId", UserUtil
				.getUid(getApplicationContext()), "rid", rid });
	}

	/** 记录浏览记录 */
	private void recordView() {
		// Only a user with a non-empty uid has the view recorded, and its reply is only logged.
		if (!TextUtils.isEmpty(UserUtil.getUid(getApplicationContext())))
			post(4100, "https://job.m.jobs.example/Api/DriveRequire.aspx?", new String[] { "action", "myview", "userId", UserUtil
					.getUid(getApplicationContext()), "rid", position.getRid(), "optType", "0" });
	}

	@Override
	public void onEvent2(int eventId, Object... args) {
		super.onEvent2(eventId, args);
		switch (eventId) {
		// An event whose id equals this layout's resource id reloads the detail, which refreshes
		// the collected and applied states.
		case R.layout.recruit_aty_detail_ruit:
			requestDetail(position.getRid());
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_go_back:
			finish();
			break;
		case R.id.collect:
			// The request is sent only when requireLogin, given this class name, returns false.
			if (!RecruitViewHelper.requireLogin(this, getClass().getName())) {
				showLoading();
				post(4098, "https://job.m.jobs.example/Api/DriveRequire.aspx?", new String[] { "action", "mycollection", "userId", UserUtil
						.getUid(getApplicationContext()), "rid", position.getRid(), "optType", "0" });
			}
			break;
		case R.id.apply:
			if (!RecruitViewHelper.requireLogin(this, getClass().getName())) {
				showLoading();
				post(4099, "https://job.m.jobs.example/Api/DriveRequire.aspx?", new String[] { "action", "mydelivery", "userId", UserUtil
						.getUid(getApplicationContext()), "rid", position.getRid() });
			}
			break;
		}
	}

	@Override
	public void onSuccess(int eventId, JSONObject response) {
		switch (eventId) {
		case 4097:
			try {
				// Only the first element of the data array is read. An empty array makes get(0)
				// throw JSONException, which shows the load-failed toast.
				PositionMdl detail = JSON.parseObject(response.getJSONArray("data").get(0).toString(), PositionMdl.class);
				EventDispatcher.notifyListeners(4105, new Object[0]);
				// The detail fields are filled only after event 4105 is sent and the view is
				// recorded.
				recordView();
				showDetail(detail);
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showCustomToast(getApplicationContext(), "加载失败");
			}
			break;
		case 4098:
			Drawable collect = getResources().getDrawable(R.mipmap.usedcars_collected);
			collect.setBounds(0, 0, collect.getMinimumWidth(), collect.getMinimumHeight());
			collectButton.setCompoundDrawables(null, collect, null, null);
			collectButton.setTextColor(getResources().getColor(R.color.reruit_orange));
			// The button is made unclickable after success, so it cannot send the collect request
			// again.
			collectButton.setClickable(false);
			collectButton.setText("已收藏");
			ToastUtils.showCustomToast(getApplicationContext(), "收藏成功");
			break;
		case 4099:
			applyButton.setTextColor(getResources().getColor(R.color.white1));
			applyButton.setBackgroundColor(getResources().getColor(R.color.list_item_secondary_color));
			// Same as for collect: after a successful apply the button is dimmed and stops taking
			// clicks.
			applyButton.setClickable(false);
			ToastUtils.showCustomToast(getApplicationContext(), "投递成功");
			break;
		case 4100:
			Logger2.logDebug(getClass().getName(), "更新浏览记录成功");
			break;
		}
	}

}
