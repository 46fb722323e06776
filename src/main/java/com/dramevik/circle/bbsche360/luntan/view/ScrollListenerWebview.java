/*
 * A bridge-enabled WebView that tracks whether its content sits at the top or the bottom, and
 * turns a vertical swipe made at that edge into a callback. onScrollChanged refreshes the two edge
 * flags on every scroll. onTouchEvent compares the finger's down and up positions against those
 * flags and always falls through to the superclass, so normal scrolling continues. It also stores
 * a page URL and offers jumps to either end.
 */
package com.dramevik.circle.bbsche360.luntan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.dramevik.circle.utils.Logger2;

/**
 * 自定义webview加载论坛帖子详情
 */
public class ScrollListenerWebview extends BridgeWebView {

    private OnScrollListener scrollListener;
    /**
     * Both edge flags start false and change only in onScrollChanged, so a page that has never
     * scrolled reports neither edge.
     */
    private boolean atTop;
    private boolean atBottom;
    private float upY, downY;

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String url) {
        Logger2.error("devTag","论坛url ： "+url);
        this.mUrl = url;
    }

    private String mUrl;

    public ScrollListenerWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollListenerWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerWebview(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (getScrollY() == 0) {
            atTop = true;
        } else {
            atTop = false;
        }

        // 距内容底部不足3像素即视为到底
        if (getContentHeight() * getScale() - (getHeight() + getScrollY()) < 3) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                downY = event.getY();
                break;

            case MotionEvent.ACTION_UP:

                upY = event.getY();

                // A finger moving down more than 50 pixels while at the top fires onScrollToTop. A
                // finger moving up more than 50 while at the bottom fires onScrollToBottom.
                // Shorter moves and other actions fire nothing.
                if (upY - downY > 50) {
                    if (atTop && scrollListener != null) {
                        scrollListener.onScrollToTop();
                    }
                } else if (downY - upY > 50) {
                    if (atBottom && scrollListener != null) {
                        scrollListener.onScrollToBottom();
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 滚动listener
     *
     */
    public interface OnScrollListener {

        void onScrollToBottom();

        void onScrollToTop();

    }

    public void scrollToTop() {
        scrollTo(0, Math.round(getContentHeight() * getScale()) * -1);
        com.common.core.Logger2.logMessage("滑到顶部" + Math.round(getContentHeight() * getScale()));
    }

    public void scrollToBottom() {
        scrollTo(0, Math.round(getContentHeight() * getScale()));
        com.common.core.Logger2.logMessage("滑到底部-" + Math.round(getContentHeight() * getScale()));
    }
}
