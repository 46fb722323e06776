/*
 * Wraps the title bar found by id rl_title_bar inside an activity or view, and sets its
 * background, title and left icon through chained setters that each return the same TitleBar. Both
 * constructors find the bar first and then its title and icon children, so the layout must hold
 * all three ids.
 */
package com.dramevik.circle.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevik.circle.R;

public class TitleBar {
    private View barView;
    private TextView titleView;
    private ImageView leftIconView;

    public TitleBar(Activity activity) {
        barView = activity.findViewById(R.id.rl_title_bar);

        titleView = (TextView) barView.findViewById(R.id.tv_bar_title);
        leftIconView = (ImageView) barView.findViewById(R.id.iv_bar_left);
    }

    public TitleBar(View activity) {
        barView = activity.findViewById(R.id.rl_title_bar);

        titleView = (TextView) barView.findViewById(R.id.tv_bar_title);
        leftIconView = (ImageView) barView.findViewById(R.id.iv_bar_left);
    }

    public TitleBar setBarBackground(int color) {
        // color must be a resource id, since setBackgroundResource resolves it as a drawable or
        // color resource.
        barView.setBackgroundResource(color);

        return this;
    }

    public TitleBar setTitle(String title) {
        // An empty or null title hides the text view instead of showing a blank bar.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);

        return this;
    }

    public TitleBar setLeftIcon(int icon) {
        // A resource id of 0 or below hides the icon; a positive id shows it.
        leftIconView.setVisibility(icon > 0 ? View.VISIBLE : View.GONE);
        leftIconView.setImageResource(icon);

        return this;
    }

    public View getBarView() {
        return barView;
    }

}
