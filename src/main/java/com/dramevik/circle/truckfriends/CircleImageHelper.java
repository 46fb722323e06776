/*
 * Binds image URLs from feed entries to fixed sets of ImageViews and gives each shown image a
 * click listener. The dynamic-log and ad methods read a URL list from the entry at dataIndex and
 * drop blank entries. They then build display and full-size URL arrays and fill up to nine views
 * in order, with a separate arrangement for exactly four images. Their listeners share one View
 * array, and on click they pack everything into a BigImageViewer that is posted through
 * EventDispatcher under the caller's requestCode. The forum method fills at most three square
 * views and opens a gallery activity directly.
 */
package com.dramevik.circle.truckfriends;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bean.ForumEssenceNewestBean;
import com.dramevik.circle.entity.CircleAdEntity;
import com.dramevik.circle.entity.CircleDynamicLogEntity;
import com.dramevik.circle.truckfriends.util.BigImageViewer;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.UserUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

/**
 * Has only static methods and nested listener classes, with no instance state.
 */
public class CircleImageHelper {

    /**
     * Lays out the images of the element at dataIndex, which must be a CircleDynamicLogEntity or
     * the cast throws ClassCastException. The views come in as nine picture slots, each with a
     * matching icon view. requestCode is only forwarded to the click listeners.
     */
    public static void setupDynamicLogImages(int requestCode,
                                             Activity activity,
                                             List<Object> dataList,
                                             int dataIndex,
                                             ImageView picOne,
                                             ImageView picTwo,
                                             ImageView picThree,
                                             ImageView picFour,
                                             ImageView picFive,
                                             ImageView picSix,
                                             ImageView picSeven,
                                             ImageView picEight,
                                             ImageView picNine,
                                             ImageView imgIconOne,
                                             ImageView imgIconTwo,
                                             ImageView imgIconThree,
                                             ImageView imgIconFour,
                                             ImageView imgIconFive,
                                             ImageView imgIconSix,
                                             ImageView imgIconSeven,
                                             ImageView imgIconEight,
                                             ImageView imgIconNine) {
        // All eighteen views are hidden first, before the early return for an empty list. This
        // keeps views shown by an earlier call with more images from staying visible.
        picOne.setVisibility(View.GONE);
        picTwo.setVisibility(View.GONE);
        picThree.setVisibility(View.GONE);
        picFour.setVisibility(View.GONE);
        picFive.setVisibility(View.GONE);
        picSix.setVisibility(View.GONE);
        picSeven.setVisibility(View.GONE);
        picEight.setVisibility(View.GONE);
        picNine.setVisibility(View.GONE);
        imgIconOne.setVisibility(View.GONE);
        imgIconTwo.setVisibility(View.GONE);
        imgIconThree.setVisibility(View.GONE);
        imgIconFour.setVisibility(View.GONE);
        imgIconFive.setVisibility(View.GONE);
        imgIconSix.setVisibility(View.GONE);
        imgIconSeven.setVisibility(View.GONE);
        imgIconEight.setVisibility(View.GONE);
        imgIconNine.setVisibility(View.GONE);
        // The element at dataIndex is cast without a type check, and each later URL build re-reads
        // the same element the same way.
        List<String> url = ((CircleDynamicLogEntity) dataList.get(dataIndex)).getImg();
        // A null or empty list leaves every slot hidden.
        if (url == null || url.size() <= 0) {
            return;
        }
        // Removes blank URLs from the list in place, and the i-- makes the next pass re-check the
        // index the removal shifted into. For [a, "", b], index 1 is removed, i drops to 0 and
        // then rises to 1, so b is checked.
        for (int i = 0; i < url.size(); i++) {
            if (AppUtils.isBlank(url.get(i))) {
                url.remove(i);
                i--;
            }
        }
        // All four arrays are sized after blank removal, so index i refers to the same image in
        // each. urlLoad is read only for its length below.
        String[] urlLoad = new String[url.size()];
        String[] urlShow = new String[url.size()];
        String[] urlShowLarge = new String[url.size()];
        // One array is shared by every listener created in this call, and its slots are filled as
        // views are bound. A listener made for the first image therefore sees later views by the
        // time it is clicked. When there are more than nine images, the slots past the ninth stay
        // null.
        View[] imageViews = new View[url.size()];
        for (int i = 0; i < url.size(); i++) {
            urlLoad[i] = url.get(i);
            // Display and full-size URLs are the raw URL with the entity's small or big suffix
            // joined by plain concatenation, so "u" plus suffix "S" gives "uS".
            urlShow[i] = url.get(i) + ((CircleDynamicLogEntity) dataList.get(dataIndex)).getSmallImgNorm();
            urlShowLarge[i] = url.get(i) + ((CircleDynamicLogEntity) dataList.get(dataIndex)).getBigImgNorm();
        }
        // False only when every URL was blank, which leaves all slots hidden.
        if (urlLoad.length > 0) {
            int picCount = urlLoad.length;
            picOne.setVisibility(View.VISIBLE);
            // The loader receives both the picture slot and its icon view. The icon was hidden
            // above, so whether it shows again is left to ImageLoader.
            ImageLoader.loadGifOrImage(urlShow[0], picOne, imgIconOne);
            imageViews[0] = picOne;
            // The index given to each listener is the image's position in urlShow, not the slot
            // number, so the viewer opens on the tapped image.
            picOne.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 0, dataList, dataIndex, imageViews, requestCode));
            // four pictures fill a 2x2 grid
            if (picCount == 4) {
                // With exactly four images picThree stays hidden, and images two to four go to
                // picTwo, picFour and picFive. imageViews keeps indexes 0 to 3 in image order, so
                // listener indexes still match urlShow.
                picTwo.setVisibility(View.VISIBLE);
                ImageLoader.loadGifOrImage(urlShow[1], picTwo, imgIconTwo);
                imageViews[1] = picTwo;
                picTwo.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 1, dataList, dataIndex, imageViews, requestCode));

                picFour.setVisibility(View.VISIBLE);
                ImageLoader.loadGifOrImage(urlShow[2], picFour, imgIconFour);
                imageViews[2] = picFour;
                picFour.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 2, dataList, dataIndex, imageViews, requestCode));
                picFive.setVisibility(View.VISIBLE);
                ImageLoader.loadGifOrImage(urlShow[3], picFive, imgIconFive);
                imageViews[3] = picFive;
                picFive.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 3, dataList, dataIndex, imageViews, requestCode));
                return;
            }
            // For every count other than four, slots fill in order and each check below returns
            // once picCount images are bound. With more than nine images only the first nine get a
            // view, but every URL still reaches the listeners through urlShow.
            if (picCount <= 1) {
                return;
            }
            picTwo.setVisibility(View.VISIBLE);
            ImageLoader.loadGifOrImage(urlShow[1], picTwo, imgIconTwo);
            imageViews[1] = picTwo;
            picTwo.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 1, dataList, dataIndex, imageViews, requestCode));

            if (picCount <= 2) {
                return;
            }
            picThree.setVisibility(View.VISIBLE);
            ImageLoader.loadGifOrImage(urlShow[2], picThree, imgIconThree);
            imageViews[2] = picThree;
            picThree.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 2, dataList, dataIndex, imageViews, requestCode));
            if (picCount <= 3) {
                return;
            }


            picFour.setVisibility(View.VISIBLE);
            ImageLoader.loadGifOrImage(urlShow[3], picFour, imgIconFour);
            imageViews[3] = picFour;
            picFour.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 3, dataList, dataIndex, imageViews, requestCode));
            // Cannot be true on this path, because picCount == 4 already returned above, so counts
            // from five upward continue.
            if (picCount <= 4) {
                return;
            }
            picFive.setVisibility(View.VISIBLE);
            ImageLoader.loadGifOrImage(urlShow[4], picFive, imgIconFive);
            imageViews[4] = picFive;
            picFive.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 4, dataList, dataIndex, imageViews, requestCode));
            if (picCount <= 5) {
                return;
            }
            picSix.setVisibility(View.VISIBLE);
            ImageLoader.loadGifOrImage(urlShow[5], picSix, imgIconSix);
            imageViews[5] = picSix;
            picSix.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 5, dataList, dataIndex, imageViews, requestCode));
            if (picCount <= 6) {
                return;
            }

            picSeven.setVisibility(View.VISIBLE);
            ImageLoader.loadGifOrImage(urlShow[6], picSeven, imgIconSeven);
            imageViews[6] = picSeven;
            picSeven.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 6, dataList, dataIndex, imageViews, requestCode));
            if (picCount <= 7) {
                return;
            }

            picEight.setVisibility(View.VISIBLE);
            ImageLoader.loadGifOrImage(urlShow[7], picEight, imgIconEight);
            imageViews[7] = picEight;
            picEight.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 7, dataList, dataIndex, imageViews, requestCode));
            if (picCount <= 8) {
                return;
            }
            // The ninth slot is the last, and no count check follows it.
            picNine.setVisibility(View.VISIBLE);
            ImageLoader.loadGifOrImage(urlShow[8], picNine, imgIconNine);
            imageViews[8] = picNine;
            picNine.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 8, dataList, dataIndex, imageViews, requestCode));

        }
    }

    /**
     * Shows only the first image of the CircleAdEntity at dataIndex in a single view, and the cast
     * fails for any other element type. The click listener still receives every non-blank URL, so
     * the viewer can page through images not shown here.
     */
    public static void setupAdImage(int requestCode,
                                    Activity activity,
                                    List<Object> dataList,
                                    int dataIndex,
                                    ImageView picOne) {
        picOne.setVisibility(View.GONE);
        // A null or empty image list leaves picOne hidden.
        List<String> urlAd = ((CircleAdEntity) dataList.get(dataIndex)).getImageList();
        if (urlAd == null || urlAd.size() <= 0) {
            return;
        }
        // Uses the same in-place blank removal as above, stepping the index back after each
        // removal.
        for (int i = 0; i < urlAd.size(); i++) {
            if (AppUtils.isBlank(urlAd.get(i))) {
                urlAd.remove(i);
                i--;
            }
        }
        String[] urlLoad = new String[urlAd.size()];
        String[] urlShow = new String[urlAd.size()];
        String[] urlShowLarge = new String[urlAd.size()];
        View[] imageViews = new View[urlAd.size()];
        for (int i = 0; i < urlAd.size(); i++) {
            urlLoad[i] = urlAd.get(i);
            // Ad URLs are used unchanged for both display and full size, with no suffix appended.
            urlShow[i] = urlAd.get(i);
            urlShowLarge[i] = urlAd.get(i);
        }
        if (urlLoad.length > 0) {
            picOne.setVisibility(View.VISIBLE);
            // Loads through Glide with the application object held in SampleApplicationLike, so
            // the request is not tied to the activity. The same loading mipmap shows while loading
            // and on error, and the source data is cached on disk. No icon view takes part.
            Glide.with(SampleApplicationLike.app_application)
                    .load(urlShow[0]).crossFade().centerCrop().placeholder(R.mipmap.moment_loading).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.moment_loading).into(picOne);

            imageViews[0] = picOne;
            picOne.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 0, dataList, dataIndex, imageViews, requestCode));


        }
    }

    /**
     * Uses the same slot logic as setupDynamicLogImages, including the four-image arrangement, but
     * with CircleAdEntity URLs taken without suffixes. Images load directly through Glide and
     * there are no icon views.
     */
    public static void setupAdImages(int requestCode,
                                     Activity activity,
                                     List<Object> dataList,
                                     int dataIndex,
                                     ImageView picOne,
                                     ImageView picTwo,
                                     ImageView picThree,
                                     ImageView picFour,
                                     ImageView picFive,
                                     ImageView picSix,
                                     ImageView picSeven,
                                     ImageView picEight,
                                     ImageView picNine) {
        picOne.setVisibility(View.GONE);
        picTwo.setVisibility(View.GONE);
        picThree.setVisibility(View.GONE);
        picFour.setVisibility(View.GONE);
        picFive.setVisibility(View.GONE);
        picSix.setVisibility(View.GONE);
        picSeven.setVisibility(View.GONE);
        picEight.setVisibility(View.GONE);
        picNine.setVisibility(View.GONE);
        // Every slot is hidden first for the same reason as in the dynamic-log method.
        List<String> urlAd = ((CircleAdEntity) dataList.get(dataIndex)).getImageList();
        if (urlAd == null || urlAd.size() <= 0) {
            return;
        }
        for (int i = 0; i < urlAd.size(); i++) {
            if (AppUtils.isBlank(urlAd.get(i))) {
                urlAd.remove(i);
                i--;
            }
        }
        String[] urlLoad = new String[urlAd.size()];
        String[] urlShow = new String[urlAd.size()];
        String[] urlShowLarge = new String[urlAd.size()];
        View[] imageViews = new View[urlAd.size()];
        for (int i = 0; i < urlAd.size(); i++) {
            urlLoad[i] = urlAd.get(i);
            urlShow[i] = urlAd.get(i);
            urlShowLarge[i] = urlAd.get(i);
        }
        if (urlLoad.length > 0) {
            int picCount = urlLoad.length;
            picOne.setVisibility(View.VISIBLE);
            Glide.with(SampleApplicationLike.app_application)
                    .load(urlShow[0]).crossFade().centerCrop().placeholder(R.mipmap.moment_loading).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.moment_loading).into(picOne);
            imageViews[0] = picOne;
            picOne.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 0, dataList, dataIndex, imageViews, requestCode));
            // four pictures fill a 2x2 grid
            if (picCount == 4) {
                // As in the dynamic-log method, picThree stays hidden and the third and fourth
                // images go to picFour and picFive.
                picTwo.setVisibility(View.VISIBLE);
                Glide.with(SampleApplicationLike.app_application)
                        .load(urlShow[1]).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.moment_loading).error(R.mipmap.moment_loading).into(picTwo);
                imageViews[1] = picTwo;
                picTwo.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 1, dataList, dataIndex, imageViews, requestCode));
                picFour.setVisibility(View.VISIBLE);
                Glide.with(SampleApplicationLike.app_application)
                        .load(urlShow[2]).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.mipmap.moment_loading).error(R.mipmap.moment_loading).into(picFour);
                imageViews[2] = picFour;
                picFour.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 2, dataList, dataIndex, imageViews, requestCode));
                picFive.setVisibility(View.VISIBLE);
                Glide.with(SampleApplicationLike.app_application)
                        .load(urlShow[3]).crossFade().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.moment_loading).error(R.mipmap.moment_loading).into(picFive);
                imageViews[3] = picFive;
                picFive.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 3, dataList, dataIndex, imageViews, requestCode));
                return;
            }
            // For any other count, slots fill in order and stop once picCount images are bound.
            if (picCount <= 1) {
                return;
            }
            picTwo.setVisibility(View.VISIBLE);
            Glide.with(SampleApplicationLike.app_application)
                    .load(urlShow[1]).crossFade().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.moment_loading).error(R.mipmap.moment_loading).into(picTwo);
            imageViews[1] = picTwo;
            picTwo.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 1, dataList, dataIndex, imageViews, requestCode));

            if (picCount <= 2) {
                return;
            }
            picThree.setVisibility(View.VISIBLE);
            Glide.with(SampleApplicationLike.app_application)
                    .load(urlShow[2]).crossFade().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.moment_loading).error(R.mipmap.moment_loading).into(picThree);
            imageViews[2] = picThree;
            picThree.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 2, dataList, dataIndex, imageViews, requestCode));
            if (picCount <= 3) {
                return;
            }


            picFour.setVisibility(View.VISIBLE);
            Glide.with(SampleApplicationLike.app_application)
                    .load(urlShow[3]).crossFade().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.moment_loading).error(R.mipmap.moment_loading).into(picFour);
            imageViews[3] = picFour;
            picFour.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 3, dataList, dataIndex, imageViews, requestCode));
            if (picCount <= 4) {
                return;
            }
            picFive.setVisibility(View.VISIBLE);
            Glide.with(SampleApplicationLike.app_application)
                    .load(urlShow[4]).crossFade().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.moment_loading).error(R.mipmap.moment_loading).into(picFive);
            imageViews[4] = picFive;
            picFive.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 4, dataList, dataIndex, imageViews, requestCode));
            if (picCount <= 5) {
                return;
            }
            picSix.setVisibility(View.VISIBLE);
            Glide.with(SampleApplicationLike.app_application)
                    .load(urlShow[5]).crossFade().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.moment_loading).error(R.mipmap.moment_loading).into(picSix);
            imageViews[5] = picSix;
            picSix.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 5, dataList, dataIndex, imageViews, requestCode));
            if (picCount <= 6) {
                return;
            }
            picSeven.setVisibility(View.VISIBLE);
            Glide.with(SampleApplicationLike.app_application)
                    .load(urlShow[6]).crossFade().centerCrop().placeholder(R.mipmap.moment_loading).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.moment_loading).into(picSeven);
            imageViews[6] = picSeven;
            picSeven.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 6, dataList, dataIndex, imageViews, requestCode));
            if (picCount <= 7) {
                return;
            }
            picEight.setVisibility(View.VISIBLE);
            Glide.with(SampleApplicationLike.app_application)
                    .load(urlShow[7]).crossFade().centerCrop().placeholder(R.mipmap.moment_loading).error(R.mipmap.moment_loading).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(picEight);
            imageViews[7] = picEight;
            picEight.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 7, dataList, dataIndex, imageViews, requestCode));
            if (picCount <= 8) {
                return;
            }
            // The ninth slot is the last one filled, so any further URLs reach the viewer only
            // through urlShow.
            picNine.setVisibility(View.VISIBLE);
            Glide.with(SampleApplicationLike.app_application)
                    .load(urlShow[8]).crossFade().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.moment_loading).error(R.mipmap.moment_loading).into(picNine);
            imageViews[8] = picNine;
            picNine.setOnClickListener(new CircleItemClickListener(activity, urlShow, urlShowLarge, 8, dataList, dataIndex, imageViews, requestCode));


        }
    }

    /**
     * Carries everything the image viewer needs for one tapped image, with every field set once in
     * the constructor.
     */
    public static class CircleItemClickListener implements View.OnClickListener {
        String[] urlShow;
        String[] urlShowLarge;
        /**
         * Position of the tapped image within urlShow and urlShowLarge.
         */
        int index;
        Activity activity;
        List<Object> dataList;
        int dataIndex;
        View[] imageViews;
        int requestCode;

        /**
         * Stores the arrays and list by reference, so views that the setup method later writes
         * into imageViews are visible here at click time.
         */
        public CircleItemClickListener(Activity activity, String[] urlShow, String[] urlShowLarge, int index, List<Object> dataList, int dataIndex, View[] imageViews, int requestCode) {
            this.activity = activity;
            this.urlShow = urlShow;
            this.urlShowLarge = urlShowLarge;
            this.index = index;
            this.dataList = dataList;
            this.dataIndex = dataIndex;
            this.imageViews = imageViews;
            this.requestCode = requestCode;
        }

        @Override
        public void onClick(View v) {


            // Stops all JCVideoPlayer playback before the image viewer is handed on.
            JCVideoPlayer.releaseAllVideos();
            BigImageViewer bigImageViewer = new BigImageViewer();
            // The entry is looked up again at click time through dataIndex, and its runtime type
            // decides the payload. Dynamic logs record a statistics event and pass type "2" with
            // their aid, while ads pass "1" with an empty id. Any other type still dispatches a
            // viewer with no image data set.
            if (dataList.get(dataIndex) instanceof CircleDynamicLogEntity) {
                // Records a fixed event category and action together with the entry's aid, the
                // number 2 and the current user id from UserUtil.
                StatisticsUtils.onEvent(activity, "卡友圈交互行为", "看图", ((CircleDynamicLogEntity) dataList.get(dataIndex)).getAid(), 2, UserUtil.getUid(activity));
                bigImageViewer.setImageData(urlShow, urlShowLarge, index, "2", ((CircleDynamicLogEntity) dataList.get(dataIndex)).getAid(), imageViews);
            } else if (dataList.get(dataIndex) instanceof CircleAdEntity) {
                bigImageViewer.setImageData(urlShow, urlShowLarge, index, "1", "", imageViews);
            }


            // Nothing opens here: the viewer is handed to EventDispatcher under requestCode, so
            // whatever is registered for that code must act on it.
            EventDispatcher.notifyListeners(requestCode, bigImageViewer);

        }
    }

    /**
     * Fills up to three equal square views for the forum entry at position. pics must be non-null,
     * since its length is read without a check.
     */
    public static void setupForumPics(Activity activity, List<ForumEssenceNewestBean> datas, int position, ImageView picOne,
                                      ImageView picTwo, ImageView picThree, ImageView imgIconOne, ImageView imgIconTwo, ImageView imgIconThree) {
        // Square side = (screen width − 90dp) / 3. On a 1080px screen where 90dp converts to
        // 270px, this gives (1080 − 270) / 3 = 270px.
        int width = (AppUtils.getScreenWidth() - AppUtils.dpToPx(activity,90)) / 3;
        // picTwo and picThree share this one params object with a 10dp left and 5dp right margin,
        // while picOne gets margin-free LinearLayout params. Each params type has to suit the
        // parent layout of the view it is set on.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, width);
        layoutParams1.setMargins(AppUtils.dpToPx(activity,10), 0, AppUtils.dpToPx(activity,5), 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        picOne.setLayoutParams(layoutParams);
        picTwo.setLayoutParams(layoutParams1);
        picThree.setLayoutParams(layoutParams1);
        // The pictures are used as returned, with no blank filtering, unlike the other methods.
        String[] pics = datas.get(position).getPics();
        // Counts above three fall into the default case.
        switch (pics.length) {
            // With no pictures, all views and icons are hidden and clicks are disabled.
            case 0:
                picOne.setVisibility(View.GONE);
                picTwo.setVisibility(View.GONE);
                picThree.setVisibility(View.GONE);
                imgIconOne.setVisibility(View.GONE);
                imgIconTwo.setVisibility(View.GONE);
                imgIconThree.setVisibility(View.GONE);
                picOne.setClickable(false);
                picTwo.setClickable(false);
                picThree.setClickable(false);
                break;
            case 1:
                picOne.setVisibility(View.VISIBLE);
                // With one picture picTwo is GONE, while picThree is INVISIBLE and so still takes
                // up its space in the layout.
                picTwo.setVisibility(View.GONE);
                picThree.setVisibility(View.INVISIBLE);
                ImageLoader.loadGifOrImage(pics[0], picOne, imgIconOne);
                picOne.setClickable(true);
                picTwo.setClickable(false);
                picThree.setClickable(false);
                // Each listener gets the full pics array and its own index, so the gallery opens
                // on the tapped picture.
                picOne.setOnClickListener(new ImageGalleryClickListener(activity, pics, 0));

                break;
            case 2:
                // With two pictures, picThree stays INVISIBLE and keeps its space, so the first
                // two keep their position.
                picOne.setVisibility(View.VISIBLE);
                picTwo.setVisibility(View.VISIBLE);
                picThree.setVisibility(View.INVISIBLE);
                ImageLoader.loadGifOrImage(pics[0], picOne, imgIconOne);
                ImageLoader.loadGifOrImage(pics[1], picTwo, imgIconTwo);
                picOne.setClickable(true);
                picTwo.setClickable(true);
                picThree.setClickable(false);
                picOne.setOnClickListener(new ImageGalleryClickListener(activity, pics, 0));
                picTwo.setOnClickListener(new ImageGalleryClickListener(activity, pics, 1));
                break;
            default:
                // With three or more pictures only pics[0] to pics[2] are bound, and any further
                // ones reach the gallery only through the shared array.
                picOne.setVisibility(View.VISIBLE);
                picTwo.setVisibility(View.VISIBLE);
                picThree.setVisibility(View.VISIBLE);
                ImageLoader.loadGifOrImage(pics[0], picOne, imgIconOne);
                ImageLoader.loadGifOrImage(pics[1], picTwo, imgIconTwo);
                ImageLoader.loadGifOrImage(pics[2], picThree, imgIconThree);
                picOne.setClickable(true);
                picTwo.setClickable(true);
                picThree.setClickable(true);
                picOne.setOnClickListener(new ImageGalleryClickListener(activity, pics, 0));
                picTwo.setOnClickListener(new ImageGalleryClickListener(activity, pics, 1));
                picThree.setOnClickListener(new ImageGalleryClickListener(activity, pics, 2));
                break;
        }
    }

    /**
     * Opens the gallery activity directly instead of going through EventDispatcher.
     */
    static class ImageGalleryClickListener implements View.OnClickListener {
        Activity      activity;
        String[] pics;
        int position;

        public ImageGalleryClickListener(Activity activity, String[] pics, int position) {
            this.activity = activity;
            this.pics = pics;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            JCVideoPlayer.releaseAllVideos();
            // Passes the whole array, the start position, type "1" and null as the last argument.
            TruckFriendsShowGalleryActivity.start(activity, pics, position,"1", null);
        }
    }
}
