/*
 * Shows a camera preview in an inflated SurfaceView and records video from it to a file with
 * MediaRecorder. When the surface is created the camera is opened if autoOpenCamera is set. It is
 * then configured for focus, flash, stabilization, orientation and a preview size near 4:3, its
 * preview is started and it is unlocked so a recorder can drive it. startRecord builds a
 * MediaRecorder around that camera using the videoWidth and videoHeight chosen during
 * configuration, and stopRecord stops it and releases both recorder and camera. Front/back choice
 * and flash are read only when the camera is opened, so setter changes apply on the next
 * openCamera.
 */
package com.dramevik.circle.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dramevik.circle.R;
import com.dramevik.circle.utils.Logger2;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机视图
 *
 */
public class CameraView extends LinearLayout implements MediaRecorder.OnErrorListener {

    private SurfaceView surfaceView;

    /**
     * Null whenever no camera is held; openCamera sets it and releaseCamera clears it even when
     * releasing throws.
     */
    private Camera camera;

    /**
     * A new instance is made by each startRecording; releaseRecorder sets it back to null.
     */
    private MediaRecorder recorder;

    private Context context;

    /**
     * Output video size in pixels; it starts from the layout attributes (default 640x480) and is
     * replaced during configureCamera by the chosen video size or, failing that, the chosen
     * preview size.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * When true, the surface callback opens and releases the camera; when false, startRecord opens
     * it and the caller must release it.
     */
    private boolean autoOpenCamera;

    private boolean flashOn;

    /**
     * Recomputed from the real camera count on API 9 and above, so the layout value only stands on
     * older systems.
     */
    private boolean hasMultipleCameras;

    private boolean openFrontCamera;

    /**
     * Maximum recording length in seconds; startRecording multiplies it by 1000 for MediaRecorder.
     */
    private int recordMaxTime;
    private SurfaceHolder surfaceHolder;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Attributes are read by their index in R.styleable.CameraView, with defaults 640x480,
        // auto-open on, flash off, back camera and 15 seconds; the array is recycled only after
        // every read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CameraView, defStyle, 0);
        videoWidth = a.getInteger(5, 640);
        videoHeight = a.getInteger(6, 480);
        autoOpenCamera = a.getBoolean(0, true);
        flashOn = a.getBoolean(1, false);
        hasMultipleCameras = a.getBoolean(2, false);
        openFrontCamera = a.getBoolean(3, false);
        recordMaxTime = a.getInteger(4, 15);
        LayoutInflater.from(context).inflate(R.layout.layout_camera, this);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new CameraSurfaceCallback());
        // Push buffers are what camera preview needed on old Android versions; from API 11 the
        // type is set automatically and this call is ignored.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Counted here so isMultipleCameras is correct before any camera is opened.
        updateCameraCount();
        a.recycle();
    }

    /**
     * 获取是否有多个摄像头
     */
    private void updateCameraCount() {
        // Camera.getNumberOfCameras exists only from API 9; below that the attribute value is
        // kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            int cameraCount = Camera.getNumberOfCameras();
            if (cameraCount > 1) {
                hasMultipleCameras = true;
            } else {
                hasMultipleCameras = false;
            }
        }
    }

    @Override
    public void onError(MediaRecorder media, int what, int extra) {
        // Reset returns the recorder to its idle state after an error; the field still points to
        // it, so a later stopRecord still stops and releases it.
        if (media != null) {
            try {
                media.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void openCamera() {
        // A held camera is released first, because opening a camera that is still held fails.
        if (camera != null) {
            releaseCamera();
        }
        try {
            updateCameraCount();
            // The facing constants are passed as camera ids, so this opens the camera at that
            // index; with a single camera Camera.open() picks the first back-facing one, or
            // returns null and the block below is skipped.
            if (hasMultipleCameras) {
                if (openFrontCamera) {
                    camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                } else {
                    camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                }
            } else {
                camera = Camera.open();
            }
        } catch (Exception e) {
            // On any failure the hosting screen is closed, so context must be an Activity or this
            // cast throws ClassCastException.
            e.printStackTrace();
            releaseCamera();
            ((Activity) context).finish();
        }
        if (camera != null) {
            try {
                configureCamera();
                // This fixed 90 replaces the display orientation that setCameraOrientation set
                // inside configureCamera.
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                // Unlocking must come after the preview starts: MediaRecorder.setCamera needs an
                // unlocked camera, and releaseCamera locks it again before release.
                camera.unlock();
            } catch (Exception e) {
                e.printStackTrace();
                releaseCamera();
                ((Activity) context).finish();
            }
        }
    }

    private void configureCamera() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // A raw vendor parameter key, set alongside the standard orientation calls below.
            parameters.set("orientation", "portrait");
            // Video stabilization queries exist only from API 15.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                if (parameters.isVideoStabilizationSupported()) {
                    parameters.setVideoStabilization(true);
                }
            }
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            // The front camera always gets flash off, and flashOn is cleared so isFlashOn reports
            // false.
            if (openFrontCamera) {
                flashOn = false;
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } else {
                if (flashOn) {
                    // Torch mode keeps the light on continuously, which video needs, rather than a
                    // single flash.
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
            }
            if (parameters != null) {
                if (openFrontCamera) {
                    setCameraOrientation(context, Camera.CameraInfo.CAMERA_FACING_FRONT, camera);
                } else {
                    setCameraOrientation(context, Camera.CameraInfo.CAMERA_FACING_BACK, camera);
                }
            }
            // The preview size and video size are chosen before setParameters, so every change
            // above is applied in one call.
            setPreviewSize(parameters);
            camera.setParameters(parameters);
            camera.cancelAutoFocus();
        }
    }

    /**
     * Returns the clockwise display rotation from the sensor's mounting angle and the screen
     * rotation, and also applies it with setDisplayOrientation.
     */
    private int setCameraOrientation(Context context, int cameraId, Camera camera) {
        int orientation = 90;
        int degrees;
        // This first guess from cameraId is replaced by the real facing on API 9 and above; below
        // that the sensor is assumed to sit at 90 degrees.
        boolean mirror = (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            degrees = info.orientation;
            mirror = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            degrees = 90;
        }
        int rotation = getRotationDegrees(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation());
        if (mirror) {
            // Front images are mirrored, so the angles are added and then negated: sensor 270 with
            // screen rotation 0 gives (360-270)%360 = 90, and with rotation 90 gives (360-0)%360 =
            // 0.
            orientation = (360 - (degrees + rotation) % 360) % 360;
        } else {  // back-facing
            // For a back sensor at 90: rotation 0 gives 90 and rotation 90 gives 0; the +360 keeps
            // the result non-negative.
            int backOrientation = (degrees - rotation + 360) % 360;
            // this device keeps the default of 90 degrees
            if (!"Xiaomi_MI-ONE Plus".equalsIgnoreCase(Build.MANUFACTURER + "_" + Build.MODEL)) {
                orientation = backOrientation;
            }
        }
        camera.setDisplayOrientation(orientation);
        return orientation;
    }

    /**
     * Any value other than the four Surface constants maps to 0.
     */
    private int getRotationDegrees(int rotation) {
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
        }
        return degrees;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setPreviewSize(Camera.Parameters parameters) {
        if (camera != null) {
            List<Camera.Size> supportedPreviewSizeList = parameters.getSupportedPreviewSizes();
            // Sorted widest first; since the loop below replaces the best only on a strictly
            // smaller difference, the widest of several equally good sizes wins.
            Collections.sort(supportedPreviewSizeList, new Comparator() {
                @Override
                public int compare(Object o, Object o1) {
                    Camera.Size size1 = (Camera.Size) o;
                    Camera.Size size2 = (Camera.Size) o1;
                    return compareSizes(size1, size2);
                }

                public int compareSizes(Camera.Size size1, Camera.Size size2) {
                    if (size1.width > size2.width) {
                        return -1;
                    } else if (size1.width == size2.width) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            // The target is height/width = 0.75, a 4:3 landscape size.
            float TARGET_ASPECT = 3.0f / 4.0f;
            float tmp = 0.0f;
            // The large starting difference makes the first size the initial best.
            float minAspectDiff = 100.0f;
            Camera.Size bestSize = null;
            for (Camera.Size size : supportedPreviewSizeList) {
                // For example, 1920x1080 gives |0.5625-0.75| = 0.1875, 1280x960 gives 0 and
                // becomes best, and 640x480 also gives 0 but is not smaller, so 1280x960 stays.
                tmp = Math.abs((float) size.height / (float) size.width - TARGET_ASPECT);
                Logger2.error("Tag", "setPreviewSize: width:" + size.width + "...height:" + size.height);
                Logger2.error("Tag", "tmp:" + tmp);
                if (tmp < minAspectDiff) {
                    bestSize = size;
                    minAspectDiff = tmp;
                }
            }
            parameters.setPreviewSize(bestSize.width, bestSize.height);
            Logger2.error("Tag", "setPreviewSize BestSize: width:" + bestSize.width + "...height:" + bestSize.height);
            // getSupportedVideoSizes returns null when video uses the preview sizes, so the chosen
            // preview size then becomes the recording size.
            if (parameters.getSupportedVideoSizes() == null || parameters.getSupportedVideoSizes().size() == 0) {
                videoWidth = bestSize.width;
                videoHeight = bestSize.height;
            } else {
                setVideoSize(parameters);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setVideoSize(Camera.Parameters parameters) {
        if (camera != null) {
            List<Camera.Size> supportedVideoSizeList = parameters.getSupportedVideoSizes();
            // The same widest-first, closest-to-4:3 rule as for preview sizes, stored into
            // videoWidth and videoHeight for the recorder.
            Collections.sort(supportedVideoSizeList, new Comparator() {
                @Override
                public int compare(Object o, Object o1) {
                    Camera.Size size1 = (Camera.Size) o;
                    Camera.Size size2 = (Camera.Size) o1;
                    return compareSizes(size1, size2);
                }

                public int compareSizes(Camera.Size size1, Camera.Size size2) {
                    if (size1.width > size2.width) {
                        return -1;
                    } else if (size1.width == size2.width) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            float TARGET_ASPECT = 3.0f / 4.0f;
            float tmp = 0.0f;
            float minAspectDiff = 100.0f;
            Camera.Size bestSize = null;
            for (Camera.Size size : supportedVideoSizeList) {
                tmp = Math.abs((float) size.height / (float) size.width - TARGET_ASPECT);
                Logger2.error("Tag", "setVideoSize: width:" + size.width + "...height:" + size.height);
                if (tmp < minAspectDiff) {
                    bestSize = size;
                    minAspectDiff = tmp;
                }
            }
            Logger2.error("Tag", "setVideoSize BestSize: width:" + bestSize.width + "...height:" + bestSize.height);
            videoWidth = bestSize.width;
            videoHeight = bestSize.height;
        }
    }

    public void releaseCamera() {
        try {
            if (camera != null) {
                // The callback is cleared and the preview stopped before release; lock takes the
                // camera back from any recorder.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.lock();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even if a step above throws, so the next openCamera does not act on a dead
            // camera.
            camera = null;
        }
    }

    /**
     * With autoOpenCamera off, the camera is opened here instead of by the surface callback. On
     * failure, both recorder and camera are released and false is returned.
     */
    public boolean startRecord(String targetFileName) {
        try {
            // With autoOpenCamera off, the camera is reopened on every call, since openCamera
            // first releases any held camera.
            if (!autoOpenCamera || camera == null) {
                openCamera();
            }
            return startRecording(targetFileName);
        } catch (Exception e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
            }
            releaseCamera();
            return false;
        }
    }

    private boolean startRecording(String targetFileName) {
        try {
            // A fresh recorder is built for each recording.
            recorder = new MediaRecorder();
            recorder.reset();
            if (camera != null) {
                recorder.setCamera(camera);
                recorder.setOnErrorListener(this);
                recorder.setPreviewDisplay(surfaceHolder.getSurface());
                // Order matters to MediaRecorder: sources first, then the output format, then
                // encoders, size, orientation, duration and file, and only then prepare.
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                recorder.setVideoSize(videoWidth, videoHeight);
                // The hint is 270 only for a front camera on a device with several cameras;
                // otherwise the camera opened is back-facing and gets 90.
                recorder.setOrientationHint(openFrontCamera && hasMultipleCameras ? 270 : 90);
                // For example, the default 15 seconds becomes 15000 ms, after which the recorder
                // stops on its own.
                recorder.setMaxDuration(recordMaxTime * 1000);
                recorder.setOutputFile(targetFileName);
            }
            // With no camera nothing was configured, so prepare throws IllegalStateException,
            // which is not caught here and reaches startRecord's handler.
            recorder.prepare();
            recorder.start();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
            }
            releaseCamera();
            return false;
        }
    }

    public void stopRecord() {
        if (recorder != null) {
            // The error listener and preview are detached first, so a late error cannot reset the
            // recorder during stop.
            recorder.setOnErrorListener(null);
            recorder.setPreviewDisplay(null);
            try {
                // stop throws a RuntimeException when no valid data was recorded, for example
                // right after start; it is caught so that both releases still run.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            releaseRecorder();
            releaseCamera();
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            try {
                recorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Nulled even if release threw, so a stale recorder is never reused.
        recorder = null;
    }

    public void setRecordMaxTime(int recordMaxTime) {
        this.recordMaxTime = recordMaxTime;
    }

    /**
     * Read only by openCamera and configureCamera, so it applies on the next open.
     */
    public void setOpenFrontCamera(boolean openFrontCamera) {
        this.openFrontCamera = openFrontCamera;
    }

    public boolean isOpenFrontCamera() {
        return openFrontCamera;
    }

    /**
     * Applied only when configureCamera next runs, and forced off for the front camera.
     */
    public void setOpenFlashLight(boolean isOpen) {
        this.flashOn = isOpen;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public boolean isMultipleCameras() {
        return hasMultipleCameras;
    }

    private class CameraSurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The latest holder is stored because the preview and the recorder both draw on its
            // surface.
            surfaceHolder = holder;
            if (autoOpenCamera) {
                try {
                    // Failures are only logged here; openCamera itself may already have closed the
                    // screen.
                    openCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.info("Tag", "初始化相机失败");
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only a camera opened by the surface callback is released here, after any recording
            // in progress is stopped; with autoOpenCamera off, the caller must call releaseCamera.
            if (autoOpenCamera) {
                stopRecord();
                releaseCamera();
            }
        }
    }

}
