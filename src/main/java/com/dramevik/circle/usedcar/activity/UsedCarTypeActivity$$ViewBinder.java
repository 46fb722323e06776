/*
 * Binds the close layout, title text and list of UsedCarTypeActivity by resource id. Each view is
 * looked up with findRequiredView, which fails if the id is absent. It is then cast to its field's
 * type and stored on the target.
 */
package com.dramevik.circle.usedcar.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

public class UsedCarTypeActivity$$ViewBinder<T extends com.dramevik.circle.usedcar.activity.UsedCarTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.used_car_type_close_layout, "field 'typeCloseLayout'");
    target.typeCloseLayout = finder.castView(view, R.id.used_car_type_close_layout, "field 'typeCloseLayout'");
    view = finder.findRequiredView(source, R.id.used_car_type_tv, "field 'typeTv'");
    target.typeTv = finder.castView(view, R.id.used_car_type_tv, "field 'typeTv'");
    view = finder.findRequiredView(source, R.id.used_car_type_lv, "field 'typeLv'");
    target.typeLv = finder.castView(view, R.id.used_car_type_lv, "field 'typeLv'");
  }

  /**
   * Clears the three fields that bind set, so the target holds no view references until bind runs
   * again.
   */
  @Override public void unbind(T target) {
    target.typeCloseLayout = null;
    target.typeTv = null;
    target.typeLv = null;
  }
}
