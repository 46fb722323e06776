/*
 * Fills a HotBrandAdapter row holder: bind looks up the image and the text view by resource id in
 * the source, casts them to the field types and stores them in hotBrandIv and hotBrandTv, and
 * unbind sets both fields back to null.
 */
package com.dramevik.circle.usedcar.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;

public class HotBrandAdapter$ViewHolder$$ViewBinder<T extends HotBrandAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hot_brand_iv, "field 'hotBrandIv'");
    target.hotBrandIv = finder.castView(view, R.id.hot_brand_iv, "field 'hotBrandIv'");
    view = finder.findRequiredView(source, R.id.hot_brand_tv, "field 'hotBrandTv'");
    target.hotBrandTv = finder.castView(view, R.id.hot_brand_tv, "field 'hotBrandTv'");
  }

  @Override public void unbind(T target) {
    target.hotBrandIv = null;
    target.hotBrandTv = null;
  }
}
