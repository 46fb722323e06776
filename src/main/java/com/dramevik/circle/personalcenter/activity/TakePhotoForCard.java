/*
 * Full-screen camera screen for capturing an ID card, licence or vehicle photo. start launches it
 * with a "type_photo" int. onCreate hides the title and status bars, finds the views, and lets
 * initPhotoType choose the prompt and pass the type to the frame overlay. The shutter button hands
 * the preview views to cameraView.takePhoto; when the photo is saved, its path goes into
 * PhotoBuffer.currentPath, a media-scan broadcast is sent, RESULT_OK is set, and the activity
 * finishes. The flash labels set modes 0, 1 or 2 and highlight the one selected.
 */
package com.dramevik.circle.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramevik.circle.R;
import com.dramevik.circle.config2.PhotoBuffer;
import com.dramevik.circle.view.CameraSurfaceView;
import com.dramevik.circle.view.CameraTopRectView;

import java.io.File;

/**
 * 认证拍照
 */
public class TakePhotoForCard extends Activity {

    private CameraSurfaceView cameraView;
    private CameraTopRectView topRectView;
    private ImageView takePhotoIv, resultIv;
    private TextView cancelTv, restartTv, commitTv, typePhoto1Tv, typePhoto2Tv, autoFlashTv, openFlashTv, closeFlashTv;
    private LinearLayout cameraLayout, typePhoto1Layout;

    /**
     * Defaults to 1 when the extra is missing; initPhotoType also handles 3, which is not in the
     * list above.
     */
    private int photoType = 1;//1、正面身份证，2、反面身份证，4、驾驶证，5、行驶证，6、车头照片

    /**
     * Uses plain startActivity, so a caller that wants the RESULT_OK set later must launch with
     * startActivityForResult itself.
     */
    public static void start(Activity context, int tag) {
        Intent intent = new Intent(context, TakePhotoForCard.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt("type_photo", tag);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws; the flags
        // then make the window full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_take_photo_for_card);
        initViews();
        initPhotoType();
        setListeners();
    }

    private void initViews() {
        cameraView = (CameraSurfaceView) findViewById(R.id.sv_camera);
        topRectView = (CameraTopRectView) findViewById(R.id.trv_camera);
        takePhotoIv = (ImageView) findViewById(R.id.iv_take_photo);
        cameraLayout = (LinearLayout) findViewById(R.id.layout_camera);
        typePhoto1Layout = (LinearLayout) findViewById(R.id.layout_type_photo1);
        typePhoto1Tv = (TextView) findViewById(R.id.tv_type_photo1);
        typePhoto2Tv = (TextView) findViewById(R.id.tv_type_photo2);
        resultIv = (ImageView) findViewById(R.id.iv_result);
        cancelTv = (TextView) findViewById(R.id.tv_cancel);
        restartTv = (TextView) findViewById(R.id.tv_restart);
        commitTv = (TextView) findViewById(R.id.tv_commit);
        autoFlashTv = (TextView) findViewById(R.id.tv_sv_auto);
        openFlashTv = (TextView) findViewById(R.id.tv_sv_open);
        closeFlashTv = (TextView) findViewById(R.id.tv_sv_close);
    }

    /**
     * Example: type 3 hides the first prompt layout, shows typePhoto2Tv with the hold-level hint,
     * and is the only type that makes cameraLayout visible, so only it offers camera switching; a
     * value outside 1 to 6 changes no visibility.
     */
    private void initPhotoType() {
        photoType = getIntent().getExtras().getInt("type_photo", 1);
        if (photoType == 1) {
            typePhoto1Layout.setVisibility(View.VISIBLE);
            typePhoto1Tv.setText("拍摄正面身份证");
            typePhoto2Tv.setVisibility(View.GONE);
        } else if (photoType == 2) {
            typePhoto1Layout.setVisibility(View.VISIBLE);
            typePhoto1Tv.setText("拍摄反面身份证");
            typePhoto2Tv.setVisibility(View.GONE);
        } else if (photoType == 3) {
            typePhoto1Layout.setVisibility(View.GONE);
            typePhoto2Tv.setText("请水平正对相机");
            typePhoto2Tv.setVisibility(View.VISIBLE);
            cameraLayout.setVisibility(View.VISIBLE);
        } else if (photoType == 4) {
            typePhoto1Layout.setVisibility(View.VISIBLE);
            typePhoto1Tv.setText("拍摄驾驶证照片");
            typePhoto2Tv.setVisibility(View.GONE);
        } else if (photoType == 5) {
            typePhoto1Layout.setVisibility(View.VISIBLE);
            typePhoto1Tv.setText("拍摄行驶证照片");
            typePhoto2Tv.setVisibility(View.GONE);
        } else if (photoType == 6) {//卡车车头照
            typePhoto1Layout.setVisibility(View.GONE);
            typePhoto2Tv.setText("保证车头完整，牌照清晰");
            typePhoto2Tv.setVisibility(View.VISIBLE);
        }
        // Called for every type, including unknown values, so the overlay always receives what the
        // intent asked for.
        topRectView.setData(photoType);
    }

    private void setListeners() {
        takePhotoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result image and the cancel, restart and commit labels are handed to
                // cameraView, which shows the captured image and calls onPhotoSaved with the saved
                // file's path.
                cameraView.takePhoto(takePhotoIv, resultIv, cancelTv, restartTv, commitTv, new CameraSurfaceView.PhotoListener() {
                    @Override
                    public void onPhotoSaved(String photoPath) {
                        PhotoBuffer.currentPath = "";
                        // The path stays in the static PhotoBuffer.currentPath after this activity
                        // finishes, since resultIntent itself carries no data.
                        PhotoBuffer.currentPath = photoPath;
                        Intent intent;
                        Uri uri;
                        // 通知图库更新
                        intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        uri = Uri.fromFile(new File(photoPath));
                        intent.setData(uri);
                        sendBroadcast(intent);

                        Intent resultIntent = new Intent();
                        // The result must be set before finish so it reaches a caller that used
                        // startActivityForResult.
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                });
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only visible for type 3; a tap switches between cameras.
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.toggleCamera();
            }
        });

        // The auto label sets mode 0, the open label 1, and the close label 2; each handler paints
        // the chosen label #FFBC2E and the other two white, so only one is highlighted at a time.
        autoFlashTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.setIsOpenFlashMode(0);
                autoFlashTv.setTextColor(Color.parseColor("#FFBC2E"));
                openFlashTv.setTextColor(Color.parseColor("#FFFFFF"));
                closeFlashTv.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });

        openFlashTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.setIsOpenFlashMode(1);
                autoFlashTv.setTextColor(Color.parseColor("#FFFFFF"));
                openFlashTv.setTextColor(Color.parseColor("#FFBC2E"));
                closeFlashTv.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });

        closeFlashTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.setIsOpenFlashMode(2);
                autoFlashTv.setTextColor(Color.parseColor("#FFFFFF"));
                openFlashTv.setTextColor(Color.parseColor("#FFFFFF"));
                closeFlashTv.setTextColor(Color.parseColor("#FFBC2E"));
            }
        });
    }
}
