/*
 * Binds the two views NewsChannelActivity marks with @Bind. bind looks up each id in the source
 * and casts the view into the target field, and unbind sets both fields back to null.
 */
package com.dramevik.circle.headlines.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

public class NewsChannelActivity$$ViewBinder<T extends NewsChannelActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field text when the id is absent, rather than leaving
    // the field null.
    view = finder.findRequiredView(source, R.id.news_channel_back_layout, "field 'backLayout'");
    target.backLayout = finder.castView(view, R.id.news_channel_back_layout, "field 'backLayout'");
    view = finder.findRequiredView(source, R.id.news_channel_title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.news_channel_title_tv, "field 'titleTv'");
  }

  @Override public void unbind(T target) {
    target.backLayout = null;
    target.titleTv = null;
  }
}
