/*
 * Fills ReportActivity's view fields. bind looks up eight required views by id in the source and
 * casts each into the package-private field of the same name. unbind sets those eight fields back
 * to null. ReportActivity reaches these through ButterKnife.bind after setContentView and
 * ButterKnife.unbind in onDestroy.
 */
package com.dramevik.circle.report;

import android.view.View;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

public class ReportActivity$$ViewBinder<T extends ReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error ButterKnife reports when a required view
    // is absent or has the wrong type.
    view = finder.findRequiredView(source, R.id.iv_title_left, "field 'iv_title_left'");
    target.iv_title_left = finder.castView(view, R.id.iv_title_left, "field 'iv_title_left'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.v_junk_ad, "field 'v_junk_ad'");
    target.v_junk_ad = finder.castView(view, R.id.v_junk_ad, "field 'v_junk_ad'");
    view = finder.findRequiredView(source, R.id.v_illegal_content, "field 'v_illegal_content'");
    target.v_illegal_content = finder.castView(view, R.id.v_illegal_content, "field 'v_illegal_content'");
    view = finder.findRequiredView(source, R.id.v_irrigation, "field 'v_irrigation'");
    target.v_irrigation = finder.castView(view, R.id.v_irrigation, "field 'v_irrigation'");
    view = finder.findRequiredView(source, R.id.v_repeat, "field 'v_repeat'");
    target.v_repeat = finder.castView(view, R.id.v_repeat, "field 'v_repeat'");
    view = finder.findRequiredView(source, R.id.v_other, "field 'v_other'");
    target.v_other = finder.castView(view, R.id.v_other, "field 'v_other'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit'");
    target.btn_submit = finder.castView(view, R.id.btn_submit, "field 'btn_submit'");
  }

  /**
   * Clearing the fields drops the activity's references to its views once it is destroyed.
   */
  @Override public void unbind(T target) {
    target.iv_title_left = null;
    target.tv_title = null;
    target.v_junk_ad = null;
    target.v_illegal_content = null;
    target.v_irrigation = null;
    target.v_repeat = null;
    target.v_other = null;
    target.btn_submit = null;
  }
}
