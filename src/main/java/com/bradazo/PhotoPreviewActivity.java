/*
 * Shows a list of chosen images full screen in a swipeable pager, with zoomable pages, a position
 * label, and deletion behind a confirmation dialog. The list and the starting page come from the
 * launching intent. selectedList and currentPosition are shared by the pager, the page listener,
 * the dialog and back. Every exit path goes through back, which always returns RESULT_OK with the
 * list as it stands after any deletions.
 */
package com.bradazo;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.common.ui.BaseFragmentActivity;
import com.bradazo.model.ImageInfo;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.view.HackyViewPager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends BaseFragmentActivity {

    @Bind(R.id.photo_preview_vp)
    protected HackyViewPager previewVp;
    @Bind(R.id.photo_preview_back_iv)
    protected ImageView backIv;
    @Bind(R.id.photo_preview_index_tv)
    protected TextView indexTv;
    @Bind(R.id.photo_preview_delete_tv)
    protected TextView deleteTv;
    private List<ImageInfo> selectedList;
    private int currentPosition;
    private PreviewPagerAdapter previewAdapter;

    /**
     * Uses request code 103; the context must be an Activity and the list must be serializable.
     */
    public static void start(Context from, int position, List<ImageInfo> selectedList) {
        Intent intent = new Intent(from, PhotoPreviewActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("selectedList", (Serializable) selectedList);
        ((Activity) from).startActivityForResult(intent, 103);
    }

    @Override
    public void initLayout() {
        // The title feature and fullscreen flag are set before setContentView, since Android
        // rejects window features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_preview);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        initPreview();
        setListeners();
    }

    private void setListeners() {
        backIv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        previewVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPosition = i;
                updateIndexText();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initPreview() {
        selectedList = new ArrayList<>();
        // The intent's list replaces the empty list, so the pager works directly on the caller's
        // data. Without a "position" extra the position is -1.
        selectedList = (List<ImageInfo>) getIntent().getSerializableExtra("selectedList");
        currentPosition = getIntent().getIntExtra("position", -1);
        updateIndexText();
        previewAdapter = new PreviewPagerAdapter();
        previewVp.setAdapter(previewAdapter);
        previewVp.setCurrentItem(currentPosition);
    }

    /**
     * Pages are built from selectedList on demand and are rebuilt after deletions.
     */
    class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return selectedList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView image = new PhotoView(container.getContext());
            // Glide loads the image file into a zoomable PhotoView using the application object
            // rather than this activity.
            Glide.with(SampleApplicationLike.app_application)
                    .load(new File(selectedList.get(position).getPath()))
                    .into(image);
            container.addView(image, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

            image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    Logger2.info("Tag", "onPhotoTap");
                    // A tap on the photo leaves the screen the same way as the back button.
                    PhotoPreviewActivity.this.back();
                }
            });

            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged recreate all pages, so a
            // deleted image disappears instead of being kept by the pager.
            return POSITION_NONE;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_preview_back_iv:
                back();
                break;

            case R.id.photo_preview_delete_tv:
                showDeleteDialog();
                break;
        }

    }

    private void showDeleteDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(PhotoPreviewActivity.this,
                R.style.Theme_dialog).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_tip_ios);

        TextView content = (TextView) window.findViewById(R.id.ios_tip_content_tv);
        TextView cancel = (TextView) window.findViewById(R.id.ios_tip_cancel_tv);
        TextView yes = (TextView) window.findViewById(R.id.ios_tip_yes_tv);
        content.setText("是否删除这张图片？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After removing the current image, the remaining images are renumbered from 1. If
                // the position is still in range, it stays; if the last image was removed, the
                // position steps back one; if the list is empty, the screen closes. For example,
                // deleting the third of three images leaves size 2, and 3 <= 2 fails, so the
                // position becomes 1 and the label shows "2/2".
                selectedList.remove(currentPosition);
                updateSelectedIndexes();
                previewAdapter.notifyDataSetChanged();
                if (currentPosition + 1 <= selectedList.size()) {
                    updateIndexText();
                } else if (currentPosition > 0) {
                    currentPosition--;
                    updateIndexText();
                } else {
                    back();
                }
                dialog.dismiss();
            }
        });

    }

    private void updateIndexText() {
        // Shows a 1-based position over the total; position 0 of 4 displays "1/4".
        indexTv.setText((currentPosition + 1) + "/" + selectedList.size());
    }

    @Override
    public void onBackPressed() {
        back();
    }

    // 更新已选中图片的index
    private void updateSelectedIndexes() {
        // Indexes follow list order: after a deletion, the images left in a list of three are
        // numbered 1 and 2.
        for (int i = 0; i < selectedList.size(); i++) {
            selectedList.get(i).setSelectedIndex(i + 1);
        }
    }

    private void back() {
        Intent result = new Intent();
        // The result is RESULT_OK even when no image was deleted or the list is now empty.
        result.putExtra("photoPreviewSelectedList", (Serializable) selectedList);
        PhotoPreviewActivity.this.setResult(RESULT_OK, result);
        finish();
    }
}
