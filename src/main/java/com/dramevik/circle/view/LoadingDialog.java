/*
 * A dialog that shows a looping frame animation with a message given to its constructor. The views
 * are built in onCreate, so the message is read only when the dialog is first shown.
 */
package com.dramevik.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevik.circle.R;

/**
 * 加载遮罩层
 */

public class LoadingDialog extends Dialog {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 数据加载状态显示
     */
    private ImageView loadingImage;

    /**
     * 数据加载提示
     */
    private TextView messageText;

    /**
     * 提示信息
     */
    private String message;


    /**
     * 设置提示框显示msg
     *
     * @param context
     * @param msg     提示信息
     */
    public LoadingDialog(Context context, String msg) {
        super(context);
        this.context = context;
        this.message = msg;
    }


    /**
     * 设置提示框显示msg
     *
     * @param context
     * @param refreshTheme 主题
     * @param msg          提示信息
     */
    public LoadingDialog(Context context, int refreshTheme, String msg) {
        super(context, refreshTheme);
        this.context = context;
        this.message = msg;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);

        loadingImage = (ImageView) findViewById(R.id.dialog_loading_iv);
        // The image in dialog_loading must carry an AnimationDrawable for this cast; the animation
        // starts as soon as the dialog is created.
        AnimationDrawable anim = (AnimationDrawable) loadingImage.getDrawable();
        anim.start();

        messageText = (TextView) findViewById(R.id.dialog_loading_tv);
        messageText.setText(message);

        // Taps outside do not close the dialog; the back key still can, since cancelable is left
        // unchanged.
        setCanceledOnTouchOutside(false);
    }
}
