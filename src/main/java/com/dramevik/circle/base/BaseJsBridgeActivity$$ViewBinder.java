/*
 * Binds the views of a BaseJsBridgeActivity to its fields through ButterKnife. bind finds each
 * required view by id in the source and casts it into the matching field on the target. For the
 * back arrow and the close text it also attaches a debouncing click listener that forwards to the
 * target's onClick. unbind sets the same six fields back to null, so bind must run before any of
 * those fields is read.
 */
package com.dramevik.circle.base;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dramevik.circle.R;

public class BaseJsBridgeActivity$$ViewBinder<T extends BaseJsBridgeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from the inflated layout, so every id here
        // must exist in the activity's content view; the description string is used only in that
        // error message.
        view = finder.findRequiredView(source, R.id.tv_main_title, "field 'mTvMainTitle'");
        target.mTvMainTitle = finder.castView(view, R.id.tv_main_title, "field 'mTvMainTitle'");
        view = finder.findRequiredView(source, R.id.news_share, "field 'mNewsShare'");
        target.mNewsShare = finder.castView(view, R.id.news_share, "field 'mNewsShare'");
        view = finder.findRequiredView(source, R.id.pb_top, "field 'mPbTop'");
        target.mPbTop = finder.castView(view, R.id.pb_top, "field 'mPbTop'");
        view = finder.findRequiredView(source, R.id.bridge_web_view, "field 'mBridgeWebView'");
        target.mBridgeWebView = finder.castView(view, R.id.bridge_web_view, "field 'mBridgeWebView'");
        view = finder.findRequiredView(source, R.id.iv_go_back, "field 'mIvGoBack' and method 'onClick'");
        target.mIvGoBack = finder.castView(view, R.id.iv_go_back, "field 'mIvGoBack'");
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first one, so a quick double tap on back or close reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_close, "field 'mTvClose' and method 'onClick'");
        target.mTvClose = finder.castView(view, R.id.tv_close, "field 'mTvClose'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared here; the click listeners set in bind stay attached to their
        // views.
        target.mTvMainTitle = null;
        target.mNewsShare = null;
        target.mPbTop = null;
        target.mBridgeWebView = null;
        target.mIvGoBack = null;
        target.mTvClose = null;
    }
}
