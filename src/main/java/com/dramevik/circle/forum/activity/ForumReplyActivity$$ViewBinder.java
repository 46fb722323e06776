/*
 * Binds the views of ForumReplyActivity by id and clears them again. bind looks up each view in
 * the given source with ButterKnife's Finder, casts it to the type of the matching field and
 * stores it on the target. unbind sets the same ten fields back to null so the activity no longer
 * holds its views.
 */
package com.dramevik.circle.forum.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dramevik.circle.R;
import com.dramevik.circle.view.HideKeyboardEditText;
import com.dramevik.circle.view.NoSlidingGridView;

/**
 * The type bound lets this binder fill any ForumReplyActivity subclass, because it only writes the
 * inherited protected fields.
 */
public class ForumReplyActivity$$ViewBinder<T extends ForumReplyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup, and castView converts it to the declared field type;
    // for example, the content id must resolve to a HideKeyboardEditText.
    View view;
    view = finder.findRequiredView(source, R.id.forum_reply_photo_layout, "field 'photoLayout'");
    target.photoLayout = finder.castView(view, R.id.forum_reply_photo_layout, "field 'photoLayout'");
    view = finder.findRequiredView(source, R.id.forum_reply_photo_gv, "field 'photoGv'");
    target.photoGv = finder.castView(view, R.id.forum_reply_photo_gv, "field 'photoGv'");
    view = finder.findRequiredView(source, R.id.forum_reply_emoji_iv, "field 'emojiIv'");
    target.emojiIv = finder.castView(view, R.id.forum_reply_emoji_iv, "field 'emojiIv'");
    view = finder.findRequiredView(source, R.id.forum_reply_photo_iv, "field 'photoIv'");
    target.photoIv = finder.castView(view, R.id.forum_reply_photo_iv, "field 'photoIv'");
    view = finder.findRequiredView(source, R.id.forum_reply_camera_iv, "field 'cameraIv'");
    target.cameraIv = finder.castView(view, R.id.forum_reply_camera_iv, "field 'cameraIv'");
    view = finder.findRequiredView(source, R.id.forum_reply_content_et, "field 'contentEt'");
    target.contentEt = finder.castView(view, R.id.forum_reply_content_et, "field 'contentEt'");
    view = finder.findRequiredView(source, R.id.forum_reply_publish_tv, "field 'publishtv'");
    target.publishtv = finder.castView(view, R.id.forum_reply_publish_tv, "field 'publishtv'");
    view = finder.findRequiredView(source, R.id.forum_reply_emoji_layout, "field 'emojiLayout'");
    target.emojiLayout = finder.castView(view, R.id.forum_reply_emoji_layout, "field 'emojiLayout'");
    view = finder.findRequiredView(source, R.id.forum_reply_emoji_vp, "field 'emojiVp'");
    target.emojiVp = finder.castView(view, R.id.forum_reply_emoji_vp, "field 'emojiVp'");
    view = finder.findRequiredView(source, R.id.forum_reply_emoji_icon_layout, "field 'emojiIconLayout'");
    target.emojiIconLayout = finder.castView(view, R.id.forum_reply_emoji_icon_layout, "field 'emojiIconLayout'");
  }

  @Override
  public void unbind(T target) {
    target.photoLayout = null;
    target.photoGv = null;
    target.emojiIv = null;
    target.photoIv = null;
    target.cameraIv = null;
    target.contentEt = null;
    target.publishtv = null;
    target.emojiLayout = null;
    target.emojiVp = null;
    target.emojiIconLayout = null;
  }
}
