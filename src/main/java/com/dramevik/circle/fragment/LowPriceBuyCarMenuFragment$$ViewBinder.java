/*
 * Looks up the view with id nvp_list in the bound source, casts it and assigns it to the
 * fragment's nvpList field, then sets the field back to null on unbind.
 */
package com.dramevik.circle.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dramevik.circle.R;
import com.dramevik.circle.view.NoWheelViewPager;

public class LowPriceBuyCarMenuFragment$$ViewBinder<T extends com.dramevik.circle.fragment.LowPriceBuyCarMenuFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nvp_list, "field 'nvpList'");
    target.nvpList = finder.castView(view, R.id.nvp_list, "field 'nvpList'");
  }

  @Override public void unbind(T target) {
    target.nvpList = null;
  }
}
