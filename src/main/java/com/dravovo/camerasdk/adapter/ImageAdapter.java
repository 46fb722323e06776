/*
 * Grid adapter for picking images. When showCamera is true, position 0 is a camera tile and every
 * image moves down by one. The selection is a list of ImageItem references: toggleSelection,
 * deselectPath and restoreSelection change it and refresh the grid, while setImages replaces the
 * data and clears the selection. Path lookups compare ImageItem.path ignoring case. setImageSize
 * makes each cell a square and also controls thumbnail loading, because bind calls Glide only when
 * imageSize is positive.
 */
package com.dravovo.camerasdk.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravovo.camerasdk.model.ImageItem;
import com.dramevik.circle.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

    /**
     * View type ids; they must stay below getViewTypeCount, which is 2.
     */
    private final static int TYPE_CAMERA = 0;
    private final static int TYPE_IMAGE = 1;
    private Context context;
    private LayoutInflater inflater;
    private boolean showCamera = true;
    private boolean multiSelect = false;
    private List<ImageItem> images = new ArrayList<ImageItem>();
    private List<ImageItem> selectedImages = new ArrayList<ImageItem>();

    private int imageSize;

    /**
     * Fills the cell until setImageSize swaps in square params.
     */
    private AbsListView.LayoutParams itemLayoutParams;

    @Override
    public Object getItem(int i) {
        return getImage(i);
    }

    public ImageAdapter(Context context, boolean showCamera, boolean multiSelect) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;
        this.multiSelect = multiSelect;
        itemLayoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
    }

    public void setShowCamera(boolean show) {
        if (showCamera == show) return;

        showCamera = show;
        notifyDataSetChanged();
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * Membership uses the list's equality check, so a second call with the same item removes it
     * again.
     */
    public void toggleSelection(ImageItem image) {
        if (selectedImages.contains(image)) {
            selectedImages.remove(image);
        } else {
            selectedImages.add(image);
        }
        notifyDataSetChanged();
    }

    public void deselectPath(String path) {
        // findImage returns null when no image has this path.
        ImageItem image = findImage(path);
        if (selectedImages.contains(image)) {
            selectedImages.remove(image);
        }
        notifyDataSetChanged();
    }

    public void restoreSelection(ArrayList<String> selections) {
        // Paths that match no current image are skipped, so this should run after setImages, which
        // clears the selection.
        for (String path : selections) {
            ImageItem image = findImage(path);
            if (image != null) {
                selectedImages.add(image);
            }
        }
        // The grid refreshes only if something is selected afterwards.
        if (selectedImages.size() > 0) {
            notifyDataSetChanged();
        }
    }

    private ImageItem findImage(String path) {
        if (images != null && images.size() > 0) {
            for (ImageItem image : images) {
                // Case is ignored and the first match wins.
                if (image.path.equalsIgnoreCase(path)) {
                    return image;
                }
            }
        }
        return null;
    }

    public void setImages(List<ImageItem> imgs) {
        // Every data change drops the old selection; use restoreSelection to reselect by path.
        selectedImages.clear();
        if (imgs != null && imgs.size() > 0) {
            images = imgs;
        } else {
            images.clear();
        }
        notifyDataSetChanged();
    }


    public void setImageSize(int size) {
        if (imageSize == size) return;

        imageSize = size;

        // A size of 240 gives every cell 240 by 240 pixels.
        itemLayoutParams = new AbsListView.LayoutParams(imageSize, imageSize);
        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep camera tiles and image cells in separate recycle pools.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        if (showCamera && position == 0)
            return TYPE_CAMERA;
        return TYPE_IMAGE;
    }

    @Override
    public int getCount() {
        // Ten images with the camera shown give 11 cells.
        return showCamera ? images.size() + 1 : images.size();
    }

    public ImageItem getImage(int position) {
        // With the camera, position 3 maps to images.get(2) and position 0 to null; without it,
        // position 3 maps to images.get(3).
        return showCamera ? (position == 0 ? null : images.get(position - 1)) : images.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        int type = getItemViewType(position);
        // The camera tile is inflated fresh each time, and its tag is null so it is never taken
        // for an image holder.
        if (type == TYPE_CAMERA) {
            view = inflater.inflate(R.layout.camerasdk_list_item_camera, viewGroup, false);
            view.setTag(null);
        } else if (type == TYPE_IMAGE) {

            ImageViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.camerasdk_list_item_image, viewGroup, false);
                holder = new ImageViewHolder(view);
            } else {
                holder = (ImageViewHolder) view.getTag();
                // A recycled view without a holder, such as a camera tile, is replaced by a fresh
                // image cell.
                if (holder == null) {
                    view = inflater.inflate(R.layout.camerasdk_list_item_image, viewGroup, false);
                    holder = new ImageViewHolder(view);
                }
            }
            if (holder != null) {
                holder.bind(getImage(position));
            }
        }


        /** Fixed View Size */
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
        // Cells already at imageSize keep their params; all others get the shared
        // itemLayoutParams.
        if (lp.height != imageSize) {
            view.setLayoutParams(itemLayoutParams);
        }


        return view;
    }


    class ImageViewHolder {
        ImageView imageView;
        CheckBox checkBox;
        View maskView;

        ImageViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.image);
            checkBox = (CheckBox) view.findViewById(R.id.checkmark);
            maskView = view.findViewById(R.id.mask);
            view.setTag(this);
        }

        void bind(final ImageItem data) {
            if (data == null) return;
            // The checkbox and mask appear only when multiSelect is false, and then follow
            // selectedImages; otherwise the checkbox is hidden.
            if (!multiSelect) {
                checkBox.setVisibility(View.VISIBLE);
                if (selectedImages.contains(data)) {
                    checkBox.setChecked(true);
                    maskView.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setChecked(false);
                    maskView.setVisibility(View.GONE);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }

            File imageFile = new File(data.path);
            // No thumbnail is loaded until setImageSize has set a positive size.
            if (imageSize > 0) {
                Glide.with(context)
                        .load(imageFile)
                        .placeholder(R.mipmap.camerasdk_pic_loading)
                        .error(R.mipmap.camerasdk_pic_loading)
                        .centerCrop()
                        .into(imageView);
            }
        }
    }

    /**
     * 放大动画
     */
    private void animateScale(View target) {
        // Scale keyframes go from half size up to 1.3 and settle back at 1.0, applied to both axes
        // together over 150 ms.
        float[] values = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f,
                1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", values),
                ObjectAnimator.ofFloat(target, "scaleY", values)
        );
        set.setDuration(150);
        set.start();
    }

}
