package com.dramevik.recharge;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.common.core.Logger2;
import com.common.ui.BaseFragmentActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.wxapi.PayResultNotifier;
import com.dramevik.recharge.model.CommonOrderModel;
import com.dramevik.recharge.pay.AliPayHelper;
import com.dramevik.recharge.pay.OrderNavigator;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * The cashier shared by the phone credit, mobile data and fuel card screens (layout
 * recharge_aty_pay): the screen shows what is bought; pay places the order with the server (unless
 * it was opened on an unpaid order) and pays it with Alipay or WeChat Pay. The outcome opens
 * PayStatelAty; leaving asks first (OrderNavigator.showExitDialog).
 */
public abstract class RechargePayAty extends BaseFragmentActivity implements
		PayResultNotifier.PayResultListener {

	private static final int REQ_CREATE = 4097;
	private static final int REQ_ALIPAY = 4098;
	private static final int REQ_WXPAY = 4099;

	/** The order when the screen was opened on one, else null. */
	protected CommonOrderModel order;

	protected String orderId;

	private RadioButton alipayButton;

	@Override
	public void initLayout() {
		setContentView(R.layout.recharge_aty_pay);
	}

	@Override
	public void initView() {
		findViewAndClick(R.id.top_back);
		findViewAndClick(R.id.recharge_pay_btn_pay);
		alipayButton = (RadioButton) findView(R.id.recharge_pay_rb_alipay);
		order = (CommonOrderModel) getIntent().getSerializableExtra(CommonOrderModel.class.getName());
		if (order != null) {
			orderId = order.getOrderid();
		}
		PayResultNotifier.getInstance().addListener(this);
		showOrder();
	}

	/** Shows what is bought: title, the rows and the price. */
	protected abstract void showOrder();

	/** 1 fuel card, 2 phone credit, 3 mobile data (as the order screens read it). */
	protected abstract int getPayType();

	/** The server's address for placing this kind of order. */
	protected abstract String getCreateOrderUrl();

	/** The order's fields for the server, after userid. */
	protected abstract String[] getOrderParams();

	protected void showRow(int labelId, String label, int valueId, String value) {
		setText(labelId, label);
		setText(valueId, value == null ? "" : value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			OrderNavigator.showExitDialog(this);
			break;
		case R.id.recharge_pay_btn_pay:
			if (TextUtils.isEmpty(orderId)) {
				createOrder();
			} else {
				requestPay();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		OrderNavigator.showExitDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayResultNotifier.getInstance().removeListener(this);
	}

	private void createOrder() {
		String[] params = getOrderParams();
		String[] all = new String[params.length + 2];
		all[0] = "userid";
		all[1] = UserUtil.getUid();
		System.arraycopy(params, 0, all, 2, params.length);
		showLoading();
		post(REQ_CREATE, getCreateOrderUrl(), all);
	}

	private void requestPay() {
		showLoading();
		if (alipayButton.isChecked()) {
			post(REQ_ALIPAY, "https://cz.recharge.example/v1.0/api/userorder.ashx?action=alipay",
					new String[] { "orderid", orderId, "type", getPayType() + "" });
		} else {
			post(REQ_WXPAY, "https://cz.recharge.example/v1.0/api/userorder.ashx?action=wxpay",
					new String[] { "orderid", orderId, "type", getPayType() + "" });
		}
	}

	@Override
	public void onResult(int requestCode, JSONObject object) {
		if (object.optInt("status") != 1) {
			Logger2.logMessage("请求数据失败：" + object.toString());
			ToastUtils.showCustomToast(this, object.optString("msg", "下单失败，请稍后重试"));
			return;
		}
		switch (requestCode) {
		case REQ_CREATE:
			orderId = object.optString("orderid");
			requestPay();
			break;
		case REQ_ALIPAY:
			new AliPayHelper(this, object.optString("orderinfo")).pay(new AliPayHelper.PayCallback() {
				@Override
				public void back(boolean isSuccess) {
					OrderNavigator.openPayState(RechargePayAty.this, orderId, isSuccess, getPayType());
				}
			});
			break;
		case REQ_WXPAY:
			payWithWechat(object);
			break;
		}
	}

	private void payWithWechat(JSONObject object) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		if (!api.isWXAppInstalled()) {
			ToastUtils.showCustomToast(this, "请先安装微信");
			return;
		}
		PayReq req = new PayReq();
		req.appId = object.optString("appid");
		req.partnerId = object.optString("partnerid");
		req.prepayId = object.optString("prepayid");
		req.nonceStr = object.optString("noncestr");
		req.timeStamp = object.optString("timestamp");
		req.packageValue = object.optString("package");
		req.sign = OrderNavigator.signPayRequest(req, "YOUR_WECHAT_API_KEY");
		api.sendReq(req);
	}

	/** WeChat Pay's answer (WXPayEntryActivity): 0 is paid, anything else is not. */
	@Override
	public void onPayResult(int errCode) {
		OrderNavigator.openPayState(this, orderId, errCode == 0, getPayType());
	}
}
