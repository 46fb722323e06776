/*
 * A dialog whose window size is given in dp. The five-argument constructor sets the content,
 * converts width and height to pixels with the screen density, and centers the window. The
 * three-argument form uses 120x90 dp, while the one- and two-argument forms leave both size and
 * content to the caller.
 */
package com.dramevik.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class SizedDialog extends Dialog {
	
	private static int defaultWidth = 120;
	private static int defaultHeight = 90;

	public SizedDialog(Context context) {
		super(context);
	}

	public SizedDialog(Context context, int style) {
		super(context, style);
	}
	
	public SizedDialog(Context context, int contentViewId, int style) {
		this(context, defaultWidth, defaultHeight, contentViewId, style);
	}
	
	public SizedDialog(Context context, int width, int height, int contentViewId, int style) {
		super(context, style);
		this.setContentView(contentViewId);
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		float density = getDensity(context);
		// width px
		int widthPx = (int)(width * density);
		// For example, at density 2.75, 120x90 dp becomes 330x247 px, since the cast drops the .5.
		int heightPx = (int)(height * density);
		params.width = widthPx;
		params.height = heightPx;
		params.gravity = Gravity.CENTER;
		// The window's attributes are written back so the new size and centering take effect.
		window.setAttributes(params);
	}
	
	
	
	private float getDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	} 
}
