/*
 * Holds one menu button's title, icon, background, title color and size, and width; SwipeMenuView
 * reads these when it builds a row's menu.
 */
package com.dramevik.circle.view.swipeMenuListView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 侧滑菜单中的一项：标题、图标、背景和宽度
 */
public class SwipeMenuItem {

    private final Context context;
    private String title;
    private Drawable icon;
    private Drawable background;
    private int titleColor;
    /**
     * Defaults to 0 until set; SwipeMenuView applies it in sp.
     */
    private int titleSize;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int resId) {
        // Resolves the string through the item's context at the time of the call.
        setTitle(context.getString(resId));
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIcon(int resId) {
        // The resource setters load the drawable through ContextCompat with the item's context.
        this.icon = ContextCompat.getDrawable(context, resId);
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /**
     * @param resId 颜色或图片资源
     */
    public void setBackground(int resId) {
        this.background = ContextCompat.getDrawable(context, resId);
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    /**
     * @param titleSize 文字大小，sp
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getWidth() {
        return width;
    }

    /**
     * @param width 宽度，px
     */
    public void setWidth(int width) {
        // The width also counts toward the menu's total width, which is how far a row slides; if
        // every item's width is left at 0, the row cannot open.
        this.width = width;
    }
}
