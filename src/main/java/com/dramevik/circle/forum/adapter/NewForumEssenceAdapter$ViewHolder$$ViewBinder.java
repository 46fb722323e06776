/*
 * Connects each view field of NewForumEssenceAdapter.ViewHolder to its view in a row layout
 * through ButterKnife. For each of the twelve fields, bind looks up the view id in the source and
 * casts the view to the field's type. unbind sets the same twelve fields back to null. The
 * ViewHolder constructor triggers this by calling ButterKnife.bind.
 */
package com.dramevik.circle.forum.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;

public class NewForumEssenceAdapter$ViewHolder$$ViewBinder<T extends NewForumEssenceAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if the id is not in the source, and the message names the field.
   * castView then casts the found view to the field's type, such as SimpleDraweeView, TextView,
   * ImageView or LinearLayout.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // One local variable is reused for each lookup. Each value is only needed until it is cast and
    // stored.
    View view;
    view = finder.findRequiredView(source, R.id.sdv_poster_icon, "field 'sdv_poster_icon'");
    target.sdv_poster_icon = finder.castView(view, R.id.sdv_poster_icon, "field 'sdv_poster_icon'");
    view = finder.findRequiredView(source, R.id.tv_poster, "field 'tv_poster'");
    target.tv_poster = finder.castView(view, R.id.tv_poster, "field 'tv_poster'");
    view = finder.findRequiredView(source, R.id.tv_is_sticky, "field 'tv_is_sticky'");
    target.tv_is_sticky = finder.castView(view, R.id.tv_is_sticky, "field 'tv_is_sticky'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    // image_1 to image_3 are three fixed image slots. The adapter passes them to ImageGridUtils to
    // fill.
    view = finder.findRequiredView(source, R.id.image_1, "field 'image_1'");
    target.image_1 = finder.castView(view, R.id.image_1, "field 'image_1'");
    view = finder.findRequiredView(source, R.id.image_2, "field 'image_2'");
    target.image_2 = finder.castView(view, R.id.image_2, "field 'image_2'");
    view = finder.findRequiredView(source, R.id.image_3, "field 'image_3'");
    target.image_3 = finder.castView(view, R.id.image_3, "field 'image_3'");
    // ll_list_image is the container whose visibility the adapter switches, depending on whether a
    // post has pictures.
    view = finder.findRequiredView(source, R.id.ll_list_image, "field 'll_list_image'");
    target.ll_list_image = finder.castView(view, R.id.ll_list_image, "field 'll_list_image'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_recommend_count, "field 'tv_recommend_count'");
    target.tv_recommend_count = finder.castView(view, R.id.tv_recommend_count, "field 'tv_recommend_count'");
    view = finder.findRequiredView(source, R.id.tv_reply_count, "field 'tv_reply_count'");
    target.tv_reply_count = finder.castView(view, R.id.tv_reply_count, "field 'tv_reply_count'");
  }

  /**
   * unbind clears exactly the fields that bind sets, so the holder no longer refers to the row's
   * views.
   */
  @Override public void unbind(T target) {
    target.sdv_poster_icon = null;
    target.tv_poster = null;
    target.tv_is_sticky = null;
    target.tv_title = null;
    target.tv_content = null;
    target.image_1 = null;
    target.image_2 = null;
    target.image_3 = null;
    target.ll_list_image = null;
    target.tv_time = null;
    target.tv_recommend_count = null;
    target.tv_reply_count = null;
  }
}
