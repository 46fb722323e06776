/*
 * EditText that tells an optional listener when the Back key is released, before the input method
 * handles it, so the host can react to Back while the keyboard is open.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

public class HideKeyboardEditText extends EditText {
    public HideKeyboardEditText(Context context) {
        super(context);
    }

    public HideKeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HideKeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnBackListener{
        void back(TextView editText);
    }

    private OnBackListener backListener;

    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * The callback runs only on ACTION_UP, so one press fires it once. Returning false still lets
     * the IME and the view handle Back, so the keyboard closes as usual.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_BACK) {
            if(event.getAction()==KeyEvent.ACTION_UP){
                if(backListener!=null){
                    backListener.back(this);
                }
            }
        }
        return false;
    }
}
