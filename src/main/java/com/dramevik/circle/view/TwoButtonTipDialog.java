/*
 * A centered dialog, as wide as the screen, with a content text and two buttons. setData stores
 * texts, colors and cancel flags and onCreate applies them, so setData must run before the first
 * show; later calls change only the fields. Each button calls its method on TipButtonListener and
 * neither dismisses the dialog itself. Colors stay 0 when setData is never called.
 */
package com.dramevik.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dramevik.circle.R;

/**
 * 双按钮提示弹出层
 */

public class TwoButtonTipDialog extends Dialog {

    /**
     * 上下文
     */
    private Context context;

    private TextView contentTv;
    private String contentText;
    /**
     * Color ints passed as they are to setTextColor, like the two button colors below.
     */
    private int contentColor;

    private TextView cancelTv;
    private String cancelText;
    private int cancelColor;

    private TextView okTv;
    private String okText;
    private int okColor;

    private boolean canceledOnTouchOutside;
    private boolean cancelable;

    /**
     * Null until setButtonListener gets a non-null listener; the button taps check it first.
     */
    private TipButtonListener buttonListener;

    public interface TipButtonListener{
        void onCancelClick();
        void onOkClick();
    }

    /**
     * dialog
     *
     * @param context
     */
    public TwoButtonTipDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * @param context
     * @param refreshTheme 主题
     */
    public TwoButtonTipDialog(Context context, int refreshTheme) {
        super(context, refreshTheme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent and set with full width and wrapped height.
        setContentView(
                getLayoutInflater().inflate(R.layout.layout_tip, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //获得dialog的window窗口
        Window window = getWindow();
        //设置dialog在屏幕居中
        window.setGravity(Gravity.CENTER);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗口
        onWindowAttributesChanged(lp);

        contentTv = (TextView) findViewById(R.id.tip_content_tv);
        cancelTv = (TextView) findViewById(R.id.tip_cancel_tv);
        okTv = (TextView) findViewById(R.id.tip_ok_tv);

        contentTv.setText(contentText);
        contentTv.setTextColor(contentColor);
        cancelTv.setText(cancelText);
        cancelTv.setTextColor(cancelColor);
        okTv.setText(okText);
        okTv.setTextColor(okColor);

        // Both flags come from setData and are false when it was never called.
        setCanceledOnTouchOutside(canceledOnTouchOutside);

        setCancelable(cancelable);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap does nothing, and the dialog stays open either way.
                if (buttonListener != null) {
                    buttonListener.onCancelClick();
                }
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonListener != null) {
                    buttonListener.onOkClick();
                }
            }
        });
    }

    /**
     * Returns this so setData can be chained before show.
     */
    public TwoButtonTipDialog setData(String content, String cancel, String ok, int contentColor,
                                      int cancelColor, int okColor, boolean canceledOnTouchOutside, boolean cancelable) {
        this.contentText = content;
        this.cancelText = cancel;
        this.okText = ok;
        this.contentColor = contentColor;
        this.cancelColor = cancelColor;
        this.okColor = okColor;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.cancelable = cancelable;
        return this;
    }

    public void setButtonListener(TipButtonListener listener) {
        // null is ignored, keeping any listener set before.
        if (listener != null) {
            this.buttonListener = listener;
        }
    }

}
