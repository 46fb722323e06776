/*
 * Extends the standard player with a background image that fills the whole view, and with a
 * preview URL, an id and a list position kept per player. init adds the image as the first child,
 * so it is drawn beneath the player's own views. startVideo reports the id to the listener each
 * time playback starts. startWindowFullscreen copies the four values into the full-screen player
 * that the manager holds as its second floor, then asks the listener to load the preview into that
 * player's background.
 */
package com.dramevik.circle.truckfriends.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * The feed's video player: the standard player with a blurred preview behind the video, the
 * dynamic's id, its position in the list and a listener that fills the full-screen copy.
 */
public class CircleVideoPlayer extends JCVideoPlayerStandard {

    /** Loads the blurred preview into the full-screen player and counts the plays. */
    public interface FullScreenListener {
        void loadBackground(String previewUrl, ImageView imageView);

        void onEvent(String content);
    }

    /**
     * Public so that the listener can load the preview straight into it.
     */
    public ImageView backgroundImageView;
    private String mPreviewUrl;
    private String tagId;
    private int currentListPosition;
    private FullScreenListener fullScreenListener;

    public CircleVideoPlayer(Context context) {
        super(context);
    }

    public CircleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        backgroundImageView = new ImageView(context);
        backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Index 0 puts the image first in drawing order, behind the video surface and the
        // controls.
        addView(backgroundImageView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setmPreviewUrl(String previewUrl) {
        this.mPreviewUrl = previewUrl;
    }

    public String getmPreviewUrl() {
        return mPreviewUrl;
    }

    public void setTagid(String tagId) {
        this.tagId = tagId;
    }

    public String getTagid() {
        return tagId;
    }

    public void setCurrentListPolistion(int position) {
        this.currentListPosition = position;
    }

    public int getCurrentListPolistion() {
        return currentListPosition;
    }

    public void setUpdateFullSreenView(FullScreenListener listener) {
        this.fullScreenListener = listener;
    }

    @Override
    public void startVideo() {
        super.startVideo();
        if (fullScreenListener != null) {
            // tagId is passed as it stands, so the listener gets null if setTagid was never
            // called.
            fullScreenListener.onEvent(tagId);
        }
    }

    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();
        // The manager's second floor is the player created for full screen. If it is not a
        // CircleVideoPlayer, nothing is copied.
        JCVideoPlayer fullPlayer = JCVideoPlayerManager.getSecondFloor();
        if (fullPlayer instanceof CircleVideoPlayer) {
            CircleVideoPlayer full = (CircleVideoPlayer) fullPlayer;
            full.mPreviewUrl = mPreviewUrl;
            full.tagId = tagId;
            full.currentListPosition = currentListPosition;
            full.fullScreenListener = fullScreenListener;
            // The background is loaded only when both a listener and a URL are set; otherwise the
            // full-screen image stays empty.
            if (fullScreenListener != null && mPreviewUrl != null) {
                fullScreenListener.loadBackground(mPreviewUrl, full.backgroundImageView);
            }
        }
    }
}
