/*
 * Full-screen popup that offers two avatar-source buttons and a cancel button over a translucent
 * dark backdrop. The caller supplies one click listener that both source buttons share, so that
 * listener has to tell them apart by the clicked view's id. Cancel only dismisses the popup. Build
 * the popup with an Activity, then call show.
 */
package com.dramevik.recruitment.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dramevik.circle.R;

public class AvatarPickerPopup extends PopupWindow {
    private final Activity activity;
    private final View contentView;

    public AvatarPickerPopup(Activity context, View.OnClickListener selectAvatarListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = context;
        contentView = inflater.inflate(R.layout.dialog_touxiangxuanze, null);
        contentView.findViewById(R.id.quxiaoanniu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The same listener is used for both buttons, and the popup does not dismiss itself when
        // either is tapped, so the listener decides whether to close it.
        contentView.findViewById(R.id.congxiangcexuanzeanniu).setOnClickListener(selectAvatarListener);
        contentView.findViewById(R.id.paizhaoanniu).setOnClickListener(selectAvatarListener);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }


    public void show() {
        // The decor view supplies the window token, so the activity must already be attached to
        // its window when this is called.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
    }

}
