/*
 * Runs photo capture and gallery picking for one Activity and hands the result to a PhotoCallback
 * as a compressed JPEG file. openCamera or openGallery starts a system activity with
 * REQUEST_CAPTURE or REQUEST_PICK, and the host must forward its onActivityResult here. The
 * capture result depends on the imageName that openCamera set on the same instance. Both paths
 * pass the image through BitmapUtils.saveCompressedFile before calling the callback.
 */
package com.common.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;


import java.io.File;

public class PhotoPicker {

    /**
     * Holds the last file passed to the callback, which is null when compression failed.
     */
    private File imageFile;
    private PhotoCallback callback;
    private Activity activity;
    /**
     * Set in openCamera and read when REQUEST_CAPTURE returns, to rebuild the path the camera
     * wrote to.
     */
    private String imageName;
    private static final int REQUEST_CROP = 102;
    public static final int REQUEST_CAPTURE = 101;
    public static final int REQUEST_PICK = 201;

    public PhotoPicker(Activity activity) {
        this.activity = activity;
    }
    public void setCallback(PhotoCallback callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CAPTURE:
                    if (isSdCardMounted()) {

                        // Rebuilds the same external-storage path that openCamera passed as
                        // EXTRA_OUTPUT.
                        imageFile = new File(Environment.getExternalStorageDirectory(), imageName);

                        // The callback can receive null if the captured file cannot be decoded or
                        // written.
                        imageFile = BitmapUtils.saveCompressedFile(imageFile.getAbsolutePath());
                        if (callback != null) {
                            callback.onImageReady(imageFile);
                        }
                    } else {
                        Toast.makeText(activity, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REQUEST_PICK:
                    if (data == null || data.getData() == null) {
                        break;
                    }
                    Logger2.logDebug("data", data.toString());
                    Uri uri = data.getData();

                    ContentResolver cr = activity.getContentResolver();
                    // Reads the DATA column of the picked item to get a file path;
                    // getColumnIndexOrThrow throws IllegalArgumentException when the provider has
                    // no such column.
                    Cursor cursor = cr.query(uri, null, null, null, null);
                    try {
                    if (cursor != null && cursor.moveToFirst()) {
                        String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images
                                .ImageColumns.DATA));
                        if (TextUtils.isEmpty(filePath)) {
                            Toast.makeText(activity, "手机系统错误，请选择拍照功能", Toast.LENGTH_SHORT).show();
                            // This break leaves the switch from inside the try block, and the
                            // finally block still closes the cursor.
                            break;
                        }

                        // Files that isValidImage rejects are dropped without a message.
                        if (BitmapUtils.isValidImage(filePath)) {
                            imageFile = BitmapUtils.saveCompressedFile(filePath);
                            if (callback != null) {
                                callback.onImageReady(imageFile);
                            }
                        }
                    }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
                case REQUEST_CROP:
                    Toast.makeText(activity, "剪切成功", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    }


    public void openGallery() {
        // ACTION_PICK on the external images collection returns a content Uri in data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        //指定开启系统相册的Activity
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    public void openCamera() {
        // The name is stored before the launch so that the result handler can find the file, and
        // each call replaces the previous name.
        imageName = PhotoPaths.generateFileName() + ".jpg";
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (isSdCardMounted()) {
            // The camera writes the full-size photo to this file in the external storage root, not
            // in the app's folders.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), imageName)));

            //指定开启系统相机的Activity
            activity.startActivityForResult(cameraIntent, REQUEST_CAPTURE);
        } else {
            Toast.makeText(activity, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isSdCardMounted() {
        // Only the MEDIA_MOUNTED state counts, so read-only storage is treated as missing.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 裁剪图片方法实现
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        int cropWidth = activity.getWindowManager().getDefaultDisplay().getWidth() - 20;
        int cropHeight = activity.getWindowManager().getDefaultDisplay().getWidth() - 20;
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 1000);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // false需要脸部识别，true不需要脸部识别
        System.out.println("22================");
        activity.startActivityForResult(intent, REQUEST_CROP);
    }


    /**
     * 将file类型的图片Uri转换为媒体库中的content Uri，<br>
     * 在媒体库中查不到时返回原Uri。
     */
    public Uri resolveImageUri(Intent uri, Context context) {
        Uri tUri = uri.getData();
        String scheme = tUri.getScheme();
        String type = uri.getType();
        String head = "file";
        if (scheme.equals(head) && type.contains("image/")) {
            String path = tUri.getEncodedPath();
            if (path != null) {
                // Decoding turns escapes such as %20 back into spaces so that the path matches the
                // stored DATA value.
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                cur.moveToFirst();
                // If several rows match, the last row's id is kept.
                while (!cur.isAfterLast()) {
                    index = cur.getInt(cur
                            .getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    cur.moveToNext();
                }
                cur.close();
                // An id of 0 is taken to mean no match, which leaves tUri as the original file
                // Uri.
                if (index == 0) {
                    //do nothing
                } else {
                    Uri uri_temp = Uri
                            .parse("content://media/external/images/media/" + index);
                    if (uri_temp != null) {
                        tUri = uri_temp;
                    }
                }
            }
        }
        return tUri;
    }


    /**
     * Receives the compressed file from a capture or gallery result; the argument may be null.
     */
    public interface PhotoCallback {
        void onImageReady(File imageFile);
    }

}
