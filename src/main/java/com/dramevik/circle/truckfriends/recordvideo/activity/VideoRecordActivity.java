/*
 * Records a short clip from the device camera while the record button is held, crops and
 * re-encodes it with FFmpeg, and returns the result path and a cover image path to the calling
 * activity. The camera is opened in onResume or surfaceCreated, then configured (sizes nearest
 * 4:3, focus, flash, orientation) and previewed on the SurfaceView. Touch down unlocks the camera
 * into a MediaRecorder that writes a temp file, and touch up or the ten-second tick stops it.
 * Clips under three seconds are deleted, and longer ones reveal retake and finish buttons. Finish
 * runs the crop, then deletes the temp file, saves a cover frame and returns RESULT_OK. Choosing a
 * local video instead passes through LocalVideoListActivity, whose two result extras are copied
 * back.
 */
package com.dramevik.circle.truckfriends.recordvideo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.utils.FilePathUtil;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.view.BackDialog;
import com.dramevik.circle.view.VideoRecordProgressView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 录制视频
 */

public class VideoRecordActivity extends Activity implements
        SurfaceHolder.Callback, OnClickListener, OnTouchListener {
    /**
     * These fields are filled by ButterKnife.bind in onCreate. They must stay non-private, because
     * the binder in this package assigns them directly.
     */
    @Bind(R.id.video_record_title_layout)
    protected RelativeLayout titleLayout;
    @Bind(R.id.video_record_cancel_iv)
    protected ImageView cancelIv;// 取消按钮
    @Bind(R.id.switch_camera_iv)
    protected ImageView switchCameraIv;// 切换摄像头
    @Bind(R.id.flash_light_iv)
    protected ImageView flashLightIv;// 闪光灯
    @Bind(R.id.video_record_surface_view)
    protected SurfaceView videoRecordSurfaceView;// 预览视图
    @Bind(R.id.leave_cancel_tv)
    protected TextView leaveCancelTv;// 上移取消录制
    @Bind(R.id.video_record_bottom_layout)
    protected RelativeLayout bottomLayout;// 底部布局
    @Bind(R.id.video_record_progress_bar)
    protected VideoRecordProgressView videoRecordProgressBar;// 录制视频时间进度条
    @Bind(R.id.remake_record_tv)
    protected TextView remakeRecordTv;
    @Bind(R.id.record_tv)
    protected TextView recordTv;
    @Bind(R.id.local_video_tv)
    protected TextView localVideoTv;
    @Bind(R.id.record_finish_tv)
    protected TextView recordFinishTv;
    @Bind(R.id.record_tip_tv)
    protected TextView recordTipTv;
    
    /**
     * Built again on every showCancelDialog call; the dialog's own button listeners read this
     * field to dismiss it.
     */
    private Dialog cancelDialog;// 取消弹框
    /**
     * Created once in onCreate and kept non-cancelable. It is shown while the crop runs and set to
     * null in onDestroy.
     */
    private Dialog progressDialog;// 转码进度框
    private SurfaceHolder surfaceHolder;
    /**
     * The single open camera, or null after releaseCamera. record unlocks it for MediaRecorder,
     * and releaseCamera locks it again before releasing it.
     */
    private Camera camera;
    /**
     * Created lazily in record and set to null by stopRecording, so each clip gets a fresh
     * recorder.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Shared instance taken from the application object. A second execute call while a command is
     * still running throws FFmpegCommandAlreadyRunningException, which cropVideo catches.
     */
    private FFmpeg ffmpeg;

    /**
     * Index passed to Camera.open, starting at 0. The switch button cycles it modulo the camera
     * count. configureCamera and cropVideo compare it with the CAMERA_FACING_FRONT and
     * CAMERA_FACING_BACK constants.
     */
    private int cameraId = 0;
    /**
     * Wall-clock milliseconds at touch down. ACTION_UP measures the clip length against 3000 ms
     * from this value.
     */
    private long recordStartTime = 0;
    /**
     * Read by configureCamera to choose torch or off for the back camera. It is forced back to
     * false on the front camera and after every stop.
     */
    private boolean flashOn = false;
    /**
     * recording becomes true on the first progress tick. hasRecorded makes the cancel and back
     * actions ask for confirmation.
     */
    private boolean recording = false;
    private boolean hasRecorded = false;
    private boolean recordComplete = false;
    /**
     * tempVideoPath is the raw MediaRecorder output; it is deleted after a successful crop, on a
     * short clip, on a reset or when the user discards. videoPath is the FFmpeg output that is
     * returned to the caller.
     */
    private String tempVideoPath;
    private String videoPath;
    private String videoImagePath;

    /**
     * Pixel size of the default display, read once in onCreate. configureCamera uses it to size
     * the preview and the bottom panel.
     */
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight = -1;
    /**
     * Filled by configureCamera from the chosen 4:3 size. These values feed the recorder profile,
     * the preview height and the crop rectangle.
     */
    private int videoWidth;
    private int videoHeight;

    // 当前已录制时间
    private int recordedMillis;
    // 最大视频录制时间
    private final static int MAX_RECORD_SECONDS = 10;

    // 需要检测的权限
    private String[] requiredPermissions =new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Cleared and rebuilt on every checkPermissions call.
     */
    private List<String> deniedPermissions = new ArrayList<>();

    /**
     * Intent extra passed unchanged to LocalVideoListActivity; it may be null when the caller did
     * not set it.
     */
    private String videoSizeExtra;

    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here
     * runs on the UI thread and may touch views.
     */
    private Handler handler = new Handler();

    /**
     * Posted 1000 ms after ACTION_DOWN and reposted from its else branch every second. ACTION_UP,
     * resetRecording or the limit branch remove it. Ticks at 1000 through 9000 ms repost; the
     * tenth tick reaches 10000 and takes the limit branch.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            recordedMillis = recordedMillis + 1000;
            Logger2.info("Tag", "progress" + recordedMillis);
            // Each tick adds 1000 ms before this check, so the first tick already reports 1000.
            // The branch below ends the clip on the first tick that reaches MAX_RECORD_SECONDS,
            // lays out the finished-clip buttons, and also sets recordComplete.
            if (recordedMillis >= MAX_RECORD_SECONDS * 1000) {
                // The recorder is stopped before the preview is touched, so it no longer holds the
                // camera when startPreview reconfigures it.
                stopRecording();
                camera.stopPreview();
                if (flashOn) {
                    flashOn = false;
                    flashLightIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.moment_video_ligths_close));
                }
                // startPreview runs configureCamera again, which reads the flashOn value just
                // cleared and so switches the torch off.
                startPreview(camera, surfaceHolder);
                recording = false;
                handler.removeCallbacks(progressRunnable);
                switchCameraIv.setClickable(true);
                switchCameraIv.setEnabled(true);
                recordComplete = true;
                hasRecorded = true;
                localVideoTv.setVisibility(View.GONE);
                remakeRecordTv.setVisibility(View.VISIBLE);
                recordFinishTv.setVisibility(View.VISIBLE);
                recordTv.setVisibility(View.GONE);
                leaveCancelTv.setVisibility(View.GONE);
                recordTipTv.setVisibility(View.GONE);
                videoRecordProgressBar.resetProgress();
            } else {
                localVideoTv.setVisibility(View.GONE);
                remakeRecordTv.setVisibility(View.GONE);
                recordFinishTv.setVisibility(View.GONE);
                recordTipTv.setVisibility(View.GONE);
                leaveCancelTv.setVisibility(View.VISIBLE);
                recordTv.setBackgroundResource(R.mipmap.moment_video_startbg_nor);
                switchCameraIv.setClickable(false);
                switchCameraIv.setEnabled(false);
                // The flag is set only from the first tick, about one second after the press.
                // resetRecording stops the recorder only when this flag is set.
                recording = true;
                // Reposting before the bar update keeps the one-second cadence even if the
                // progress view does more work.
                handler.postDelayed(this, 1000);
                videoRecordProgressBar.updateProgress();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initProgressDialog and before the holder lookup, because both
        // depend on the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        ButterKnife.bind(this);
        initData();
        initProgressDialog();
        // The callback is registered here, so surfaceCreated opens the camera and starts the
        // preview once the surface exists.
        surfaceHolder = videoRecordSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // 旧版本Android 要求，指定Surface的缓冲区类型，新版本Android XXX默认已经,不再需要了
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        setClickListeners();
    }

    /**
     * The record button takes touches rather than clicks, so that press and release mark the start
     * and end of a clip.
     */
    private void setClickListeners() {
        // 录制按钮
        recordTv.setOnTouchListener(this);
        // 取消录制界面
        cancelIv.setOnClickListener(this);
        // 切换摄像头
        switchCameraIv.setOnClickListener(this);
        // 控灯
        flashLightIv.setOnClickListener(this);
        // 重新录制
        remakeRecordTv.setOnClickListener(this);
        // 本地视频
        localVideoTv.setOnClickListener(this);
        // 录制完成
        recordFinishTv.setOnClickListener(this);
    }

    /**
     * 初始化初始化数据
     */
    private void initData() {
        // Screen size is read before the status bar height; both are only read later, in
        // configureCamera.
        ffmpeg = SampleApplicationLike.getFFmpeg();
        videoSizeExtra = getIntent().getStringExtra("videoSize");
        initScreenSize();
        initStatusBarHeight();
    }

    /**
     * 初始化状态栏高度
     */
    private void initStatusBarHeight() {
        // If the platform dimen is missing, the value stays -1, and the bottom-panel formula in
        // configureCamera then adds one pixel instead of subtracting a bar height.
        statusBarHeight = -1;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        Logger2.info("Tag", "statusBarHeight:" + statusBarHeight);
    }

    /**
     * 初始化屏幕大小
     */
    private void initScreenSize() {
        // These metrics are read once; a later rotation or window change does not update
        // screenWidth or screenHeight.
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        Logger2.info("Tag", "screenWidth:" + screenWidth + "screenHeight:" + screenHeight);
    }

    /**
     * 初始化视频转码进度条
     */
    private void initProgressDialog() {
        // Both cancel paths are disabled, so only cropVideo's completion or error handling, or
        // onDestroy, can close the dialog.
        progressDialog = new Dialog(VideoRecordActivity.this,
                R.style.Theme_dialog);
        progressDialog.setContentView(R.layout.layout_recorder_progress);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onResume() {
        // onPause releases the camera, so it is reopened here. When surfaceCreated has already
        // opened it, camera is non-null and this block does nothing.
        super.onResume();
        Logger2.info("Tag", "onResume");
        checkPermissions();
        if (camera == null) {
            camera = openCamera(cameraId);
            if (surfaceHolder != null && camera != null) {
                try {
                    // startPreview catches its own IOException; this catch handles the runtime
                    // exceptions it lets through.
                    startPreview(camera, surfaceHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.info("DevTag", "6");
                    ToastUtils.showAlert(this, "请在设置中开启授权相机和录音权限");
                    releaseCamera();
                    this.finish();
                }
            }
        }
    }

    /**
     * Any single denied permission shows the notice, releases the camera and finishes. The method
     * also runs on every record-button press.
     */
    private void checkPermissions(){
        deniedPermissions.clear();
        for( int i = 0 ; i < requiredPermissions.length ; i++){
            if(ContextCompat.checkSelfPermission(VideoRecordActivity.this,requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED){
                deniedPermissions.add(requiredPermissions[i]);
            }
        }

        if(deniedPermissions.size() > 0){
            Logger2.info("DevTag", "7");
            Toast.makeText(this,"请在设置中开启授权相机和录音权限",Toast.LENGTH_LONG).show();
            releaseCamera();
            this.finish();
        }
    }

    @Override
    protected void onPause() {
        // Releasing here frees the camera while the activity is hidden; onResume opens it again.
        super.onPause();
        releaseCamera();
    }

    /**
     * 取消弹框
     */
    private void showCancelDialog() {
        Logger2.info("Tag", "showCancelDialog");
        // The first listener only closes the dialog. The second deletes both the temp and the
        // cropped files, clears videoPath, releases the camera and finishes without calling
        // setResult, so the caller receives the default RESULT_CANCELED.
        cancelDialog = new BackDialog(VideoRecordActivity.this, R.style.VideoRecorderDialog, "放弃这段视频吗", "取消", "放弃",
                R.color.video_back_dialog_title_color, R.color.video_back_cancel_color, R.color.video_back_cancel_color, new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info("Tag", "放弃");
                if (!TextUtils.isEmpty(tempVideoPath)) {
                    File file = new File(tempVideoPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (!TextUtils.isEmpty(videoPath)) {
                    File file = new File(videoPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    videoPath = null;
                }
                releaseCamera();
                cancelDialog.dismiss();
                VideoRecordActivity.this.finish();
            }
        });
        cancelDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still attached when the activity is destroyed leaks its window, so it is
        // dismissed before the reference is dropped.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * 视频剪切
     */
    private void cropVideo() {
        // Dismissing first keeps a single visible instance if cropVideo is triggered again while
        // the dialog is up.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
        // Each call gets a new output path, and the file is created empty first. The -y argument
        // lets FFmpeg overwrite that file.
        videoPath = FilePathUtil.getVideoPath(VideoRecordActivity.this, "video_");
        Logger2.info("Tag", "videoPath:" + videoPath);
        File file = new File(videoPath);
        if (!file.exists()) {
            Logger2.info("Tag", "文件不存在");
            try {
                file.createNewFile();
                Logger2.info("Tag", "创建文件");
            } catch (IOException e) {
                Logger2.info("Tag", "创建文件异常");
                e.printStackTrace();
            }
        }
        String[] cropVideo = null;
        // The crop filter takes width:height:x:y on the landscape frame, with the rotate tag set
        // to zero. For a 1280x960 back-camera clip this gives crop=960:720:0:0. The output is
        // re-encoded as H.264 at 25 fps with the ultrafast preset, and the audio is copied.
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            cropVideo = new String[]{"-y", "-i", tempVideoPath, "-metadata:s:v", "rotate=\"0\"", "-vf", "crop=" + videoHeight + ":" + videoHeight * 3 / 4 + ":0:0", "-preset", "ultrafast", "-tune", "zerolatency", "-r", "25", "-vcodec", "libx264", "-acodec", "copy", videoPath};
        } else {
            // The two transpose=1 filters each turn the frame 90 degrees clockwise, 180 in total,
            // and the crop then starts at x = videoWidth - videoHeight. For 1280x960 this gives
            // crop=960:720:320:0.
            cropVideo = new String[]{"-y", "-i", tempVideoPath, "-metadata:s:v", "rotate=\"0\"", "-vf", "transpose=1,transpose=1,crop=" + videoHeight + ":" + videoHeight * 3 / 4 + ":" + (videoWidth - videoHeight) + ":0", "-preset", "ultrafast", "-tune", "zerolatency", "-r", "25", "-vcodec", "libx264", "-acodec", "copy", videoPath};
        }

        for (int i = 0; i < cropVideo.length; i++) {
            Logger2.info("Tag", cropVideo[i]);
        }
        try {
            // The command runs asynchronously. The library calls onSuccess or onFailure before
            // onFinish, so the flag is set by the time onFinish reads it.
            ffmpeg.execute(cropVideo, new com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler() {

                @Override
                public void onFinish() {
                    Logger2.info("Tag", "裁剪结束==");
                    // compressSucceeded is set by onSuccess and onFailure below. Here
                    // it decides between sending the video and showing the failure notice.
                    if (compressSucceeded) {
                        if (!TextUtils.isEmpty(tempVideoPath)) {
                            File file = new File(tempVideoPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        // The cover frame is read from the cropped file, not the temp file. A null
                        // result is still sent as the videoImagePath extra.
                        videoImagePath = saveCoverImage();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        sendVideo();
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showNotice(VideoRecordActivity.this, "视频压缩失败");
                    }

                }

                @Override
                public void onFailure(String message) {
                    Logger2.info("Tag", "裁剪失败==" + message);
                    compressSucceeded = false;
                }

                @Override
                public void onProgress(String message) {
                    Logger2.info("Tag", "裁剪进度==" + message);

                }

                @Override
                public void onStart() {
                    Logger2.info("Tag", "裁剪开始==");
                }

                @Override
                public void onSuccess(String message) {
                    Logger2.info("Tag", "裁剪成功==" + message);
                    compressSucceeded = true;
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Another FFmpeg command is still running; nothing was started, so the dialog is
            // closed and a failure notice is shown.
            e.printStackTrace();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToastUtils.showNotice(this, "视频压缩失败");
        }
    }

    /**
     * Written only by the FFmpeg callbacks and reset to false in sendVideo, so each crop starts
     * from false.
     */
    boolean compressSucceeded = false;

    /**
     * 发送录像
     */
    private void sendVideo() {
        // The two extra keys match the ones onActivityResult copies from the local video list, so
        // the caller reads both paths the same way.
        Logger2.info("Tag", "sendVideo");
        compressSucceeded = false;
        Intent intent = new Intent();
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoImagePath", videoImagePath);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Saves one frame of the cropped video as a JPEG and returns its path. Returns null when
     * videoPath is null, the file is missing or the frame cannot be written.
     */
    private String saveCoverImage() {
        if (videoPath != null) {
            File temFile = new File(videoPath);
            String imagePath = null;
            if (temFile.exists()) {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(videoPath);
                // The frame is encoded to PNG in memory and decoded back, and that decoded copy is
                // what is written as a quality-100 JPEG.
                Bitmap bitmap = media.getFrameAtTime();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bit = baos.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(bit, 0, bit.length);
                // 保存视频图片
                imagePath = FilePathUtil.getImagePath(VideoRecordActivity.this);
                Logger2.info("Tag", "本地视频压缩图片路径：" + imagePath);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imagePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } catch (FileNotFoundException e) {
                    // Any failure to open or write the JPEG sets imagePath to null, and that null
                    // is what the method returns.
                    e.printStackTrace();
                    imagePath = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    imagePath = null;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        media.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return imagePath;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when starting LocalVideoListActivity. A non-OK result or
        // null data leaves this screen open.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        Intent intent = new Intent();
                        intent.putExtra("videoPath", data.getStringExtra("videoPath"));
                        intent.putExtra("videoImagePath", data.getStringExtra("videoImagePath"));
                        Logger2.info("Tag", "VideoRecordActivity===" + "videoPath:" + data.getStringExtra("videoPath") + "===videoImagePath:" + data.getStringExtra("videoImagePath"));
                        this.setResult(RESULT_OK, intent);
                        this.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取Camera对象
     */
    private Camera openCamera(int cameraId) {
        // Returns null after a failed open; it has already shown the notice and requested finish.
        // onResume and surfaceCreated check for null.
        Camera mCamera = null;
        try {
            mCamera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.info("DevTag", "1");
            ToastUtils.showAlert(this, "请在设置中开启授权相机和录音权限");
            releaseCamera();
            finish();
        }
        return mCamera;
    }

    /**
     * 释放相机资源
     */
    private void releaseCamera() {
        // Removing the callback means surfaceCreated, surfaceChanged and surfaceDestroyed no
        // longer reach this activity after a release; onResume reopens the camera on its own. lock
        // reclaims the camera if record had unlocked it. The finally block clears the field even
        // if release throws.
        try {
            if (camera != null) {
                surfaceHolder.removeCallback(this);
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.lock();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only if onResume has not already done so, then previews on the new
        // surface.
        Logger2.info("Tag", "surfaceCreated");
        if (camera == null) {
            camera = openCamera(cameraId);
        }
        if (camera != null) {
            startPreview(camera, surfaceHolder);
        }
    }

    /**
     * 开始预览
     */
    private void startPreview(Camera camera, SurfaceHolder holder) {
        // Order matters: parameters are applied first, then the display surface is attached, then
        // the preview starts. configureCamera handles its own exceptions; only the IOException
        // from setPreviewDisplay is caught here.
        try {
            // 配置Camera
            configureCamera(camera);
            // 配置显示视频视图
            camera.setPreviewDisplay(holder);
            // 开始预览
            camera.startPreview();
        } catch (final IOException e) {
            e.printStackTrace();
            releaseCamera();
            Logger2.info("DevTag", "2");
            ToastUtils.showAlert(this, "请在设置中开启授权相机和录音权限");
            finish();
        }
    }

    /**
     * 配置Camera
     */
    @SuppressWarnings("deprecation")
    private void configureCamera(Camera camera) {
        try {
            if (camera == null) {
                return;
            }
            // 获取相机参数
            Camera.Parameters parameters = camera.getParameters();

            // Android版本大于等于ICE_CREAM_SANDWICH_MR1
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                    && parameters.isVideoStabilizationSupported()) {
                parameters.setVideoStabilization(true);
            }

            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.size() > 0) {
                if (focusModes
                        .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters
                            .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
            }

            // 设置预览图片大小
            Camera.Size previewSize = findBestPreviewSize(parameters
                    .getSupportedPreviewSizes());
            // findBestPreviewSize sorts the supported list in place by width, largest first, and
            // returns the entry whose height/width ratio is nearest 0.75.
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes();
            // 当videoSizes空的时候，视频的宽高用PreView的宽高，否则用得到视频宽高
            Camera.Size videoSize = findBestVideoSize(videoSizes == null ?
                    parameters.getSupportedPreviewSizes() :
                    videoSizes);
            videoWidth = videoSize.width;
            videoHeight = videoSize.height;
            // The front camera always gets flash off, and its icon is reset. The back camera gets
            // torch mode whenever flashOn is set.
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                flashOn = false;
                flashLightIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.moment_video_ligths_close));
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } else {
                if (flashOn) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
            }
            // 设置Camera参数
            camera.setParameters(parameters);
            // setCameraDisplayOrientation turns the preview to match the display rotation; its
            // returned degree value is not used here.
            if (parameters != null) {
                setCameraDisplayOrientation(this, cameraId, camera);
            }
            camera.cancelAutoFocus();
            // The surface is screen-wide and scaled by the video aspect ratio, because the preview
            // is shown rotated. For a 1080-pixel-wide screen and 1280x960 video the height is
            // 1080*1280/960 = 1440.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    screenWidth, (screenWidth * videoWidth) / videoHeight);
            videoRecordSurfaceView.setLayoutParams(layoutParams);
            // The title layout's height is subtracted as well. On a 1920x1080 screen with a 63 px
            // status bar and a 144 px title, the bottom panel gets 1920 - 810 - 63 - 144 = 903 px.
            RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                    screenWidth, screenHeight - screenWidth * 3 / 4 - statusBarHeight - bottomLayoutParams.height);
            // The panel is placed below the surface view and pinned to the parent's bottom edge.
            relativeLayoutParams.addRule(RelativeLayout.BELOW, videoRecordSurfaceView.getId());
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            bottomLayout.setLayoutParams(relativeLayoutParams);
        } catch (Exception e) {
            // Any failure here, such as a missing supported size, releases the camera and closes
            // the screen.
            e.printStackTrace();
            releaseCamera();
            Logger2.info("DevTag", "3");
            ToastUtils.showAlert(this, "请在设置中开启授权相机和录音权限");
            finish();
        }
    }

    /**
     * 获取Camera的orientation and degrees
     */
    private int setCameraDisplayOrientation(Context context, int cameraId,
                                            Camera camera) {

        // The defaults cover releases before GINGERBREAD, where camera info is unavailable:
        // orientation is assumed to be 90, and facing is inferred from the id.
        int degrees = 0;
        boolean isFrontFacing = false;
        int orientation = 90;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            CameraInfo info = new CameraInfo();
            android.hardware.Camera.getCameraInfo(cameraId, info);
            orientation = info.orientation;
            isFrontFacing = info.facing == CameraInfo.CAMERA_FACING_FRONT;
        } else {
            isFrontFacing = cameraId == CameraInfo.CAMERA_FACING_FRONT;
        }
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        degrees = rotationToDegrees(rotation);

        // Front: sensor 270 at rotation 0 gives (270+0)%360 = 270, then (360-270)%360 = 90, which
        // compensates for the mirror. Back: sensor 90 at rotation 0 gives (90-0+360)%360 = 90.
        if (isFrontFacing) {
            degrees = (orientation + degrees) % 360;
            degrees = (360 - degrees) % 360;
        } else {
            degrees = (orientation - degrees + 360) % 360;
            // MI-ONE Plus uses a fixed orientation of 90 degrees
            if ("Xiaomi_MI-ONE Plus".equalsIgnoreCase(Build.MANUFACTURER
                    + "_" + Build.MODEL)) {
                degrees = 90;
            }
        }
        camera.setDisplayOrientation(degrees);
        return degrees;
    }

    /**
     * rotation to degrees
     */
    private int rotationToDegrees(int rotation) {
        // Any rotation value outside the four Surface constants maps to 0 degrees.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        return degrees;
    }

    /**
     * 基于宽高比的比较，寻找宽高比最接近4:3的视频分辨率
     */
    private Camera.Size findBestVideoSize(List<Camera.Size> sizes) {
        // Sorts the caller's list in place by width, largest first. Ties in width compare as
        // equal.
        Collections.sort(sizes, new Comparator<Camera.Size>() {

            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return comparSizes(lhs, rhs);
            }

            public int comparSizes(Camera.Size lhs, Camera.Size rhs) {
                return (lhs.width > rhs.width ? -1 :
                        (lhs.width == rhs.width ? 0 : 1));
            }
        });

        Camera.Size bestSize = null;
        float minRatioDiff = 100;
        // The comparison is strict, so among sizes that are equally close to 0.75, the widest one
        // wins. With 1920x1080 (off by 0.1875), 1280x960 (0) and 640x480 (0), the result is
        // 1280x960. An empty list returns null.
        for (Camera.Size size : sizes) {
            float ratioDiff = Math.abs(((float) size.height) / size.width - 0.75F);
            if (ratioDiff < minRatioDiff) {
                bestSize = size;
                minRatioDiff = ratioDiff;
            }
        }
        return bestSize;
    }

    /**
     * 基于宽高比的比较，寻找宽高比最接近4:3的预览尺寸
     */
    private Camera.Size findBestPreviewSize(List<Camera.Size> sizes) {
        // Same selection as findBestVideoSize, applied to preview sizes; it also reorders the list
        // it is given.
        Collections.sort(sizes, new Comparator<Camera.Size>() {

            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return comparSizes(lhs, rhs);
            }

            public int comparSizes(Camera.Size lhs, Camera.Size rhs) {
                return (lhs.width > rhs.width ? -1 :
                        (lhs.width == rhs.width ? 0 : 1));
            }
        });

        Camera.Size bestSize = null;
        float minRatioDiff = 100;
        for (Camera.Size size : sizes) {
            float ratioDiff = Math.abs(((float) size.height) / size.width - 0.75F);
            if (ratioDiff < minRatioDiff) {
                bestSize = size;
                minRatioDiff = ratioDiff;
            }
        }
        return bestSize;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Logger2.info("Tag", "surfaceChanged");
        // A surface change stops the preview and restarts it, so the parameters and layout are
        // applied again for the new surface.
        if (camera != null) {
            camera.stopPreview();
            startPreview(camera, holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger2.info("Tag", "surfaceDestroyed");
        // Releasing here pairs with surfaceCreated opening the camera again.
        releaseCamera();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Permissions are checked before recording starts; the first progress tick runs one
            // second after the press.
            case MotionEvent.ACTION_DOWN:
                checkPermissions();
                record();
                recordStartTime = new Date().getTime();
                handler.postDelayed(progressRunnable, 1000);
                break;
            // This branch also runs after the ten-second tick has already stopped the recorder. In
            // that case stopRecording finds mediaRecorder null and does nothing.
            case MotionEvent.ACTION_UP:
                stopRecording();
                handler.removeCallbacks(progressRunnable);

                videoRecordProgressBar.resetProgress();
                try {
                    // Restarting the preview reapplies configureCamera with flashOn now cleared,
                    // which turns the torch off and gives the camera back to the preview.
                    camera.stopPreview();
                    if (flashOn) {
                        flashOn = false;
                        flashLightIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.moment_video_ligths_close));
                    }
                    startPreview(camera, surfaceHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.info("DevTag", "4");
                    ToastUtils.showAlert(this, "请在设置中开启授权相机和录音权限");
                    handler.removeCallbacks(progressRunnable);
                    releaseCamera();
                    finish();
                }
                recording = false;
                recordTv.setBackgroundResource(R.mipmap.moment_video_startbg_pre);
                switchCameraIv.setClickable(true);
                switchCameraIv.setEnabled(true);
                leaveCancelTv.setVisibility(View.GONE);
                // Press-to-release under 3000 ms deletes the clip. For example, a release at 2500
                // ms deletes it, while one at 3200 ms keeps it and shows the retake and finish
                // buttons.
                if (new Date().getTime() - recordStartTime < 3 * 1000) {
                    recordedMillis = 0;
                    if (!TextUtils.isEmpty(tempVideoPath)) {
                        File file = new File(tempVideoPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        tempVideoPath = null;
                    }
                    recordTipTv.setVisibility(View.VISIBLE);
                    recordTv.setClickable(false);
                    recordTv.setEnabled(false);
                    // The record button stays disabled for 1000 ms while the tip is shown, and
                    // then the initial buttons return.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            localVideoTv.setVisibility(View.VISIBLE);
                            recordTv.setVisibility(View.VISIBLE);
                            recordTipTv.setVisibility(View.GONE);
                            remakeRecordTv.setVisibility(View.GONE);
                            recordFinishTv.setVisibility(View.GONE);
                            recordTv.setClickable(true);
                            recordTv.setEnabled(true);
                        }
                    }, 1 * 1000);
                } else {
                    hasRecorded = true;
                    localVideoTv.setVisibility(View.GONE);
                    remakeRecordTv.setVisibility(View.VISIBLE);
                    recordFinishTv.setVisibility(View.VISIBLE);
                    recordTv.setVisibility(View.GONE);
                    recordTipTv.setVisibility(View.GONE);
                }
                break;
            // A cancelled gesture discards any clip in progress, exactly like the retake button.
            case MotionEvent.ACTION_CANCEL:
                try {
                    resetRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.info("DevTag", "5");
                    ToastUtils.showAlert(this, "请在设置中开启授权相机和录音权限");
                    releaseCamera();
                    finish();
                }
                break;
        }
        // Returning true consumes every event, so the ACTION_UP and ACTION_CANCEL that follow a
        // press are delivered to this listener.
        return true;
    }

    /**
     * 重置录制标识
     */
    private void resetRecording() {
        // The recorder is stopped only when a tick has set recording. After that the progress, the
        // temp file and the buttons return to their initial state.
        if (recording) {
            stopRecording();
            recording = false;
            handler.removeCallbacks(progressRunnable);
        }
        videoRecordProgressBar.resetProgress();
        recordedMillis = 0;
        hasRecorded = false;
        camera.stopPreview();
        if (flashOn) {
            flashOn = false;
            flashLightIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.moment_video_ligths_close));
        }
        startPreview(camera, surfaceHolder);
        leaveCancelTv.setVisibility(View.GONE);
        recordTipTv.setVisibility(View.GONE);
        localVideoTv.setVisibility(View.VISIBLE);
        remakeRecordTv.setVisibility(View.GONE);
        recordFinishTv.setVisibility(View.GONE);
        recordTv.setVisibility(View.VISIBLE);
        recordTv.setBackgroundResource(R.mipmap.moment_video_startbg_pre);
        switchCameraIv.setClickable(true);
        switchCameraIv.setEnabled(true);
        if (!TextUtils.isEmpty(tempVideoPath)) {
            File file = new File(tempVideoPath);
            if (file.exists()) {
                file.delete();
            }
            tempVideoPath = null;
        }
    }

    /**
     * 录制视频
     */
    private void record() {
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
        // reset returns a reused recorder to its idle state. unlock must come before setCamera, so
        // that MediaRecorder can take over the camera from this process.
        mediaRecorder.reset();
        if (camera != null) {
            camera.unlock();
            mediaRecorder.setCamera(camera);
        }
        // setAudioSource/setVedioSource
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);// 声音
        // Both sources must be set before configureRecorderProfile, because setProfile sets the
        // output format and encoders, which MediaRecorder accepts only after the sources.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);// 图像源
        mediaRecorder.setAudioChannels(2);
        // 设置视频格式、音频格式、视频尺寸、视频编码、音频编码
        configureRecorderProfile();
        // This is set after the profile, so it replaces the profile's video bit rate: 5*1024*1024
        // = 5,242,880 bits per second.
        mediaRecorder.setVideoEncodingBitRate(5*1024*1024);
        tempVideoPath = FilePathUtil.getVideoPath(VideoRecordActivity.this, "temp_");
        Logger2.info("Tag", "tempVideoPath:" + tempVideoPath);
        mediaRecorder.setOutputFile(tempVideoPath);// 文件输出路径
        // The recorder stops writing on its own at 10000 ms, the same limit progressRunnable
        // enforces.
        mediaRecorder.setMaxDuration(MAX_RECORD_SECONDS * 1000);  // 录制最大时间(10s)
        // 指定使用SurfaceView来预览视频
        mediaRecorder.setPreviewDisplay(videoRecordSurfaceView.getHolder().getSurface());

        // The rotation hint is a fixed 90 degrees, whichever camera is active.
        mediaRecorder.setOrientationHint(90);
        // A recorder error stops the recorder and discards it; the progress ticks keep running
        // until the button is released.
        mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                stopRecording();
            }
        });
        // prepare must succeed before start. An IOException here stops the recorder and discards
        // it.
        try {
            // 准备、开始
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            stopRecording();
        }
    }

    /**
     * 停止录制并且保存视频
     */
    private void stopRecording() {
        // mediaRecorder is null afterwards in every case, so repeated calls do nothing and record
        // builds a new recorder.
        try {
            if (null != mediaRecorder) {
                // 停止
                mediaRecorder.stop();
                mediaRecorder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mediaRecorder = null;
        }
    }

    /**
     * 视频方向与预览相机一致
     */
    private void setRecorderOrientation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            CameraInfo info = new CameraInfo();
            android.hardware.Camera.getCameraInfo(cameraId, info);
            mediaRecorder.setOrientationHint(info.orientation);
        }
    }

    /**
     * 设置视频格式，编码格式，音频采样率，视频尺寸
     */
    private void configureRecorderProfile() {
        CamcorderProfile camcorderProfile = null;
        // Profiles are tried in the order 720p, 1080p, high, low; the first one the device has
        // becomes the template.
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {

            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)) {

            // 支持高质量的录像
            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_LOW)) {

            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
        }
        // The template's container, codecs, audio and frame size are overwritten, so only its
        // remaining fields, such as frame rate, carry through.
        if (null != camcorderProfile) {
            camcorderProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;// 输出格式
            camcorderProfile.audioCodec = MediaRecorder.AudioEncoder.AAC;// 音频编码
            // Audio is mono AAC at 16000 Hz.
            camcorderProfile.audioChannels = 1;
            camcorderProfile.audioSampleRate = 16000;
            camcorderProfile.videoCodec = MediaRecorder.VideoEncoder.H264;// 视频编码
            camcorderProfile.videoFrameWidth = videoWidth;// 视频宽度
            camcorderProfile.videoFrameHeight = videoHeight;// 视频高度
            mediaRecorder.setProfile(camcorderProfile);
        } else {
            // Without any profile, the format, encoders and size are set one by one, with AMR_NB
            // audio instead of AAC.
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setVideoSize(videoWidth, videoHeight);
        }
    }

    @Override
    public void onBackPressed() {
        // Confirmation is asked only after a clip has been kept; otherwise the camera is released
        // and the screen closes.
        if (hasRecorded) {
            showCancelDialog();
        } else {
            releaseCamera();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_record_cancel_iv:// 点击取消
                if (hasRecorded) {
                    showCancelDialog();
                } else {
                    releaseCamera();
                    finish();
                }
                break;
            case R.id.switch_camera_iv:// 切换摄像头
                // The old camera is released before the next index is opened. With two cameras the
                // index goes 0, 1, 0.
                releaseCamera();
                cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
                camera = openCamera(cameraId);
                if (null != surfaceHolder) {
                    startPreview(camera, surfaceHolder);
                }
                break;
            case R.id.flash_light_iv:// 闪光灯
                if (getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_CAMERA_FLASH)) {
                    // Clicks do nothing on devices without a flash. configureCamera is run right
                    // away, so the torch change takes effect on the live preview.
                    if (flashOn) {
                        flashOn = false;
                        flashLightIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.moment_video_ligths_close));
                        // 配置Camera
                        configureCamera(camera);
                    } else {
                        flashOn = true;
                        flashLightIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.moment_video_ligths_open));
                        // 配置Camera
                        configureCamera(camera);
                    }
                }
                break;
            case R.id.remake_record_tv://重新录制
                // Deletes the kept clip and returns the screen to its initial state.
                resetRecording();
                break;
            case R.id.local_video_tv://点击本地视频
                StatisticsUtils.onEvent(this,"卡友圈交互行为","发动态流程","点击本地视频");
                // Request code 1 here is the one onActivityResult handles.
                Intent intent = new Intent(this, LocalVideoListActivity.class);
                intent.putExtra("videoSize", videoSizeExtra);
                startActivityForResult(intent, 1);
                break;
            case R.id.record_finish_tv://点击拍摄完成
                StatisticsUtils.onEvent(this,"卡友圈交互行为","发动态流程","点击拍摄完成");
                // Starts the asynchronous crop; the result is returned from its onFinish callback.
                this.cropVideo();
                break;
            default:
                break;
        }
    }
}
