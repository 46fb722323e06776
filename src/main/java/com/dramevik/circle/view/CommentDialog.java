/*
 * A full-width comment input dialog anchored at the bottom of the screen, which opens the soft
 * keyboard when shown and hides it on dismiss. The cancel button dismisses it. The send button
 * runs only the listener given through setSendListener, and getComment returns the trimmed text.
 * The views are looked up in onCreate, so setCommentHint and setSendListener work only once the
 * dialog has been created, for example after show.
 */
package com.dramevik.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dramevik.circle.R;

/**
 * 信息页评论弹框
 * 
 */
public class CommentDialog extends Dialog implements android.view.View.OnClickListener {
	private EditText commentEdit; // 评论输入框
	private TextView cancelView; // 取消按钮
	private TextView sendView; // 发送按钮
	private View contentView; // 主体布局

	private InputMethodManager inputMethodManager;

	public CommentDialog(Context context) {
		super(context);
	}

	public CommentDialog(Context context, int theme) {
		super(context, theme);
	}

	protected CommentDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent, so the layout parameters are passed to setContentView directly.
		contentView = this.getLayoutInflater().inflate(R.layout.layout_news_comment, null);
		setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		commentEdit = (EditText) findViewById(R.id.comment_msg);
		cancelView = (TextView) findViewById(R.id.comment_cancle);
		sendView = (TextView) findViewById(R.id.comment_send);
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		// 设置显示的位置
		Window dialogWindow = getWindow();
		// Anchors the dialog at the bottom, with the slide style applied to its show and hide
		// animations.
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// lp is the window's own attribute object, so the full-width and wrap-content values hold
		// whether or not the window is already attached.
		onWindowAttributesChanged(lp);
		// Closing by an outside touch also goes through dismiss, so the keyboard is hidden then
		// too.
		setCanceledOnTouchOutside(true);
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		// Focus is requested so the forced keyboard types into the comment field.
		commentEdit.requestFocus();
		cancelView.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		// The keyboard is hidden before super.dismiss, while the field's window token is still
		// valid.
		inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
		// The keyboard is forced open only after the window is showing; a forced keyboard stays up
		// until it is hidden explicitly, as dismiss does.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public void setCommentHint(CharSequence text) {
		commentEdit.setHint(text);
	}

	public void setSendListener(android.view.View.OnClickListener listener) {
		sendView.setOnClickListener(listener);
	}

	/**
	 * Stops further taps on the send button, so one comment is not sent twice.
	 */
	public void disableSendButton() {
		sendView.setEnabled(false);
	}

	public void hideKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
	}

	public String getComment() {
		// Leading and trailing whitespace is removed, so a whitespace-only entry returns an empty
		// string.
		return commentEdit.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		// Only cancel is handled here, because this listener is attached only to the cancel view.
		switch (v.getId()) {
		case R.id.comment_cancle:
			this.dismiss();
			break;
		default:
			break;
		}

	}
}
