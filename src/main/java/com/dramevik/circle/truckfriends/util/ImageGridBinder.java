/*
 * Fills a fixed grid of nine image slots, each paired with a GIF-marker view, from one entry of a
 * dynamic-log list. bindImages hides every slot, drops blank URLs from the entry's image list, and
 * builds thumbnail and full-size URL arrays. It then shows and loads one slot per image and
 * attaches an ImageClickListener to each. All the listeners share the same URL arrays and the same
 * views array, so a click can hand the full set of shown views to the image viewer. That viewer is
 * published through EventDispatcher under the caller's type.
 */
package com.dramevik.circle.truckfriends.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;
import com.dramevik.circle.entity.CircleDynamicLogEntity;
import com.dramevik.circle.truckfriends.TruckFriendsShowGalleryActivity;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.UserUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

public class ImageGridBinder {

    /**
     * position indexes logs, and type is the EventDispatcher channel that clicks are published on.
     * Grid slot n and GIF view n belong together for each n from 0 to 8.
     */
    public static void bindImages(final int type, final Activity activity,
                                  final List<CircleDynamicLogEntity> logs, final int position,
                                  ImageView mGridViewNoHead0, ImageView mGridViewNoHead1, ImageView mGridViewNoHead2,
                                  ImageView mGridViewNoHead3, ImageView mGridViewNoHead4, ImageView mGridViewNoHead5,
                                  ImageView mGridViewNoHead6, ImageView mGridViewNoHead7, ImageView mGridViewNoHead8,
                                  ImageView mSmallGIFViewNoHead0, ImageView mSmallGIFViewNoHead1, ImageView mSmallGIFViewNoHead2,
                                  ImageView mSmallGIFViewNoHead3, ImageView mSmallGIFViewNoHead4, ImageView mSmallGIFViewNoHead5,
                                  ImageView mSmallGIFViewNoHead6, ImageView mSmallGIFViewNoHead7, ImageView mSmallGIFViewNoHead8) {
        // Every slot is hidden first, so slots from an earlier call with more images don't stay
        // visible; only the slots for this entry are shown again below.
        mGridViewNoHead0.setVisibility(View.GONE);
        mGridViewNoHead1.setVisibility(View.GONE);
        mGridViewNoHead2.setVisibility(View.GONE);
        mGridViewNoHead3.setVisibility(View.GONE);
        mGridViewNoHead4.setVisibility(View.GONE);
        mGridViewNoHead5.setVisibility(View.GONE);
        mGridViewNoHead6.setVisibility(View.GONE);
        mGridViewNoHead7.setVisibility(View.GONE);
        mGridViewNoHead8.setVisibility(View.GONE);
        mSmallGIFViewNoHead0.setVisibility(View.GONE);
        mSmallGIFViewNoHead1.setVisibility(View.GONE);
        mSmallGIFViewNoHead2.setVisibility(View.GONE);
        mSmallGIFViewNoHead3.setVisibility(View.GONE);
        mSmallGIFViewNoHead4.setVisibility(View.GONE);
        mSmallGIFViewNoHead5.setVisibility(View.GONE);
        mSmallGIFViewNoHead6.setVisibility(View.GONE);
        mSmallGIFViewNoHead7.setVisibility(View.GONE);
        mSmallGIFViewNoHead8.setVisibility(View.GONE);


        // Blank URLs are removed from the list getImg returns, not from a copy made here.
        final List<String> nineImages = logs.get(position).getImg();
        if (nineImages == null || nineImages.size() <= 0) {
            return;
        }

        // The i-- re-checks the element that shifted into slot i after a removal. For ["", "",
        // "a"], index 0 is removed twice, and "a" is kept as the only image.
        for (int i = 0; i < nineImages.size(); i++) {
            if (AppUtils.isBlank(nineImages.get(i))) {
                nineImages.remove(i);
                i--;
            }
        }
        // Each array is sized to the cleaned count. views is filled below, in image order, with
        // the slots actually shown.
        String[] images = new String[nineImages.size()];
        String[] smallImages = new String[nineImages.size()];
        String[] bigImages = new String[nineImages.size()];
        View[] views = new View[nineImages.size()];
        for (int i = 0; i < nineImages.size(); i++) {
            images[i] = nineImages.get(i);
            // Thumbnail and full-size URLs are the base URL followed by the entry's small or big
            // suffix.
            smallImages[i] = nineImages.get(i) + logs.get(position).getSmallImgNorm();
            bigImages[i] = nineImages.get(i) + logs.get(position).getBigImgNorm();
        }

        // This is reached when the list held only blank URLs, and it leaves every slot hidden.
        if (images.length <= 0) {
            return;
        }
        int count = images.length;

        mGridViewNoHead0.setVisibility(View.VISIBLE);
        views[0] = mGridViewNoHead0;
        ImageLoader.loadGifOrImage(smallImages[0], mGridViewNoHead0, mSmallGIFViewNoHead0);
        // The listeners hold a reference to views rather than a snapshot, so slots filled in after
        // this line are still visible to this listener when it is clicked.
        mGridViewNoHead0.setOnClickListener(new ImageClickListener(activity,
                smallImages, bigImages, 0, logs, position, views, type));

        // With exactly four images, slot 2 is skipped: images 1, 2 and 3 go to slots 1, 3 and 4,
        // and views lists those slots in that order.
        if (count == 4) {
            views[1] = mGridViewNoHead1;
            views[2] = mGridViewNoHead3;
            views[3] = mGridViewNoHead4;

            mGridViewNoHead1.setVisibility(View.VISIBLE);
            ImageLoader.loadGifOrImage(smallImages[1], mGridViewNoHead1, mSmallGIFViewNoHead1);
            mGridViewNoHead1.setOnClickListener(new ImageClickListener(activity,
                    smallImages, bigImages, 1, logs, position, views, type));
            mGridViewNoHead3.setVisibility(View.VISIBLE);
            ImageLoader.loadGifOrImage(smallImages[2], mGridViewNoHead3, mSmallGIFViewNoHead3);
            mGridViewNoHead3.setOnClickListener(new ImageClickListener(activity,
                    smallImages, bigImages, 2, logs, position, views, type));
            mGridViewNoHead4.setVisibility(View.VISIBLE);
            ImageLoader.loadGifOrImage(smallImages[3], mGridViewNoHead4, mSmallGIFViewNoHead4);
            mGridViewNoHead4.setOnClickListener(new ImageClickListener(activity,
                    smallImages, bigImages, 3, logs, position, views, type));
        } else if (count > 1) {
            mGridViewNoHead1.setVisibility(View.VISIBLE);
            ImageLoader.loadGifOrImage(smallImages[1], mGridViewNoHead1, mSmallGIFViewNoHead1);
            views[1] = mGridViewNoHead1;
            mGridViewNoHead1.setOnClickListener(new ImageClickListener(activity,
                    smallImages, bigImages, 1, logs, position, views, type));
            if (count > 2) {
                mGridViewNoHead2.setVisibility(View.VISIBLE);
                ImageLoader.loadGifOrImage(smallImages[2], mGridViewNoHead2, mSmallGIFViewNoHead2);
                views[2] = mGridViewNoHead2;
                mGridViewNoHead2.setOnClickListener(new ImageClickListener(activity,
                        smallImages, bigImages, 2, logs, position, views, type));
                if (count > 3) {
                    mGridViewNoHead3.setVisibility(View.VISIBLE);
                    ImageLoader.loadGifOrImage(smallImages[3], mGridViewNoHead3, mSmallGIFViewNoHead3);
                    views[3] = mGridViewNoHead3;
                    mGridViewNoHead3.setOnClickListener(new ImageClickListener(activity,
                            smallImages, bigImages, 3, logs, position, views, type));
                    if (count > 4) {
                        mGridViewNoHead4.setVisibility(View.VISIBLE);
                        ImageLoader.loadGifOrImage(smallImages[4], mGridViewNoHead4, mSmallGIFViewNoHead4);
                        views[4] = mGridViewNoHead4;
                        mGridViewNoHead4.setOnClickListener(new ImageClickListener(activity,
                                smallImages, bigImages, 4, logs, position, views, type));
                        if (count > 5) {
                            mGridViewNoHead5.setVisibility(View.VISIBLE);
                            ImageLoader.loadGifOrImage(smallImages[5], mGridViewNoHead5, mSmallGIFViewNoHead5);
                            views[5] = mGridViewNoHead5;
                            mGridViewNoHead5.setOnClickListener(new ImageClickListener(activity,
                                    smallImages, bigImages, 5, logs, position, views, type));
                            if (count > 6) {
                                mGridViewNoHead6.setVisibility(View.VISIBLE);
                                ImageLoader.loadGifOrImage(smallImages[6], mGridViewNoHead6, mSmallGIFViewNoHead6);
                                views[6] = mGridViewNoHead6;
                                mGridViewNoHead6.setOnClickListener(new ImageClickListener(activity,
                                        smallImages, bigImages, 6, logs, position, views, type));
                                if (count > 7) {
                                    mGridViewNoHead7.setVisibility(View.VISIBLE);
                                    ImageLoader.loadGifOrImage(smallImages[7], mGridViewNoHead7, mSmallGIFViewNoHead7);
                                    views[7] = mGridViewNoHead7;
                                    mGridViewNoHead7.setOnClickListener(new ImageClickListener(activity,
                                            smallImages, bigImages, 7, logs, position, views, type));
                                    if (count > 8) {
                                        mGridViewNoHead8.setVisibility(View.VISIBLE);
                                        ImageLoader.loadGifOrImage(smallImages[8], mGridViewNoHead8, mSmallGIFViewNoHead8);
                                        views[8] = mGridViewNoHead8;
                                        mGridViewNoHead8.setOnClickListener(new ImageClickListener(activity,
                                                smallImages, bigImages, 8, logs, position, views, type));
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

    }

    /**
     * position is the clicked image's index within the URL arrays, and logIndex is the entry's
     * index within logs.
     */
    static class ImageClickListener implements View.OnClickListener {

        Activity activity;
        List<CircleDynamicLogEntity> logs;
        String smallImages[];
        String bigImages[];
        int position;
        int logIndex;
        View[] views;
        int type;

        public ImageClickListener(Activity activity, String[] smallImages,
                                  String bigImages[], int position, List<CircleDynamicLogEntity> logs,
                                  int logIndex, View[] views, int type) {
            this.activity = activity;
            this.smallImages = smallImages;
            this.bigImages = bigImages;
            this.position = position;//图片的位置
            this.logs = logs;
            this.logIndex = logIndex;//item 的位置
            this.views = views;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // A statistics event tagged with the entry's aid and the current user's uid is
            // recorded before the viewer opens.
            StatisticsUtils.onEvent(activity, "卡友圈交互行为", "看图", logs.get(logIndex).getAid(), 2, UserUtil.getUid(activity));
            // Any playing video is released before the image viewer opens.
            JCVideoPlayer.releaseAllVideos();

            // The viewer receives the thumbnail and full-size URLs, the clicked index, the entry's
            // aid and the shown views. It is passed to EventDispatcher listeners registered for
            // type instead of being displayed here.
            BigImageViewer imgViewpager = new BigImageViewer();
            imgViewpager.setImageData(smallImages, bigImages, position, "2",logs.get(logIndex).getAid(), views);

            EventDispatcher.notifyListeners(type, imgViewpager);
        }
    }
    /**
     * Unlike ImageClickListener, this listener starts the gallery activity directly with one URL
     * array and the clicked index, and dispatches no event.
     */
    static class SimpleImageClickListener implements View.OnClickListener {

        String[] images;
        int position;
        Activity activity;
        public SimpleImageClickListener( Activity activity,String[] images,int position) {
            this.activity = activity;
            this.images = images;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            JCVideoPlayer.releaseAllVideos();
            TruckFriendsShowGalleryActivity.start(activity, images, position, "1", null);
        }
    }
}
