/*
 * Builds a horizontal row with a hidden spinner beside a column of two texts, then changes their
 * visibility and wording as RefreshLayout calls the RefreshHeader callbacks. complete only stamps
 * the time, which updateTag formats later. The tag line therefore appears only after a first
 * completed refresh, and only when reset or setNesTag runs next. With nesTag set, pull and reset
 * also send their codes through EventDispatcher.
 */
package com.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The default header of RefreshLayout: a spinner and a line of text for the state. With the tag
 * on, a second line shows when the list was last refreshed, and a pull tells the listeners of
 * EventDispatcher when it starts (4134) and when it is over (4133).
 */
public class NesRefreshHeader extends LinearLayout implements RefreshHeader {

    private ProgressBar progressBar;
    private TextView stateText;
    private TextView tagText;
    private boolean nesTag;
    private long lastRefreshTime;

    public NesRefreshHeader(Context context) {
        this(context, null);
    }

    public NesRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Vertical padding of 12dp, converted to pixels for the current screen density; the same
        // conversion sizes the 20dp spinner and its 8dp gap below.
        int padding = ActivityHelper.dip2px(context, 12.0F);
        setPadding(0, padding, 0, padding);

        progressBar = new ProgressBar(context);
        int size = ActivityHelper.dip2px(context, 20.0F);
        LayoutParams barParams = new LayoutParams(size, size);
        barParams.rightMargin = ActivityHelper.dip2px(context, 8.0F);
        addView(progressBar, barParams);
        // The spinner stays hidden until refreshing shows it.
        progressBar.setVisibility(GONE);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        stateText = new TextView(context);
        stateText.setTextColor(Color.parseColor("#999999"));
        stateText.setTextSize(13);
        texts.addView(stateText);
        tagText = new TextView(context);
        tagText.setTextColor(Color.parseColor("#BBBBBB"));
        tagText.setTextSize(11);
        // Hidden until updateTag finds both the tag enabled and a refresh time recorded.
        tagText.setVisibility(GONE);
        texts.addView(tagText);
        addView(texts);
        // Puts the views in the rest state. nesTag is still false at this point, so the
        // constructor sends no event.
        reset();
    }

    public void setNesTag(boolean enabled) {
        nesTag = enabled;
        updateTag();
    }

    private void updateTag() {
        // lastRefreshTime stays 0 until the first complete, so before that the tag stays hidden
        // even when enabled.
        if (nesTag && lastRefreshTime > 0) {
            // HH:mm is a 24-hour clock, so a refresh at 2:05 pm reads 14:05.
            tagText.setText("上次刷新 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(lastRefreshTime)));
            tagText.setVisibility(VISIBLE);
        } else {
            tagText.setVisibility(GONE);
        }
    }

    @Override
    public void reset() {
        progressBar.setVisibility(GONE);
        stateText.setText("下拉刷新");
        updateTag();
        if (nesTag) {
            // Sent on every reset while the tag is on, whether or not a pull was announced before
            // it.
            EventDispatcher.notifyListeners(4133);
        }
    }

    @Override
    public void pull() {
        progressBar.setVisibility(GONE);
        stateText.setText("下拉刷新");
        if (nesTag) {
            EventDispatcher.notifyListeners(4134);
        }
    }

    @Override
    public void refreshing() {
        progressBar.setVisibility(VISIBLE);
        stateText.setText("正在刷新...");
    }

    @Override
    public void complete() {
        progressBar.setVisibility(GONE);
        stateText.setText("刷新完成");
        // Only records the time; the tag text changes at the next reset or setNesTag, not here.
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void onPositionChange(float currentPos, float lastPos, float refreshPos, boolean isTouch, State state) {
        // Only the pull state is handled, so the loading and completed texts are not overwritten
        // while the content settles.
        if (state != State.PULL) {
            return;
        }
        // While pulling, the text tells whether letting go now starts a refresh.
        if (currentPos >= refreshPos) {
            stateText.setText("释放立即刷新");
        } else {
            stateText.setText("下拉刷新");
        }
    }
}
