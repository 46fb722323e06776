/*
 * Binds the views of ForumPostActivity's layout to its ButterKnife-annotated fields and clears
 * them again. bind runs once against the inflated content. It has one find-then-cast step per
 * field, so a new @Bind field needs a matching pair here and a matching null in unbind. unbind
 * drops every view reference so the views are not held through the activity's fields after
 * teardown.
 */
package com.dramevik.circle.forum.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

public class ForumPostActivity$$ViewBinder<T extends ForumPostActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the activity or view that holds the hierarchy. Each lookup uses findRequiredView,
     * so an id missing from the layout stops binding with ButterKnife's error. The quoted "field
     * '...'" text names the field in that error message. castView assigns the view to the field's
     * declared type, for example NoSlidingGridView for mediaGv.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.forum_post_cancel_tv, "field 'cancelTv'");
        target.cancelTv = finder.castView(view, R.id.forum_post_cancel_tv, "field 'cancelTv'");
        view = finder.findRequiredView(source, R.id.forum_post_title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.forum_post_title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.forum_post_publish_tv, "field 'publishTv'");
        target.publishTv = finder.castView(view, R.id.forum_post_publish_tv, "field 'publishTv'");
        view = finder.findRequiredView(source, R.id.forum_post_title_et, "field 'titleEt'");
        target.titleEt = finder.castView(view, R.id.forum_post_title_et, "field 'titleEt'");
        view = finder.findRequiredView(source, R.id.forum_post_content_et, "field 'contentEt'");
        target.contentEt = finder.castView(view, R.id.forum_post_content_et, "field 'contentEt'");
        view = finder.findRequiredView(source, R.id.forum_post_link_layout, "field 'linkLayout'");
        target.linkLayout = finder.castView(view, R.id.forum_post_link_layout, "field 'linkLayout'");
        view = finder.findRequiredView(source, R.id.forum_post_link_title_tv, "field 'linkTitleTv'");
        target.linkTitleTv = finder.castView(view, R.id.forum_post_link_title_tv, "field 'linkTitleTv'");
        view = finder.findRequiredView(source, R.id.forum_post_link_delete_iv, "field 'linkDeleteIv'");
        target.linkDeleteIv = finder.castView(view, R.id.forum_post_link_delete_iv, "field 'linkDeleteIv'");
        view = finder.findRequiredView(source, R.id.forum_post_media_gv, "field 'mediaGv'");
        target.mediaGv = finder.castView(view, R.id.forum_post_media_gv, "field 'mediaGv'");
        view = finder.findRequiredView(source, R.id.forum_post_emoji_iv, "field 'emojiIv'");
        target.emojiIv = finder.castView(view, R.id.forum_post_emoji_iv, "field 'emojiIv'");
        view = finder.findRequiredView(source, R.id.forum_post_photo_iv, "field 'photoIv'");
        target.photoIv = finder.castView(view, R.id.forum_post_photo_iv, "field 'photoIv'");
        view = finder.findRequiredView(source, R.id.forum_post_camera_iv, "field 'cameraIv'");
        target.cameraIv = finder.castView(view, R.id.forum_post_camera_iv, "field 'cameraIv'");
        view = finder.findRequiredView(source, R.id.forum_post_video_iv, "field 'videoIv'");
        target.videoIv = finder.castView(view, R.id.forum_post_video_iv, "field 'videoIv'");
        view = finder.findRequiredView(source, R.id.forum_post_link_iv, "field 'linkIv'");
        target.linkIv = finder.castView(view, R.id.forum_post_link_iv, "field 'linkIv'");
        view = finder.findRequiredView(source, R.id.forum_post_emoji_layout, "field 'emojiLayout'");
        target.emojiLayout = finder.castView(view, R.id.forum_post_emoji_layout, "field 'emojiLayout'");
        view = finder.findRequiredView(source, R.id.forum_post_emoji_vp, "field 'emojiVp'");
        target.emojiVp = finder.castView(view, R.id.forum_post_emoji_vp, "field 'emojiVp'");
        view = finder.findRequiredView(source, R.id.forum_post_emoji_icon_layout, "field 'emojiIconLayout'");
        target.emojiIconLayout = finder.castView(view, R.id.forum_post_emoji_icon_layout, "field 'emojiIconLayout'");
    }

    /**
     * Sets exactly the seventeen fields that bind assigned back to null. After this, any code
     * touching those fields on the target sees null.
     */
    @Override
    public void unbind(T target) {
        target.cancelTv = null;
        target.titleTv = null;
        target.publishTv = null;
        target.titleEt = null;
        target.contentEt = null;
        target.linkLayout = null;
        target.linkTitleTv = null;
        target.linkDeleteIv = null;
        target.mediaGv = null;
        target.emojiIv = null;
        target.photoIv = null;
        target.cameraIv = null;
        target.videoIv = null;
        target.linkIv = null;
        target.emojiLayout = null;
        target.emojiVp = null;
        target.emojiIconLayout = null;
    }
}
