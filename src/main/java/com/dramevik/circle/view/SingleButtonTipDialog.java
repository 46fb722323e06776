/*
 * A centered dialog, as wide as the screen, with a title, a content text and one button. setData
 * stores texts, colors and cancel flags and onCreate applies them, so setData must run before the
 * first show; later calls change only the fields. The button calls OkClickListener and does not
 * dismiss the dialog itself. Colors stay 0 when setData is never called.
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
 * 单按钮提示弹出层
 */

public class SingleButtonTipDialog extends Dialog {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 标题
     */
    private TextView titleTv;
    private String titleText;
    /**
     * Color ints passed as they are to setTextColor.
     */
    private int titleColor;
    /**
     * 内容
     */
    private TextView contentTv;
    private String contentText;
    private int contentColor;
    /**
     * 按钮
     */
    private TextView okTv;
    private String okText;
    private int okColor;

    private boolean canceledOnTouchOutside;
    private boolean cancelable;

    private OkClickListener okListener;

    public interface OkClickListener{
        void onOkClick();
    }

    /**
     * dialog
     *
     * @param context
     */
    public SingleButtonTipDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * @param context
     * @param refreshTheme 主题
     */
    public SingleButtonTipDialog(Context context, int refreshTheme) {
        super(context, refreshTheme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent and set with full width and wrapped height.
        setContentView(
                getLayoutInflater().inflate(R.layout.dialog_single_button_tip, null),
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

        titleTv = (TextView) findViewById(R.id.tip_title_tv);
        contentTv = (TextView) findViewById(R.id.tip_content_tv);
        okTv = (TextView) findViewById(R.id.tip_ok_tv);

        titleTv.setText(titleText);
        titleTv.setTextColor(titleColor);

        contentTv.setText(contentText);
        contentTv.setTextColor(contentColor);

        okTv.setText(okText);
        okTv.setTextColor(okColor);

        // The outside-touch and cancel flags come from setData; both are false by default.
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setCancelable(cancelable);

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap does nothing, and the dialog stays open either way.
                if (okListener != null) {
                    okListener.onOkClick();
                }
            }
        });
    }

    /**
     * Returns this so setData can be chained before show.
     */
    public SingleButtonTipDialog setData(String title, String content, String ok,
                                         int titleColor, int contentColor, int okColor,
                                         boolean canceledOnTouchOutside, boolean cancelable) {
        this.titleText = title;
        this.contentText = content;
        this.okText = ok;
        this.titleColor = titleColor;
        this.contentColor = contentColor;
        this.okColor = okColor;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.cancelable = cancelable;
        return this;
    }

    public void setOkListener(OkClickListener listener) {
        // null is ignored, keeping any listener set before.
        if (listener != null) {
            this.okListener = listener;
        }
    }


}
