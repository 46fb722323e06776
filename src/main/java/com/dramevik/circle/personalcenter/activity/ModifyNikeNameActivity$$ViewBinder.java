/*
 * Binds three views of the nickname screen's layout to the activity's fields, and clears them
 * again. bind looks each view up by id in source and casts it to its field's type; unbind sets the
 * same fields back to null, so the fields hold views only between the two calls.
 */
package com.dramevik.circle.personalcenter.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

public class ModifyNikeNameActivity$$ViewBinder<T extends ModifyNikeNameActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup carries the field's description, so ButterKnife can name the field when a required
   * view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.backIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.modify_nike_name_back_iv, "field 'backIv'"), R.id.modify_nike_name_back_iv, "field 'backIv'");
    target.saveNikeNameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.save_nike_name_tv, "field 'saveNikeNameTv'"), R.id.save_nike_name_tv, "field 'saveNikeNameTv'");
    target.modifyNikeNameEt = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.modify_nike_name_et, "field 'modifyNikeNameEt'"), R.id.modify_nike_name_et, "field 'modifyNikeNameEt'");
  }

  /**
   * After this the activity no longer holds any of the three views.
   */
  @Override public void unbind(T target) {
    target.backIv = null;
    target.saveNikeNameTv = null;
    target.modifyNikeNameEt = null;
  }
}
