/*
 * Admin menu for a user's post list, built on AdminActionDialog; it only routes the base dialog's
 * onAction hook to the AdminActionListener given through setAdminActionListener, using the same
 * action and gag codes as AdminMenuDialog.
 */
package com.dramevik.circle.view;

import android.content.Context;

/**
 * 卡友圈个人动态列表的管理员操作菜单
 */
public class AdminSettingDialog extends AdminActionDialog {

    private AdminActionListener adminActionListener;

    public AdminSettingDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setAdminActionListener(AdminActionListener listener) {
        this.adminActionListener = listener;
    }

    /**
     * Without a listener the choice is ignored.
     */
    @Override
    void onAction(int action, int gagOption) {
        if (adminActionListener != null) {
            adminActionListener.performAdminAction(action, gagOption);
        }
    }

    public interface AdminActionListener {
        /**
         * @param action    操作：1不推荐 2自嗨 3死鬼 4删除 5禁言 6上热门
         * @param gagOption 禁言时长：1一天 2七天 3三十天
         */
        void performAdminAction(int action, int gagOption);
    }
}
