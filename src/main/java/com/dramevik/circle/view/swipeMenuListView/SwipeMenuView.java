/*
 * Builds one clickable vertical container per menu item, side by side, each with the item's icon
 * above its title. Each container's id is the item's index, so a click reports which item was
 * tapped, together with the row position the adapter stores here. Clicks are forwarded only when
 * the owning SwipeMenuLayout is fully open.
 */
package com.dramevik.circle.view.swipeMenuListView;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 侧滑菜单的视图：菜单项横向排列，点击一项时通知OnSwipeItemClickListener
 */
class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    private final SwipeMenu menu;
    private OnSwipeItemClickListener onItemClickListener;
    private SwipeMenuLayout layout;
    private int position;

    SwipeMenuView(SwipeMenu menu) {
        super(menu.getContext());
        this.menu = menu;
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            addItem(items.get(i), i);
        }
    }

    private void addItem(SwipeMenuItem item, int id) {
        LinearLayout parent = new LinearLayout(getContext());
        parent.setId(id);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setBackgroundDrawable(item.getBackground());
        parent.setOnClickListener(this);
        // Each button is exactly the item's width and the row's height, and getMenuWidth reports
        // the sum of these widths.
        addView(parent, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        if (item.getIcon() != null) {
            ImageView iv = new ImageView(getContext());
            iv.setImageDrawable(item.getIcon());
            parent.addView(iv);
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            TextView tv = new TextView(getContext());
            tv.setText(item.getTitle());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            tv.setTextColor(item.getTitleColor());
            parent.addView(tv);
        }
    }

    /**
     * 菜单的总宽度
     */
    int getMenuWidth() {
        // Recomputed on every call; SwipeMenuLayout measures this view at exactly this width and
        // clamps offsets to it. Example: items of 90 and 120 px give 210.
        int width = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }

    @Override
    public void onClick(View v) {
        // Taps on a partly revealed menu are ignored; layout is set by the SwipeMenuLayout
        // constructor.
        if (onItemClickListener != null && layout.isOpen()) {
            onItemClickListener.onItemClick(this, menu, v.getId());
        }
    }

    void setLayout(SwipeMenuLayout layout) {
        this.layout = layout;
    }

    void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        // Updated by the adapter on each bind; the adapter reads it when it reports a click.
        this.position = position;
    }

    interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }
}
