/*
 * Copies the three views of the link-sharing panel into the target activity's fields and clears
 * them again. bind looks up each id in source as a required view and casts it to the field's type.
 * unbind nulls the same three fields so the activity stops holding the views.
 */
package com.dramevik.circle.forum.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

public class ForumPostLinkActivity$$ViewBinder<T extends ForumPostLinkActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes the field name in its description string, so a missing id is reported
   * against that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.forum_post_link_close_iv, "field 'closeIv'");
    target.closeIv = finder.castView(view, R.id.forum_post_link_close_iv, "field 'closeIv'");
    view = finder.findRequiredView(source, R.id.forum_post_link_et, "field 'linkEt'");
    target.linkEt = finder.castView(view, R.id.forum_post_link_et, "field 'linkEt'");
    view = finder.findRequiredView(source, R.id.forum_post_link_commit_tv, "field 'commitTv'");
    target.commitTv = finder.castView(view, R.id.forum_post_link_commit_tv, "field 'commitTv'");
  }

  @Override public void unbind(T target) {
    target.closeIv = null;
    target.linkEt = null;
    target.commitTv = null;
  }
}
