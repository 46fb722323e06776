/*
 * Binds VideoPreviewActivity's back icon and video player fields to their views in the inflated
 * layout when the activity is bound, and sets both fields back to null on unbind. Binding must run
 * after the layout is set, or the required lookups have no views to find.
 */
package com.dramevik.circle.truckfriends.recordvideo.activity;

import android.view.View;

import com.dramevik.circle.R;

public class VideoPreviewActivity$$ViewBinder<T extends VideoPreviewActivity> implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // The quoted field name is only the description used when the id lookup or the cast fails.
        view = finder.findRequiredView(source, R.id.video_preview_back_iv, "field 'videoPreviewBackIv'");
        target.videoPreviewBackIv = finder.castView(view, R.id.video_preview_back_iv, "field 'videoPreviewBackIv'");

        view = finder.findRequiredView(source, R.id.video_preview_player, "field 'videoPreviewPlayer'");
        target.videoPreviewPlayer = finder.castView(view, R.id.video_preview_player, "field 'videoPreviewPlayer'");
    }

    @Override
    public void unbind(T target) {

        target.videoPreviewBackIv = null;
        target.videoPreviewPlayer = null;
    }
}
