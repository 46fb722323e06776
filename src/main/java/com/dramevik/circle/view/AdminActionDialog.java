/*
 * Shows a full-width admin menu at the bottom of the screen and, after closing, reports the chosen
 * item to the subclass through onAction. Tapping the gag item keeps the dialog open and swaps the
 * action list for three duration choices, each reported as action 5 with option 1, 2 or 3. The
 * other actions report option 0, and cancel closes without a report. show() puts the action list
 * back on every opening.
 */
package com.dramevik.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dramevik.circle.R;

/**
 * 管理员操作菜单（底部弹出）：不推荐、自嗨、死鬼、删除、禁言（1天/7天/30天）、上热门。
 * 选中一项后关闭并以 (操作, 禁言选项) 报告给子类：操作 1~6 依上面的顺序，禁言选项 1~3 依天数顺序，
 * 其他操作的禁言选项为0。
 */
abstract class AdminActionDialog extends Dialog implements View.OnClickListener {

    static final int ACTION_NOT_RECOMMEND = 1;
    static final int ACTION_SELF_HIGH = 2;
    static final int ACTION_DEAD = 3;
    static final int ACTION_DELETE = 4;
    static final int ACTION_GAG = 5;
    static final int ACTION_HOT = 6;

    private View actionsLayout;
    private View gagLayout;

    AdminActionDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.dialog_admin_action, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Bottom gravity plus a MATCH_PARENT width make the window a full-width sheet at the
        // screen's bottom edge; onWindowAttributesChanged applies the edited attributes.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);

        actionsLayout = findViewById(R.id.admin_actions_layout);
        gagLayout = findViewById(R.id.admin_gag_layout);
        // Every id here needs a view in dialog_admin_action, since findViewById would return null
        // and setOnClickListener would throw; cancel has no branch in onClick, so it only
        // dismisses.
        int[] ids = {R.id.admin_not_recommend_tv, R.id.admin_self_high_tv, R.id.admin_dead_tv,
                R.id.admin_delete_tv, R.id.admin_gag_tv, R.id.admin_hot_tv, R.id.admin_gag_one_day_tv,
                R.id.admin_gag_seven_days_tv, R.id.admin_gag_thirty_days_tv, R.id.admin_cancel_tv};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void show() {
        // super.show() must come first: on the first showing it runs onCreate, which sets
        // actionsLayout and gagLayout, and before that call both are still null.
        super.show();
        // Each opening starts from the action list, not the gag options.
        actionsLayout.setVisibility(View.VISIBLE);
        gagLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The gag item only switches panels and returns before dismiss, so the dialog stays open
        // for the duration choice.
        if (id == R.id.admin_gag_tv) {
            actionsLayout.setVisibility(View.GONE);
            gagLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Dismisses before onAction, so the menu is closed whatever the subclass does; ids with no
        // branch below, such as cancel, end here.
        dismiss();
        if (id == R.id.admin_not_recommend_tv) {
            onAction(ACTION_NOT_RECOMMEND, 0);
        } else if (id == R.id.admin_self_high_tv) {
            onAction(ACTION_SELF_HIGH, 0);
        } else if (id == R.id.admin_dead_tv) {
            onAction(ACTION_DEAD, 0);
        } else if (id == R.id.admin_delete_tv) {
            onAction(ACTION_DELETE, 0);
        } else if (id == R.id.admin_hot_tv) {
            onAction(ACTION_HOT, 0);
        } else if (id == R.id.admin_gag_one_day_tv) {
            onAction(ACTION_GAG, 1);
        } else if (id == R.id.admin_gag_seven_days_tv) {
            onAction(ACTION_GAG, 2);
        } else if (id == R.id.admin_gag_thirty_days_tv) {
            onAction(ACTION_GAG, 3);
        }
    }

    /**
     * @param action    操作 1~6
     * @param gagOption 禁言选项 1~3，其他操作为0
     */
    abstract void onAction(int action, int gagOption);
}
