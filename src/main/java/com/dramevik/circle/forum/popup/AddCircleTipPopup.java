/*
 * Popup that shows a single tip image inflated from layout_add_circle_tip, sized to wrap its
 * content, not focusable, and animated with main_menu_animstyle1. Construct it with an Activity,
 * then call showAt with the view it should hang below.
 */
package com.dramevik.circle.forum.popup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.common.core.ImageLoader;
import com.dramevik.circle.R;

public class AddCircleTipPopup extends PopupWindow {
    private Activity activity;
    private View rootView;
    private ImageView tipImage;

    public AddCircleTipPopup(Activity activity){
        LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        // Inflating with a null parent drops the layout's root layout params, so width and height
        // are set explicitly on the window below.
        this.rootView = inflate.inflate(R.layout.layout_add_circle_tip, null);
        this.tipImage = (ImageView) rootView.findViewById(R.id.iv_on_sale);
        ImageLoader.loadResource(tipImage,R.drawable.forum_add_circle_tip);
        this.setContentView(rootView);

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Because the popup is not focusable, it does not take key focus, and key events such as
        // back go to the activity rather than to the popup.
        this.setFocusable(false);
        this.setAnimationStyle(R.style.main_menu_animstyle1);
    }

    public void showAt(View parent){
       // Places the popup's top-left corner at the anchor view's bottom-left corner.
       showAsDropDown(parent);
    }
}
