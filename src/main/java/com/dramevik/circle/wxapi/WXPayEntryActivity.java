/*
 * Receives WeChat Open SDK callbacks: onCreate and onNewIntent hand the intent to the IWXAPI,
 * which calls back onReq or onResp on this activity. Pay responses publish their errCode through
 * PayResultNotifier and close the screen, while other responses are only logged and leave it open.
 */
package com.dramevik.circle.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.common.core.Logger2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 
 * 微信支付页面
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
		
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see this delivery, not the one
		// that first started the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Logger2.logMessage("支付错误：" + resp.getType() + resp.errStr);
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			PayResultNotifier.getInstance().setErrCode(resp.errCode);
			finish();
		}
	}
}
