/*
 * Styles a span of text in the topic title color with no underline; its click handler is empty, so
 * tapping the span does nothing.
 */
package com.dramevik.circle.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dramevik.circle.R;

public class TopicClickableSpan  extends ClickableSpan {

    private Context context;

    public TopicClickableSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // The color is looked up on every redraw, through the context passed to the constructor.
        textPaint.setColor(context.getResources().getColor(R.color.text_topic_title));// 设置文字的颜色
        textPaint.setUnderlineText(false);// 去除下划线
    }

}
