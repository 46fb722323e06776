/*
 * Draws the capture guide shown over the camera: a translucent dark shade around a portrait frame,
 * a dashed white border along the frame's edges and, depending on frameType, an icon. All geometry
 * is computed once in the constructor from the display size, so the drawing assumes the view spans
 * the whole display. onDraw only reads those values and frameType, and the getters expose the
 * frame edges in the same pixels.
 */
package com.dramevik.circle.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.dramevik.circle.R;
import com.dramevik.circle.utils.AppUtils;

/**
 * 用来绘制边框和阴影
 */
public class CameraTopRectView extends View {
    Activity activity;
    //摄像框的宽度和高度
    public int rectWidth;
    public int rectHeight;
    private int viewWidth;
    private int viewHeight;
    private int displayWidth;
    private int displayHeight;
    //绘制外部阴影需要：上下左右边界
    private int rectLeft;
    private int rectRight;
    private int rectTop;
    private int rectBottom;
    private Rect clipRect;

    //绘制边框
    private Paint paint;
    private Path pathLeft;
    private Path pathRight;
    private Path pathBottom;
    private Path pathTop;

    //绘制阴影
    private Paint textPaint;

    //初始化摄像框
    public CameraTopRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is cast to Activity, so constructing this view with any other context throws
        // ClassCastException.
        activity = (Activity) context;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        displayWidth = wm.getDefaultDisplay().getWidth();
        displayHeight = wm.getDefaultDisplay().getHeight();
        viewHeight = displayHeight;
        viewWidth = displayWidth;
        // The frame is the display width less a 136 dp margin, 1.5 times as tall as it is wide, 78
        // dp from the top and centred. Example: on a 1080 px display where 136 dp is 408 px and 78
        // dp is 234 px, the frame is 672 by 1008, spanning left 204 to right 876 and top 234 to
        // bottom 1242.
        rectWidth = viewWidth - AppUtils.dpToPx(activity, 8 * 17);
        // Multiplying before dividing keeps integer precision: 672 * 360 / 240 is exactly 1008.
        rectHeight = rectWidth * 360 / 240;
        rectTop = AppUtils.dpToPx(activity, 13 * 6);
        rectLeft = (viewWidth - rectWidth) / 2;
        rectBottom = rectTop + rectHeight;
        rectRight = rectLeft + rectWidth;

        //绘制边框
        PathEffect effects = new DashPathEffect(new float[]{10, 8, 10, 8}, 0);
        paint = new Paint();
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(AppUtils.dpToPx(activity, 1));
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setPathEffect(effects);
        // Each edge is its own path, and onDraw strokes the four of them one after another.
        pathTop = new Path();
        pathTop.moveTo(rectLeft, rectTop);
        pathTop.lineTo(rectRight, rectTop);
        pathLeft = new Path();
        pathLeft.moveTo(rectLeft, rectTop);
        pathLeft.lineTo(rectLeft, rectBottom);
        pathBottom = new Path();
        pathBottom.moveTo(rectLeft, rectBottom);
        pathBottom.lineTo(rectRight, rectBottom);
        pathRight = new Path();
        pathRight.moveTo(rectRight, rectTop);
        pathRight.lineTo(rectRight, rectBottom);

        //绘制四周阴影
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Its default fill style paints the shade rectangles, and onDraw sets its colour.
        textPaint.setAntiAlias(true);
        //设置线性粗细
        textPaint.setStrokeWidth(3);
        //设置字体大小
        textPaint.setTextSize(35);
        //设置文本居中
        textPaint.setTextAlign(Paint.Align.CENTER);
        //将资源图片转换为Bitmap文件，也就是我们需要的绘制到画布上的Bitmap
        frontBitmap=BitmapFactory.decodeResource(getResources(), R.mipmap.mine_kaluli_zhengmian);
        backBitmap=BitmapFactory.decodeResource(getResources(), R.mipmap.mine_kaluli_fanmian);
    }

    public CameraTopRectView(Context context) {
        this(context, null);
    }

    /**
     * 用来设置，拍摄面，正面，反面或者不可见
     */
    private int frameType = 1;

    /**
     * Nothing calls invalidate here, so a new type appears on the next redraw. 1 shows the front
     * icon, 2 the back icon, and 3 or 6 draw nothing; any other value draws only the shade and
     * border.
     */
    public void setData(int data) {
        this.frameType = data;
    }

    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    /**
     * 重写该方法,当调用view.invalidate时会再次回调该方法重新执行绘制重新画一个新的矩形效果
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameType == 3 || frameType == 6) {//此处意思：不可见状态
            return;
        } else {
            // 0x99000000 is black with alpha 0x99, about 60 % opaque.
            textPaint.setColor(0x99000000);
            //上下左右阴影
            clipRect = new Rect(0, rectHeight + AppUtils.dpToPx(activity, 13 * 6), viewWidth, viewHeight);
            canvas.drawRect(clipRect, textPaint);
            clipRect = new Rect(0, 0, viewWidth, AppUtils.dpToPx(activity, 13 * 6));
            canvas.drawRect(clipRect, textPaint);
            clipRect = new Rect(0, AppUtils.dpToPx(activity, 13 * 6), (viewWidth - rectWidth) / 2, AppUtils.dpToPx(activity, 13 * 6) + rectHeight);
            canvas.drawRect(clipRect, textPaint);
            clipRect = new Rect(viewWidth - (viewWidth - rectWidth) / 2, AppUtils.dpToPx(activity, 13 * 6), viewWidth, AppUtils.dpToPx(activity, 13 * 6) + rectHeight);
            canvas.drawRect(clipRect, textPaint);
            canvas.drawPath(pathTop, paint);
            canvas.drawPath(pathLeft, paint);
            canvas.drawPath(pathBottom, paint);
            canvas.drawPath(pathRight, paint);
            if (frameType == 1) {//正面状态
                // The front icon's top-left corner sits 70 dp left of the view's centre, at
                // rectHeight less 56 dp from the top; the back icon starts at the centre, 96 dp
                // from the top.
                canvas.drawBitmap(frontBitmap, viewWidth/2-AppUtils.dpToPx(activity,35*2), rectHeight- AppUtils.dpToPx(activity,28*2), null);
            } else if (frameType == 2) {//反面状态
                canvas.drawBitmap(backBitmap, viewWidth/2, AppUtils.dpToPx(activity,48*2), null);
            }
        }
    }

    /**
     * The edges are fixed at construction and don't follow the view's measured size.
     */
    public int getRectLeft() {
        return rectLeft;
    }


    public int getRectTop() {
        return rectTop;
    }


    public int getRectRight() {
        return rectRight;
    }

    public int getRectBottom() {
        return rectBottom;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }
}
