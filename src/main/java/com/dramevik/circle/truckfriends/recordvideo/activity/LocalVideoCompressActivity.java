/*
 * Shows a chosen local video and its thumbnail in a player and, when the user asks, re-encodes it
 * with FFmpeg into a new file. It then returns the new video path and a saved JPEG thumbnail path
 * to the caller. initViews binds the views, builds a loading dialog the user cannot cancel, reads
 * the intent extras and hooks up the two buttons. The compress button starts an asynchronous
 * FFmpeg run, and its response handler records success in a shared flag. When the run finishes,
 * the handler either saves the thumbnail and finishes with RESULT_OK, or closes the dialog and
 * shows a failure toast, leaving the screen open.
 */
package com.dramevik.circle.truckfriends.recordvideo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.common.ui.BaseFragmentActivity;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.utils.FilePathUtil;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.view.LoadingDialog;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地视频压缩页面
 */
public class LocalVideoCompressActivity extends BaseFragmentActivity {

    /**
     * 控件相关
     */
    @Bind(R.id.compress_tv)
    protected TextView compressTv;
    @Bind(R.id.cancel_compress_tv)
    protected TextView cancelCompressTv;
    @Bind(R.id.video_compress_player)
    protected JCVideoPlayerStandard videoCompressPlayer;
    // 压缩loading
    private Dialog loadingDialog;

    /**
     * Set to true by the onSuccess(String) override and to false by the onFailure(String)
     * override; onFinish() reads it to choose between returning the result and showing the failure
     * toast.
     */
    private boolean compressSucceeded = false;
    /**
     * Path of the source video, read from the "videoPath" extra. It serves both as the player
     * source and as the FFmpeg input.
     */
    private String videoPath;
    /**
     * Decoded from the "videoImageBitmap" extra. Its width and height choose the FFmpeg command,
     * and it is written out as the returned thumbnail.
     */
    private Bitmap videoImage;// 视频缩略图
    /**
     * Set only in onFinish after a successful run, just before returnResult sends it back as
     * "videoPath".
     */
    private String compressedVideoPath;// 压缩后的视频路径
    private String videoSize;// 视频大小
    private byte[] videoImageBytes;
    /**
     * Set by saveThumbnail and null when writing the JPEG failed; in that case the result carries
     * a null "videoImagePath".
     */
    private String imagePath;//视频缩略图片路径
    /**
     * Shared instance taken from SampleApplicationLike in loadIntentData. The catch blocks in
     * compressVideo handle FFmpegCommandAlreadyRunningException thrown by execute.
     */
    private FFmpeg ffmpeg;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_local_video_compress);
    }

    @Override
    public void initViews() {
        // Binding must come first, because the later steps use cancelCompressTv, compressTv and
        // videoCompressPlayer, which stay null until ButterKnife sets them.
        ButterKnife.bind(this);
        initLoadingDialog();
        loadIntentData();
        bindClickListeners();
    }

    private void initLoadingDialog() {
        if (loadingDialog == null) {
            // Neither an outside touch nor the back key closes it, so the only places that dismiss
            // it are onFinish and the catch blocks in compressVideo.
            loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, "视频处理中...");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
    }


    /**
     * 设置点击事件
     */
    private void bindClickListeners() {
        cancelCompressTv.setOnClickListener(this);
        compressTv.setOnClickListener(this);
    }

    /**
     * 加载传递的参数
     */
    private void loadIntentData() {
        ffmpeg = SampleApplicationLike.getFFmpeg();
        videoPath = getIntent().getStringExtra("videoPath");
        videoSize = getIntent().getStringExtra("videoSize");
        // Null when the extra is missing, in which case videoImage stays null.
        videoImageBytes = getIntent().getByteArrayExtra("videoImageBitmap");
        if (videoImageBytes != null) {
            videoImage = BitmapFactory.decodeByteArray(videoImageBytes, 0, videoImageBytes.length);
        }

        Logger2.info("Tag", "videoPath:" + videoPath);
        // Clears any earlier player state before setUp loads the new path with an empty title.
        videoCompressPlayer.release();
        videoCompressPlayer.setUp(videoPath, JCVideoPlayer.SCREEN_LAYOUT_NORMAL,
                "");
        videoCompressPlayer.thumbImageView.setImageBitmap(videoImage);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_compress_tv:
                // Cancel leaves the screen the same way as the back key, so no result is set here.
                onBackPressed();
                break;
            case R.id.compress_tv:
                compressVideo();
                break;
        }
    }


    /**
     * 返回结果数据给上个界面
     */
    private void returnResult() {
        // The caller reads the "videoPath" and "videoImagePath" extras under exactly these keys,
        // and finish hands control back with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("videoPath", compressedVideoPath);
        intent.putExtra("videoImagePath", imagePath);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases all players whenever the screen leaves the foreground, including when
        // returnResult finishes it.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * 压缩视频
     */
    private void compressVideo() {
        // The dialog is shown before the command is queued. It is closed either in onFinish or in
        // the catch block below.
        loadingDialog.show();
        final String outputPath = FilePathUtil.getVideoPath(LocalVideoCompressActivity.this, "video_");
        Logger2.info("Tag", "finalOutputPath:" + outputPath);
        // Creates an empty output file when none exists. A creation failure is only logged, and
        // FFmpeg still runs with the same path.
        File file = new File(outputPath);
        if (!file.exists()) {
            try {
                new File(outputPath).createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // This is integer division, so the wide branch is taken only when the width is at least
        // twice the height. For example, 640/240 = 2 takes it, while 320/240 = 1 does not.
        if (videoImage.getWidth() / videoImage.getHeight() > 1) {
            // -y overwrites the pre-created output file, -preset ultrafast favours encoding speed,
            // -aspect 4:3 sets the display aspect ratio, -r 24 sets 24 frames per second, and
            // -strict experimental permits experimental encoders.
            String[] commands = new String[]{"-y", "-i", videoPath, "-preset", "ultrafast", "-aspect","4:3","-r", "24", "-strict", "experimental", outputPath};

            try {
                // execute returns at once, so everything that follows compression happens inside
                // these callbacks rather than after this call.
                ffmpeg.execute(commands, new ExecuteBinaryResponseHandler() {

                    @Override
                    public void onSuccess(String message) {
                        Logger2.info("Tag", "压缩成功==" + message);
                        compressSucceeded = true;
                    }

                    @Override
                    public void onProgress(String message) {
                        Logger2.info("Tag", "压缩进度==" + message);

                    }

                    @Override
                    public void onFailure(String message) {

                        Logger2.info("Tag", "压缩失败==" + message);
                        compressSucceeded = false;
                    }

                    @Override
                    public void onStart() {
                        Logger2.info("Tag", "压缩开始==");
                    }

                    @Override
                    public void onFinish() {
                        Logger2.info("Tag", "压缩结束==");
                        if (compressSucceeded) {
                            compressedVideoPath = outputPath;
                            // The thumbnail is saved before returnResult so that imagePath is
                            // already set when the result intent is built.
                            saveThumbnail();
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // Finishes the activity, whereas the failure path leaves it open so
                            // the user can retry or cancel.
                            returnResult();
                        } else {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            ToastUtils.showNotice(LocalVideoCompressActivity.this, "视频压缩失败");
                        }

                    }
                });

            } catch (FFmpegCommandAlreadyRunningException e) {

                // Reached when another command is still running on the shared FFmpeg instance. The
                // dialog is closed and the same failure toast is shown as for a failed run.
                e.printStackTrace();

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showNotice(LocalVideoCompressActivity.this, "视频压缩失败");
            }

        } else {
            // Same command as the wide branch, but without the -aspect override.
            String[] commands = new String[]{"-y", "-i", videoPath, "-preset", "ultrafast", "-r", "24", "-strict", "experimental", outputPath};

            try {
                // The handler matches the wide branch: success stores the output path, saves the
                // thumbnail and returns the result, while failure closes the dialog and shows a
                // toast.
                ffmpeg.execute(commands, new ExecuteBinaryResponseHandler() {

                    @Override
                    public void onSuccess(String message) {
                        Logger2.info("Tag", "压缩成功==" + message);
                        compressSucceeded = true;
                    }

                    @Override
                    public void onProgress(String message) {
                        Logger2.info("Tag", "压缩进度==" + message);

                    }

                    @Override
                    public void onFailure(String message) {

                        Logger2.info("Tag", "压缩失败==" + message);
                        compressSucceeded = false;
                    }

                    @Override
                    public void onStart() {
                        Logger2.info("Tag", "压缩开始==");
                    }

                    @Override
                    public void onFinish() {
                        Logger2.info("Tag", "压缩结束==");
                        if (compressSucceeded) {
                            compressedVideoPath = outputPath;
                            saveThumbnail();
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                            returnResult();
                        } else {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            ToastUtils.showNotice(LocalVideoCompressActivity.this, "视频压缩失败");
                        }

                    }
                });

            } catch (FFmpegCommandAlreadyRunningException e) {

                e.printStackTrace();

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showNotice(LocalVideoCompressActivity.this, "视频压缩失败");
            }
        }

    }

    /**
     * 保存视频缩略图
     *
     */
    private void saveThumbnail() {
        // The path comes from FilePathUtil, and the thumbnail is written there as a JPEG at
        // quality 100.
        imagePath = FilePathUtil.getImagePath(LocalVideoCompressActivity.this);
        Logger2.info("Tag", "本地视频压缩图片路径：" + imagePath);
        FileOutputStream stream=null;
        try {
            stream = new FileOutputStream(imagePath);
            videoImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);// 把数据写入文件
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Null tells the caller that no thumbnail file is available, though the compressed
            // video is still returned.
            imagePath = null;
        } catch (IOException e) {
            e.printStackTrace();
            imagePath = null;
        }
    }


}
