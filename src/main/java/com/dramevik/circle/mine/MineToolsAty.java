/*
 * Lists seven driver tools plus a back button and routes each tap to its screen. Three are web
 * pages shown by ZhangHaoMiMaActivity through "path" and "biaoti" extras; the others are native
 * recruit, insurance, coupon and shake screens. Every tool entry tests the network first and stops
 * with an error notice when it is down, using either ToastUtils or ActivityHelper for the message.
 * The money and coupon entries also need a logged-in uid and send the user to LoginActivity
 * otherwise. Statistics calls sit before or after the network test depending on the entry, so some
 * count taps that open nothing.
 */
package com.dramevik.circle.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.common.core.ActivityHelper;
import com.common.ui.BaseFragmentActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.explore.OnSaleActivity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.personalcenter.activity.ShakeNewActivity;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.insure.InsureHomeAty;
import com.dramevik.recruitment.RecruitHomeAty;

import java.net.URLEncoder;

public class MineToolsAty extends BaseFragmentActivity {

	@Override
	public void initLayout() {
		setContentView(R.layout.mine_aty_tools);
	}

	@Override
	public void initViews() {
		findViewAndClick(R.id.top_back);
		findViewAndClick(R.id.mine_aty_tool_driveCar);
		findViewAndClick(R.id.mine_aty_tool_gzh);
		findViewAndClick(R.id.mine_aty_tool_money);
		findViewAndClick(R.id.mine_aty_tool_recruit);
		findViewAndClick(R.id.mine_aty_tool_safe);
		findViewAndClick(R.id.mine_aty_tool_sale);
		findViewAndClick(R.id.mine_aty_tool_yaoYiyao);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_back:// 返回键
			finish();
			break;
		// Statistics are sent only once the network test passes, so taps made offline are not
		// counted for this entry.
		case R.id.mine_aty_tool_driveCar://行车工具
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.showNotice(this, this.getResources().getString(R.string.network_err));
				break;
			}else {
				StatisticsUtils.onEvent(this, "我的-工具-行车工具");
				StatsTracker.sendAppStat(MineToolsAty.this, "我的-工具-行车工具", "enter", "4", "12");
				
				Intent intent = new Intent(this, ZhangHaoMiMaActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("path", ApiUrls.toolsUrl);
				bundle.putString("biaoti", "行车工具");
				intent.putExtras(bundle);
				startActivity(intent);
				// This break, inside the else, ends the switch; each branch of this case leaves
				// with its own break, so nothing falls into the next case.
				break;
			}
		case R.id.mine_aty_tool_gzh://公众号查询
			StatisticsUtils.onEvent(this, "我的-工具-公告号查询"); 
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ActivityHelper.showToast(getResources().getString(R.string.network_err));
				break;
			}else{
				Intent intent = new Intent(this, ZhangHaoMiMaActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("path", ApiUrls.announcementUrl);
				// An empty "biaoti" and a "type" of "0" are passed here, unlike the other web
				// entries, which set a title and no type.
				bundle.putString("biaoti", "");
				bundle.putString("type", "0");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.mine_aty_tool_money://赚钱指数
			// All three statistics calls fire before the network and login tests, so every tap is
			// counted even when nothing opens.
			StatsTracker.sendAppStat(MineToolsAty.this, "我的-工具－赚钱指数", "click", "4", "11");
			StatisticsUtils.onEvent(this, "我的-工具-赚钱指数"); 
			StatService.onEvent(MineToolsAty.this, "home_money", "pass", 1);
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.showNotice(this, this.getResources().getString(R.string.network_err));
				break;
			}
			// The uid is read only after the network test; TextUtils.isEmpty treats null and ""
			// alike as logged out.
			String uid = UserUtil.getUid();
			String authString = UserUtil.getAuth(this);
			if (TextUtils.isEmpty(uid)) {// 用户id为空时返回true
				LoginActivity.start(this,"0");
				break;
			}
			Intent intent_money = new Intent(this, ZhangHaoMiMaActivity.class);
			Bundle bundle_money = new Bundle();
			
			// uid is non-empty here. Spaces encode as "+", so uid "12 3" gives
			// "?client=3&uid=12+3&oauth=..." after ApiUrls.profitabilityUrl.
			String url_money = ApiUrls.profitabilityUrl+"?client=3&uid="+URLEncoder.encode(uid)+"&oauth="+URLEncoder.encode(authString);
			
			bundle_money.putString("path", url_money);
			bundle_money.putString("biaoti", "货运驿站");
			intent_money.putExtras(bundle_money);
			startActivity(intent_money);
			break;
		case R.id.mine_aty_tool_recruit://司机招聘
			StatisticsUtils.onEvent(this, "我的-工具-司机招聘");
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ActivityHelper.showToast(getResources().getString(R.string.network_err));
				break;
			}else{
				// The recruit and insurance screens get no extras, so they receive no uid from
				// here.
				Intent intent_recruit = new Intent(this, RecruitHomeAty.class);
				startActivity(intent_recruit);
			}
			break;
		case R.id.mine_aty_tool_safe://平安车险
			StatisticsUtils.onEvent(this, "我的-工具-平安车险");
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.showNotice(this, this.getResources().getString(R.string.network_err));
				break;
			}else {
				Intent intent_insure = new Intent(this, InsureHomeAty.class);
				startActivity(intent_insure);
				break;
			}
		case R.id.mine_aty_tool_sale://优惠券
			StatisticsUtils.onEvent(this, "我的-工具-优惠券");
			StatsTracker.sendAppStat(MineToolsAty.this, "我的-我的工具-优惠券", "enter", "3", "1");
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ActivityHelper.showToast(getResources().getString(R.string.network_err));
				break;
			}
			// A logged-out user goes to LoginActivity; otherwise OnSaleActivity gets the uid under
			// the "uid" key.
			String uid_sale = UserUtil.getUid();
			if (AppUtils.isEmpty(uid_sale)) {// 用户id为空时返回true
				LoginActivity.start(this,"0");
				break;
			}else{
				Intent intent_sale = new Intent(this, OnSaleActivity.class);
				Bundle bundlesale = new Bundle();
				bundlesale.putString("uid", UserUtil.getUid());
				intent_sale.putExtras(bundlesale);
				startActivity(intent_sale);
				break;
			}
		case R.id.mine_aty_tool_yaoYiyao://摇一摇
			// As with the drive-tools entry, statistics for the shake screen are sent only after
			// the network test passes.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.showNotice(this, this.getResources().getString(R.string.network_err));
				break;
			}else{
				StatisticsUtils.onEvent(this, "我的-工具-摇一摇");
				StatsTracker.sendAppStat(this, "我的-我的工具-摇一摇", "enter", "4", "13");
				
				Intent intent = new Intent(this,ShakeNewActivity.class);
				startActivity(intent);
				break;
			}
		}
	}
}
