/*
 * Report reason row: a text that takes all spare width and a check icon at the right edge, with
 * the checked flag kept in a field and the icon image swapped to match by setViewChecked.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramevik.circle.R;

/**
 * 举报原因选项：左边原因文字，右边勾选图标
 */
public class ReportReasonView extends LinearLayout {

    private TextView mainText;
    private ImageView checkImage;
    private boolean checked;

    public ReportReasonView(Context context) {
        super(context);
        init(context);
    }

    public ReportReasonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mainText = new TextView(context);
        mainText.setTextColor(Color.parseColor("#333333"));
        mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Width 0 with weight 1 makes the text fill the space left by the icon, pushing the icon
        // to the right.
        addView(mainText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        checkImage = new ImageView(context);
        addView(checkImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts unchecked, so the icon shows the unchosen image before any caller sets a state.
        setViewChecked(false);
    }

    public void setMainText(String text) {
        mainText.setText(text);
    }

    public String getMainText() {
        return mainText.getText().toString();
    }

    public boolean isViewChecked() {
        return checked;
    }

    public void setViewChecked(boolean checked) {
        this.checked = checked;
        // isViewChecked reads the field, not the image, so the two stay in step only through this
        // method.
        checkImage.setImageResource(checked ? R.mipmap.bbs_tribune_choose : R.mipmap.bbs_tribune_unchoose);
    }
}
