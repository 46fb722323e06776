package com.dramevik.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dramevik.circle.R;

/**
 * 提示遮罩层
 */

public class MessageDialog extends Dialog {

    /**
     * 提示框
     */
    private TextView messageText;
    /**
     * 上下文
     */
    Context context;
    /**
     * 提示信息
     */
    private String message;


    /**
     * dialog设置上下文
     *
     * @param context
     */
    public MessageDialog(Context context) {
        // This constructor leaves the message null, so the text view shows empty text.
        super(context);
        this.context = context;
    }

    /**
     * @param context
     * @param refreshTheme 主题
     * @param msg          提示信息
     */
    public MessageDialog(Context context, int refreshTheme, String msg) {
        super(context, refreshTheme);
        this.context = context;
        this.message = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_wite_custom);
        messageText = (TextView) findViewById(R.id.tv_message);
        // The message is read only here, on first creation of the dialog.
        messageText.setText(message);
    }

    /**
     * Fills the title, the message and the button, which closes the dialog. The views exist only
     * once the dialog has been shown.
     */
    public void setContent(String title, String content, String buttonText) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        messageText.setText(content);
        TextView button = (TextView) findViewById(R.id.tv_commit);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
