/*
 * Links OnSaleActivity's five view fields to their ids in the inflated layout through ButterKnife,
 * and clears them again on unbind.
 */
package com.dramevik.circle.explore;

import android.view.View;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

public class OnSaleActivity$$ViewBinder<T extends com.dramevik.circle.explore.OnSaleActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error that names the field when the id is not in source;
   * castView then converts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The id coupon_back_tv is bound to the ImageView field couponBackIv.
    view = finder.findRequiredView(source, R.id.coupon_back_tv, "field 'couponBackIv'");
    target.couponBackIv = finder.castView(view, R.id.coupon_back_tv, "field 'couponBackIv'");
    view = finder.findRequiredView(source, R.id.coupon_no_result_layout, "field 'couponNoResultLayout'");
    target.couponNoResultLayout = finder.castView(view, R.id.coupon_no_result_layout, "field 'couponNoResultLayout'");
    view = finder.findRequiredView(source, R.id.coupon_layout, "field 'couponLayout'");
    target.couponLayout = finder.castView(view, R.id.coupon_layout, "field 'couponLayout'");
    view = finder.findRequiredView(source, R.id.coupon_refresh_layout, "field 'couponRefreshLayout'");
    target.couponRefreshLayout = finder.castView(view, R.id.coupon_refresh_layout, "field 'couponRefreshLayout'");
    view = finder.findRequiredView(source, R.id.coupon_lv, "field 'couponLv'");
    target.couponLv = finder.castView(view, R.id.coupon_lv, "field 'couponLv'");
  }

  /**
   * Nulls every bound field so the target no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.couponBackIv = null;
    target.couponNoResultLayout = null;
    target.couponLayout = null;
    target.couponRefreshLayout = null;
    target.couponLv = null;
  }
}
