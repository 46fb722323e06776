/*
 * Full-screen pager that previews image file paths passed in the intent, lets the user delete the
 * current image after confirming, and returns the remaining paths as the result. onCreate builds
 * the views, then the data, then the listeners. The adapter holds the same list as the activity,
 * so removing a path and calling notifyDataSetChanged rebuilds the pages, because getItemPosition
 * returns POSITION_NONE. The back view, system back, a photo tap and deleting the last image each
 * finish with RESULT_OK and the list under "list_result_image". The pager's lock state is kept
 * across recreation and toggled from an options menu item.
 */
package com.dravovo.camerasdk;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.view.CircleProgress;
import com.dramevik.circle.view.HackyViewPager;

import java.io.File;
import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {
    private MenuItem lockMenuItem;
    private static final String LOCKED_KEY = "isLocked";
    private ArrayList<String> imagePaths;
    private TextView deleteView;
    private TextView backView;
    private TextView indexView;
    private HackyViewPager viewPager;
    private int currentIndex;
    private CircleProgress progressView;
    PreviewPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws, so both
        // window calls come first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tf_show_gallery);
        // initData and setListeners use the views found here, so this order must hold.
        initViews();
        initData();
        setListeners();
        // toggleLock flips the state rather than setting it, so it runs only when the saved value
        // differs from the pager's current one.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean(LOCKED_KEY, false) != viewPager.isLocked()) {
            toggleLock();
        }
    }

    @SuppressLint("NewApi")
    public void initData() {
        imagePaths = new ArrayList<>();
        // Zero-based start page from the caller; the label is one-based, so position 2 in a list
        // of 5 shows "3/5".
        currentIndex = this.getIntent().getIntExtra("position", -1);
        // This list is passed by reference to the adapter and returned as the result, so every
        // deletion shows in both.
        imagePaths = this.getIntent().getStringArrayListExtra("selected_image_list");
        indexView.setText((currentIndex + 1) + "/" + imagePaths.size());
        pagerAdapter = new PreviewPagerAdapter(this, imagePaths);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
    }

    public void initViews() {
        // The layout's tv_save view is relabelled and used as the delete action.
        deleteView = (TextView) findViewById(R.id.tv_save);
        deleteView.setText("删除");
        backView = (TextView) findViewById(R.id.tv_back);
        indexView = (TextView) findViewById(R.id.tv_gallery_index);
        viewPager = (HackyViewPager) findViewById(R.id.vp_gallery);
        progressView= (CircleProgress) findViewById(R.id.progress);
        progressView.setVisibility(View.GONE);
    }

    public void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("list_result_image", imagePaths);
                setResult(Activity.RESULT_OK, intent);
                finish();

            }
        });

        // Keeps currentIndex on the visible page, so delete removes the image being viewed.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexView.setText((position + 1) + "/" + imagePaths.size());
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

    }

    private void showDeleteDialog() {
        // The dialog is shown first so its own content is installed before window.setContentView
        // replaces it with the custom layout.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_dialog).create();
        dialog.show();

        Window window = dialog.getWindow();
        // 设置窗口的内容页面,dialog_logout.xml文件中定义view内容
        window.setContentView(R.layout.dialog_logout);
        TextView cancleView = (TextView) window.findViewById(R.id.tv_cancle);
        TextView tvMessage = (TextView) window.findViewById(R.id.tv_message);
        tvMessage.setText("确定要删除吗？");
        TextView commitView = (TextView) window.findViewById(R.id.tv_commit);

        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by index. With 3 images, deleting index 1 leaves 2 and shows "2/2" on
                // the image that moved into that slot; deleting index 2 moves currentIndex to 1
                // and also shows "2/2".
                imagePaths.remove(currentIndex);
                // Every page is recreated here, because getItemPosition returns POSITION_NONE.
                pagerAdapter.notifyDataSetChanged();
                if (currentIndex + 1 <= imagePaths.size()) {
                    indexView.setText((currentIndex + 1) + "/" + imagePaths.size());
                } else {
                    if (currentIndex > 0) {
                        currentIndex--;
                        indexView.setText((currentIndex + 1) + "/" + imagePaths.size());
                    } else {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("list_result_image", imagePaths);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
                // Runs in every branch, including after finish has been called.
                dialog.cancel();
            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.viewpager_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Holds a reference to the lock item so its title can be updated
        lockMenuItem = menu.findItem(R.id.menu_lock);
        updateLockMenuTitle();

        // The listener is set again each time the menu is prepared. After a toggle the title is
        // refreshed so it names the opposite action.
        lockMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                toggleLock();
                updateLockMenuTitle();
                return true;
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Menu click functions below
     */
    private void toggleLock() {
        if (isViewPagerReady()) {
            viewPager.toggleLock();
        }
    }

    private void updateLockMenuTitle() {
        boolean viewPagerLocked = isViewPagerReady() ? viewPager.isLocked() : false;
        // The title names the action that is available: the unlock text while locked, the lock
        // text otherwise.
        String menuTitle = viewPagerLocked ? getString(R.string.menu_unlock) : getString(R.string.menu_lock);
        if (lockMenuItem != null) {
            lockMenuItem.setTitle(menuTitle);
        }
    }

    private boolean isViewPagerReady() {
        // Guards the lock calls against a null pager, such as before initViews has run.
        return viewPager != null && viewPager instanceof HackyViewPager;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        if (isViewPagerReady()) {
            // Read back in onCreate under the same key to restore the lock.
            savedInstanceState.putBoolean(LOCKED_KEY, viewPager.isLocked());
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Returns the same result as the back view, so deletions reach the caller.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("list_result_image", imagePaths);
        setResult(Activity.RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Builds one zoomable PhotoView per path, straight from the activity's list.
     */
    class PreviewPagerAdapter extends PagerAdapter {
        /**
         * Same list instance as the activity's imagePaths, so getCount follows deletions.
         */
        ArrayList<String> imagePaths;
        Context context;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        public PreviewPagerAdapter(Context context, ArrayList<String> imagePaths) {
            this.context = context;
            this.imagePaths = imagePaths;
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        public View createPage(ViewGroup container, int position) {
            // Each page is a new view loaded from the file by Glide, using
            // SampleApplicationLike.app_application as the Glide context.
            PhotoView image = new PhotoView(container.getContext());
            Glide.with(SampleApplicationLike.app_application).load(new File(imagePaths.get(position)))
                    .into(image);
            // The page must be added to the container here; destroyItem removes it again.
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    Intent intent = new Intent();
                    // Refers to the activity's list by its outer name because this adapter has a
                    // field with the same name; both point to one list.
                    intent.putStringArrayListExtra("list_result_image", PreviewActivity.this.imagePaths);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }


        @Override
        public int getItemPosition(@NonNull Object object) {
            // Makes the pager drop and rebuild every page on each notifyDataSetChanged, which is
            // how a deleted path's page disappears.
            return POSITION_NONE;
        }
    }


}
