/*
 * Wraps Glide requests for ImageViews, all built on the application context held in
 * SampleApplicationLike, so loads are not tied to an activity's lifecycle. Most methods differ
 * only in request options such as centre crop, placeholder, source-data caching, or a
 * transformation (circle crop, bordered circle or blur). loadScaledImage resizes and rounds the
 * decoded bitmap by hand. loadGifOrImage chooses between GIF and still-image handling and applies
 * the user's autoplay settings and the network type.
 */
package com.common.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.UserUtil;

/**
 * 封装各种获取图片方式
 */
public class ImageLoader {
    public static void loadImage(String url, final ImageView view) {
        Glide.with(SampleApplicationLike.app_application).load(url).into(view);
    }

    public static void loadScaledImage(String url, final ImageView view, final int size) {

        // The SimpleTarget receives the decoded bitmap and sets it on the view itself, so the
        // bitmap is not fitted to the view by Glide; the scaling below decides the final size.
        Glide.with(SampleApplicationLike.app_application).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(
                new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        // The width is set to size, the height follows by the same factor, and the
                        // corners are then rounded with a 10 px radius.
                        Bitmap small = scaleBitmap(resource, size);
                        Bitmap scaled = roundCorners(small, 10);
                        view.setImageBitmap(scaled);
                    }
                });
    }

    public static void loadTransformed(String url, final ImageView view) {
        Glide.with(SampleApplicationLike.app_application).load(url).transform(new CircleBorderTransform(SampleApplicationLike.app_application)).into(view);
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, int targetSize) {
        Matrix m = new Matrix();
        // One factor for both axes keeps the aspect ratio: a 1000x500 bitmap with a targetSize of
        // 200 gives sx 0.2 and a 200x100 result.
        float sx = targetSize * 1.0f / bitmap.getWidth();
        m.postScale(sx, sx);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * Masks the bitmap with a rounded rectangle of its own size. The opaque round rect drawn first
     * is the mask, and SRC_IN keeps the bitmap's pixels only inside it, leaving the corners
     * transparent.
     */
    public static Bitmap roundCorners(Bitmap bitmap, int radius) {
        Bitmap tempBg = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBg);
        Paint p = new Paint();
        Rect r = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rf = new RectF(r);
        p.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        p.setColor(0xff424242);
        canvas.drawRoundRect(rf, radius, radius, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, r, r, p);
        return tempBg;
    }

    public static void loadGifOrImage(String url, final ImageView imageBg, final ImageView gifImg) {
        // Any url containing ".gif" anywhere, not only at its end, takes the GIF branch, and a
        // null url falls to the still-image branch.
        if (url != null && url.contains(".gif")) {
            // The GIF indicator view is shown for GIF urls and hidden otherwise.
            gifImg.setVisibility(View.VISIBLE);
            // There are three cases. If autoplay is closed, the image loads into a target created
            // with 0. If autoplay on cellular is allowed or the network is Wi-Fi, the target is
            // created with 1. Otherwise nothing is requested, and imageBg keeps what it already
            // showed.
            if(UserUtil.isImageAutoPlayClosed(SampleApplicationLike.app_application)){
                Glide.with(SampleApplicationLike.app_application)
                        .load(url)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.moment_loading)
                        .error(R.mipmap.moment_loading)
                        .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(imageBg, 0));
            }else if (UserUtil.isImageAutoPlayOnCellular(SampleApplicationLike.app_application)  || NetworkUtils.getNetworkType(SampleApplicationLike.app_application) == NetworkUtils.NETWORK_WIFI) {
                Glide.with(SampleApplicationLike.app_application)
                        .load(url)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.moment_loading)
                        .error(R.mipmap.moment_loading)
                        .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(imageBg, 1));
            }

        } else {
            gifImg.setVisibility(View.GONE);
            Glide.with(SampleApplicationLike.app_application)
                    .load(url)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.moment_loading)
                    .error(R.mipmap.moment_loading)
                    .into(imageBg);
        }
    }

    public static void loadWithPlaceholder(String url, final ImageView view, int placeholder) {
        Glide.with(SampleApplicationLike.app_application).load(url).placeholder(placeholder).into(view);
    }

    public static void loadBitmapWithPlaceholder(String url, final ImageView view, int placeholder) {
        Glide.with(SampleApplicationLike.app_application).load(url).centerCrop().placeholder(placeholder).into(view);
    }

    public static void loadBitmap(String url, final ImageView view) {
        // centerCrop scales the image to fill the view and crops the overflow.
        Glide.with(SampleApplicationLike.app_application).load(url).centerCrop().into(view);
    }

    public static void loadResource(ImageView view, int drawableResid) {
        // loadResource and loadUrl skip the crossfade animation and cache the source data.
        Glide.with(SampleApplicationLike.app_application).load(drawableResid).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
    }

    public static void loadUrl(ImageView view, String url) {
        Glide.with(SampleApplicationLike.app_application).load(url).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
    }

    public static void loadWithBlurPlaceholder(String actionUrlString, ImageView view,
                                               int defaultResId) {
        // Applies a circle crop through CropCircleTransformation using Glide's shared bitmap pool,
        // and shows defaultResId while loading.
        Glide.with(SampleApplicationLike.app_application).load(actionUrlString).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(SampleApplicationLike.app_application).getBitmapPool())).placeholder(defaultResId).into(view);
    }

    public static void loadCircleWithBorder(String url, final ImageView view, int placeholder) {
        // The border is 1 dp wide and uses the colour resource R.color.white.
        Glide.with(SampleApplicationLike.app_application).load(url).transform(new CircleBorderTransform(SampleApplicationLike.app_application, 1, SampleApplicationLike.app_application.getResources().getColor(R.color.white))).placeholder(placeholder).into(view);
    }

    public static void loadBlurred(String imageUrlString, ImageView view) {
        // Blurs the loaded image through BlurTransformation using Glide's shared bitmap pool.
        Glide.with(SampleApplicationLike.app_application).load(imageUrlString).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(SampleApplicationLike.app_application, Glide.get(SampleApplicationLike.app_application).getBitmapPool())).into(view);
    }

    /**
     * 获取ImageView的宽度,是屏宽/列数
     *
     * @param columnCount 列数，如列数是3，则是屏宽/3
     * @return ImageView的宽度
     */
    public static int getColumnWidth(float columnCount) {
        // With a 1080 px screen and 3 columns the result is 360, and a fractional count such as
        // 2.5 gives 432.
        return Math.round(AppUtils.getScreenWidth() / columnCount);
    }

    public static int getColumnWidthWithPadding(Context context, int padding, float columnCount) {
        // padding is a resource id resolved to a pixel size. With a 1080 px screen, 30 px of
        // padding and 3 columns, the width is round(1050/3) = 350.
        int paddingTotal = ActivityHelper.getResourceSize(context, padding);
        return Math.round((AppUtils.getScreenWidth() - paddingTotal) / columnCount);
    }

}
