/*
 * Binds the views of ChangeNewPhoneNumberActivity's layout into its package-visible fields and
 * routes their clicks to its onViewClicked method. bind looks up each required view in source by
 * id, casts it to the field's type and stores it on target. Five of the views (back, clear number,
 * get code, commit, clear code) also get a debouncing click listener that forwards the clicked
 * view. unbind later clears all eleven fields. bind must run after the activity has set its
 * content view, because findRequiredView throws when an id is not found.
 */
package com.dramevik.circle.personalcenter.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.dramevik.circle.R;

public class ChangeNewPhoneNumberActivity$$ViewBinder<T extends com.dramevik.circle.personalcenter.activity.ChangeNewPhoneNumberActivity> implements ViewBinder<T> {
  /**
   * The description strings are used only in the exception raised when a view is missing or has
   * the wrong type. They name the field, and the method where there is one.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    // Reused for each view that needs both a field and a click listener, so the same instance is
    // cast and given the listener.
    View view;
    view = finder.findRequiredView(source, R.id.iv_go_back, "field 'ivGoBack' and method 'onViewClicked'");
    target.ivGoBack = finder.castView(view, R.id.iv_go_back, "field 'ivGoBack'");
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself, so
    // a quick double tap calls onViewClicked once. The clicked view is passed on so onViewClicked
    // can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views without a click handler are found and cast in one expression.
    target.tvMainTitle = finder.castView(finder.findRequiredView(source, R.id.tv_main_title, "field 'tvMainTitle'"), R.id.tv_main_title, "field 'tvMainTitle'");
    target.flDhTop = finder.castView(finder.findRequiredView(source, R.id.fl_dh_top, "field 'flDhTop'"), R.id.fl_dh_top, "field 'flDhTop'");
    target.tvNewPhoneNumber = finder.castView(finder.findRequiredView(source, R.id.tv_new_phone_number, "field 'tvNewPhoneNumber'"), R.id.tv_new_phone_number, "field 'tvNewPhoneNumber'");
    target.etPhoneNumber = finder.castView(finder.findRequiredView(source, R.id.et_phone_number, "field 'etPhoneNumber'"), R.id.et_phone_number, "field 'etPhoneNumber'");
    view = finder.findRequiredView(source, R.id.iv_clear_up, "field 'ivClearUp' and method 'onViewClicked'");
    target.ivClearUp = finder.castView(view, R.id.iv_clear_up, "field 'ivClearUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_get_auth_code, "field 'tvGetAuthCode' and method 'onViewClicked'");
    target.tvGetAuthCode = finder.castView(view, R.id.tv_get_auth_code, "field 'tvGetAuthCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etAuthCode = finder.castView(finder.findRequiredView(source, R.id.et_auth_code, "field 'etAuthCode'"), R.id.et_auth_code, "field 'etAuthCode'");
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onViewClicked'");
    target.tvCommit = finder.castView(view, R.id.tv_commit, "field 'tvCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.layoutPhoneNumberErrorNotice = finder.castView(finder.findRequiredView(source, R.id.layout_phone_number_error_notice, "field 'layoutPhoneNumberErrorNotice'"), R.id.layout_phone_number_error_notice, "field 'layoutPhoneNumberErrorNotice'");
    view = finder.findRequiredView(source, R.id.iv_clear_up_auth_code, "field 'ivClearUpAuthCode' and method 'onViewClicked'");
    target.ivClearUpAuthCode = finder.castView(view, R.id.iv_clear_up_auth_code, "field 'ivClearUpAuthCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Nulls every field set in bind so the activity stops holding its views. The fields must not be
   * used after this.
   */
  @Override public void unbind(T target) {
    target.ivGoBack = null;
    target.tvMainTitle = null;
    target.flDhTop = null;
    target.tvNewPhoneNumber = null;
    target.etPhoneNumber = null;
    target.ivClearUp = null;
    target.tvGetAuthCode = null;
    target.etAuthCode = null;
    target.tvCommit = null;
    target.layoutPhoneNumberErrorNotice = null;
    target.ivClearUpAuthCode = null;
  }
}
