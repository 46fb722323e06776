/*
 * A modal dialog with a title and two buttons; their texts, colors and click handlers are all
 * fixed by the constructor and applied in onCreate. The buttons only run the caller's listeners
 * and the dialog never dismisses itself, so the listeners must do that.
 */
package com.dramevik.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dramevik.circle.R;

/**
 * 返回弹框
 *
 */
public class BackDialog extends Dialog {

    /**
     * Kept only to resolve the three color resource ids in onCreate.
     */
    private Context context;
    private String titleText;
    private String cancelText;
    private String confirmText;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;
    /**
     * Like cancelColor and confirmColor, this is a color resource id, not an ARGB value, because
     * onCreate passes it to Resources.getColor.
     */
    private int titleColor;
    private TextView titleView;
    private TextView cancelView;
    private TextView confirmView;
    private int cancelColor;
    private int confirmColor;

    public BackDialog(Context context, int themeResId, String titleText, String cancelText, String confirmText,
                      int titleColor, int cancelColor, int confirmColor,
                      View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        super(context, themeResId);
        this.context = context;
        this.titleText = titleText;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.titleColor = titleColor;
        this.cancelColor = cancelColor;
        this.confirmColor = confirmColor;
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_back);
        titleView = (TextView) findViewById(R.id.back_title);
        cancelView = (TextView) findViewById(R.id.cancel_back_tv);
        confirmView = (TextView) findViewById(R.id.confirm_back_tv);
        // Touches outside the dialog do not close it, but the back key still cancels it unless the
        // caller changes setCancelable.
        setCanceledOnTouchOutside(false);
        titleView.setText(titleText);
        cancelView.setText(cancelText);
        confirmView.setText(confirmText);
        // Each color id is resolved here, so a raw color value passed instead of a resource id
        // fails with Resources.NotFoundException when the dialog is created.
        titleView.setTextColor(context.getResources().getColor(titleColor));
        cancelView.setTextColor(context.getResources().getColor(cancelColor));
        confirmView.setTextColor(context.getResources().getColor(confirmColor));
        cancelView.setOnClickListener(cancelListener);
        confirmView.setOnClickListener(confirmListener);
    }
}
