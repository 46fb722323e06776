/*
 * Binds seven views of the province screen to the matching fields of a ShengFenXuanZeActivity when
 * ButterKnife.bind is called on it, and clears them again on unbind. Each view is fetched with
 * findRequiredView, which fails and names the field when the id is missing from the layout. The
 * view is then cast to the field's type.
 */
package com.dramevik.circle.personalcenter.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

public class ShengFenXuanZeActivity$$ViewBinder<T extends ShengFenXuanZeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair looks a view up by id and assigns the cast result, in the same order as the field
   * declarations.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.address_back_tv, "field 'provinceTv'");
    target.provinceTv = finder.castView(view, R.id.address_back_tv, "field 'provinceTv'");
    view = finder.findRequiredView(source, R.id.address_title_tv, "field 'provinceTitleTv'");
    target.provinceTitleTv = finder.castView(view, R.id.address_title_tv, "field 'provinceTitleTv'");
    view = finder.findRequiredView(source, R.id.address_no_result_layout, "field 'provinceNoResultLayout'");
    target.provinceNoResultLayout = finder.castView(view, R.id.address_no_result_layout, "field 'provinceNoResultLayout'");
    view = finder.findRequiredView(source, R.id.address_no_result_tv, "field 'provinceNoResultTv'");
    target.provinceNoResultTv = finder.castView(view, R.id.address_no_result_tv, "field 'provinceNoResultTv'");
    view = finder.findRequiredView(source, R.id.address_layout, "field 'provinceLayout'");
    target.provinceLayout = finder.castView(view, R.id.address_layout, "field 'provinceLayout'");
    view = finder.findRequiredView(source, R.id.address_refresh_layout, "field 'provinceRefreshLayout'");
    target.provinceRefreshLayout = finder.castView(view, R.id.address_refresh_layout, "field 'provinceRefreshLayout'");
    view = finder.findRequiredView(source, R.id.address_lv, "field 'provinceLv'");
    target.provinceLv = finder.castView(view, R.id.address_lv, "field 'provinceLv'");
  }

  /**
   * Sets every bound field back to null so the target no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.provinceTv = null;
    target.provinceTitleTv = null;
    target.provinceNoResultLayout = null;
    target.provinceNoResultTv = null;
    target.provinceLayout = null;
    target.provinceRefreshLayout = null;
    target.provinceLv = null;
  }
}
