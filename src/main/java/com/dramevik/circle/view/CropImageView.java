/*
 * ImageView subclass adding no behaviour; each of its three constructors only forwards to the
 * matching ImageView constructor, so it draws and measures exactly like ImageView.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像裁剪页显示待裁剪图片的ImageView
 */
public class CropImageView extends ImageView {

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
