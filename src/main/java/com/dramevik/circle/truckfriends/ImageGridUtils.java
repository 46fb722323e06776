package com.dramevik.circle.truckfriends;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.common.core.ImageLoader;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.ForumEssenceNewestBean;

import java.util.List;

/**
 * Fills the three picture cells of a thread row. Each shown cell opens the gallery at its own
 * index with the thread's full picture array.
 */
public class ImageGridUtils {

    public static void loadImages(Activity activity, List<ForumEssenceNewestBean> items, int position,
                                  ImageView imageOne, ImageView imageTwo, ImageView imageThree) {
        String[] pics = items.get(position).getPics();
        ImageView[] views = {imageOne, imageTwo, imageThree};
        for (int i = 0; i < views.length; i++) {
            if (pics != null && i < pics.length) {
                views[i].setVisibility(View.VISIBLE);
                views[i].setClickable(true);
                ImageLoader.loadBitmapWithPlaceholder(pics[i], views[i], R.mipmap.moment_loading);
                views[i].setOnClickListener(new CircleImageHelper.ImageGalleryClickListener(activity, pics, i));
            } else {
                // An empty first cell collapses the row; later empty cells keep their space.
                views[i].setVisibility(i == 0 ? View.GONE : View.INVISIBLE);
                views[i].setClickable(false);
            }
        }
    }
}
