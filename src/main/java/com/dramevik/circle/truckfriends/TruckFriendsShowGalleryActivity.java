/*
 * Shows a list of image URLs full screen in a swipeable pager, opened through start with the URLs,
 * a start index, a type and an id. Each page is a zoomable image view. A URL that BitmapUtils
 * already maps to a cached file is shown at once; any other URL is downloaded by an
 * ImageDownloadTask into the cache directory, recorded in that map, and then shown. Downloads
 * share one progress view: runningDownloads counts open tasks, progressHandler animates the bar,
 * and showImage hides the bar only once the count is back to zero. The save button turns the
 * cached file for the current page into a .jpg and asks the media scanner to index it. The pager's
 * lock state can be toggled from the options menu and survives recreation through the saved
 * instance state.
 */
package com.dramevik.circle.truckfriends;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.common.core.BitmapUtils;
import com.common.core.Logger2;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dramevik.circle.R;
import com.dramevik.circle.config2.StorageUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.CircleProgress;
import com.dramevik.circle.view.HackyViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 图片浏览Activity
 */

public class TruckFriendsShowGalleryActivity extends Activity {

    /**
     * pictures holds the URLs and pictureIndex the visible page; onPageSelected keeps pictureIndex
     * current, and the save button uses it.
     */
    private String[] pictures;
    private int pictureIndex;
    private HackyViewPager viewPager;
    private TextView tvSave;
    private TextView tvBack;
    private TextView tvGalleryIndex;
    private CircleProgress progressView;
    /**
     * Incremented in onPreExecute and decremented in onDownloaded, so it counts downloads that
     * have started but not yet finished.
     */
    private int runningDownloads;
    /**
     * Defaults to "1"; only "2" reads log_aid and sends a statistics event on each page change.
     */
    private String type = "1";
    private String logAid;

    /**
     * Bundle key under which onSaveInstanceState stores the pager lock, which onCreate reads back.
     */
    private static final String KEY_IS_LOCKED = "isLocked";
    private Drawable placeholderDrawable;
    private MenuItem lockMenuItem;

    /**
     * Extras written here use the same keys that initData reads back.
     */
    public static void start(Context context, String[] pictures, int pictureIndex, String type, String aid) {
        Intent intent = new Intent(context, TruckFriendsShowGalleryActivity.class);
        Bundle b = new Bundle();
        b.putStringArray("pictures", pictures);
        b.putInt("pictureIndex", pictureIndex);
        b.putString("type", type);
        b.putString("log_aid", aid);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which is why both window
        // settings come first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tf_show_gallery);

        findViews();
        initData();
        setListeners();
        // Restoring the lock happens after findViews and initData, because toggleLock needs the
        // pager.
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_IS_LOCKED, false)) {
            toggleLock();
        }
    }

    @SuppressLint("NewApi")
    public void initData() {
        // log_aid is read only for type "2"; for any other type logAid stays null.
        type = getIntent().getExtras().getString("type","1");
        if(!type.equals("1")) {
            if(type.equals("2")){
                logAid = getIntent().getExtras().getString("log_aid", "");
            }
        }
        pictureIndex = getIntent().getExtras().getInt("pictureIndex");
        pictures = getIntent().getExtras().getStringArray("pictures");
        // The counter is 1-based: index 0 out of 3 URLs shows "1/3".
        tvGalleryIndex.setText(pictureIndex + 1 + "/" + pictures.length);
        viewPager.setAdapter(new ImagePagerAdapter(this, pictures));
        // The adapter must be set before setCurrentItem can jump to the requested page.
        viewPager.setCurrentItem(pictureIndex);
    }

    public void findViews() {
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvGalleryIndex = (TextView) findViewById(R.id.tv_gallery_index);
        viewPager = (HackyViewPager) findViewById(R.id.vp_gallery);
        progressView = (CircleProgress) findViewById(R.id.progress);
    }

    private void showImage(SubsamplingScaleImageView imageView, String fileUrl) {
        // A failed download passes null here, so the user sees a toast and the page stays blank.
        if (imageView == null || TextUtils.isEmpty(fileUrl)) {
            ToastUtils.showNotice(TruckFriendsShowGalleryActivity.this, "图片加载失败");
        } else {
            imageView.setImage(ImageSource.uri(fileUrl));
            // With two downloads running, the first to finish leaves the count at 1, so the bar
            // stays visible until the second one ends.
            if (progressView != null && runningDownloads == 0) {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    public void setListeners() {
        tvBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TruckFriendsShowGalleryActivity.this.finish();
            }
        });
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Position 2 shows "3/N", and pictureIndex follows so the save button acts on the
                // visible page.
                tvGalleryIndex.setText(position + 1 + "/" + pictures.length);
                pictureIndex = position;
                if(type.equals("2")) {
                    StatisticsUtils.onEvent(TruckFriendsShowGalleryActivity.this, "卡友圈交互行为", "看图", logAid, 2, UserUtil.getUid(TruckFriendsShowGalleryActivity.this));
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        tvSave.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a picture that already has a cached file can be saved; if there is none,
                // the tap does nothing and no toast appears.
                if (!TextUtils.isEmpty(BitmapUtils.getCachedPath(pictures[pictureIndex]))) {
                    File file = new File(BitmapUtils.getCachedPath(pictures[pictureIndex]));
                    if (!file.exists()) {
                        ToastUtils.showAlert(getApplication(), "图片保存失败");
                    } else if(file.getAbsolutePath().endsWith(".jpg")){
                        ToastUtils.showAlert(getApplication(), "图片保存成功"+file.getAbsolutePath());
                    }else{
                        // downloadFile names its files with a timestamp and ".bat", so here the
                        // file is renamed to a new timestamped .jpg in the same cache folder.
                        File newFile= new File(StorageUtils.CACHE_DIR+ System.currentTimeMillis()+ ".jpg");
                        boolean isSuccess = file.renameTo(newFile);
                        if(isSuccess){
                            // The cache map is pointed at the renamed file so later lookups for
                            // this URL still find it, and the broadcast asks the media scanner to
                            // index the new file.
                            BitmapUtils.putPath(pictures[pictureIndex],newFile.getAbsolutePath());
                            ToastUtils.showAlert(getApplication(), "图片保存成功"+newFile.getAbsolutePath());
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(newFile));
                            sendBroadcast(intent);
                        }else{
                            ToastUtils.showAlert(getApplication(), "图片保存失败");
                        }

                    }
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.viewpager_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu item is looked up again on every prepare, and its click toggles the lock first,
        // then refreshes the title to match.
        lockMenuItem = menu.findItem(R.id.menu_lock);
        refreshLockTitle();
        lockMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                toggleLock();
                refreshLockTitle();
                return true;
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    private void toggleLock() {
        if (isLockable()) {
            viewPager.toggleLock();
        }
    }

    private void refreshLockTitle() {
        boolean isLocked = false;

        if (isLockable()) {
            isLocked = viewPager.isLocked();
        }

        // The title names the action that is available: a locked pager offers "unlock".
        String title = isLocked ? getString(R.string.menu_unlock) : getString(R.string.menu_lock);
        if (lockMenuItem != null) {
            lockMenuItem.setTitle(title);
        }
    }

    private boolean isLockable() {
        return viewPager != null && (viewPager instanceof HackyViewPager);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (isLockable()) {
            // The state is written only when a pager exists, and onCreate reads it back with false
            // as the default.
            outState.putBoolean(KEY_IS_LOCKED, viewPager.isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    class ImagePagerAdapter extends PagerAdapter {
        String[] pictures;
        Context context;

        public ImagePagerAdapter(Context context, String[] pictures) {
            this.context = context;
            this.pictures = pictures;
        }

        @Override
        public int getCount() {
            return pictures.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        public View createPage(ViewGroup viewGroup, int position) {
            // A new view is created for every page, and tapping it closes the gallery through
            // backClickListener.
            SubsamplingScaleImageView image = new SubsamplingScaleImageView(viewGroup.getContext());
            image.setOnClickListener(backClickListener);
            // On a cache miss the page is filled by a download; on a hit the cached file is shown
            // right away.
            if (TextUtils.isEmpty(BitmapUtils.getCachedPath(pictures[position]))) {
                ImageDownloadTask task = new ImageDownloadTask();
                task.imageView = image;
                task.imageUrl = pictures[position];
                task.execute(task.imageUrl);
            } else {
                Logger2.logMessage("缓存中加载文件");
                showImage(image, BitmapUtils.getCachedPath(pictures[position]));
            }

            // The view is both added to the container and returned, and isViewFromObject then
            // matches pages by identity.
            viewGroup.addView(image, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    class ImageDownloadTask extends AsyncTask<String, Integer, String> {
        public SubsamplingScaleImageView imageView;
        public String imageUrl;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Message 93 drives the shared progress view. It adds 1 every 10 ms and stops at 95,
            // so going from 0 to 95 takes about 950 ms. showImage hides the view, once no download
            // is running, rather than filling it to 100.
            runningDownloads++;
            progressView.setProgress(0);
            progressView.setVisibility(View.VISIBLE);
            progressHandler.removeMessages(93);
            progressHandler.sendEmptyMessage(93);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread and uses the imageUrl field rather than the params
            // argument.
            return downloadFile(imageUrl);
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread; s is null when the download failed, and showImage then shows
            // the failure toast.
            onDownloaded(s);
        }

        protected void onDownloaded(String s) {
            Logger2.logMessage("保存路径——：" + s);
            runningDownloads--;
            showImage(imageView, s);
        }

    }

    private URL url;

    /**
     * 下载文件
     */
    private String downloadFile(String url) {
        InputStream inStream = null;
        OutputStream out = null;
        File file = null;
        try {
            // Waits up to 10 s to connect and 20 s between reads; a timeout falls into the catch
            // block below.
            URLConnection conne = new URL(url).openConnection();
            conne.setConnectTimeout(10000);
            conne.setReadTimeout(20000);
            inStream = conne.getInputStream();
            Logger2.logMessage("contentLength = " + conne.getContentLength());
            File folder = new File(StorageUtils.CACHE_DIR);
            if (!folder.exists()) {
                // mkdir creates only the last folder in the path, not any missing parent folders.
                folder.mkdir();
            }
            // The millisecond timestamp makes the name unique, and any existing file with that
            // name is deleted first.
            String tmpFileName = StorageUtils.CACHE_DIR + System.currentTimeMillis() + ".bat";
            file = new File(tmpFileName);
            if (file.exists()) {
                file.delete();
            }
            int hasRead = 0;
            // Copies the stream in 1 KB chunks until read returns -1 at end of stream.
            byte[] buf = new byte[1024];
            out = new FileOutputStream(tmpFileName);
            while ((hasRead = inStream.read(buf)) != -1) {
                out.write(buf, 0, hasRead);
            }
            // Setting out to null after closing stops the finally block from closing the stream a
            // second time.
            out.close();
            out = null;
            // The URL is mapped to the file only after the whole body has been written, so later
            // cache lookups never see a file that is still being written.
            BitmapUtils.putPath(url, file.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the partly written file is deleted and the method falls through to
            // return null.
            if (file != null) {
                file.delete();
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Created on the UI thread, so its messages and progress updates run there.
     */
    private Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 93:
                    // Each tick schedules the next one until the bar reaches 95; onPreExecute
                    // clears pending ticks before sending a new one, so overlapping downloads
                    // share a single chain of ticks.
                    if (progressView.getProgress() < 95) {
                        progressView.setProgress(progressView.getProgress() + 1);
                        progressHandler.sendEmptyMessageDelayed(93, 10);
                    }
            }
        }
    };

    /**
     * One listener is shared by all pages, so tapping any image closes the gallery.
     */
    private OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the statistics service can time each visit to the
        // gallery.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
