/*
 * A dialog with a title, a message and one button, from dialog_register_custom; the button
 * dismisses the dialog. The views are looked up in onCreate, so updateContent works only after the
 * dialog has been shown, and the constructor message is shown when it is created.
 */
package com.dramevik.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dramevik.circle.R;

/**
 * 注册弹出层
 */

public class RegisterDialog extends Dialog {

    /**
     * 提示框
     */
    TextView messageText;
    TextView commitButton;
    TextView titleText;

    /**
     * 上下文
     */
    Context context;
    /**
     * 提示信息
     */
    private String message;
    private String titleValue;
    private String commitLabel;

    /**
     * One listener shared by the button; a tap only dismisses the dialog.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };


    /**
     * dialog设置上下文
     *
     * @param context
     */
    public RegisterDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * @param context
     * @param refreshTheme 主题
     * @param msg          提示信息
     */
    public RegisterDialog(Context context, int refreshTheme, String msg) {
        super(context, refreshTheme);
        this.context = context;
        this.message = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_register_custom);

        messageText = (TextView) findViewById(R.id.tv_message);
        commitButton = (TextView) findViewById(R.id.tv_commit);
        titleText = (TextView) findViewById(R.id.tv_title);

        messageText.setText(message);
        commitButton.setOnClickListener(dismissListener);
    }



    /**
     * Title and button label are set only here; the text views are null until onCreate, so this
     * must run after show.
     */
    public void updateContent(String title,String msg,String commit){
        message = msg;
        titleText.setText(title);
        commitButton.setText(commit);
        messageText.setText(message);
    }
}
