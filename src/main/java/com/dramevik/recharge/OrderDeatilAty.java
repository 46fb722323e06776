/*
 * Shows the details of an order passed in as a serialized OrderHistoryModel extra, keyed by that
 * class's name. Type 1 shows the oil area, posts a detail request with code 4097 and fills the oil
 * fields in onResult. Types 2 and 3 show the phone area, filled wholly from the extra. An order
 * that is not closed and has topup_status -1 gets a pay button; payOrder then maps it into a
 * CommonOrderModel and passes it to the matching OrderNavigator method.
 */
package com.dramevik.recharge;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.common.core.Logger2;
import com.common.ui.BaseFragmentActivity;
import com.dramevik.circle.R;
import com.dramevik.recharge.pay.OrderNavigator;
import com.dramevik.recharge.model.CommonOrderModel;
import com.dramevik.recharge.model.OrderHistoryModel;

import org.json.JSONObject;

public class OrderDeatilAty extends BaseFragmentActivity {

    /**
     * The order from the intent. onResult writes the fetched gas card name and enterprise name
     * back into it, because payOrder reads them later.
     */
    private OrderHistoryModel orderModel;
    private int               orderType;

    @Override public void initLayout() {
        setContentView(R.layout.recharge_aty_orderdeatil);
    }


    @Override public void initView() {
        findViewAndClick(R.id.top_back);
        setText(R.id.forum_circle_title_tv, "订单详情");
        findViewAndClick(R.id.tv_order_phone);
        orderModel = (OrderHistoryModel) getIntent().getSerializableExtra(OrderHistoryModel
                .class.getName());
        orderType = orderModel.getType();
        // Only this exact pair of values shows the pay state text and the pay button; any other
        // pair leaves both untouched.
        if (orderModel.getIsclose() == 0 && orderModel.getTopup_status() == -1) {
            findView(R.id.tv_pay_state).setVisibility(View.VISIBLE);
            findViewAndClick(R.id.recharge_tv_rechare).setVisibility(View.VISIBLE);
        }
        // A type other than 1, 2 or 3 toggles neither area and sends no request.
        if (orderType == 1) {
            findView(R.id.phoneArea).setVisibility(View.GONE);
            findView(R.id.oilArea).setVisibility(View.VISIBLE);
            showLoading();
            requestOrderDetail(orderModel.getOrderid());
            setText(R.id.tv_pay_money, "¥" + orderModel.getPay_price());
        } else if (orderType == 2) {
            // Types 2 and 3 differ only in this label. Both show name as the value and num as the
            // number.
            setText(R.id.tv_phone_value_left, "充值金额");
            findView(R.id.oilArea).setVisibility(View.GONE);
            findView(R.id.phoneArea).setVisibility(View.VISIBLE);
            setText(R.id.tv_pay_money, "¥" + orderModel.getPay_price());
            setText(R.id.tv_phone_value, orderModel.getName());
            setText(R.id.tv_phone_nuber, orderModel.getNum());
            setText(R.id.tv_phone_no, orderModel.getOrderid());
            setText(R.id.tv_phone_time, orderModel.getTime());
        } else if (orderType == 3) {
            setText(R.id.tv_phone_value_left, "流量充值");
            findView(R.id.oilArea).setVisibility(View.GONE);
            findView(R.id.phoneArea).setVisibility(View.VISIBLE);
            setText(R.id.tv_pay_money, "¥" + orderModel.getPay_price());
            setText(R.id.tv_phone_value, orderModel.getName());
            setText(R.id.tv_phone_nuber, orderModel.getNum());
            setText(R.id.tv_phone_no, orderModel.getOrderid());
            setText(R.id.tv_phone_time, orderModel.getTime());
        }
    }

    private void requestOrderDetail(String id) {
        post(4097, "https://recharge.example/v1.0/api/comeoncard.ashx?action=getorderdetails", new String[]{"orderid", id});
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.recharge_tv_rechare:
                payOrder(orderModel);
                break;
            case R.id.tv_order_phone:
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000")));
                break;
        }
    }


    /**
     * Type 1 maps num to cardnum, name to value and chargeType to oilType. Types 2 and 3 use num
     * as both phone and cardnum and name as cardproduct, and type 3 also passes game_area as
     * company. Any other type builds nothing and opens nothing.
     */
    private void payOrder(OrderHistoryModel model) {

        CommonOrderModel commonModel = new CommonOrderModel();
        switch (model.getType()) {
            case 1:
                commonModel.setOrderid(model.getOrderid());
                commonModel.setPayprice(model.getPay_price());
                // The 4097 response fills these two fields. A pay tap before that response arrives
                // passes whatever the intent's model carried.
                commonModel.setGascardname(model.getGasCardName());
                commonModel.setEnterprisename(model.getEnterprisename());
                commonModel.setOilType(model.getChargeType());
                commonModel.setCardnum(model.getNum());
                commonModel.setValue(model.getName());
                OrderNavigator.openOilFromOrder(this,commonModel);
                break;
            case 2:
                commonModel.setOrderid(model.getOrderid());
                commonModel.setPayprice(model.getPay_price());
                commonModel.setPhone(model.getNum());
                commonModel.setCardnum(model.getNum());
                commonModel.setCardproduct(model.getName());
                OrderNavigator.openHuafeiFromOrder(this,commonModel);
                break;
            case 3:
                commonModel.setOrderid(model.getOrderid());
                commonModel.setPayprice(model.getPay_price());
                commonModel.setPhone(model.getNum());
                commonModel.setCardnum(model.getNum());
                commonModel.setCompany(model.getGame_area());
                commonModel.setCardproduct(model.getName());
                OrderNavigator.openLiuliangFromOrder(this,commonModel);
                break;
        }
    }

    @Override
    public void onResult(int requestCode, JSONObject object) {
        // Only a status of exactly 1 counts as success. Anything else, including a missing status
        // that optInt reads as 0, goes to the failure handler with the raw response text.
        if (object.optInt("status") != 1) {
            Logger2.logMessage("请求数据失败：" + object.toString());
            onRequestFailed(requestCode, object.toString());
        } else {
            switch (requestCode) {
                case 4097:
                    // The whole response is parsed as an OrderHistoryModel. Card number, value and
                    // time still come from the intent's model; card owner, merchant and order
                    // number come from the response.
                    OrderHistoryModel model = JSON.parseObject(object.toString(), OrderHistoryModel
                            .class);
                    //油单
                    setText(R.id.tv_pay_no, orderModel.getNum());
                    setText(R.id.tv_pay_card_owner, model.getGasCardName());
                    setText(R.id.tv_pay_shangjia, model.getEnterprisename());
                    setText(R.id.tv_pay_value, orderModel.getName());
                    setText(R.id.tv_pay_orderNo, model.getOrderid());
                    setText(R.id.tv_pay_orderTime, orderModel.getTime());
                    orderModel.setGasCardName(model.getGasCardName());
                    orderModel.setEnterprisename(model.getEnterprisename());
                    break;

            }
        }
    }
}
