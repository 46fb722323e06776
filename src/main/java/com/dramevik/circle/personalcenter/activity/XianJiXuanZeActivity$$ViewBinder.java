/*
 * ButterKnife binder for XianJiXuanZeActivity. bind looks up each of the seven annotated views in
 * the source by id and casts it into the matching field of the target. unbind sets the same seven
 * fields back to null.
 */
package com.dramevik.circle.personalcenter.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

public class XianJiXuanZeActivity$$ViewBinder<T extends com.dramevik.circle.personalcenter.activity.XianJiXuanZeActivity>
    implements ButterKnife.ViewBinder<T>
{


  /**
   * findRequiredView fails with the given field description when an id is not in the layout. Every
   * one of these views must therefore exist in the activity's layout.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source,
        R.id.address_back_tv, "field 'areaTv'");
    // areaTv takes the view with the back-button id; the activity uses it as the back button.
    target.areaTv = finder.castView(view,
        R.id.address_back_tv, "field 'areaTv'");
    view = finder.findRequiredView(source,
        R.id.address_title_tv, "field 'areaTitleTv'");
    target.areaTitleTv = finder.castView(view,
        R.id.address_title_tv, "field 'areaTitleTv'");
    view = finder.findRequiredView(source,
        R.id.address_no_result_layout, "field 'areaNoResultLayout'");
    target.areaNoResultLayout = finder.castView(view,
        R.id.address_no_result_layout, "field 'areaNoResultLayout'");
    view = finder.findRequiredView(source,
        R.id.address_no_result_tv, "field 'areaNoResultTv'");
    target.areaNoResultTv = finder.castView(view,
        R.id.address_no_result_tv, "field 'areaNoResultTv'");
    view = finder.findRequiredView(source,
        R.id.address_layout, "field 'areaLayout'");
    target.areaLayout = finder.castView(view,
        R.id.address_layout, "field 'areaLayout'");
    view = finder.findRequiredView(source,
        R.id.address_refresh_layout, "field 'areaRefreshLayout'");
    target.areaRefreshLayout = finder.castView(view,
        R.id.address_refresh_layout, "field 'areaRefreshLayout'");
    view = finder.findRequiredView(source,
        R.id.address_lv, "field 'areaLv'");
    target.areaLv = finder.castView(view,
        R.id.address_lv, "field 'areaLv'");
  }

  /**
   * This clears exactly the fields that bind set, so views are not held after unbinding.
   */
  @Override
  public void unbind(final T target) {
    target.areaTv = null;
    target.areaTitleTv = null;
    target.areaNoResultLayout = null;
    target.areaNoResultTv = null;
    target.areaLayout = null;
    target.areaRefreshLayout = null;
    target.areaLv = null;
  }
}
