/*
 * A BridgeWebView that plays a slide animation when a page is loaded and reports pull gestures
 * made at the top or bottom of the content. onScrollChanged keeps two flags, at top and at bottom,
 * and onTouchEvent measures the vertical travel between finger down and finger up. The registered
 * ScrollListener is called only when that travel exceeds 50 px and the matching flag is set. Every
 * touch event is still passed to the WebView, so normal scrolling is unchanged.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.dramevik.circle.R;

/**
 * 定制webview: 1.加载时的动画效果 2.监听滑动至顶部、底部的状态
 */
public class AnimationWebView extends BridgeWebView {
    //是否滑动至顶部
    private boolean atTop = true;
    //是否滑动至底部
    private boolean atBottom = false;

    public AnimationWebView(Context context) {
        this(context, null);

    }

    public AnimationWebView(Context context, AttributeSet attrs) {
        // Calls the three-argument super constructor directly with a default style of 0, instead
        // of chaining to this class's own three-argument constructor.
        super(context, attrs, 0);
    }

    public AnimationWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getScrollY() == 0){
            atTop = true;
        }else {
            atTop = false;
        }
        // getContentHeight is scaled by getScale before it is compared with the visible bottom
        // edge, and a gap under 3 px counts as the bottom. Example: content 1000 at scale 2 is
        // 2000 px; with a view height of 1200 and a scrollY of 798 the gap is 2, so atBottom is
        // true.
        if (getContentHeight() * getScale() - (getHeight() + getScrollY()) < 3) {
            atBottom = true;
        }else {
            atBottom = false;
        }
    }

    private float touchDownY;
    private float touchUpY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchUpY = event.getY();
                // Y grows downward, so up minus down above 50 is a downward drag. Down at 100 and
                // up at 200 gives 100, which reports onScrolledToTop if the page already sits at
                // the top; a drag of 50 px or less fires nothing.
                if (touchUpY - touchDownY > 50) {
                    if (atTop && scrollListener != null){
                        scrollListener.onScrolledToTop();
                    }

                } else if (touchDownY - touchUpY > 50) {
                    if (atBottom && scrollListener != null){
                        scrollListener.onScrolledToBottom();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置加载动画
     *
     * @param url            加载路径
     * @param animationState 加载动画 UP 或 DOWN
     */
    public void loadUrlWithAnimation(String url, AnimationState animationState) {
        Animation animation = null;
        if (AnimationState.UP == animationState) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_webview_up);
        } else if (AnimationState.DOWN == animationState) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_webview_down);
        }
        startAnimation(animation);
        // The animation is started on the view before the page begins loading; only UP and DOWN
        // select an animation resource.
        loadUrl(url);
    }

    public enum AnimationState {
        UP,
        DOWN,
    }

    // 监听接口
    public interface ScrollListener {
        void onScrolledToTop();
        void onScrolledToBottom();
    }

    private ScrollListener scrollListener;

    /**
     * One listener is held; a later call replaces it, and null turns the callbacks off.
     */
    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }
}
