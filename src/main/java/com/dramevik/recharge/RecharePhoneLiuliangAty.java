package com.dramevik.recharge;

import com.dramevik.circle.R;
import com.dramevik.recharge.model.ProductLiuLiangModel;

/**
 * Pays a mobile data package: opened from the recharge home with the number ("tel") and the
 * package (a ProductLiuLiangModel), or on an unpaid order from its details.
 */
public class RecharePhoneLiuliangAty extends RechargePayAty {

	private String tel;
	private ProductLiuLiangModel product;

	@Override
	protected void showOrder() {
		setText(R.id.forum_circle_title_tv, "流量充值");
		String name;
		if (order != null) {
			tel = order.getPhone();
			name = order.getCardproduct();
			setText(R.id.recharge_pay_tv_price, "¥" + order.getPayprice());
		} else {
			tel = getIntent().getStringExtra("tel");
			product = (ProductLiuLiangModel) getIntent().getSerializableExtra(ProductLiuLiangModel.class.getName());
			name = product.getProductname();
			setText(R.id.recharge_pay_tv_price, "¥" + product.getPrice());
		}
		showRow(R.id.recharge_pay_tv_label1, "充值号码", R.id.recharge_pay_tv_value1, tel);
		showRow(R.id.recharge_pay_tv_label2, "流量", R.id.recharge_pay_tv_value2, name);
	}

	@Override
	protected int getPayType() {
		return 3;
	}

	@Override
	protected String getCreateOrderUrl() {
		return "https://recharge.example/v1.0/api/phoneflow.ashx?action=createorder";
	}

	@Override
	protected String[] getOrderParams() {
		return new String[] { "phone", tel, "productid", product.getProductid() };
	}
}
