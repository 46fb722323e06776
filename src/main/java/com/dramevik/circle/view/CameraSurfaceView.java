/*
 * Shows a live camera preview and takes photos with the android.hardware.Camera API. The
 * SurfaceHolder callbacks drive the camera: surfaceCreated opens it and binds it to the surface,
 * surfaceChanged applies parameters and starts the preview, and surfaceDestroyed releases it.
 * takePhoto takes the caller's views and listener and shoots a JPEG. The picture callback saves a
 * rotated copy to the cache folder and shows it; confirm hands its path to the listener, and
 * retake restarts the preview. toggleCamera and setIsOpenFlashMode change the shared camera and
 * flashMode fields and rebuild the preview.
 */
package com.dramevik.circle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.config2.StorageUtils;
import com.dramevik.circle.utils.Logger2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 相机显示
 */
public class CameraSurfaceView extends SurfaceView implements Camera.AutoFocusCallback, SurfaceHolder.Callback {
    private static final String TAG = "CameraSurfaceView";
    private Context context;
    //摄像头相关
    private boolean useFrontCamera = false;
    /**
     * Null whenever no camera is open: before the surface exists, after surfaceDestroyed, or after
     * a failed open.
     */
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Reaches the camera only inside setCameraParams, and only when the device lists it among its
     * supported flash modes.
     */
    private String flashMode = Camera.Parameters.FLASH_MODE_AUTO;
    /**
     * Created in the constructor; a capture hides it and retake shows it again.
     */
    private CameraTopRectView topRectView;
    //拍照后控件
    private ImageView photoView;
    /**
     * These views and photoListener are supplied by takePhoto and stay null until its first call.
     */
    private TextView retakeButton;
    private TextView confirmButton;
    private TextView hintText;
    private ImageView topIcon;
    //屏幕宽高
    private int screenWidth;
    private int screenHeight;
    //拍照数据
    private byte[] photoData;
    //照相路径
    private String photoPath;

    //拍照监听；用来完成返回
    public interface PhotoListener {
        /**
         * Receives the absolute path from savePhoto for the last successful capture, or null if
         * none has succeeded yet.
         */
        void onPhotoSaved(String path);
    }

    private PhotoListener photoListener;


    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Screen size is read before the holder callback is registered, because surfaceChanged and
     * takePhoto size the camera parameters from it.
     */
    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initScreenSize(context);
        topRectView = new CameraTopRectView(context, attrs);
        initSurface();
    }

    private void bindButtons() {
        // 重拍按钮
        retakeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retake undoes what the picture callback changed: the photo is cleared, the
                // frame, hint and icon return, and both buttons hide.
                photoView.setImageBitmap(null);
                photoView.setVisibility(View.GONE);
                topRectView.setVisibility(View.VISIBLE);
                retakeButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                hintText.setVisibility(View.VISIBLE);
                topIcon.setVisibility(View.VISIBLE);
                // The camera stops its preview when a picture is taken, so the preview must be
                // started again before the next shot.
                camera.stopPreview();
                camera.startPreview();
            }
        });

        // 确定按钮
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoListener != null) {
                    // After a failed save the confirm button is not made visible, and photoPath
                    // still holds the path from any earlier capture.
                    photoListener.onPhotoSaved(photoPath);
                }
            }
        });

    }

    //获取屏幕宽高
    private void initScreenSize(Context context) {
        //获取屏幕尺寸
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void initSurface() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    /**
     * Opens a camera only when none is held, so a camera already opened by toggleCamera is kept.
     * If the open fails, the method returns with camera null and the later callbacks skip all
     * camera work.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated");
        if (camera == null) {
            openCamera();
            if (camera == null) {
                return;
            }
            try {
                // An IOException here is only printed; the camera stays open without a preview
                // surface.
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "surfaceChanged");
        if (camera != null) {
            // The surface's reported width and height are ignored; parameters are derived from the
            // full screen size.
            setCameraParams(camera, screenWidth, screenHeight);
            camera.startPreview();//开启预览
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed");
        if (camera != null) {
            camera.stopPreview();
            // Releasing and clearing the field lets the next surfaceCreated open a fresh camera.
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            Log.i(TAG, "onAutoFocus success=" + success);
            System.out.println(success);
        }
    }

    /**
     * 照相前，设置摄像头参数
     */
    private void setCameraParams(Camera camera, int width, int height) {
        Log.i(TAG, "setCameraParams  width=" + width + "  height=" + height);
        Camera.Parameters parameters = this.camera.getParameters();

        // 设置照片的尺寸，根据上面的屏幕尺寸来；并重新设置摄像框的尺寸
        List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();
        for (Camera.Size size : pictureSizeList) {
            Log.i(TAG, "pictureSizeList size.width=" + size.width + "  size.height=" + size.height);
        }
        // On a 1080x1920 screen the ratio is 1920/1080 ≈ 1.78, so a 1920x1080 picture size
        // matches; with no match the camera's current picture size is kept.
        Camera.Size size = findPreviewSize(pictureSizeList, (float) height / width);
        if (null == size) {
            Log.i(TAG, "null == picSize");
            size = parameters.getPictureSize();
        }
        Log.i(TAG, "picSize.width=" + size.width + "  picSize.height=" + size.height);
        // The width and height are floats so that h / w keeps its fraction when the view width is
        // derived below. For a 1920x1080 picture and a screen height of 1920, the view becomes
        // (int)(1080/1920*1920) = 1080 px wide and 1920 tall, the photo's shape turned upright.
        float w = size.width;
        float h = size.height;
        parameters.setPictureSize(size.width, size.height);
        // 设置摄像框的尺寸，适配照片尺寸，宽度高度互换
        setLayoutParams(new FrameLayout.LayoutParams((int) (h / w * height), height));

        // 根据屏幕尺寸，设置预览图片的尺寸
        List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
        for (Camera.Size size1 : previewSizeList) {
            Log.i(TAG, "previewSizeList size.width=" + size1.width + "  size.height=" + size1.height);
        }
        Camera.Size preSize = findPreviewSize(previewSizeList, (float) height / width);
        // Unlike the picture size, the preview size is left unchanged when nothing matches.
        if (null != preSize) {
            Log.i(TAG, "preSize.width=" + preSize.width + "  preSize.height=" + preSize.height);
            parameters.setPreviewSize(preSize.width, preSize.height);
        }

        // 设置其他参数
        List<String> flashModes = parameters.getSupportedFlashModes();
        // getSupportedFlashModes returns null on a device without flash, so the mode is set only
        // when the device reports it.
        if (flashModes != null && flashModes.contains(getIsOpenFlashMode())) {
            parameters.setFlashMode(getIsOpenFlashMode());
        }
        parameters.setJpegQuality(100);
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        this.camera.cancelAutoFocus();
        //预览图角度设置
        this.camera.setDisplayOrientation(90);
        // Display orientation 90 turns only the on-screen preview upright for portrait; the saved
        // image is turned separately in savePhoto.
        this.camera.setParameters(parameters);

    }

    /**
     * 当存在两个摄像头时，切换
     */
    public boolean toggleCamera() {
        // Flips the wanted facing and reopens, with openCamera releasing the current camera first.
        // When the new camera can't be opened, camera stays null, no preview restarts and the
        // flipped flag is still returned. The result is true when the front camera is now chosen.
        useFrontCamera = !useFrontCamera;
        openCamera();
        if (camera != null) {
            setCameraParams(camera, screenWidth, screenHeight);
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (IOException e) {
                Log.e(">>>>>", "相机转换失败!" + e.getMessage());
            }
        }
        return useFrontCamera;
    }


    /**
     * Looks first for a size whose width/height equals the ratio exactly, then for an exact 4:3
     * size, and returns null when neither exists. The test is float equality, so a near ratio such
     * as 1.77 against 1.7777778 does not match.
     */
    private Camera.Size findPreviewSize(List<Camera.Size> sizes, float screenRatio) {
        Camera.Size preSize = null;

        Log.i(TAG, "screenRatio=" + screenRatio);
        //遍历支持的尺寸，找到和屏幕相同的比例
        for (Camera.Size size : sizes) {
            float width = size.width;
            float height = size.height;
            if (width / height - screenRatio == 0) {
                preSize = size;
                break;
            }
        }

        //没有相同比例时，找4:3的尺寸
        if (null == preSize) {
            for (Camera.Size size : sizes) {
                float photoRatio = (float) size.width / size.height;
                // 1080f / 810 is 4:3, so sizes such as 1440x1080 or 640x480 match.
                if (photoRatio == 1080f / 810) {
                    preSize = size;
                    break;
                }
            }
        }
        return preSize;
    }

    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            Log.i(TAG, "shutter");
            System.out.println("执行了吗+1");
        }
    };
    /**
     * Registered as the JPEG callback of takePicture, so data holds compressed JPEG bytes.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            topRectView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            try {
                photoData = data;
                // If savePhoto throws, photoPath keeps its previous value and the catch below
                // shows only the retake button.
                photoPath = savePhoto(data);
                Logger2.error("guoTag", "photo_path  : " + photoPath);
                // The saved file is loaded instead of the raw data, so the photo shown carries the
                // rotation applied by savePhoto.
                Glide.with(SampleApplicationLike.app_application).load(new File(photoPath)).centerCrop()
                        .into(photoView);
                topIcon.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                retakeButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
                retakeButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 拍照功能
     */
    public void takePhoto(ImageView view, ImageView photoView, TextView hintText, TextView retakeButton, TextView confirmButton, PhotoListener photoListener) {
        // Needs a camera already opened by surfaceCreated. Each call rebinds the button listeners
        // and re-applies the parameters, so a flash mode chosen since the last preview applies to
        // this shot.
        this.topIcon = view;
        this.photoView = photoView;
        this.hintText = hintText;
        this.retakeButton = retakeButton;
        this.confirmButton = confirmButton;
        this.photoListener = photoListener;
        // 设置点击事件
        bindButtons();
        //设置相机参数
        setCameraParams(camera, screenWidth, screenHeight);
        //拍摄照片
        camera.takePicture(null, null, pictureCallback);
    }

    /**
     * 开启相机
     */
    private boolean openCamera() {
        // Any held camera is stopped and released first, so switching never holds two cameras.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (useFrontCamera) {
            int cameraCount = 0;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            cameraCount = Camera.getNumberOfCameras();
            // Uses the first camera id that reports front facing; if none does, camera stays null
            // and the method still returns true, which is why callers test the camera field
            // instead.
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    try {
                        camera = Camera.open(i);
                        break;
                    } catch (Exception e) {
                        camera = null;
                        return false;
                    }
                }
            }
        } else {
            try {
                // Camera.open() with no id opens the first back-facing camera.
                camera = Camera.open();
            } catch (Exception e) {
                camera = null;
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * 是否使用前摄像头
     */
    private boolean isFrontCamera() {
        return useFrontCamera;
    }

    /**
     * 保存照片
     */
    public String savePhoto(byte[] data) throws IOException {
        // data is the JPEG delivered to the picture callback.
        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        Bitmap bitmap = null;
        //前置摄像头旋转270度并镜像，后置摄像头旋转90度
        if (useFrontCamera) {
            Matrix matrix = new Matrix();
            matrix.reset();
            // A front capture is turned 270 degrees and then flipped left to right by
            // postScale(-1, 1); a back capture is only turned 90 degrees, matching the display
            // orientation set in setCameraParams.
            matrix.postRotate(270);
            matrix.postScale(-1, 1);
            bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix,
                    true);
        } else {
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix,
                    true);
        }

        Date date = new Date();
        // The name has one-second precision, so two captures within the same second share a name
        // and the later one overwrites the earlier file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = dateFormat.format(date) + ".jpg";
        //缓存目录不存在则创建
        File cacheDirFile = new File(StorageUtils.CACHE_DIR);
        if (!cacheDirFile.exists()) {
            // If the folder still can't be made, opening the stream below throws
            // FileNotFoundException, an IOException that reaches the picture callback's catch.
            cacheDirFile.mkdirs();
        }
        File fileFolder = new File(cacheDirFile, filename);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileFolder));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            // Closing in finally releases the file even when compress or flush throws.
            bos.close();
        }
        return fileFolder.getAbsolutePath();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //获取当前闪光灯类型
    public String getIsOpenFlashMode() {
        return flashMode;
    }

    //在相应的位置设置闪光灯
    public void setIsOpenFlashMode(int i) {
        // 0 is auto, 1 on and 2 off; any other value keeps the current mode but still restarts the
        // preview.
        if (i == 0) {
            flashMode = Camera.Parameters.FLASH_MODE_AUTO;
        } else if (i == 1) {
            flashMode = Camera.Parameters.FLASH_MODE_ON;
        } else if (i == 2) {
            flashMode = Camera.Parameters.FLASH_MODE_OFF;
        }
        restartPreview();
    }


    /**
     * 重启预览
     */
    public void restartPreview() {
        // 获取当相机实例后设置相关参数
        if (this.camera != null) {
            // 必须要先停止预览，再次预览才会起效果
            this.camera.stopPreview();
            // Parameters are re-applied between stop and start, so a changed flash mode takes
            // effect.
            setCameraParams(this.camera, screenWidth, screenHeight);
            try {
                this.camera.setPreviewDisplay(this.getHolder());
                this.camera.startPreview();
            } catch (IOException e) {
                Log.e(">>>>>", "相机转换失败!" + e.getMessage());
            }
        } else {
            // No camera is open, so only an error is logged and nothing changes.
            Log.e(">>>>>", "相机初始化失败!");
        }
    }
}
