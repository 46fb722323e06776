/*
 * Binds the nine view fields of UsedCarCollectListActivity to views looked up by resource id, and
 * clears them again. bind runs one lookup-then-cast pair per field against the given source, and
 * unbind sets the same nine fields back to null, so the two methods must list the same fields.
 */
package com.dramevik.circle.usedcar.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

public class UsedCarCollectListActivity$$ViewBinder<T extends UsedCarCollectListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, findRequiredView resolves the id within source and fails there if the view is
   * missing rather than leaving the field null; castView then converts the view to the field's
   * declared type. The quoted text names the field so an error can be reported against it. The
   * single view local is reused for every lookup.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.used_car_collect_back_layout, "field 'collectBackLayout'");
    target.collectBackLayout = finder.castView(view, R.id.used_car_collect_back_layout, "field 'collectBackLayout'");
    view = finder.findRequiredView(source, R.id.used_car_collect_list_edit_layout, "field 'collectListEditLayout'");
    target.collectListEditLayout = finder.castView(view, R.id.used_car_collect_list_edit_layout, "field 'collectListEditLayout'");
    view = finder.findRequiredView(source, R.id.used_car_collect_list_edit_tv, "field 'collectListEditTv'");
    target.collectListEditTv = finder.castView(view, R.id.used_car_collect_list_edit_tv, "field 'collectListEditTv'");
    view = finder.findRequiredView(source, R.id.used_car_collect_list_layout, "field 'collectListLayout'");
    target.collectListLayout = finder.castView(view, R.id.used_car_collect_list_layout, "field 'collectListLayout'");
    view = finder.findRequiredView(source, R.id.used_car_collect_list_refresh_layout, "field 'collectListRefreshLayout'");
    target.collectListRefreshLayout = finder.castView(view, R.id.used_car_collect_list_refresh_layout, "field 'collectListRefreshLayout'");
    view = finder.findRequiredView(source, R.id.used_car_collect_list_lv, "field 'collectListLv'");
    target.collectListLv = finder.castView(view, R.id.used_car_collect_list_lv, "field 'collectListLv'");
    view = finder.findRequiredView(source, R.id.used_car_collect_list_top_ibtn, "field 'collectTopBtn'");
    target.collectTopBtn = finder.castView(view, R.id.used_car_collect_list_top_ibtn, "field 'collectTopBtn'");
    view = finder.findRequiredView(source, R.id.used_car_collect_list_no_result_layout, "field 'collectListNoResultLayout'");
    target.collectListNoResultLayout = finder.castView(view, R.id.used_car_collect_list_no_result_layout, "field 'collectListNoResultLayout'");
    view = finder.findRequiredView(source, R.id.used_car_collect_list_no_result_tv, "field 'collectListNoResultTv'");
    target.collectListNoResultTv = finder.castView(view, R.id.used_car_collect_list_no_result_tv, "field 'collectListNoResultTv'");
  }

  /**
   * Drops every reference made in bind so the activity no longer holds its views; a field added to
   * bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.collectBackLayout = null;
    target.collectListEditLayout = null;
    target.collectListEditTv = null;
    target.collectListLayout = null;
    target.collectListRefreshLayout = null;
    target.collectListLv = null;
    target.collectTopBtn = null;
    target.collectListNoResultLayout = null;
    target.collectListNoResultTv = null;
  }
}
