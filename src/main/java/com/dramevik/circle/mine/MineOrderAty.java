/*
 * Shows a menu with two shop order lists and a back button. Each list entry opens
 * ZhangHaoMiMaActivity.startCommonWeb with a page title, a web address and the flag "0"; back
 * closes the screen.
 */
package com.dramevik.circle.mine;

import android.view.View;

import com.common.ui.BaseFragmentActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;

public class MineOrderAty extends BaseFragmentActivity{

    @Override
    public void initLayout() {
        setContentView(R.layout.mine_aty_order);
    }

    @Override
    public void initViews() {
        findViewAndClick(R.id.top_back);
        findViewAndClick(R.id.mine_order_peijianShop);
        findViewAndClick(R.id.mine_order_cheShop);
    }

    @Override
    public void onClick(View view) {
        // An id with no case here falls out of the switch, so a tap on it does nothing.
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.mine_order_peijianShop://配件商城
                ZhangHaoMiMaActivity.startCommonWeb(this, "配件商城订单", "https://wap.koudaitong.com/v2/showcase/homepage?alias=YOUR_SHOP_ALIAS","0");
                break;
            case R.id.mine_order_cheShop://车上商城
                ZhangHaoMiMaActivity.startCommonWeb(this, "车上商城订单", "https://mall.m.shop.example/order/index.html#/","0");
                break;
        }
    }
}
