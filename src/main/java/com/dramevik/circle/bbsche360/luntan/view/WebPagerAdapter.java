/*
 * Supplies one forum-post WebView per URL to a VerticalViewPager, keyed by page position. Each
 * view is created on the first request for its position, configured by the Showthread host, given
 * the URL at that position and started loading. Later requests for that position reuse it until
 * onDestroyItem drops and destroys it. The public scroll, get, peek and reload helpers use the
 * same lazy creation, so they can build a view before the pager has attached it.
 */
package com.dramevik.circle.bbsche360.luntan.view;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

import com.dramevik.circle.bbsche360.luntan.Showthread;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示论坛详情的VerticalViewPager的Adapter
 */
public class WebPagerAdapter extends ScrollPagerAdapter {

    /**
     * 论坛页面webview
     */
    public SparseArray<ScrollListenerWebview> webViews;
    /**
     * 论坛页面url列表
     */
    public List<String> urls;
    /**
     * The host activity serves as the Context for new WebViews and configures each one through
     * setupWebView.
     */
    private Showthread showThread;
    /**
     * webview 界面缓存
     */
    public List<ScrollListenerWebview> cachedWebViews;

    public WebPagerAdapter(List<String> urls, Showthread showThread) {
        this.webViews = new SparseArray<ScrollListenerWebview>();
        this.urls = urls;
        this.showThread = showThread;
        cachedWebViews = new ArrayList<ScrollListenerWebview>();
    }

    @Override
    public void onStartUpdate(View container) {
    }

    @Override
    public Object onInstantiateItem(View container, int position) {
        // The position doubles as the index into urls, so it must be below urls.size() or urls.get
        // throws.
        ScrollListenerWebview newWebView = webViews.get(position);

        if (newWebView == null) {

            newWebView = new ScrollListenerWebview(showThread);
            showThread.setupWebView(newWebView);
            webViews.put(position, newWebView);
            newWebView.setmUrl(urls.get(position));
            newWebView.loadUrl(newWebView.getmUrl());
        }

        newWebView.setVerticalScrollBarEnabled(true);
        ((VerticalViewPager) container).addView(newWebView, 0);
        // The WebView itself is the page object, which is why isViewFromObject can compare by
        // identity.
        return newWebView;
    }

    @Override
    public void onDestroyItem(View container, int position, Object object) {

        // Removing the map entry first means a later request for this position builds and loads a
        // fresh WebView instead of returning the destroyed one.
        webViews.remove(position);
        ((VerticalViewPager) container).removeView((View) object);
        ((ScrollListenerWebview) object).destroy();
    }

    @Override
    public void onFinishUpdate(View container) {
    }

    @Override
    public Parcelable saveState() {
        // No page state is saved or restored; views come back only through onInstantiateItem.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    public void scrollToBottom(int position) {

        // If the view has to be created here, the jump happens while its page is only starting to
        // load.
        ScrollListenerWebview newWebView = webViews.get(position);
        if (newWebView == null) {

            newWebView = new ScrollListenerWebview(showThread);
            showThread.setupWebView(newWebView);
            webViews.put(position, newWebView);
            newWebView.setmUrl(urls.get(position));
            newWebView.loadUrl(newWebView.getmUrl());
        }
        newWebView.scrollToBottom();
    }

    public void scrollToTop(int position) {

        ScrollListenerWebview newWebView = webViews.get(position);
        if (newWebView == null) {
            newWebView = new ScrollListenerWebview(showThread);
            showThread.setupWebView(newWebView);
            webViews.put(position, newWebView);
            newWebView.setmUrl(urls.get(position));
            newWebView.loadUrl(newWebView.getmUrl());
        }
        newWebView.scrollToTop();
    }

    public ScrollListenerWebview getWebView(int position) {

        ScrollListenerWebview newWebView = webViews.get(position);
        if (newWebView == null) {
            newWebView = new ScrollListenerWebview(showThread);
            showThread.setupWebView(newWebView);
            webViews.put(position, newWebView);
            newWebView.setmUrl(urls.get(position));
            newWebView.loadUrl(newWebView.getmUrl());
        }
        return newWebView;
    }


    /**
     * This uses the same lazy creation as getWebView, so peeking also builds and loads a missing
     * page.
     */
    public ScrollListenerWebview peekWebView(int position) {

            ScrollListenerWebview newWebView = webViews.get(position);
            if (newWebView == null) {
                newWebView = new ScrollListenerWebview(showThread);
                showThread.setupWebView(newWebView);
                webViews.put(position, newWebView);
                newWebView.setmUrl(urls.get(position));
                newWebView.loadUrl(newWebView.getmUrl());
            }
            return newWebView;
    }

    public void reloadWebView(int position){
            ScrollListenerWebview newWebView = webViews.get(position);
            if (newWebView == null) {
                newWebView = new ScrollListenerWebview(showThread);
                showThread.setupWebView(newWebView);
                webViews.put(position, newWebView);
                newWebView.setmUrl(urls.get(position));
                newWebView.loadUrl(newWebView.getmUrl());
            }else{
                // An existing view is pointed at the URL now held in urls for this position, which
                // picks up any change to the list, and is loaded again.
                newWebView.setmUrl(urls.get(position));
                newWebView.loadUrl(newWebView.getmUrl());
            }
    }

}
