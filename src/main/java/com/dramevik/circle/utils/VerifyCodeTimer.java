/*
 * Drives a TextView through a countdown, by default 60 seconds in 1-second ticks. Each tick
 * switches to the countdown colour, disables the view and shows the seconds left, and onFinish
 * restores the idle colour, the given text resource and the enabled state. The clickable flag
 * follows the same state so callers can check it.
 */
package com.dramevik.circle.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.dramevik.circle.R;

public class VerifyCodeTimer extends CountDownTimer {
    public static final int TOTAL_MILLIS = 60 * 1000;
    private TextView textView;
    private int textResId;
    private int durationSeconds;
    private int tickSeconds;
    private boolean clickable = true;

    public VerifyCodeTimer(long millisInFuture, long countDownInterval, TextView textView, int textResId) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.textResId = textResId;
    }

    public VerifyCodeTimer(TextView textView) {
        // The default text is R.string.txt_getMsgCode_validate, shown again when the countdown
        // ends.
        super(TOTAL_MILLIS, 1000);
        this.textView = textView;
        this.textResId = R.string.txt_getMsgCode_validate;
    }

    public VerifyCodeTimer(TextView textView, int textResId) {
        super(TOTAL_MILLIS, 1000);
        this.textView = textView;
        this.textResId = textResId;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    // 后两个参数不使用，按默认时长倒计时
    public VerifyCodeTimer(TextView textView, int durationSeconds, int tickSeconds) {
        this(textView);
    }

    @Override
    public void onFinish() {
        textView.setTextColor(Color.parseColor("#FF333333"));
        textView.setText(textResId);
        textView.setEnabled(true);
        // Set to true here and to false on every tick; setClickable can override it between ticks.
        clickable = true;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setTextColor(Color.parseColor("#FF1571E5"));
        textView.setEnabled(false);
        // Integer division rounds down: with 59400 ms left the view shows "59s后" above "重新获取".
        String second = String.valueOf(millisUntilFinished / 1000);
        textView.setText(second + "s后" + "\n" + "重新获取");
        clickable = false;
    }
}
