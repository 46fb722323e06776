/*
 * Shows the result of a payment, choosing the success or failure area from the boolean "success"
 * extra. On success it reads the order id from an extra keyed by this class's name, shows it, and
 * notifies listeners of event 4097 through EventDispatcher. The view-order button opens the order
 * detail with that id and the "type" extra; every other button just finishes.
 */
package com.dramevik.recharge;

import android.view.View;

import com.common.core.EventDispatcher;
import com.common.ui.BaseFragmentActivity;
import com.dramevik.circle.R;
import com.dramevik.recharge.pay.OrderNavigator;

public class PayStatelAty extends BaseFragmentActivity {

    private boolean paySuccess;
    private int     payType;
    private String  orderId;

    @Override public void initLayout() {
        setContentView(R.layout.recharge_aty_state);
    }

    @Override public void initView() {
        findViewAndClick(R.id.top_back);
        paySuccess = getIntent().getBooleanExtra("success", false);
        // Defaults to 0 when absent. It is only passed on to the order detail screen.
        payType = getIntent().getIntExtra("type", 0);
        if (paySuccess) {
            setText(R.id.forum_circle_title_tv, "支付成功");
            findView(R.id.pay_fial_area).setVisibility(View.GONE);
            findView(R.id.pay_success_area).setVisibility(View.VISIBLE);
            // Read only on success, so on the failure path orderId stays null, and a view-order
            // tap there passes null.
            orderId = getIntent().getStringExtra(PayStatelAty.class.getName());
            setText(R.id.pay_tv_orderid, "订单编号:" + orderId);
            EventDispatcher.notifyListeners(4097);
        } else {
            setText(R.id.forum_circle_title_tv, "支付失败");
            findView(R.id.pay_fial_area).setVisibility(View.VISIBLE);
            findView(R.id.pay_success_area).setVisibility(View.GONE);
        }
        findViewAndClick(R.id.state_tv_pay_fial_goon);
        findViewAndClick(R.id.state_tv_pay_fial_shouye);
        findViewAndClick(R.id.state_tv_pay_chankan);
        findViewAndClick(R.id.state_tv_pay_goon);


    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.state_tv_pay_fial_goon:
                finish();
                break;
            case R.id.state_tv_pay_fial_shouye:
                finish();
                break;
            case R.id.state_tv_pay_chankan:
                OrderNavigator.openOrderDetailNoPay(this, orderId, payType);
                break;
            case R.id.state_tv_pay_goon:
                finish();
                break;
        }
    }

}
