/*
 * Admin menu for a post detail page, built on AdminActionDialog; it only routes the base dialog's
 * onAction hook to an AdminMenuListener supplied through setListener.
 */
package com.dramevik.circle.view;

import android.content.Context;

/**
 * 卡友圈动态详情页的管理员操作菜单
 */
public class AdminMenuDialog extends AdminActionDialog {

    private AdminMenuListener listener;

    public AdminMenuDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setListener(AdminMenuListener listener) {
        this.listener = listener;
    }

    /**
     * A choice made while no listener is set is silently dropped; both values pass through
     * unchanged.
     */
    @Override
    void onAction(int action, int gagOption) {
        if (listener != null) {
            listener.onAdminAction(action, gagOption);
        }
    }

    public interface AdminMenuListener {
        /**
         * @param action  操作：1不推荐 2自嗨 3死鬼 4删除 5禁言 6上热门
         * @param gagType 禁言时长：1一天 2七天 3三十天
         */
        void onAdminAction(int action, int gagType);
    }
}
