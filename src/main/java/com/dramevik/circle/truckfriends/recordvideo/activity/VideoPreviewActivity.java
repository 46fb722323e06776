/*
 * Previews a recorded video. onCreate inflates the layout, binds the views, reads the video path
 * from the intent into the player, and makes the back icon close the screen. The player is set up
 * whenever a video path is present, but playback only starts when a thumbnail path is also
 * supplied. The player sees back presses before the activity does, and pausing the activity
 * releases every player.
 */
package com.dramevik.circle.truckfriends.recordvideo.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dramevik.circle.R;
import com.dramevik.circle.utils.Logger2;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 视频拍摄  预览界面
 */
public class VideoPreviewActivity extends AppCompatActivity {

    @Bind(R.id.video_preview_back_iv)
    protected ImageView videoPreviewBackIv;
    @Bind(R.id.video_preview_player)
    protected JCVideoPlayerStandard videoPreviewPlayer;
    private String videoPath;
    private String videoImagePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        // Binding has to come before loadVideo, which uses videoPreviewPlayer at once.
        ButterKnife.bind(this);
        loadVideo();
        videoPreviewBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

private void loadVideo() {
    videoPath = getIntent().getStringExtra("videoPath");
    // With no "videoPath" extra, or an empty one, the player is left unconfigured and the screen
    // only offers the back icon.
    if (!TextUtils.isEmpty(videoPath)) {
        Logger2.info("Tag","videoPath:"+videoPath);
        videoPreviewPlayer.setUp(videoPath, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
        videoImagePath = getIntent().getStringExtra("videoImagePath");
        // startVideo sits inside this check, so a video with no thumbnail path is set up here but
        // not started.
        if (!TextUtils.isEmpty(videoImagePath)){
            videoPreviewPlayer.thumbImageView.setImageURI(Uri.parse(videoImagePath));
            videoPreviewPlayer.startVideo();
        }
    }
}

    @Override
    public void onBackPressed() {
        // While JCVideoPlayer.backPress() returns true, the back press is consumed and the activity
        // stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops playback whenever the screen goes to the background or is left.
        JCVideoPlayer.releaseAllVideos();
    }
}
