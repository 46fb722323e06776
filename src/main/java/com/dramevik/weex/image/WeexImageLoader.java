/*
 * Weex image adapter that posts each request to the UI thread. There it skips views without layout
 * params or with a non-positive width or height, clears the image when the url is empty, and
 * otherwise loads the url with Glide using center-crop.
 */
package com.dramevik.weex.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.dramevik.circle.SampleApplicationLike;

public class WeexImageLoader implements IWXImgLoaderAdapter {

  @Override
  public void setImage(final String url, final ImageView view,
                       WXImageQuality quality, WXImageStrategy strategy) {
    WXSDKManager.getInstance().postOnUiThread(new Runnable() {

      @Override
      public void run() {
        if(view == null
                || view.getLayoutParams() == null){
          return;
        }

        if(TextUtils.isEmpty(url)) {
          view.setImageBitmap(null);
          return;
        }

        String temp = url;
        if(url.startsWith("//"))
          temp = "http:" + url;
        // This runs after the empty-url check, so an empty url still clears a view whose size is
        // zero.
        if (view.getLayoutParams().width <= 0 || view.getLayoutParams().height <= 0)
          return;
        Glide.with(SampleApplicationLike.app_application).load(temp).centerCrop().into(view);
      }
    }, 0);
  }
}
