/*
 * Attaches the picker screen's grid, footer, cancel and finish views from a layout to a
 * PhotoPickerActivity's fields, and clears them again on unbind; bind must run before any of those
 * fields is used.
 */
package com.bradazo;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

public class PhotoPickerActivity$$ViewBinder<T extends com.bradazo.PhotoPickerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id as required and then cast to its field's type; the quoted field
   * name only labels the failure when a view is absent or of the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_picker_gv, "field 'photoPickerGv'");
    target.photoPickerGv = finder.castView(view, R.id.photo_picker_gv, "field 'photoPickerGv'");
    view = finder.findRequiredView(source, R.id.photo_picker_footer_layout, "field 'footerLayout'");
    target.footerLayout = finder.castView(view, R.id.photo_picker_footer_layout, "field 'footerLayout'");
    view = finder.findRequiredView(source, R.id.photo_picker_cancel_tv, "field 'cancelTv'");
    target.cancelTv = finder.castView(view, R.id.photo_picker_cancel_tv, "field 'cancelTv'");
    view = finder.findRequiredView(source, R.id.photo_picker_finish_tv, "field 'finishTv'");
    target.finishTv = finder.castView(view, R.id.photo_picker_finish_tv, "field 'finishTv'");
  }

  /**
   * Nulling the four fields lets the activity stop holding views from a layout it no longer shows.
   */
  @Override public void unbind(T target) {
    target.photoPickerGv = null;
    target.footerLayout = null;
    target.cancelTv = null;
    target.finishTv = null;
  }
}
