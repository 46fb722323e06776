/*
 * Copies the three views that UsedCarAreaActivity needs from its inflated layout into the
 * activity's fields. Each view is looked up by resource id and cast to the field's type. A missing
 * view, or one of the wrong type, makes bind fail with a message naming the field. unbind sets the
 * same three fields back to null.
 */
package com.dramevik.circle.usedcar.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

public class UsedCarAreaActivity$$ViewBinder<T extends com.dramevik.circle.usedcar.activity.UsedCarAreaActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is followed by a cast, so a layout with the right id but a different view class
   * fails here rather than later in the activity.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.used_car_area_close_layout, "field 'areaCloseLayout'");
    target.areaCloseLayout = (LinearLayout) finder.castView(view, R.id.used_car_area_close_layout, "field 'areaCloseLayout'");
    view = (View) finder.findRequiredView(source, R.id.used_car_province_lv, "field 'provinceLv'");
    target.provinceLv = (ListView) finder.castView(view, R.id.used_car_province_lv, "field 'provinceLv'");
    view = (View) finder.findRequiredView(source, R.id.used_car_city_lv, "field 'cityLv'");
    target.cityLv = (ListView) finder.castView(view, R.id.used_car_city_lv, "field 'cityLv'");
  }

  /**
   * Clears only the references that bind set, so the activity no longer holds these views.
   */
  @Override public void unbind(T target) {
    target.areaCloseLayout = null;
    target.provinceLv = null;
    target.cityLv = null;
  }
}
