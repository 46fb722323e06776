/*
 * Binds the seven view fields of the city-selection activity to views in its content view, and
 * clears them again on unbind. bind looks up each id with findRequiredView, casts the view to the
 * field's type, and assigns it. unbind nulls the same seven fields, so the activity stops holding
 * those views.
 */
package com.dramevik.circle.personalcenter.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.common.view.RefreshLayout;
import com.dramevik.circle.R;

public class ShiJiXuanZeActivity$$ViewBinder<T extends ShiJiXuanZeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair finds the view by id in source, casts it, and stores it on target; the quoted
   * description names the field in any error Butter Knife reports for a missing or wrongly typed
   * view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // cityTv is declared as an ImageView and is bound to the back-button id, not to a text view.
    view = finder.findRequiredView(source, R.id.address_back_tv, "field 'cityTv'");
    target.cityTv = (ImageView) finder.castView(view, R.id.address_back_tv, "field 'cityTv'");
    view = finder.findRequiredView(source, R.id.address_title_tv, "field 'cityTitleTv'");
    target.cityTitleTv = (TextView) finder.castView(view, R.id.address_title_tv, "field 'cityTitleTv'");
    view = finder.findRequiredView(source, R.id.address_no_result_layout, "field 'cityNoResultLayout'");
    target.cityNoResultLayout = (LinearLayout) finder.castView(view, R.id.address_no_result_layout, "field 'cityNoResultLayout'");
    view = finder.findRequiredView(source, R.id.address_no_result_tv, "field 'cityNoResultTv'");
    target.cityNoResultTv = (TextView) finder.castView(view, R.id.address_no_result_tv, "field 'cityNoResultTv'");
    view = finder.findRequiredView(source, R.id.address_layout, "field 'cityLayout'");
    target.cityLayout = (LinearLayout) finder.castView(view, R.id.address_layout, "field 'cityLayout'");
    view = finder.findRequiredView(source, R.id.address_refresh_layout, "field 'cityRefreshLayout'");
    target.cityRefreshLayout = (RefreshLayout) finder.castView(view, R.id.address_refresh_layout, "field 'cityRefreshLayout'");
    view = finder.findRequiredView(source, R.id.address_lv, "field 'cityLv'");
    target.cityLv = (ListView) finder.castView(view, R.id.address_lv, "field 'cityLv'");
  }

  /**
   * Releases exactly the fields bind assigned, in the same order, leaving target with no
   * references to its views.
   */
  @Override public void unbind(T target) {
    target.cityTv = null;
    target.cityTitleTv = null;
    target.cityNoResultLayout = null;
    target.cityNoResultTv = null;
    target.cityLayout = null;
    target.cityRefreshLayout = null;
    target.cityLv = null;
  }
}
