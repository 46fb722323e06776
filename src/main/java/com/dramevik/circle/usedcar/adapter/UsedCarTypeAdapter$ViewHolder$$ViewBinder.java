/*
 * Fills a UsedCarTypeAdapter row holder: bind finds the type-name text and the select image by
 * resource id in the source, casts them and stores them in typeNameTv and typeIv, and unbind
 * clears both fields to null.
 */
package com.dramevik.circle.usedcar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

public class UsedCarTypeAdapter$ViewHolder$$ViewBinder<T extends UsedCarTypeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.used_car_type_name_tv, "field 'typeNameTv'");
    target.typeNameTv = finder.castView(view, R.id.used_car_type_name_tv, "field 'typeNameTv'");
    view = finder.findRequiredView(source, R.id.used_car_type_select_iv, "field 'typeIv'");
    target.typeIv = finder.castView(view, R.id.used_car_type_select_iv, "field 'typeIv'");
  }

  @Override public void unbind(T target) {
    target.typeNameTv = null;
    target.typeIv = null;
  }
}
