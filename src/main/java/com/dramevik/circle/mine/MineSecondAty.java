/*
 * Offers three used-car entries plus back: buying, the user's listed cars and a price check, each
 * opened as a titled web page in ZhangHaoMiMaActivity. Each tap records statistics first. The sale
 * and price entries then send a user with no uid to LoginActivity instead. Only the price check
 * also needs a network, and it builds its address from the uid and auth token, passing it as the
 * "path" extra with a "biaoti" title rather than through startCommonWeb.
 */
package com.dramevik.circle.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.common.ui.BaseFragmentActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;

import java.net.URLEncoder;

public class MineSecondAty extends BaseFragmentActivity {

	@Override
	public void initLayout() {
		setContentView(R.layout.mine_aty_second_car);
	}

	@Override
	public void initViews() {
		findViewAndClick(R.id.top_back);
		findViewAndClick(R.id.mine_second_usedcar_buy);
		findViewAndClick(R.id.mine_second_usedcar_price);
		findViewAndClick(R.id.mine_second_usedcar_sale);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.mine_second_usedcar_buy://二手车  我要买车
			StatisticsUtils.onEvent(this, "我的-二手车-我要买车");
			ZhangHaoMiMaActivity.startCommonWeb(this, "我要买车", ApiUrls.favoritesUrl, "0");
			break;
		case R.id.mine_second_usedcar_sale://二手车  我要卖车
			StatisticsUtils.onEvent(this, "我的-二手车-我卖的车");
			// The sale entry checks only for a uid, not for a network, before opening its page.
			String uid2 = UserUtil.getUid();
			if (AppUtils.isEmpty(uid2)) {// 用户id为空时返回true
				LoginActivity.start(this,"0");
				break;
			}
			ZhangHaoMiMaActivity.startCommonWeb(this, "我卖的车", ApiUrls.mytruckUrl, "0");
			break;
		case R.id.mine_second_usedcar_price://二手车  车价评估
			StatsTracker.sendAppStat(this, "我的-二抽手车－车价评估", "click", "4", "10");
			StatisticsUtils.onEvent(this, "我的-二手车-车价评估");
            StatService.onEvent(MineSecondAty.this, "home_ershouche", "pass", 1);
			String uid = UserUtil.getUid();
			String oauth = UserUtil.getAuth(this);
			// The network test comes before the login test, so with no network a logged-out user
			// gets the error notice, not the login screen.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.showNotice(this, this.getResources().getString(R.string.network_err));
				break;
			}else if(AppUtils.isEmpty(uid)){//用户id为空时返回true
				LoginActivity.start(this,"0");
				break;
			}
			Intent intent = new Intent(this, ZhangHaoMiMaActivity.class);
			Bundle bundle = new Bundle();
			
			// Only reached with a non-empty uid. URLEncoder turns a space into "+", so uid "12 3"
			// gives "...?client=3&uid=12+3&oauth=..." after ApiUrls.secondHandCarUrl.
			String url = ApiUrls.secondHandCarUrl+"?client=3&uid="+URLEncoder.encode(uid)+"&oauth="+URLEncoder.encode(oauth);
			
			
			// The same "path" and "biaoti" keys are used by MineToolsAty when it opens
			// ZhangHaoMiMaActivity pages.
			bundle.putString("path", url);
			bundle.putString("biaoti", "车价评估");
			intent.putExtras(bundle);
			startActivity(intent);
		break;
		}
	}
}
