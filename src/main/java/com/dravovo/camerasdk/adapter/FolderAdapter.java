/*
 * List adapter for a folder picker in which position 0 is a synthetic entry for all images and
 * positions 1 to n map to folders 0 to n-1. getCount is therefore one more than the folder count,
 * and getFolder(0) returns null. getView fills a holder cached in each row's tag; the synthetic
 * row shows the first folder's cover and the sum of every folder's image count. selectedIndex uses
 * the same shifted positions and shows the check indicator only on that row.
 */
package com.dravovo.camerasdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravovo.camerasdk.model.ImageFolder;
import com.dramevik.circle.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 1 before any folders are set.
     */
    private List<ImageFolder> folders = new ArrayList<ImageFolder>();
    int selectedIndex = 0;
    private Context context;

    private LayoutInflater inflater;
    int coverSize;

    @Override
    public Object getItem(int position) {
        return getFolder(position);
    }

    public FolderAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        coverSize = this.context.getResources().getDimensionPixelOffset(R.dimen.folder_cover_size);
    }

    public void setFolders(List<ImageFolder> folderList) {
        // A non-empty list is used as is, not copied; null or empty clears the current list.
        if (folderList != null && folderList.size() > 0) {
            folders = folderList;
        } else {
            folders.clear();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra row is the synthetic one; for example, 3 folders give 4 rows.
        return folders.size() + 1;
    }

    public ImageFolder getFolder(int i) {
        if (i == 0)
            return null;
        // Shifts by one for the synthetic row, so i = 2 returns folders.get(1).
        return folders.get(i - 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FolderViewHolder holder = null;
        // A new row gets its holder, which stores itself in the tag; a reused row reads the holder
        // back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.camerasdk_list_item_folder, viewGroup, false);
            holder = new FolderViewHolder(view);
        } else {
            holder = (FolderViewHolder) view.getTag();
        }

        if (holder != null) {
            if (i == 0) {
                holder.nameView.setText(context.getResources().getString(R.string.camerasdk_album_all));
                // Shows the total from countAllImages with the same count suffix as the folder
                // rows.
                holder.countView.setText(countAllImages() + "张");
                if (folders.size() > 0) {
                    // The synthetic row uses the first folder's cover image, and Glide shows the
                    // loading image if that fails.
                    ImageFolder f = folders.get(0);
                    Glide.with(context)
                            .load(new File(f.cover.path))
                            .error(R.mipmap.camerasdk_pic_loading)
                            .centerCrop()
                            .into(holder.coverView);
                }

            } else {
                holder.bind(getFolder(i));
            }

            // INVISIBLE keeps the indicator's space, so rows keep the same layout whether or not
            // they are selected.
            if (selectedIndex == i) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.INVISIBLE);
            }
        }

        return view;

    }

    /**
     * Sums image counts across all folders, so folders with 3 and 5 images give 8; with no folders
     * it returns 0.
     */
    private int countAllImages() {
        int count = 0;
        if (folders == null || folders.size() <= 0)
            return count;
        for (ImageFolder folder : folders) {
            count = count + folder.images.size();
        }
        return count;
    }

    class FolderViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView countView;
        ImageView checkView;

        FolderViewHolder(View view) {
            coverView = (ImageView) view.findViewById(R.id.cover);
            nameView = (TextView) view.findViewById(R.id.name);
            countView = (TextView) view.findViewById(R.id.size);
            checkView = (ImageView) view.findViewById(R.id.indicator);
            view.setTag(this);
        }

        void bind(ImageFolder data) {
            nameView.setText(data.name);
            countView.setText(data.images.size() + "张");
            Glide.with(context)
                    .load(new File(data.cover.path))
                    .placeholder(R.mipmap.camerasdk_pic_loading)
                    .centerCrop()
                    .into(coverView);
        }
    }

    /**
     * Takes an adapter position, so 0 selects the synthetic row; it refreshes only when the value
     * changes.
     */
    public void setSelectedIndex(int i) {

        if (selectedIndex == i)
            return;

        selectedIndex = i;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
