package com.dramevik.recharge;

import com.dramevik.circle.R;

/**
 * Pays phone credit: opened from the recharge home with the number ("tel") and the amount
 * ("cardnum"), or on an unpaid order from its details.
 */
public class RecharePhoneHuaFeiAty extends RechargePayAty {

	private String tel;
	private String cardNum;

	@Override
	protected void showOrder() {
		setText(R.id.forum_circle_title_tv, "话费充值");
		if (order != null) {
			tel = order.getPhone();
			cardNum = order.getCardnum();
			setText(R.id.recharge_pay_tv_price, "¥" + order.getPayprice());
		} else {
			tel = getIntent().getStringExtra("tel");
			cardNum = getIntent().getStringExtra("cardnum");
			setText(R.id.recharge_pay_tv_price, "¥" + cardNum);
		}
		showRow(R.id.recharge_pay_tv_label1, "充值号码", R.id.recharge_pay_tv_value1, tel);
		showRow(R.id.recharge_pay_tv_label2, "充值金额", R.id.recharge_pay_tv_value2, order != null ? order.getCardproduct() : cardNum + "元");
	}

	@Override
	protected int getPayType() {
		return 2;
	}

	@Override
	protected String getCreateOrderUrl() {
		return "https://recharge.example/v1.0/api/phonefee.ashx?action=createorder";
	}

	@Override
	protected String[] getOrderParams() {
		return new String[] { "phone", tel, "cardnum", cardNum };
	}
}
