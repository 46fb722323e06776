/*
 * A confirmation dialog that shows one message with cancel and confirm buttons. Each button first
 * runs the matching callback given to the constructor, then dismisses the dialog. The back key and
 * outside touches close it without running either callback.
 */
package com.dramevik.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dramevik.circle.R;

public class LogoutDialog extends Dialog {

    private String message;
    private TextView messageView;
    private BackListener backListener;
    private ConfirmListener confirmCallback;
    private TextView cancelView;
    private TextView confirmView;

    Context context;

    /**
     * This form leaves the message and both callbacks null, and the button listeners call the
     * callbacks without a null check.
     */
    public LogoutDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LogoutDialog(Context context, int themeResId, String message, BackListener backListener, ConfirmListener confirmCallback) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
        this.backListener = backListener;
        this.confirmCallback = confirmCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_logout);
        messageView = (TextView) findViewById(R.id.tv_message);
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        confirmView = (TextView) findViewById(R.id.tv_commit);
        messageView.setText(message);
        cancelView.setOnClickListener(cancelListener);
        confirmView.setOnClickListener(confirmListener);
    }

    /**
     * Created during construction, so both listeners exist before onCreate attaches them.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The callback runs while the dialog is still showing; the dismiss follows it.
            backListener.back();
            LogoutDialog.this.dismiss();
        }
    };

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmCallback.onConfirm();
            LogoutDialog.this.dismiss();
        }
    };

    public interface BackListener {
        void back();
    }

    public interface ConfirmListener {
        void onConfirm();
    }

}
