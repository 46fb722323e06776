/*
 * Connects the brand picker activity to its layout: bind looks up four required views by resource
 * id and casts each one into the matching activity field, and unbind sets those same four fields
 * back to null so the activity no longer holds the views.
 */
package com.dramevik.circle.usedcar.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dramevik.circle.R;
import com.dramevik.circle.view.pinyinView.SideBar;

public class UsedCarBrandActivity$$ViewBinder<T extends UsedCarBrandActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found with findRequiredView and then cast with castView, and the quoted field
   * description goes to both calls so a missing view or a view of the wrong type can be reported
   * by field name.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.used_car_brand_close_layout, "field 'brandCloseLayout'");
    target.brandCloseLayout = (LinearLayout) finder.castView(view, R.id.used_car_brand_close_layout, "field 'brandCloseLayout'");
    view = (View) finder.findRequiredView(source, R.id.used_car_brand_lv, "field 'brandLv'");
    target.brandLv = (ListView) finder.castView(view, R.id.used_car_brand_lv, "field 'brandLv'");
    view = (View) finder.findRequiredView(source, R.id.used_car_brand_tip_tv, "field 'brandTipTv'");
    target.brandTipTv = (TextView) finder.castView(view, R.id.used_car_brand_tip_tv, "field 'brandTipTv'");
    view = (View) finder.findRequiredView(source, R.id.used_car_brand_sidebar, "field 'brandSideBar'");
    target.brandSideBar = (SideBar) finder.castView(view, R.id.used_car_brand_sidebar, "field 'brandSideBar'");
  }

  @Override public void unbind(T target) {
    target.brandCloseLayout = null;
    target.brandLv = null;
    target.brandTipTv = null;
    target.brandSideBar = null;
  }
}
