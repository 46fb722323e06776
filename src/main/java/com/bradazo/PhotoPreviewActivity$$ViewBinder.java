/*
 * Attaches the preview screen's pager, back icon, index text and delete button from a layout to a
 * PhotoPreviewActivity's fields, and clears them on unbind.
 */
package com.bradazo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dramevik.circle.R;
import com.dramevik.circle.view.HackyViewPager;

public class PhotoPreviewActivity$$ViewBinder<T extends com.bradazo.PhotoPreviewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is required and cast to its field's type, failing with the quoted field name when the
   * view is missing or mismatched.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_preview_vp, "field 'previewVp'");
    target.previewVp = finder.castView(view, R.id.photo_preview_vp, "field 'previewVp'");
    view = finder.findRequiredView(source, R.id.photo_preview_back_iv, "field 'backIv'");
    target.backIv = finder.castView(view, R.id.photo_preview_back_iv, "field 'backIv'");
    view = finder.findRequiredView(source, R.id.photo_preview_index_tv, "field 'indexTv'");
    target.indexTv = finder.castView(view, R.id.photo_preview_index_tv, "field 'indexTv'");
    view = finder.findRequiredView(source, R.id.photo_preview_delete_tv, "field 'deleteTv'");
    target.deleteTv = finder.castView(view, R.id.photo_preview_delete_tv, "field 'deleteTv'");
  }

  /**
   * Clears the view references so the activity drops the old layout's views.
   */
  @Override public void unbind(T target) {
    target.previewVp = null;
    target.backIv = null;
    target.indexTv = null;
    target.deleteTv = null;
  }
}
