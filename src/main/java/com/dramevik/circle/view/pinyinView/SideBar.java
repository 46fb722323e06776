/*
 * Draws a column of index letters, each in an equal slice of the view height, and maps the
 * finger's y position to one of them. While it is touched, it paints a selector background, bolds
 * the chosen letter, shows that letter in the optional TextView and calls the listener whenever
 * the chosen letter changes. Lifting or cancelling the touch clears all of that. The letters
 * default to A to Z plus "#" and can be replaced with setIndexValue.
 */
package com.dramevik.circle.view.pinyinView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * 字母索引侧边栏：手指按下或滑过时把所在的字母报告给监听器，并在提示TextView中显示该字母
 */
public class SideBar extends View {

    private static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private String[] letters = DEFAULT_LETTERS;
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the letter under the finger, -1 when untouched.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView textDialog;
    private int normalColor = Color.parseColor("#666666");
    private int selectorColor = Color.parseColor("#33000000");

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The text size is 12 scaled pixels, so it follows the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 显示当前字母的TextView
     */
    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    /**
     * 用给定的索引替换默认的A-Z和#
     */
    public void setIndexValue(List<String> values) {
        // The list is copied into an array; an empty list makes onDraw draw nothing.
        letters = values.toArray(new String[values.size()]);
        requestLayout();
        invalidate();
    }

    /**
     * @param letterColor 字母颜色
     * @param touchedColor 按下时的背景颜色
     */
    public void setColors(String letterColor, String touchedColor) {
        setNormalColor(letterColor);
        setSelectorColor(touchedColor);
    }

    public void setLetterColors(String letterColor, String touchedColor) {
        setColors(letterColor, touchedColor);
    }

    /**
     * 按下时的背景颜色
     */
    public void setSelectorColor(String color) {
        // There is no redraw here, because the selector color is only applied as the background on
        // the next touch.
        selectorColor = Color.parseColor(color);
    }

    /**
     * 字母颜色
     */
    public void setNormalColor(String color) {
        normalColor = Color.parseColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        int width = getWidth();
        float singleHeight = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(normalColor);
            paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Centers each letter vertically in its slice: the middle of the slice minus half of
            // ascent plus descent gives the baseline.
            float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int oldChoose = choose;
        // This is the index of the slice under the finger. Example: height 540, 27 letters and y
        // 45 give 45 / 540 * 27 = 2.25, so c is 2, the letter "C"; values outside 0 to length - 1
        // are ignored below.
        int c = (int) (event.getY() / getHeight() * letters.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Resetting to -1 means a new touch on the same letter reports it again.
                choose = -1;
                invalidate();
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // The background is set on every down and move event, not only when the letter
                // changes.
                setBackgroundDrawable(new ColorDrawable(selectorColor));
                // Reports only when the finger moves onto another letter.
                if (oldChoose != c && c >= 0 && c < letters.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters[c]);
                    }
                    if (textDialog != null) {
                        textDialog.setText(letters[c]);
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Returns true without calling the View's normal dispatch, so every event counts as
        // handled and the sidebar receives the whole gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 触摸字母改变时的回调
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
