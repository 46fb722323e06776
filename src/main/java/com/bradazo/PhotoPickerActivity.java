/*
 * Shows the device's images in a selectable grid, with an optional camera entry and a selection
 * cap read from the launching intent, and returns the chosen images to the caller. A cursor loader
 * queries the media store, the loaded paths and names go into the adapter, and any selection
 * passed in is applied again afterwards. The adapter reports how many images are selected, which
 * keeps the finish label current. Finishing copies the adapter's selection, plus a new camera
 * photo when there is one, into the result intent.
 */
package com.bradazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.common.ui.BaseFragmentActivity;
import com.bradazo.adapter.PhotoPickerAdapter;
import com.bradazo.model.ImageInfo;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends BaseFragmentActivity {

    @Bind(R.id.photo_picker_gv)
    protected GridView photoPickerGv;
    @Bind(R.id.photo_picker_footer_layout)
    protected RelativeLayout footerLayout;
    @Bind(R.id.photo_picker_cancel_tv)
    protected TextView cancelTv;
    @Bind(R.id.photo_picker_finish_tv)
    protected TextView finishTv;

    private PhotoPickerAdapter photoAdapter;
    /**
     * Defaults of 9 images and a shown camera entry are used until readIntentExtras replaces them
     * from the intent.
     */
    private int maxCount = 9;
    private boolean isShowCamera = true;
    /**
     * Holds the incoming selection until the images load, then is rebuilt from the adapter when
     * the screen finishes.
     */
    private List<ImageInfo> selectedList;
    private static final int ALL_IMAGES_LOADER_ID = 0;
    private static final int CAMERA_LOADER_ID = 1;


    /**
     * Launches with request code 101. The context is cast to Activity, so any other context throws
     * ClassCastException. The list is cast to Serializable, so it must be a serializable List such
     * as ArrayList.
     */
    public static void start(Context from, int maxCount, boolean isShowCamera, List<ImageInfo> selectedlist) {
        Intent intent = new Intent(from, PhotoPickerActivity.class);
        intent.putExtra("maxCount", maxCount);
        intent.putExtra("isShowCamera", isShowCamera);
        intent.putExtra("selectedList", (Serializable) selectedlist);
        ((Activity) from).startActivityForResult(intent, 101);
    }


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_photo_picker);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        // Extras are read before the adapter is built because the adapter takes maxCount and
        // isShowCamera in its constructor. readIntentExtras also sets the finish label, so the
        // views must already be bound.
        readIntentExtras();
        initAdapter();
        setListeners();
        /**
         * 0-表示加载全部图片
         */
        getSupportLoaderManager().restartLoader(ALL_IMAGES_LOADER_ID, null, loaderCallbacks);
    }

    private void setListeners() {
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        finishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finish button passes no camera image, so only the grid selection is
                // returned.
                finishWithResult(false, null);
            }
        });

    }

    /**
     * 选择图片完成后的操作
     *
     * @param addCameraImage 是否添加相机拍摄的图片
     * @param imagePath      相机拍摄图片的路径
     */
    private void finishWithResult(boolean addCameraImage, String imagePath) {
        // The list is cleared and refilled from the adapter, so the result reflects the grid's
        // current state and not the list passed in. A camera photo is numbered one past the
        // selection; with 3 images picked it gets index 4. When nothing is selected, no result is
        // set and the caller receives Android's default cancelled result.
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        selectedList.clear();
        selectedList.addAll(photoAdapter.getSelectedImages());
        if (addCameraImage) {
            ImageInfo info = new ImageInfo(imagePath, "", selectedList.size() + 1, false);
            selectedList.add(info);
        }
        if (selectedList.size() > 0) {
            // 只有选择了图片才回传
            Intent result = new Intent();
            result.putExtra("photoPickSelectedList", (Serializable) selectedList);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /**
     * Appends the count in brackets when at least one image is selected; for example, 3 gives the
     * label plus "(3)", and 0 gives the bare label.
     */
    public void updateFinishButton(int count) {
        if (count > 0) {
            finishTv.setText("完成" + "(" + count + ")");
        } else {
            finishTv.setText("完成");
        }
    }

    private void initAdapter() {
        photoAdapter = new PhotoPickerAdapter(this, isShowCamera, maxCount);
        photoPickerGv.setAdapter(photoAdapter);
        photoAdapter.setSelectedCountListener(new PhotoPickerAdapter.SelectedCountListener() {
            @Override
            public void onSelectedCountChanged(int count) {
                updateFinishButton(count);
            }
        });
    }

    /**
     * The cast trusts that the caller stored a List of ImageInfo under "selectedList". A list that
     * is present but null would throw in size().
     */
    private void readIntentExtras() {
        maxCount = getIntent().getIntExtra("maxCount", 9);
        isShowCamera = getIntent().getBooleanExtra("isShowCamera", true);
        if (getIntent().hasExtra("selectedList")) {
            selectedList = (List<ImageInfo>) getIntent().getSerializableExtra("selectedList");
            updateFinishButton(selectedList.size());
        }
    }


    /**
     * ImageLoadrt回调
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        // Column order matters because the code below addresses columns by index: 0 is the file
        // path, 1 the display name and 2 the date added, which is used for newest-first sorting.
        private final String[] projection = new String[]{
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns._ID
        };

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id == ALL_IMAGES_LOADER_ID) {
                return new CursorLoader(PhotoPickerActivity.this,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        null,
                        null,
                        projection[2] + " DESC");
            } else if (id == CAMERA_LOADER_ID) {
                // This branch needs a bundle holding "path"; the query then matches any image
                // whose file path contains that text.
                String path = args.getString("path");
                return new CursorLoader(PhotoPickerActivity.this,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        projection[0] + " like ?",
                        new String[]{"%" + path + "%"},
                        projection[2] + " DESC");
            }
            // Any other loader id yields no loader.
            return null;
        }


        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            onImagesLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

        /**
         * 加载完成后的回调
         *
         * @param cursor
         */
        public void onImagesLoaded(Loader<Cursor> loader, Cursor cursor) {
            // An empty cursor leaves the adapter's current images untouched, because setImages
            // runs only when there are rows.
            if (cursor == null) {
                return;
            }
            List<ImageInfo> photoList = new ArrayList<>();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();// 移动到第一个,否则取第一个是空值
                do {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
                    // Loaded images start unselected with index 0; the earlier selection is
                    // applied separately below.
                    photoList.add(new ImageInfo(path, name, 0, false));
                } while (cursor.moveToNext());
                photoAdapter.setImages(photoList);
                if (selectedList != null && selectedList.size() > 0) {
                    // This must follow setImages so that the selection is matched against the
                    // freshly loaded images.
                    photoAdapter.setSelectedImages(selectedList);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 10002 expects the camera to have written to the shared
                // AppUtils.photoFile. The media-scanner broadcast asks the system to index the new
                // file so that it appears in later media store queries. The photo is then returned
                // with the current selection.
                case 10002:
                    if (AppUtils.photoFile != null && AppUtils.photoFile.exists()) {
                        Logger2.info("Tag", AppUtils.photoFile.getParentFile() + "");
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(AppUtils.photoFile);
                        scanIntent.setData(uri);
                        sendBroadcast(scanIntent);
                        finishWithResult(true, AppUtils.photoFile.getAbsolutePath());
                    } else {
                        Toast.makeText(PhotoPickerActivity.this, "获取照片失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

}
