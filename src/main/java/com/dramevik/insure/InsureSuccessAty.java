/*
 * Confirmation screen opened after a successful quote reply. Its only handled tap, the back
 * button, asks ActivityManager2 to return to InsureHomeAty instead of just finishing.
 */
package com.dramevik.insure;

import android.view.View;

import com.common.core.ActivityManager2;
import com.common.ui.BaseFragmentActivity;
import com.dramevik.circle.R;

/**
 * 保险询价成功
 */
public class InsureSuccessAty extends BaseFragmentActivity {

    @Override
    protected void beforeCreate() {
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.insure_aty_succ);
    }

    @Override
    public void initView() {
        findViewAndClick(R.id.iv_go_back).setVisibility(View.VISIBLE);
        // Uses the same title as the form screen.
        setText(R.id.tv_main_title, "保险询价");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_go_back:
                ActivityManager2.getInstance().backToActivity(this,InsureHomeAty.class);
                break;
            default:
                break;
        }
    }

}
