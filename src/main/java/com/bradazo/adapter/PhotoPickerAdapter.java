/*
 * Feeds a three-column photo grid from a list of ImageInfo, with an optional camera cell in front
 * that moves every picture one position later. The selection is an ordered list of the same
 * ImageInfo instances that are held in images. Each change runs renumber, which writes each
 * picture's selectedIndex (0 when unselected, else its 1-based place) and reports the count to the
 * listener; a redraw then lets getView paint the numbers. setImages must come before
 * setSelectedImages, because an earlier selection is matched by path against the current images.
 */
package com.bradazo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradazo.model.ImageInfo;
import com.bumptech.glide.Glide;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the photo picker. With the camera shown, cell 0 takes a photo (the result comes back to
 * the activity as request 10002) and picture i sits in cell i + 1. Tapping a picture selects or
 * deselects it; selected pictures show their number in the selection, 1..n in the order they were
 * picked, and at most maxCount can be selected.
 */
public class PhotoPickerAdapter extends BaseAdapter {

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_IMAGE = 1;

    public interface SelectedCountListener {
        void onSelectedCountChanged(int count);
    }

    private final Context context;
    private final LayoutInflater inflater;
    private final boolean showCamera;
    private final int maxCount;
    private final int cellSize;
    /**
     * Held by reference, not copied; renumber writes selectedIndex into these same objects, so the
     * caller's ImageInfo instances change as the user picks.
     */
    private List<ImageInfo> images = new ArrayList<>();
    /**
     * Entries are always instances taken from images, so contains and remove (ImageInfo defines no
     * equals) work by identity.
     */
    private final List<ImageInfo> selectedImages = new ArrayList<>();
    private SelectedCountListener selectedCountListener;

    public PhotoPickerAdapter(Context context, boolean showCamera, int maxCount) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.showCamera = showCamera;
        this.maxCount = maxCount;
        // Three square cells per row.
        this.cellSize = context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    public void setSelectedCountListener(SelectedCountListener listener) {
        this.selectedCountListener = listener;
    }

    public void setImages(List<ImageInfo> images) {
        // A null list becomes empty; the selection list is left as it is here.
        this.images = images == null ? new ArrayList<ImageInfo>() : images;
        notifyDataSetChanged();
    }

    /**
     * Marks the pictures of an earlier selection, matched by path, keeping their order.
     */
    public void setSelectedImages(List<ImageInfo> selected) {
        selectedImages.clear();
        for (ImageInfo info : selected) {
            ImageInfo image = findImage(info.getPath());
            // Paths absent from images, repeats and anything past maxCount are dropped; e.g. with
            // maxCount 3 and five earlier paths, only the first three found are kept.
            if (image != null && !selectedImages.contains(image) && selectedImages.size() < maxCount) {
                selectedImages.add(image);
            }
        }
        renumber();
        notifyDataSetChanged();
    }

    /**
     * The selected pictures in selection order, numbered from 1.
     */
    public List<ImageInfo> getSelectedImages() {
        return new ArrayList<>(selectedImages);
    }

    private ImageInfo findImage(String path) {
        if (path == null) {
            return null;
        }
        for (ImageInfo image : images) {
            if (path.equals(image.getPath())) {
                return image;
            }
        }
        return null;
    }

    private void renumber() {
        // Every picture is cleared first so a deselected one loses its old number; then list
        // positions 0..n-1 become 1..n, so removing the 2nd of 3 turns the 3rd into 2.
        for (ImageInfo image : images) {
            image.setSelectedIndex(0);
        }
        for (int i = 0; i < selectedImages.size(); i++) {
            selectedImages.get(i).setSelectedIndex(i + 1);
        }
        if (selectedCountListener != null) {
            selectedCountListener.onSelectedCountChanged(selectedImages.size());
        }
    }

    private void toggle(ImageInfo image) {
        if (selectedImages.contains(image)) {
            selectedImages.remove(image);
        } else if (selectedImages.size() >= maxCount) {
            Toast.makeText(context, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedImages.add(image);
        }
        renumber();
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep the grid from handing a recycled camera cell to the picture branch, whose
        // getTag cast needs a ViewHolder.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return showCamera && position == 0 ? TYPE_CAMERA : TYPE_IMAGE;
    }

    @Override
    public int getCount() {
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public ImageInfo getItem(int position) {
        if (showCamera) {
            // Returns null for the camera cell, so callers must check the view type before using
            // the item.
            return position == 0 ? null : images.get(position - 1);
        }
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.item_photo_picker_camera, parent, false);
                view.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            }
            // Tapping needs the adapter's context to be an Activity, since it is cast for
            // takePhoto.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.takePhoto((Activity) context);
                }
            });
            return view;
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_photo_picker, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            holder = new ViewHolder();
            holder.photoIv = (ImageView) convertView.findViewById(R.id.photo_picker_item_iv);
            holder.indexTv = (TextView) convertView.findViewById(R.id.photo_picker_item_index_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ImageInfo image = getItem(position);
        // Loads from the local file path; centerCrop fills the square cell.
        Glide.with(context)
                .load(new File(image.getPath()))
                .placeholder(R.mipmap.camerasdk_pic_loading)
                .centerCrop()
                .into(holder.photoIv);
        // The selectedIndex written by renumber chooses the label: its number on one background,
        // or an empty label on the other.
        if (image.getSelectedIndex() > 0) {
            holder.indexTv.setText(String.valueOf(image.getSelectedIndex()));
            holder.indexTv.setBackgroundColor(0xFF1571E5);
        } else {
            holder.indexTv.setText("");
            holder.indexTv.setBackgroundColor(0x66000000);
        }
        // Set on every bind, because a recycled cell would otherwise still toggle the picture it
        // showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(image);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView photoIv;
        TextView indexTv;
    }
}
