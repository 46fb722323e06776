/*
 * Drives the app's photo pickers and previews in Robolectric over a fake image store, one test per
 * screen flow. setUp creates three empty files in one folder under the host activity's files
 * directory, records their paths in Images.PATHS and registers Images under the MediaStore
 * authority, so image queries return one row per path. Each test starts a screen from the plain
 * host activity and builds the started activity itself with openNext or buildActivity. It then
 * taps views with Tap and reads the result intent's extras. The gallery test rewrites PATHS
 * between calls to change which row the store answers with first.
 */
package com.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.bradazo.PhotoPickerActivity;
import com.common.core.PhotoPicker;
import com.common.core.StorageDirs;
import com.bradazo.PhotoPreviewActivity;
import com.bradazo.model.ImageInfo;
import com.dramevik.circle.R;
import com.dramevik.circle.Tap;
import com.dravovo.camerasdk.PreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The pickers that the posting screens open, over the device's images. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickersTest {

    /** The device's image store: three pictures in one camera folder. */
    public static class Images extends ContentProvider {
        /**
         * Static, so it outlives each test; setUp clears and refills it. Row i of every query
         * comes from entry i, and a test can put a path at index 0 to change the first row.
         */
        static final List<String> PATHS = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A null projection falls back to the four columns this provider can fill.
            if (projection == null) {
                projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID};
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < PATHS.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    // DATA gets the path and DISPLAY_NAME the file name. DATE_ADDED gets 1000 - i,
                    // so a.jpg (1000) looks newer than b.jpg (999) and c.jpg (998). Any other
                    // column, _ID included, gets i as a long. Selection, arguments and sort order
                    // are ignored, so even a query for one item's Uri returns every row in PATHS
                    // order.
                    row[c] = MediaStore.Images.Media.DATA.equals(column) ? PATHS.get(i)
                            : MediaStore.Images.Media.DISPLAY_NAME.equals(column) ? new File(PATHS.get(i)).getName()
                            : MediaStore.Images.Media.DATE_ADDED.equals(column) ? (Object) (1000L - i) : (Object) (long) i;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert gives null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The plain activity that starts each screen; its shadow records the intents it starts.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // All three files share one folder, so the store shows a single album. The files are
        // empty; only the gallery test writes image data into one.
        File dir = new File(host.getFilesDir(), "DCIM/Camera");
        dir.mkdirs();
        Images.PATHS.clear();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            File file = new File(dir, name);
            file.createNewFile();
            Images.PATHS.add(file.getAbsolutePath());
        }
        // Queries on MediaStore content URIs now reach Images.
        Robolectric.buildContentProvider(Images.class).create(MediaStore.AUTHORITY);
    }

    /**
     * Takes the intent the host started last, resolves its class by name and builds that activity
     * with the intent, so the extras reach it. A class that cannot be loaded fails the test with
     * an AssertionError.
     */
    private Activity openNext() {
        Intent next = shadowOf(host).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls for up to 10 s of real time, each round running 20 ms of main-looper time and sleeping
     * 20 ms. The final assert wants the exact count, so a grid with extra cells fails too.
     */
    private static void until(GridView grid, int children) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (grid.getChildCount() < children && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(children, grid.getChildCount());
    }

    /** Pictures are picked in order up to the posting screen's limit and handed back numbered. */
    @SuppressWarnings("unchecked")
    @Test
    public void photoPickerHandsBackThePicturesPickedUpToTheLimit() throws Exception {
        // Limit 2, with no pictures chosen beforehand.
        PhotoPickerActivity.start(host, 2, true, new ArrayList<ImageInfo>());
        Activity picker = openNext();
        GridView grid = (GridView) picker.findViewById(R.id.photo_picker_gv);
        // Four cells for three pictures: cell 0 is not a picture, and cells 1 to 3 show a.jpg,
        // b.jpg and c.jpg, newest first.
        until(grid, 4);

        Tap.view(grid.getChildAt(3));
        Tap.view(grid.getChildAt(1));
        // The third pick goes over the limit of 2, so it only raises the toast, and the count
        // stays at 2.
        Tap.view(grid.getChildAt(2));
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        TextView finish = (TextView) picker.findViewById(R.id.photo_picker_finish_tv);
        assertEquals("完成(2)", finish.getText().toString());
        Tap.view(finish);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<ImageInfo> picked = (List<ImageInfo>) shadowOf(picker).getResultIntent().getSerializableExtra("photoPickSelectedList");
        assertEquals(2, picked.size());
        // The list follows tap order, not grid order: c.jpg (cell 3) first with index 1, then
        // a.jpg (cell 1) with index 2.
        assertEquals(Images.PATHS.get(2), picked.get(0).getPath());
        assertEquals(1, picked.get(0).getSelectedIndex());
        assertEquals(Images.PATHS.get(0), picked.get(1).getPath());
        assertEquals(2, picked.get(1).getSelectedIndex());
    }

    /** Deleting the last picture in the preview steps back one and renumbers what is left. */
    @SuppressWarnings("unchecked")
    @Test
    public void previewDeletesAPictureAndReturnsTheRest() {
        List<ImageInfo> chosen = new ArrayList<ImageInfo>();
        for (int i = 0; i < 3; i++) {
            // Selection indexes run 1 to 3, matching list order.
            chosen.add(new ImageInfo(Images.PATHS.get(i), "", i + 1, false));
        }
        // Opens on position 2, the last of three, hence "3/3".
        PhotoPreviewActivity.start(host, 2, chosen);
        Activity preview = openNext();
        TextView index = (TextView) preview.findViewById(R.id.photo_preview_index_tv);
        assertEquals("3/3", index.getText().toString());

        Tap.text(preview.getWindow().getDecorView(), "删除");
        Dialog dialog = ShadowDialog.getLatestDialog();
        Tap.text(dialog.getWindow().getDecorView(), "确定");
        // Deleting the last picture moves the view back to the new last one, so it reads "2/2".
        assertEquals("2/2", index.getText().toString());
        // Going back sets the result that carries the kept list.
        preview.onBackPressed();

        List<ImageInfo> kept = (List<ImageInfo>) shadowOf(preview).getResultIntent().getSerializableExtra("photoPreviewSelectedList");
        assertEquals(2, kept.size());
        assertEquals(Images.PATHS.get(1), kept.get(1).getPath());
        assertEquals(2, kept.get(1).getSelectedIndex());
    }

    /** The camera SDK's picker (web pages, posting) and its preview hand back paths; single mode ends on the first tap. */
    @Test
    public void cameraSdkPickerReturnsPathsAndSingleModeEndsOnTheFirstTap() throws Exception {
        Intent intent = new Intent();
        // The intent names the SDK's picker class directly. With show_camera false the grid holds
        // only picture cells, and cell i shows PATHS.get(i).
        intent.setClassName(host.getApplication(), "com.dravovo.camerasdk.PhotoPickActivity");
        intent.putExtra("show_camera", false);
        intent.putExtra("max_select_count", 9);
        intent.putExtra("select_mode_single", false);
        intent.putExtra("selected_image_list", new ArrayList<String>());
        host.startActivityForResult(intent, 200);
        Activity picker = openNext();
        GridView grid = (GridView) picker.findViewById(R.id.camerasdk_photo_pick_gv);
        until(grid, 3);
        // Picks b.jpg, then a.jpg, so the preview opens on b.jpg.
        Tap.view(grid.getChildAt(1));
        Tap.view(grid.getChildAt(0));
        TextView done = (TextView) picker.findViewById(R.id.camerasdk_photo_pick_done_tv);
        assertEquals("完成(2/9)", done.getText().toString());

        // The preview drops the picture shown (the first) and hands the rest back to the picker.
        Tap.text(picker.getWindow().getDecorView(), "预览");
        // The picker starts the preview for a result; the test builds it from the recorded intent
        // and later passes its result back with receiveResult.
        Intent previewIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        Activity preview = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup().get();
        Tap.text(preview.getWindow().getDecorView(), "删除");
        Tap.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.tv_gallery_index)).getText().toString());
        Tap.text(preview.getWindow().getDecorView(), "返回");
        shadowOf(picker).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertEquals("完成(1/9)", done.getText().toString());

        Tap.view(done);
        ArrayList<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("list_result_image");
        // Only a.jpg is left after b.jpg was deleted in the preview.
        assertEquals("[" + Images.PATHS.get(0) + "]", paths.toString());

        // Same intent, now in single mode: one tap on c.jpg finishes the picker with that path
        // alone.
        intent.putExtra("select_mode_single", true);
        host.startActivityForResult(intent, 200);
        picker = openNext();
        grid = (GridView) picker.findViewById(R.id.camerasdk_photo_pick_gv);
        until(grid, 3);
        Tap.view(grid.getChildAt(2));
        assertTrue(picker.isFinishing());
        paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("list_result_image");
        assertEquals("[" + Images.PATHS.get(2) + "]", paths.toString());
    }

    /** The camera SDK's preview keeps its pager locked (menu key, 锁定) when the screen is made anew. */
    @Test
    public void cameraSdkPreviewStaysLockedWhenRecreated() {
        Intent intent = new Intent(host, PreviewActivity.class);
        // All three paths, shown from position 0.
        intent.putExtra("selected_image_list", new ArrayList<String>(Images.PATHS));
        intent.putExtra("position", 0);
        org.robolectric.android.controller.ActivityController<PreviewActivity> preview =
                Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        android.view.View screen = preview.get().getWindow().getDecorView();
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MENU));
        // Lets the menu opened by the key press show before its item is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        // The word is looked up across all windows, because the menu is not inside the preview's
        // decor view.
        Tap.text("锁定");
        preview.recreate();
        // Reads the pager of the rebuilt activity, not the first one.
        assertTrue(((com.dramevik.circle.view.HackyViewPager) preview.get().findViewById(R.id.vp_gallery)).isLocked());
    }

    /** A picture chosen in the gallery reaches the screen as a compressed copy; a missing one does not. */
    @Test
    public void galleryPickHandsTheScreenACompressedCopy() throws Exception {
        File jpeg = new File(Images.PATHS.get(0));
        FileOutputStream out = new FileOutputStream(jpeg);
        // Gives a.jpg real 60x40 JPEG data, so it can be decoded and compressed.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Sets up the app's storage folders, which the copy's location is checked against below.
        StorageDirs.initDirs();
        final List<File> ready = new ArrayList<File>();
        PhotoPicker photoPicker = new PhotoPicker(host);
        photoPicker.setCallback(new PhotoPicker.PhotoCallback() {
            @Override
            public void onImageReady(File imageFile) {
                ready.add(imageFile);
            }
        });
        photoPicker.openGallery();
        assertEquals(Intent.ACTION_PICK, shadowOf(host).getNextStartedActivityForResult().intent.getAction());

        // The store answers with its first row: first a file deleted since, then the real picture.
        Uri chosen = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        new File(Images.PATHS.get(1)).delete();
        // The first row now names b.jpg, deleted just before, so no callback may follow.
        Images.PATHS.add(0, Images.PATHS.get(1));
        photoPicker.onActivityResult(PhotoPicker.REQUEST_PICK, Activity.RESULT_OK, new Intent().setData(chosen));
        assertTrue("a missing file is no picture", ready.isEmpty());

        // Puts a.jpg first, so the same Uri now resolves to a readable picture.
        Images.PATHS.add(0, jpeg.getAbsolutePath());
        photoPicker.onActivityResult(PhotoPicker.REQUEST_PICK, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(1, ready.size());
        assertTrue(ready.get(0).length() > 0);
        // The file handed over lies in the picture folder, so it is a new copy, not the store's
        // file.
        assertEquals(StorageDirs.pictureDir, ready.get(0).getParentFile());
    }
}
