/*
 * Binds ChangePhoneNumberSuccessActivity's back, title and commit views by id into the target's
 * fields. Back and commit clicks go through debouncing listeners to onViewClicked, and unbind
 * nulls the three fields.
 */
package com.dramevik.circle.personalcenter.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dramevik.circle.R;

public class ChangePhoneNumberSuccessActivity$$ViewBinder<T extends com.dramevik.circle.personalcenter.activity.ChangePhoneNumberSuccessActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_go_back, "field 'ivGoBack' and method 'onViewClicked'");
    target.ivGoBack = finder.castView(view, R.id.iv_go_back, "field 'ivGoBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvMainTitle = finder.castView(finder.findRequiredView(source, R.id.tv_main_title, "field 'tvMainTitle'"), R.id.tv_main_title, "field 'tvMainTitle'");
    // Like the back view, commit is both stored in a field and given a click handler, so the
    // single lookup serves both uses.
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onViewClicked'");
    target.tvCommit = finder.castView(view, R.id.tv_commit, "field 'tvCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners remain on the views.
   */
  @Override public void unbind(T target) {
    target.ivGoBack = null;
    target.tvMainTitle = null;
    target.tvCommit = null;
  }
}
