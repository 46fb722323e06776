/*
 * Adds menu items to the SwipeMenu of each new row.
 */
package com.dramevik.circle.view.swipeMenuListView;

/**
 * 为每一行创建侧滑菜单的菜单项
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
