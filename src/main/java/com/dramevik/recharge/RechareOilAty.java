/*
 * Fills the shared pay screen for a fuel card top-up. Opened on an existing order, it shows the
 * card number and amount from that order. Otherwise it reads the product from the intent extra
 * keyed by ProductOilModel's class name and reveals the card entry area. It then builds the
 * create-order fields from that product and the two typed fields, and pay type 1 marks the fuel
 * kind in the parent's pay requests.
 */
package com.dramevik.recharge;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dramevik.circle.R;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.recharge.model.ProductOilModel;

/**
 * Pays a fuel card top-up: opened from the recharge home with the top-up (a ProductOilModel), the
 * card number and holder typed here; or on an unpaid order from its details.
 */
public class RechareOilAty extends RechargePayAty {

	private ProductOilModel product;
	private EditText cardEdit;
	private EditText ownerEdit;

	@Override
	protected void showOrder() {
		setText(R.id.forum_circle_title_tv, "加油卡充值");
		cardEdit = (EditText) findView(R.id.recharge_pay_ed_card);
		ownerEdit = (EditText) findView(R.id.recharge_pay_ed_owner);
		if (order != null) {
			showRow(R.id.recharge_pay_tv_label1, "加油卡号", R.id.recharge_pay_tv_value1, order.getCardnum());
			showRow(R.id.recharge_pay_tv_label2, "充值面额", R.id.recharge_pay_tv_value2, order.getValue());
			setText(R.id.recharge_pay_tv_price, "¥" + order.getPayprice());
		} else {
			product = (ProductOilModel) getIntent().getSerializableExtra(ProductOilModel.class.getName());
			findView(R.id.recharge_pay_card_area).setVisibility(View.VISIBLE);
			showRow(R.id.recharge_pay_tv_label1, "加油卡", R.id.recharge_pay_tv_value1,
					product.getOilType() == 1 ? "中石化" : "中石油");
			showRow(R.id.recharge_pay_tv_label2, "充值面额", R.id.recharge_pay_tv_value2, product.getProductname());
			setText(R.id.recharge_pay_tv_price, "¥" + product.getPrice());
		}
	}

	/**
	 * The fields are checked only for the pay button on a new order; once an order id exists,
	 * clicks go straight to the parent.
	 */
	@Override
	public void onClick(View v) {
		// A new order needs the card number and the holder's name first.
		if (v.getId() == R.id.recharge_pay_btn_pay && order == null && TextUtils.isEmpty(orderId)
				&& (TextUtils.isEmpty(cardEdit.getText().toString().trim()) || TextUtils.isEmpty(ownerEdit.getText().toString().trim()))) {
			ToastUtils.showCustomToast(this, "请填写加油卡号和持卡人姓名");
			return;
		}
		super.onClick(v);
	}

	@Override
	protected int getPayType() {
		return 1;
	}

	@Override
	protected String getCreateOrderUrl() {
		return "https://recharge.example/v1.0/api/comeoncard.ashx?action=createorder";
	}

	@Override
	protected String[] getOrderParams() {
		// product is set only in showOrder's new-order branch, and the parent calls this only
		// while orderId is empty.
		return new String[] { "productid", product.getProductid(), "game_userid", cardEdit.getText().toString().trim(),
				"gascardname", ownerEdit.getText().toString().trim(), "oiltype", product.getOilType() + "" };
	}
}
