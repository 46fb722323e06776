/*
 * Bottom sheet menu for a comment: onCreate inflates the layout, stretches the window along the
 * screen bottom and wires the three text items to onClick, which closes the dialog and reports the
 * chosen item's code to the CommentMenuListener set through setListener.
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

import com.dramevik.circle.R;

/**
 * 管理员长按评论时的菜单（底部弹出）：1 设为死鬼，2 删除评论
 */
public class CommentMenuDialog extends Dialog implements View.OnClickListener {

    private CommentMenuListener listener;

    public CommentMenuDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.dialog_comment_menu, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The window is pinned to the bottom and its attributes set to full width and wrap height,
        // then passed to onWindowAttributesChanged so the edited values are applied.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.comment_menu_dead_tv).setOnClickListener(this);
        findViewById(R.id.comment_menu_delete_tv).setOnClickListener(this);
        findViewById(R.id.comment_menu_cancel_tv).setOnClickListener(this);
    }

    public void setListener(CommentMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes first, so every tap, cancel included, closes the menu even when no
        // listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        // The cancel item matches neither branch, so it only closes the dialog.
        if (v.getId() == R.id.comment_menu_dead_tv) {
            listener.onMenuAction(1);
        } else if (v.getId() == R.id.comment_menu_delete_tv) {
            listener.onMenuAction(2);
        }
    }

    public interface CommentMenuListener {
        /**
         * @param action 1 设为死鬼，2 删除评论
         */
        void onMenuAction(int action);
    }
}
