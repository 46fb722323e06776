/*
 * Shows an order's details from just the "id" and "type" intent extras, using the same layout as
 * OrderDeatilAty. Types 1, 2 and 3 each show their area and the loading state, then post to their
 * own endpoint with request codes 4097, 4098 and 4099. onResult parses the response into a
 * CommonOrderModel and fills the fields that belong to that code. There is no pay button handling
 * here.
 */
package com.dramevik.recharge;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.common.core.Logger2;
import com.common.ui.BaseFragmentActivity;
import com.dramevik.circle.R;
import com.dramevik.recharge.model.CommonOrderModel;

import org.json.JSONObject;

public class OrderDeatilNoPayAty extends BaseFragmentActivity {

    private int        orderType;
    private String     orderId;

    @Override public void initLayout() {
        setContentView(R.layout.recharge_aty_orderdeatil);
    }


    @Override public void initView() {
        findViewAndClick(R.id.top_back);
        setText(R.id.forum_circle_title_tv, "订单详情");
        findViewAndClick(R.id.tv_order_phone);

        // A missing type extra reads as 0. That matches no branch, so no loading state shows and
        // no request is sent.
        orderType = getIntent().getIntExtra("type",0);
        orderId = getIntent().getStringExtra("id");
        if (orderType == 1) {
            findView(R.id.phoneArea).setVisibility(View.GONE);
            findView(R.id.oilArea).setVisibility(View.VISIBLE);
            showLoading();
            requestGasOrder(orderId);
        } else if (orderType == 2) {
            setText(R.id.tv_phone_value_left, "充值金额");
            findView(R.id.oilArea).setVisibility(View.GONE);
            findView(R.id.phoneArea).setVisibility(View.VISIBLE);
            showLoading();
            requestPhoneOrder(orderId);
        } else if (orderType == 3) {
            setText(R.id.tv_phone_value_left, "流量充值");
            findView(R.id.oilArea).setVisibility(View.GONE);
            findView(R.id.phoneArea).setVisibility(View.VISIBLE);
            showLoading();
            requestFlowOrder(orderId);
        }
    }

    /**
     * All three requests send the same orderid parameter and differ only in endpoint and request
     * code; onResult uses the code to choose which fields to fill.
     */
    private void requestGasOrder(String id) {
        post(4097, "https://recharge.example/v1.0/api/comeoncard.ashx?action=getorderdetails", new String[]{"orderid", id});
    }
    private void requestPhoneOrder(String id) {
        post(4098, "https://recharge.example/v1.0/api/phonefee.ashx?action=getorderdetails", new String[]{"orderid", id});
    }
    private void requestFlowOrder(String id) {
        post(4099, "https://recharge.example/v1.0/api/phoneflow.ashx?action=getorderdetails", new String[]{"orderid", id});
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user.
            case R.id.tv_order_phone:
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000")));
                break;
        }
    }

    @Override
    public void onResult(int requestCode, JSONObject object) {
        // Only status 1 counts as success. Otherwise the raw response is logged and passed to
        // onRequestFailed.
        if (object.optInt("status") != 1) {
            Logger2.logMessage("请求数据失败：" + object.toString());
            onRequestFailed(requestCode, object.toString());
        } else {
            switch (requestCode) {
                // Oil orders show game_userid as the card number and topupprice as the value.
                case 4097:
                    CommonOrderModel model = JSON.parseObject(object.toString(),
                            CommonOrderModel.class);
                    setText(R.id.tv_pay_money, "¥" + model.getPayprice());
                    setText(R.id.tv_pay_no, model.getGame_userid());
                    setText(R.id.tv_pay_card_owner, model.getGascardname());
                    setText(R.id.tv_pay_shangjia, model.getEnterprisename());
                    setText(R.id.tv_pay_value, model.getTopupprice());
                    setText(R.id.tv_pay_orderNo, model.getOrderid());
                    setText(R.id.tv_pay_orderTime, model.getAddtime());
                    break;
                // Codes 4098 and 4099 fill the same phone-area fields, except that 4098 shows
                // cardnum as the value and 4099 shows cardproduct.
                case 4098:
                    model = JSON.parseObject(object.toString(), CommonOrderModel.class);
                    setText(R.id.tv_pay_money, "¥" + model.getPayprice());
                    setText(R.id.tv_phone_value, model.getCardnum());
                    setText(R.id.tv_phone_nuber, model.getPhone());
                    setText(R.id.tv_phone_no, model.getOrderid());
                    setText(R.id.tv_phone_time, model.getAddtime());
                    break;
                case 4099:
                    model = JSON.parseObject(object.toString(), CommonOrderModel.class);
                    setText(R.id.tv_pay_money, "¥" + model.getPayprice());
                    setText(R.id.tv_phone_value, model.getCardproduct());
                    setText(R.id.tv_phone_nuber, model.getPhone());
                    setText(R.id.tv_phone_no, model.getOrderid());
                    setText(R.id.tv_phone_time, model.getAddtime());
                    break;
            }
        }
    }
}
