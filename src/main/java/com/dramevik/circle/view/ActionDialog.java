/*
 * Passes the admin menu's choice to the ActionListener set on it; with no listener set, the choice
 * is dropped after the menu closes.
 */
package com.dramevik.circle.view;

import android.content.Context;

/**
 * 卡友圈动态列表的管理员操作菜单
 */
public class ActionDialog extends AdminActionDialog {

    private ActionListener actionListener;

    public ActionDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Codes arrive unchanged as AdminActionDialog numbers them: a seven-day gag calls
     * performAdminAction(5, 2).
     */
    @Override
    void onAction(int action, int gagOption) {
        if (actionListener != null) {
            actionListener.performAdminAction(action, gagOption);
        }
    }

    public interface ActionListener {
        /**
         * @param point 操作：1不推荐 2自嗨 3死鬼 4删除 5禁言 6上热门
         * @param day   禁言时长：1一天 2七天 3三十天
         */
        void performAdminAction(int point, int day);
    }
}
