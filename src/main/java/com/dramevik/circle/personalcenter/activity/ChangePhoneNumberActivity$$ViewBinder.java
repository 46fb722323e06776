/*
 * Wires ChangePhoneNumberActivity's views and clicks through ButterKnife. bind finds each required
 * view by id in source and casts it into the matching field of target. It routes clicks on the
 * back, clear and commit views to target.onViewClicked. unbind nulls the same seven fields.
 */
package com.dramevik.circle.personalcenter.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dramevik.circle.R;

public class ChangePhoneNumberActivity$$ViewBinder<T extends com.dramevik.circle.personalcenter.activity.ChangePhoneNumberActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing, and the description
    // names both the field and the handler that need this view.
    view = finder.findRequiredView(source, R.id.iv_go_back, "field 'ivGoBack' and method 'onViewClicked'");
    // The view found above is reused for both the field and the click listener, so the lookup
    // happens once.
    target.ivGoBack = finder.castView(view, R.id.iv_go_back, "field 'ivGoBack'");
    // The debouncing listener suppresses rapid repeat clicks, then forwards the clicked view;
    // onViewClicked switches on that view's id to decide what to do.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvMainTitle = finder.castView(finder.findRequiredView(source, R.id.tv_main_title, "field 'tvMainTitle'"), R.id.tv_main_title, "field 'tvMainTitle'");
    target.phoneNumberLayout = finder.castView(finder.findRequiredView(source, R.id.phone_number_layout, "field 'phoneNumberLayout'"), R.id.phone_number_layout, "field 'phoneNumberLayout'");
    target.etPhoneNumber = finder.castView(finder.findRequiredView(source, R.id.et_phone_number, "field 'etPhoneNumber'"), R.id.et_phone_number, "field 'etPhoneNumber'");
    view = finder.findRequiredView(source, R.id.iv_clear_up, "field 'ivClearUp' and method 'onViewClicked'");
    target.ivClearUp = finder.castView(view, R.id.iv_clear_up, "field 'ivClearUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onViewClicked'");
    target.tvCommit = finder.castView(view, R.id.tv_commit, "field 'tvCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.flDhTop = finder.castView(finder.findRequiredView(source, R.id.fl_dh_top, "field 'flDhTop'"), R.id.fl_dh_top, "field 'flDhTop'");
  }

  /**
   * Clears every field bind set, so the activity no longer references its views; the click
   * listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.ivGoBack = null;
    target.tvMainTitle = null;
    target.phoneNumberLayout = null;
    target.etPhoneNumber = null;
    target.ivClearUp = null;
    target.tvCommit = null;
    target.flDhTop = null;
  }
}
