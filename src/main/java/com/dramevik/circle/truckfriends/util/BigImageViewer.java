/*
 * Shows a full-screen, swipeable viewer over a set of images that zooms in from a source view and
 * zooms back out to it on close. Callers must call setImageData before show, because show reads
 * bigUrls and currentIndex and the adapter reads currentView. Each page first shows the thumbnail
 * in a top layer. The full image is then read from the BitmapUtils path cache, or downloaded by an
 * ImageLoadTask into StorageUtils.CACHE_DIR, and shown in the lower layer. GIF pages go through
 * Glide into a plain ImageView instead. Pages reuse four inflated views picked by position modulo
 * four, and the save button turns the current image into a .jpg or .gif file and asks the media
 * scanner to index it.
 */
package com.dramevik.circle.truckfriends.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.core.ActivityHelper;
import com.common.core.BitmapUtils;
import com.common.core.EventDispatcher;
import com.common.core.Logger2;
import com.common.view.RoundProgressView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.config2.StorageUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.ViewPagerFixed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class BigImageViewer {

    private ViewPagerFixed viewPager;
    private View animSourceView;
    private View backgroundView;
    private View currentView;

    private Activity activity;
    /**
     * Thumbnail URLs, handed to the adapter as thumbUrls and indexed by the same position as
     * bigUrls.
     */
    String[] imageUrls;
    /**
     * Index of the page on screen, kept in sync by onPageSelected and read by the save button and
     * by close.
     */
    private int currentIndex;
    /**
     * Full-image URLs. Their count sets the number of pages and the total shown in the index text.
     */
    private String[] bigUrls;

    /**
     * When this is "2", every page selection sends a tracking event carrying trackId.
     */
    private String mode = "1";
    private String trackId;
    /**
     * Source views, one per image index. close zooms back to the entry at currentIndex.
     */
    private View[] views;
    private TextView indexText;
    private TextView closeButton;
    private TextView saveButton;
    /**
     * Shared by every part of each page, so tapping anywhere on a page closes the viewer.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            close();
        }
    };

    public BigImageViewer() {
    }

    /**
     * Binds the given views and starts display. bigUrls, imageUrls, currentIndex and currentView
     * must already be set by setImageData.
     */
    public void show(Activity activity, ViewPagerFixed viewPager, TextView closeButton, TextView saveButton, TextView indexText, View animSourceView
            , View backgroundView) {
        this.animSourceView = animSourceView;
        this.activity = activity;
        this.viewPager = viewPager;
        this.closeButton = closeButton;
        this.saveButton = saveButton;
        this.indexText = indexText;
        this.backgroundView = backgroundView;

        bindListeners();

        // For example, currentIndex 0 with five URLs shows "1/5".
        indexText.setText((currentIndex + 1) + "/" + bigUrls.length);
        // pageViews must be filled before the adapter is created, because createPage takes its
        // views from this list.
        initProgressViews();
        viewPager.setAdapter(new BigImagePagerAdapter(activity, imageUrls, bigUrls));
        this.viewPager.setCurrentItem(currentIndex);
        backgroundView.setBackgroundColor(activity.getResources().getColor(R.color.black));
        ActivityHelper.setStatusBarVisible(false, activity);

    }

    /**
     * views must have an entry at currentIndex, and mode must be non-null because equals is called
     * on it. trackId is stored only in mode "2"; otherwise it keeps its earlier value.
     */
    public void setImageData(String[] imageUrls, String[] netImages, int currentIndex, String mode, String trackId, View[] views) {
        this.currentView = views[currentIndex];
        this.views = views;
        this.mode = mode;
        if (mode.equals("1")) {
        } else if (mode.equals("2")) {
            this.trackId = trackId;
        }
        this.currentIndex = currentIndex;
        this.bigUrls = netImages;
        this.imageUrls = imageUrls;
    }

    /**
     * Paths ending in "big" are decoded here and scaled to screen width. These are files under 200
     * KB written by downloadImage. Other paths are passed as a URI for the view to decode itself.
     * When the view is null or the path is empty, for example after a failed download returned
     * null, it shows a failure notice and returns false.
     */
    private boolean loadImageInto(final SubsamplingScaleImageView imageView, final String url, final SubsamplingScaleImageView topView) {
        boolean result = false;
        if (imageView != null && !TextUtils.isEmpty(url)) {
            if (url.endsWith("big")) {
                imageView.setImage(com.davemorrissey.labs.subscaleview.ImageSource.bitmap(scaleToScreenWidth(BitmapFactory.decodeFile(url))));
            } else {
                imageView.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(url));
            }
            imageView.setVisibility(View.VISIBLE);
            result = true;
        } else {
            ToastUtils.showNotice(activity, "图片加载失败");
        }
        return result;
    }

    /**
     * Uses one factor, screen width divided by bitmap width, on both axes, so the aspect ratio is
     * kept. For example, a 540x300 bitmap on a 1080-wide screen gets scale 2 and becomes 1080x600.
     * The size before scaling is logged in KB.
     */
    private Bitmap scaleToScreenWidth(Bitmap layoutBmp) {
        Logger2.logMessage("小内存：" + (layoutBmp.getRowBytes() * layoutBmp.getHeight()) / 1024F);
        Matrix matrix = new Matrix();
        float scale = (1.0f * AppUtils.getScreenWidth()) / layoutBmp.getWidth();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(layoutBmp, 0, 0, layoutBmp.getWidth(), layoutBmp.getHeight(), matrix, true);
    }

    /**
     * Inflates exactly four page views. createPage and destroyItem reach them by position % 4.
     */
    private void initProgressViews() {
        for (int i = 0; i < 4; i++) {
            pageViews.add(activity.getLayoutInflater().inflate(R.layout.img_show_big_progress, null));
        }
    }

    public void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex equal to the selected page, so save and close act on the
                // image on screen.
                indexText.setText((position + 1) + "/" + bigUrls.length);
                currentIndex = position;
                if (mode.equals("2")) {
                    StatisticsUtils.onEvent(activity, "卡友圈交互行为", "看图", trackId, 2, UserUtil.getUid(activity));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty cached path means downloadImage already stored this full image. The
                // else branch fetches the image through Glide as a GIF.
                if (!TextUtils.isEmpty(BitmapUtils.getCachedPath(bigUrls[currentIndex]))) {
                    File bigFile = new File(BitmapUtils.getCachedPath(bigUrls[currentIndex]));
                    if (!bigFile.exists()) {
                        ToastUtils.showAlert(activity, "图片保存失败");
                    } else {
                        // A path already ending in .jpg was renamed by an earlier save, so success
                        // is reported without moving the file.
                        if (bigFile.getAbsolutePath().endsWith(".jpg")) {
                            ToastUtils.showAlert(activity, "图片保存成功" + bigFile.getAbsolutePath());
                        } else {
                            // Renames to a timestamped .jpg and remaps the URL in BitmapUtils, so
                            // later loads and saves find the new path.
                            File file = new File(StorageUtils.CACHE_DIR + System.currentTimeMillis() + ".jpg");
                            if (bigFile.renameTo(file)) {
                                BitmapUtils.putPath(bigUrls[currentIndex], file.getAbsolutePath());
                                ToastUtils.showAlert(activity, "图片保存成功" + file.getAbsolutePath());
                                // Asks the media scanner to index the new file so it shows up in
                                // the gallery.
                                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(file);
                                scanIntent.setData(contentUri);
                                activity.sendBroadcast(scanIntent);
                            } else {
                                ToastUtils.showAlert(activity, "图片保存失败");
                            }
                        }
                    }
                } else {//处理GIF格式图片
                    com.bumptech.glide.Glide.with(SampleApplicationLike.app_application)
                            .load(bigUrls[currentIndex])
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(new SimpleTarget<GifDrawable>() {
                                @Override
                                public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> transition) {
                                    // writeBytesToFile returns true without writing if this path
                                    // already exists.
                                    File file = new File(StorageUtils.CACHE_DIR + System.currentTimeMillis() + ".gif");
                                    if (!writeBytesToFile(file, resource.getData())) {
                                        ToastUtils.showAlert(activity, "图片保存失败");
                                        return;
                                    }
                                    ToastUtils.showAlert(activity, "GIF图片保存成功" + file.getAbsolutePath());
                                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri contentUri = Uri.fromFile(file);
                                    scanIntent.setData(contentUri);
                                    activity.sendBroadcast(scanIntent);
                                }
                            });
                }
            }
        });
    }

    private ArrayList<View> pageViews = new ArrayList<>();

    /**
     * The caller sets all four public fields before execute. The download runs off the UI thread
     * and onDownloaded runs back on it.
     */
    class ImageLoadTask extends AsyncTask<String, Integer, String> {

        public String url;
        public SubsamplingScaleImageView bigImage;
        public RoundProgressView progressView;
        public SubsamplingScaleImageView topImage;

        @Override
        protected String doInBackground(String... params) {
            return download();
        }

        @Override
        protected void onPostExecute(String s) {
            onDownloaded(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String download(String... params) {
            return downloadImage(url);
        }

        protected void onDownloaded(String s) {
            // Page views are reused across positions that share position % 4. If bigImage's tag
            // now holds another URL, this result is dropped so it cannot land on the wrong page. A
            // null url skips this check.
            if (url != null && !url.equals(bigImage.getTag())) {
                return;
            }
            progressView.setVisibility(View.GONE);
            loadImageInto(bigImage, s, topImage);

        }
    }


    /**
     * Streams the URL body into a millisecond-named file in CACHE_DIR, maps the URL to that path
     * in BitmapUtils, and returns the absolute path. On any exception it returns null, with
     * streams closed in finally. It allows 10 s to connect and 20 s per read.
     */
    private String downloadImage(String url) {
        String result = null;
        InputStream inputStream = null;
        OutputStream fos = null;
        try {
            URL realUrl = new URL(url);

            URLConnection conn = realUrl.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            inputStream = conn.getInputStream();
            // URLConnection reports -1 when the length is unknown, which gives a negative value
            // here and so the ".big" suffix. For example, 150000 bytes is about 146.5 KB, also
            // ".big". The suffix decides how loadImageInto decodes the file.
            float contentLength = conn.getContentLength() / 1024F;
            Logger2.logMessage("contentLength = " + contentLength + "KB");
            File fileCreate = new File(StorageUtils.CACHE_DIR);
            if (!fileCreate.exists()) {
                fileCreate.mkdirs();
            }
            String filePath;
            if (contentLength < 200) {
                filePath = StorageUtils.CACHE_DIR + System.currentTimeMillis() + ".big";
            } else {
                filePath = StorageUtils.CACHE_DIR + System.currentTimeMillis() + ".bat";
            }
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }

            int bytesRead;
            byte[] bytes = new byte[1024];
            fos = new FileOutputStream(filePath);
            while ((bytesRead = inputStream.read(bytes)) != -1) {
                fos.write(bytes, 0, bytesRead);
            }
            // Reached only after the copy loop ends without an exception, so the cache entry
            // points to a fully written file.
            BitmapUtils.putPath(url, file.getAbsolutePath());
            fos.flush();
            fos.close();
            inputStream.close();

            result = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Hides the controls, zooms the pager back to the source view of the current page, and
     * restores the status bar. The listeners for event 4120 are notified first.
     */
    public void close() {
        EventDispatcher.notifyListeners(4120, new Object[0]);
        indexText.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        ViewTransitionAnimator.animateZoomOut(ViewTransitionAnimator.getVisibleRects(views[currentIndex], animSourceView), viewPager, backgroundView);
        ActivityHelper.setStatusBarVisible(true, activity);
    }

    class BigImagePagerAdapter extends PagerAdapter {

        Activity context;
        String[] thumbUrls;
        String[] fullUrls;

        /**
         * Makes the zoom-in animation run once, for the first creation of the starting page.
         */
        boolean pendingScroll = true;

        public BigImagePagerAdapter(Activity context, String[] thumbUrls, String[] fullUrls) {
            this.context = context;
            this.thumbUrls = thumbUrls;
            this.fullUrls = fullUrls;
        }

        @Override
        public int getCount() {
            return fullUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        /**
         * Fills one of the four shared views for this position and attaches it to the pager. It
         * picks one of three paths: GIF, not yet downloaded, or already cached.
         */
        public View createPage(ViewGroup parent, final int position) {

            // pages reuse the four pre-inflated views
            int realPosition = position % 4;
            // For example, position 5 uses view 1, the same view as position 1.
            final View pageView = pageViews.get(realPosition);
            final SubsamplingScaleImageView bigImage = (SubsamplingScaleImageView) pageView.findViewById(R.id.big_image);
            final SubsamplingScaleImageView topImage = (SubsamplingScaleImageView) pageView.findViewById(R.id.big_image_top);
            final ImageView gifImage = (ImageView) pageView.findViewById(R.id.big_image_gif);
            final RoundProgressView progress = (RoundProgressView) pageView.findViewById(R.id.big_progress);
            // The tag records which URL this reused view currently shows, and ImageLoadTask checks
            // it before applying a result.
            bigImage.setTag(fullUrls[position]);
            bigImage.setClickable(true);
            topImage.setClickable(true);
            bigImage.setOnClickListener(closeClickListener);
            topImage.setOnClickListener(closeClickListener);
            gifImage.setOnClickListener(closeClickListener);
            topImage.setVisibility(View.VISIBLE);
            pageView.setOnClickListener(closeClickListener);

            // Any full URL containing ".gif" is shown through Glide in the ImageView, with the
            // scaled view hidden.
            if (fullUrls[position].contains(".gif")) {
                gifImage.setVisibility(View.VISIBLE);
                bigImage.setVisibility(View.GONE);
                com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(thumbUrls[position]).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The GIF view is sized from the thumbnail to fill the screen width at the
                        // same aspect ratio. For example, a 200x100 thumbnail on a 1080 screen
                        // gives scale 5.4 and height 540. The full GIF is then loaded into it.
                        float contentWidth = 1.0f * resource.getWidth();
                        float contentHeight = 1.0f * resource.getHeight();
                        float scale;
                        scale = (1.0f * AppUtils.getScreenWidth()) / contentWidth;
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gifImage.getLayoutParams();
                        layoutParams.height = (int) (scale * contentHeight);
                        layoutParams.width = AppUtils.getScreenWidth();
                        gifImage.setLayoutParams(layoutParams);
                        com.bumptech.glide.Glide.with(SampleApplicationLike.app_application)
                                .load(fullUrls[position])
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .placeholder(R.mipmap.moment_loading)
                                .error(R.mipmap.moment_loading)
                                .into(gifImage);
                    }
                });

                if (position == currentIndex) {
                    if (pendingScroll) {
                        pendingScroll = false;
                        ViewTransitionAnimator.animateZoomIn(ViewTransitionAnimator.getVisibleRects(currentView, animSourceView), viewPager);
                    }
                }
            } else {
                gifImage.setVisibility(View.GONE);
                bigImage.setVisibility(View.VISIBLE);
                // Not cached: it starts a background download, shows the progress view, and puts
                // the scaled thumbnail in the top layer until the full image arrives.
                if (TextUtils.isEmpty(BitmapUtils.getCachedPath(fullUrls[position]))) {
                    ImageLoadTask imageLoadTask = new ImageLoadTask();
                    imageLoadTask.bigImage = bigImage;
                    imageLoadTask.url = fullUrls[position];
                    imageLoadTask.progressView = progress;
                    imageLoadTask.topImage = topImage;
                    imageLoadTask.execute(imageLoadTask.url);
                    progress.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(thumbUrls[position]).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            topImage.setImage(com.davemorrissey.labs.subscaleview.ImageSource.bitmap(scaleToScreenWidth(resource)));
                        }
                    });
                    if (position == currentIndex) {
                        if (pendingScroll) {
                            pendingScroll = false;
                            ViewTransitionAnimator.animateZoomIn(ViewTransitionAnimator.getVisibleRects(currentView, animSourceView), viewPager);
                        }
                    }
                } else {
                    progress.setVisibility(View.GONE);
                    com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(thumbUrls[position]).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            topImage.setImage(com.davemorrissey.labs.subscaleview.ImageSource.bitmap(scaleToScreenWidth(resource)));
                        }
                    });
                    // Cached and this is the starting page: the full image is loaded 200 ms after
                    // the zoom-in starts. Other cached pages load it at once.
                    if (position == currentIndex && pendingScroll) {
                        pendingScroll = false;
                        ViewTransitionAnimator.animateZoomIn(ViewTransitionAnimator.getVisibleRects(currentView, animSourceView), viewPager);
                        topImage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadImageInto(bigImage, BitmapUtils.getCachedPath(fullUrls[position]), topImage);
                            }
                        }, 200);
                    } else {
                        loadImageInto(bigImage, BitmapUtils.getCachedPath(fullUrls[position]), topImage);
                    }

                }
            }
            pageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(pageView);
            return pageView;
        }

        /**
         * Frees the images held by the shared view and detaches it, so the same view can be
         * attached again for another position with the same position % 4.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int realPosition = position % 4;
            final View pageView = pageViews.get(realPosition);

            final SubsamplingScaleImageView bigImage = (SubsamplingScaleImageView) pageView.findViewById(R.id.big_image);
            final SubsamplingScaleImageView topImage = (SubsamplingScaleImageView) pageView.findViewById(R.id.big_image_top);
            final ImageView gifImage = (ImageView) pageView.findViewById(R.id.big_image_gif);

            if (bigImage != null) {
                bigImage.recycle();
            }
            if (topImage != null) {
                topImage.recycle();
            }

            if (gifImage != null) {
                gifImage.setBackground(null);
            }
            container.removeView(pageView);
        }

    }

    /**
     * Returns false for null or empty bytes or a failed write. An existing file is left as it is.
     */
    public boolean writeBytesToFile(File file, byte[] bytes) {
        OutputStream os = null;
        if (bytes == null || bytes.length == 0) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        try {
            // The stream is closed in finally whether or not the write throws.
            os = new FileOutputStream(file);
            os.write(bytes);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
