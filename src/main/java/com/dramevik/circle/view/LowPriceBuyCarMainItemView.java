/*
 * Compound row that inflates a tag label and a main text view into this LinearLayout and forwards
 * every change to the main text to an optional listener. Callers set both texts through the
 * setters and read the main text back trimmed.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramevik.circle.R;

public class LowPriceBuyCarMainItemView extends LinearLayout {
    private TextView tagView;//标签名称

    private TextView mainView;//主体文字

    public LowPriceBuyCarMainItemView(Context context) {
        super(context);
        initView();
    }

    public LowPriceBuyCarMainItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LowPriceBuyCarMainItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    /**
     * The views are looked up before the inflated layout is added, and the watcher is attached
     * last, once mainView exists.
     */
    private void initView() {
        View view = View.inflate(getContext(), R.layout.layout_lpbc_main_item, null);
        tagView = (TextView) view.findViewById(R.id.tv_tag);
        mainView = (TextView) view.findViewById(R.id.tv_main);
        addView(view);
        bindTextWatcher();
    }

    private void bindTextWatcher() {
        mainView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Fires after every change, including those made by setMainText, so the listener also
            // runs for programmatic updates; with no listener set, the change is ignored.
            @Override
            public void afterTextChanged(Editable s) {
                if (mainTextListener != null) {
                    mainTextListener.onChanged();
                }
            }
        });
    }

    public void setTagName(String tagName) {
        tagView.setText(tagName);
    }

    public void setMainText(String mainText) {
        mainView.setText(mainText);
    }

    /**
     * Surrounding whitespace is trimmed, so text made only of spaces comes back as an empty
     * string.
     */
    public String getMianText() {
        return mainView.getText().toString().trim();
    }

    public interface OnMainTextChangeListener {
        void onChanged();
    }

    private OnMainTextChangeListener mainTextListener;

    public void setMainTextListener(OnMainTextChangeListener mainTextListener) {
        this.mainTextListener = mainTextListener;
    }
}
