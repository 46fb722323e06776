/*
 * Lets the user pick pictures from the media store, browse them by folder, or take a new one with
 * the camera, and returns the chosen file paths. onCreate reads the extras, builds the views and
 * only then starts the loader. The loader turns the media store rows into allImages and one
 * ImageFolder per parent directory, then fills both adapters. selectedPaths holds the selection in
 * tap order: grid taps, the camera result and the preview result all change this list, and the
 * grid's check marks are rebuilt from it. finishWithResult hands it back and closes the screen.
 */
package com.dravovo.camerasdk;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dramevik.circle.R;
import com.dramevik.circle.config2.PhotoBuffer;
import com.dramevik.circle.utils.AppUtils;
import com.dravovo.camerasdk.adapter.FolderAdapter;
import com.dravovo.camerasdk.adapter.ImageAdapter;
import com.dravovo.camerasdk.model.ImageFolder;
import com.dravovo.camerasdk.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device, grouped in folders, or takes one with the camera.
 * Extras: "show_camera" (first cell takes a photo), "max_select_count", "select_mode_single"
 * (one tap picks and returns), "selected_image_list" (paths already chosen) and "type_photo"
 * (handed back unchanged). The result carries the chosen paths under "list_result_image" and
 * "selected_image_list" (its callers read one or the other), and type_photo under PhotoBuffer.backTypePhoto.
 */
public class PhotoPickActivity extends BaseActivity {

    /**
     * Only camera results carrying this request code are handled; that holds only if
     * AppUtils.takePhoto starts the camera with this same code.
     */
    private static final int REQUEST_CAMERA = 10002;
    private static final int REQUEST_PREVIEW = 300;
    /**
     * Id of the one loader this screen starts.
     */
    private static final int LOADER_ALL = 0;

    private GridView imageGrid;
    private ListView folderList;
    private TextView doneView;
    private TextView folderView;
    private TextView previewView;

    private ImageAdapter imageAdapter;
    private FolderAdapter folderAdapter;

    private boolean showCamera;
    private int maxCount;
    private boolean singleMode;
    private int typePhoto;
    /**
     * The selection itself, as file paths in tap order; the done label, the preview and the result
     * are all built from this list rather than from the adapter.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    /**
     * Replaced as a whole each time the loader delivers, never edited in place.
     */
    private List<ImageItem> allImages = new ArrayList<ImageItem>();
    /** Row of the folder list being shown; 0 is all pictures. */
    private int selectedFolder = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camerasdk_activity_photo_pick);
        // readExtras must run before initViews, because the adapter's constructor and the hiding
        // of the buttons read showCamera and singleMode.
        readExtras();
        initViews();
        // Started after initViews because onLoadFinished writes into both adapters.
        getSupportLoaderManager().initLoader(LOADER_ALL, null, loaderCallbacks);
    }

    private void readExtras() {
        Intent intent = getIntent();
        // With no extras the camera cell is shown, up to 9 pictures can be picked in multi mode,
        // and 0 is handed back as the type.
        showCamera = intent.getBooleanExtra("show_camera", true);
        maxCount = intent.getIntExtra("max_select_count", 9);
        singleMode = intent.getBooleanExtra("select_mode_single", false);
        typePhoto = intent.getIntExtra("type_photo", 0);
        // The entries are copied, so later edits to selectedPaths leave the intent's list alone.
        ArrayList<String> paths = intent.getStringArrayListExtra("selected_image_list");
        if (paths != null) {
            selectedPaths.addAll(paths);
        }
    }

    private void initViews() {
        setActionBarTitle("选择图片");
        showBackButton();
        doneView = (TextView) findViewById(R.id.camerasdk_photo_pick_done_tv);
        folderView = (TextView) findViewById(R.id.camerasdk_photo_pick_folder_tv);
        previewView = (TextView) findViewById(R.id.camerasdk_photo_pick_preview_tv);
        imageGrid = (GridView) findViewById(R.id.camerasdk_photo_pick_gv);
        folderList = (ListView) findViewById(R.id.camerasdk_photo_pick_folder_lv);

        // In single mode the grid shows no check boxes.
        imageAdapter = new ImageAdapter(this, showCamera, singleMode);
        // Each thumbnail is a third of the screen width; on a 1080-pixel-wide screen that is 360.
        imageAdapter.setImageSize(getResources().getDisplayMetrics().widthPixels / 3);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The camera cell exists only at position 0, and only while the adapter shows it;
                // folder views turn it off.
                if (imageAdapter.isShowCamera() && position == 0) {
                    // In multi mode the new photo is added when the camera returns, so the camera
                    // is refused once maxCount is reached; in single mode the photo replaces the
                    // selection, so no limit applies.
                    if (!singleMode && selectedPaths.size() >= maxCount) {
                        Toast.makeText(context, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AppUtils.takePhoto(PhotoPickActivity.this);
                    return;
                }
                // A null image is ignored in onImageClicked.
                onImageClicked(imageAdapter.getImage(position));
            }
        });

        folderAdapter = new FolderAdapter(this);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null folder is treated as the all-pictures row, and only that view offers the
                // camera cell.
                folderAdapter.setSelectedIndex(position);
                selectedFolder = position;
                ImageFolder folder = folderAdapter.getFolder(position);
                if (folder == null) {
                    folderView.setText("所有图片");
                    imageAdapter.setShowCamera(showCamera);
                    showImages(allImages);
                } else {
                    folderView.setText(folder.name);
                    imageAdapter.setShowCamera(false);
                    showImages(folder.images);
                }
                folderList.setVisibility(View.GONE);
                // Jumps back to the top of the newly shown list.
                imageGrid.setSelection(0);
            }
        });

        folderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPaths.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(PhotoPickActivity.this, PreviewActivity.class);
                // The preview gets a copy and opens at the first picture; any change comes back
                // through onActivityResult.
                intent.putExtra("selected_image_list", new ArrayList<String>(selectedPaths));
                intent.putExtra("position", 0);
                startActivityForResult(intent, REQUEST_PREVIEW);
            }
        });
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        // In single mode one tap returns at once, so the done and preview buttons would have
        // nothing to do.
        if (singleMode) {
            doneView.setVisibility(View.GONE);
            previewView.setVisibility(View.GONE);
        }
        // Shows the count of any paths passed in through the extras.
        updateDoneText();
    }

    /**
     * The grid's selection is rebuilt from selectedPaths, so it survives switching folders.
     */
    private void showImages(List<ImageItem> images) {
        // The adapter gets its own copy, so its list never shares storage with allImages or a
        // folder's list.
        imageAdapter.setImages(new ArrayList<ImageItem>(images));
        imageAdapter.restoreSelection(selectedPaths);
    }

    private void onImageClicked(ImageItem image) {
        if (image == null) {
            return;
        }
        if (singleMode) {
            selectedPaths.clear();
            selectedPaths.add(image.path);
            finishWithResult();
            return;
        }
        // The limit applies only when adding a picture. For example, with maxCount 9 and 9
        // pictures chosen, tapping a chosen picture still removes it, but tapping a tenth picture
        // only shows the toast.
        if (selectedPaths.contains(image.path)) {
            selectedPaths.remove(image.path);
        } else if (selectedPaths.size() >= maxCount) {
            Toast.makeText(context, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedPaths.add(image.path);
        }
        // The adapter is toggled only after selectedPaths has changed, which keeps the two in
        // step; the early return above leaves both untouched.
        imageAdapter.toggleSelection(image);
        updateDoneText();
    }

    private void updateDoneText() {
        if (selectedPaths.isEmpty()) {
            doneView.setText("完成");
        } else {
            // Three of nine chosen reads "完成(3/9)".
            doneView.setText("完成(" + selectedPaths.size() + "/" + maxCount + ")");
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // The same list goes out under both keys, because callers read one key or the other.
        data.putStringArrayListExtra("list_result_image", selectedPaths);
        data.putStringArrayListExtra("selected_image_list", selectedPaths);
        // typePhoto goes back unchanged, so the caller can match the result to its request.
        data.putExtra(PhotoBuffer.backTypePhoto, typePhoto);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or preview leaves the selection as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The photo is read from AppUtils.photoFile; if that file does not exist, the user
            // gets a retry toast and stays on this screen.
            if (AppUtils.photoFile != null && AppUtils.photoFile.exists()) {
                // The new photo is added to the media store so later pickers list it too.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(Uri.fromFile(AppUtils.photoFile));
                sendBroadcast(scanIntent);
                // In single mode the photo replaces the selection; in multi mode it is appended,
                // and the limit was already checked before the camera opened.
                if (singleMode) {
                    selectedPaths.clear();
                }
                selectedPaths.add(AppUtils.photoFile.getAbsolutePath());
                // A new photo ends the screen at once instead of returning to the grid.
                finishWithResult();
            } else {
                Toast.makeText(this, "获取照片失败，请重试", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_PREVIEW && data != null) {
            // Pictures deleted in the preview leave the selection.
            ArrayList<String> kept = data.getStringArrayListExtra("list_result_image");
            // The preview's list replaces the selection, and the folder now on screen is redrawn
            // so its check marks match.
            if (kept != null) {
                selectedPaths.clear();
                selectedPaths.addAll(kept);
                ImageFolder folder = folderAdapter.getFolder(selectedFolder);
                showImages(folder == null ? allImages : folder.images);
                updateDoneText();
            }
        }
    }

    private final LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        // The rows are read by these three columns; projection[2] also sets the sort order.
        private final String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED
        };

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // All external images, newest first.
            return new CursorLoader(PhotoPickActivity.this,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, projection[2] + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // A null cursor keeps whatever lists are already shown.
            if (cursor == null) {
                return;
            }
            List<ImageItem> images = new ArrayList<ImageItem>();
            List<ImageFolder> folders = new ArrayList<ImageFolder>();
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
                    long time = cursor.getLong(cursor.getColumnIndexOrThrow(projection[2]));
                    // Rows with no path, or whose file no longer exists, are skipped; inside
                    // do-while the continue still runs moveToNext, so the loop goes on.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    ImageItem image = new ImageItem(path, name, time);
                    images.add(image);
                    addToFolder(folders, image);
                } while (cursor.moveToNext());
            }
            // Both lists are rebuilt from scratch on every delivery, so repeated loads never
            // create duplicates.
            allImages = images;
            folderAdapter.setFolders(folders);
            // The folder row chosen earlier is shown again by its index.
            ImageFolder folder = folderAdapter.getFolder(selectedFolder);
            showImages(folder == null ? allImages : folder.images);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

        /**
         * A folder is the picture's parent directory; its first (newest) picture is its cover.
         */
        private void addToFolder(List<ImageFolder> folders, ImageItem image) {
            // A picture whose path has no parent directory stays in allImages but joins no folder.
            File dir = new File(image.path).getParentFile();
            if (dir == null) {
                return;
            }
            // A probe object: ImageFolder.equals compares only paths, ignoring case, so indexOf
            // finds an existing folder for the same directory. The search is linear, so each
            // picture costs one pass over the folders.
            ImageFolder key = new ImageFolder();
            key.path = dir.getAbsolutePath();
            int index = folders.indexOf(key);
            if (index >= 0) {
                folders.get(index).images.add(image);
            } else {
                // Name and cover are set only for a directory's first picture; because rows arrive
                // newest first, the cover is that directory's newest picture.
                key.name = dir.getName();
                key.cover = image;
                key.images.add(image);
                folders.add(key);
            }
        }
    };
}
