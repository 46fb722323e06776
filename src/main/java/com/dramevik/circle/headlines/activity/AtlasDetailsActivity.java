/*
 * Shows one image atlas as a swipeable full-screen gallery, with like, share, comment and save
 * actions. onCreate binds views, reads the launch extras and the local like record, then requests
 * the atlas detail. atlasHandler stores the detail's tid, title, share fields and counts, then
 * asks for the image list. imagesHandler turns that list into PhotoViews for the pager. The
 * handlers, share callbacks and the event listener all update the same count strings and views, so
 * the detail response must arrive before any count is parsed or shown.
 */
package com.dramevik.circle.headlines.activity;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.common.core.EventDispatcher;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangPingLunActivity;
import com.dramevik.circle.config2.StorageUtils;
import com.dramevik.circle.database.VideoDaoHolder;
import com.dramevik.circle.entity.AtlasPraiseEntity;
import com.dramevik.circle.entity.ThreeStringEntity;
import com.dramevik.circle.headlines.adapter.HeadlinesPagerAdapter;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.CirclePostActivity;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.BigPhotoViewPager;
import com.dramevik.circle.view.SizedDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own tap listener for photos, click listener for the action views, and
 * EventDispatcher listener for events from other screens. The listener registration in initViews
 * is paired with removal in onDestroy.
 */
public class AtlasDetailsActivity extends FragmentActivity implements PhotoViewAttacher.OnPhotoTapListener, View.OnClickListener, EventDispatcher.EventListener {
    /**
     * Views found in initViews; each must exist in activity_atlas_details before any handler or
     * click path touches it.
     */
    private RelativeLayout topLayout, likeLayout, shareLayout, commentLayout, dataLayout;
    private ImageView backImage, likeImage;
    private TextView pageText, likeCountText, likeAnimationText, shareCountText, commentCountText, pageCountText, saveText;
    private EditText descriptionEdit;
    private LinearLayout textLayout, infoLayout, noResultLayout;
    private RelativeLayout contentLayout;
    private BigPhotoViewPager viewPager;
    private HeadlinesPagerAdapter pagerAdapter;
    private List<ThreeStringEntity> atlasImages;
    private List<PhotoView> photoViews;
    /**
     * Count fields hold the server's decimal strings and are parsed with Integer.parseInt in
     * several places, so they must be set by atlasHandler first. typeId's "0" default is replaced
     * in initData by the intent extra, which is null when absent. tid and title come only from the
     * detail response.
     */
    private String atlasId, praiseCount, shareCount, commentCount, shareUrl, shareImageUrl, title, userId, typeId = "0", tag, tid, extraValue;
    private TextView commentEdit;
    /**
     * Index of the page shown in the pager, kept by onPageSelected and used by the save action to
     * pick the URL.
     */
    private int currentIndex = 0;
    /**
     * notDragging is false only between SCROLL_STATE_DRAGGING and the next SETTLING or IDLE state;
     * controlsVisible tracks whether onPhotoTap last hid or showed the overlay views.
     */
    private boolean notDragging = true, controlsVisible = true;
    /**
     * Last bitmap fetched by ImageDownloadTask, kept after it is written to disk.
     */
    private Bitmap shareBitmap;
    /**
     * One parameter set reused for every comment sent from this screen; later puts replace earlier
     * values under the same key.
     */
    private RequestParams commentParams;
    private Animation likeAnimation;
    /**
     * Stays null if VideoDaoHolder throws, and every later DAO use checks for that.
     */
    private Dao<AtlasPraiseEntity, Integer> praiseDao;
    /**
     * Non-null means this atlas counts as liked on this device, either from the database at start
     * or from a like tapped now.
     */
    private AtlasPraiseEntity praiseRecord;
    private String defaultShareText = "分享图片";

    /**
     * Starts the gallery without a tag, so back leaves only this screen.
     */
    public static void launch(Context context, String atlasId, String typeId) {
        Intent intent = new Intent(context, AtlasDetailsActivity.class);
        intent.putExtra("atlasId", atlasId);
        intent.putExtra("typeId", typeId);
        context.startActivity(intent);
    }

    /**
     * With tag "launcher", both the back icon and the back key start MainActivity before
     * finishing.
     */
    public static void launchWithTag(Context context, String atlasId, String typeId, String tag) {
        Intent intent = new Intent(context, AtlasDetailsActivity.class);
        intent.putExtra("atlasId", atlasId);
        intent.putExtra("typeId", typeId);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    /**
     * Parses each count and hides its label at zero, otherwise shows it, capping the text at
     * "999+". For example, praiseCount "0" hides the like label, "42" shows "42", and "1200" shows
     * "999+". All three strings must already be set from the detail response, because parseInt
     * throws on null or non-numeric text.
     */
    private void updateCountViews() {

        if (Integer.parseInt(praiseCount) == 0) {
            likeCountText.setVisibility(View.INVISIBLE);
        } else {
            likeCountText.setVisibility(View.VISIBLE);
        }
        if (Integer.parseInt(shareCount) == 0) {
            shareCountText.setVisibility(View.INVISIBLE);
        } else {
            shareCountText.setVisibility(View.VISIBLE);
        }
        if (Integer.parseInt(commentCount) == 0) {
            commentCountText.setVisibility(View.INVISIBLE);
        } else {
            commentCountText.setVisibility(View.VISIBLE);
        }

        // The cap check runs separately from the zero check, so a value over 999 is both visible
        // and shown as "999+".
        if (Integer.parseInt(praiseCount) > 999) {
            likeCountText.setText("999+");
        } else {
            likeCountText.setText(praiseCount);
        }
        if (Integer.parseInt(shareCount) > 999) {
            shareCountText.setText("999+");
        } else {
            shareCountText.setText(shareCount);
        }
        if (Integer.parseInt(commentCount) > 999) {
            commentCountText.setText("999+");
        } else {
            commentCountText.setText(commentCount);
        }
    }

    /**
     * Builds one PhotoView per entry of atlasImages, all created up front, and hands the list to
     * the adapter. The caller must ensure the list is non-empty, because the first entry's label
     * and description are read with get(0).
     */
    private void showImages() {
        viewPager.setCurrentItem(0);
        // Keeps up to five pages on each side of the current page attached, so nearby images stay
        // loaded while swiping.
        viewPager.setOffscreenPageLimit(5);
        for (int i = 0; i < atlasImages.size(); i++) {
            PhotoView photoView = new PhotoView(AtlasDetailsActivity.this);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Glide is given the application context and loads the image URL in the second field
            // straight into the new view.
            Glide.with(SampleApplicationLike.app_application).load(atlasImages.get(i).getSecond()).into(photoView);
            photoViews.add(photoView);
        }
        // Fills the page label and description for page 0, since onPageSelected does not fire for
        // the initial page.
        pageText.setText(atlasImages.get(0).getFirst());
        descriptionEdit.setText(atlasImages.get(0).getThird());
        pagerAdapter.setItems(photoViews);
        pagerAdapter.notifyDataSetChanged();
        Log.i("Tag", "singleClickindex1:" + currentIndex);
        // Tap listeners are attached after the adapter has the views, so a tap on any page calls
        // onPhotoTap.
        for (int i = 0; i < photoViews.size(); i++) {
            photoViews.get(i).setOnPhotoTapListener(this);
        }
    }

    /**
     * First network step: asks for the atlas detail by Id, and atlasHandler receives the reply.
     */
    private void loadDetail() {
        RequestParams params = new RequestParams();
        params.put("Id", atlasId);
        HttpHelper.postWithContextCopy(this, ApiUrls.imageDataInfoUrl, params, atlasHandler);
    }

    /**
     * The order matters: initViews must find the views before initData sets the like icon and
     * pager adapter, and loadDetail's reply needs both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atlas_details);
        initViews();
        initData();
        loadDetail();
        bindClickListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Forwards every activity result to UMShareAPI so the share SDK can complete flows started by
     * ShareAction in the share dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every listed view routes to onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        backImage.setOnClickListener(this);
        saveText.setOnClickListener(this);
        commentEdit.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        noResultLayout.setOnClickListener(this);
    }

    /**
     * Second network step, run after the detail arrives or when the no-result view is tapped. Both
     * layouts are hidden first. Without a network, only the no-result view comes back, and no
     * request is made.
     */
    private void loadImageList() {
        noResultLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.GONE);
        if (!(AppUtils.isNetworkAvailable(AtlasDetailsActivity.this))) {
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            RequestParams params = new RequestParams();
            params.put("Id", atlasId);
            // The reply goes to imagesHandler, which shows the data layout only when the list
            // parses and is non-empty.
            HttpHelper.postWithContextCopy(this, ApiUrls.imageInfoUrl, params, imagesHandler);
        }
    }

    /**
     * Reads the launch extras, records a view statistic, prepares the like animation and loading
     * dialog, and checks the local like table. It then sets up an empty pager whose page-change
     * listener keeps the labels in step and opens the recommendation screen when the user swipes
     * past the last page.
     */
    private void initData() {
        atlasId = getIntent().getStringExtra("atlasId");
        typeId = getIntent().getStringExtra("typeId");
        tag = getIntent().getStringExtra("tag");
        StatsTracker.sendAppStat(this, "资讯图集页面图片点击记录", "pic_click", "1", typeId, atlasId);

        likeAnimation = AnimationUtils.loadAnimation(this, R.anim.news_last_page_like_plus_one);
        loadingDialog = new SizedDialog(this, R.layout.zidingyidialog, R.style.Theme_dialog);
        loadingDialog.setCancelable(false);
        try {
            // A SQLException here only logs, leaving praiseDao null, so the like icon keeps its
            // layout default and likes are not stored.
            praiseDao = new VideoDaoHolder(this).getAtlasPraiseDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (praiseDao != null) {
        QueryBuilder<AtlasPraiseEntity, Integer> praiseBuilder = praiseDao.queryBuilder();
        try {
            // Looks up a stored like by the atlasPraiseId column equal to this atlas id. The first
            // match decides the icon and blocks a second like.
            praiseRecord = praiseBuilder.where().eq("atlasPraiseId", atlasId).queryForFirst();
            if (praiseRecord != null) {//该图集已点过赞
                likeImage.setImageResource(R.mipmap.news_pic_like_pre);
            } else {
                likeImage.setImageResource(R.mipmap.news_pic_like_nor);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        }

        // These lists start empty here and are filled only by imagesHandler and showImages, so the
        // adapter has no pages until the image list arrives.
        atlasImages = new ArrayList<>();
        photoViews = new ArrayList<>();
        commentParams = new RequestParams();
        pagerAdapter = new HeadlinesPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(5);
        // Page changes keep currentIndex, the page label and the description in step with what is
        // shown.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Reads atlasImages at the selected position, so the adapter's pages must match that
            // list one to one, as showImages builds them.
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                pageText.setText(atlasImages.get(position).getFirst());
                descriptionEdit.setText(atlasImages.get(position).getThird());
                StatisticsUtils.onEvent(AtlasDetailsActivity.this, "图集翻页", "无|无|" + title + "|" + atlasId, "无", 2, "无");
            }

            // Detects a swipe past the last page. A normal page change goes DRAGGING, SETTLING,
            // IDLE, and SETTLING resets notDragging to true. Only a drag that reaches IDLE without
            // settling leaves notDragging false.
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        notDragging = false;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Example with 4 images: on index 3, dragging further has no next page, so
                        // the state goes DRAGGING then IDLE. Index 3 equals count 4 minus 1, and
                        // notDragging is false, so the recommendation screen opens and this one
                        // finishes.
                        if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !notDragging) {
                            Intent intent = new Intent(AtlasDetailsActivity.this, AtlasRecommendActivity.class);
                            intent.putExtra("atlasId", atlasId);
                            startActivity(intent);
                            finish();
                        }
                        notDragging = true;
                        break;
                    // Settling means the drag produced a real page move or snap, so it must not
                    // count as an overscroll at the end.
                    case ViewPager.SCROLL_STATE_SETTLING:
                        notDragging = true;
                        break;
                }
            }
        });

    }

    /**
     * Used by showCommentDialog to force the keyboard up for the comment box.
     */
    InputMethodManager inputMethodManager;
    Dialog commentDialog;
    private SizedDialog loadingDialog;

    /**
     * Registers for events, sets the keyboard to stay hidden and pan the window, and binds all
     * view fields. It runs before initData, which uses likeImage and viewPager.
     */
    private void initViews() {
        EventDispatcher.addListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        topLayout = (RelativeLayout) findViewById(R.id.atlas_details_top_layout);
        backImage = (ImageView) findViewById(R.id.atlas_details_back_iv);
        pageText = (TextView) findViewById(R.id.atlas_details_page_tv);
        pageCountText = (TextView) findViewById(R.id.atlas_details_page_count_tv);
        saveText = (TextView) findViewById(R.id.atlas_details_save_tv);
        contentLayout = (RelativeLayout) findViewById(R.id.atlas_details_content_layout);
        viewPager = (BigPhotoViewPager) findViewById(R.id.atlas_details_viewpager);
        textLayout = (LinearLayout) findViewById(R.id.atlas_details_text_layout);
        infoLayout = (LinearLayout) findViewById(R.id.atlas_details_layout);
        descriptionEdit = (EditText) findViewById(R.id.atlas_details_tv);
        // Removing the key listener makes the description EditText read-only while it stays
        // selectable.
        descriptionEdit.setKeyListener(null);
        commentEdit = (TextView) findViewById(R.id.atlas_details_comment_et);
        likeLayout = (RelativeLayout) findViewById(R.id.atlas_details_like_layout);
        likeCountText = (TextView) findViewById(R.id.atlas_details_like_tv);
        likeImage = (ImageView) findViewById(R.id.atlas_details_like_iv);
        likeAnimationText = (TextView) findViewById(R.id.atlas_details_one_animation_tv);
        shareLayout = (RelativeLayout) findViewById(R.id.atlas_details_share_layout);
        shareCountText = (TextView) findViewById(R.id.atlas_details_share_tv);
        commentLayout = (RelativeLayout) findViewById(R.id.atlas_details_comment_layout);
        commentCountText = (TextView) findViewById(R.id.atlas_details_comment_tv);
        noResultLayout = (LinearLayout) findViewById(R.id.ll_no_result_layout);
        dataLayout = (RelativeLayout) findViewById(R.id.rl_has_data);
    }

    /**
     * One handler for all bound views, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atlas_details_back_iv:
                // The "launcher" tag is the only case that opens MainActivity on the way out.
                if ("launcher".equals(tag)) {
                    startActivity(new Intent(AtlasDetailsActivity.this, MainActivity.class));
                }
                this.finish();
                break;
            case R.id.atlas_details_save_tv:
                Log.i("Tag", "singleClickindex2:" + currentIndex);
                // Saves the image under the current page by passing its URL to a background task,
                // so the network read happens off the UI thread.
                new ImageDownloadTask().execute(new String[]{atlasImages.get(currentIndex).getSecond()});
                break;
            // A comment needs a logged-in user. With no uid, login starts and no dialog opens.
            // Otherwise, the fixed fields plus uid and the detail's tid are stored in
            // commentParams before the dialog is shown.
            case R.id.atlas_details_comment_et:
                userId = UserUtil.getUid(this);
                if (TextUtils.isEmpty(userId)) {
                    Log.i("Tag", "uid为空");
                    LoginActivity.start(AtlasDetailsActivity.this, "0");
                } else {
                    Log.i("Tag", "uid:" + userId);
                    // These keys persist in commentParams across sends, and the send button adds
                    // subject, message and articleid.
                    commentParams.put("action", "comment");
                    commentParams.put("type", "android");
                    commentParams.put("uid", userId);
                    commentParams.put("replytid", tid);
                    Log.i("Tag", "uid:" + userId);
                    Log.i("Tag", "tid:" + tid);
                    showCommentDialog();
                }
                break;
            // Allows one like per atlas per device. An existing record only shows a toast.
            // Otherwise, the icon, the "+1" animation, the local record and the server request all
            // happen in this tap, before any reply.
            case R.id.atlas_details_like_layout:
                if (praiseRecord != null) {
                    Toast.makeText(this, "您已点赞过", Toast.LENGTH_SHORT).show();
                } else {
                    likeImage.setImageResource(R.mipmap.news_pic_like_pre);
                    likeAnimationText.setText("+1");
                    likeAnimationText.setVisibility(View.VISIBLE);
                    likeAnimationText.startAnimation(likeAnimation);
                    // Hides the "+1" label one second after the animation starts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            likeAnimationText.setVisibility(View.GONE);
                        }
                    }, 1000);
                    AtlasPraiseEntity myPraiseData = new AtlasPraiseEntity();
                    myPraiseData.setPraiseId(atlasId);
                    // The database write is skipped when the DAO failed to open, and its errors
                    // only log.
                    if (praiseDao != null) try {
                        praiseDao.create(myPraiseData);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // Set whether or not the insert succeeded, so a second tap in this session is
                    // blocked either way.
                    praiseRecord = myPraiseData;
                    RequestParams params = new RequestParams();
                    params.put("Id", atlasId);
                    // praiseHandler adds one to the shown count only if the server answers with
                    // status "1".
                    HttpHelper.postWithContextCopy(this, ApiUrls.imagePraiseUrl, params, praiseHandler);
                }
                break;
            case R.id.atlas_details_share_layout:
                showShareDialog();
                break;
            // Opens the comment list for this atlas, keyed by the tid from the detail response,
            // with empty author and time.
            case R.id.atlas_details_comment_layout:
                Intent intent = new Intent(AtlasDetailsActivity.this, WenZhangPingLunActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Tid", tid);
                bundle.putString("Type", "1");
                bundle.putString("commentTitle", title);
                bundle.putString("author", "");
                bundle.putString("articleId", atlasId);
                bundle.putString("articleTime", "");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Retries the image list request when the user taps the no-result view.
            case R.id.ll_no_result_layout:
                loadImageList();
                break;
        }
    }

    /**
     * Builds a bottom sheet of share targets. Each platform button dismisses the sheet, logs a
     * statistic and shares a web link built from shareUrl, title and a thumbnail. Successful
     * shares reach shareListener, which reports the share to the server.
     */
    private void showShareDialog() {
        final View inflate = getLayoutInflater().inflate(R.layout.dialog_share_calories, null);
        final Dialog dialog = new Dialog(AtlasDetailsActivity.this, R.style.transparentFrameWindowStyle1);
        dialog.setContentView(inflate, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final LinearLayout chatFriend = (LinearLayout) inflate.findViewById(R.id.lay_chat_friend);
        final LinearLayout qq = (LinearLayout) inflate.findViewById(R.id.lay_qq);
        final LinearLayout sina = (LinearLayout) inflate.findViewById(R.id.lay_sina);
        final LinearLayout chatCircle = (LinearLayout) inflate.findViewById(R.id.lay_chat_circle);
        final LinearLayout qqZone = (LinearLayout) inflate.findViewById(R.id.lay_qq_zone);
        final LinearLayout link = (LinearLayout) inflate.findViewById(R.id.lay_link);
        final LinearLayout rules = (LinearLayout) inflate.findViewById(R.id.lay_rules);
        ImageView iv_close = (ImageView) inflate.findViewById(R.id.iv_close);
        final LinearLayout layout_circle = (LinearLayout) inflate.findViewById(R.id.layout_circle);
        final TextView tv_calories_number = (TextView) inflate.findViewById(R.id.tv_calories_number);

        // Fills the calories label in the sheet before it is used.
        CaloriesHelper.showCaloriesCount(AtlasDetailsActivity.this, tv_calories_number);

        // Falls back to the launcher icon when the detail gave no share image URL.
        final UMImage image;
        if (AppUtils.isBlank(shareImageUrl)) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            image = new UMImage(AtlasDetailsActivity.this, bitmap);//资源文件
        } else {
            image = new UMImage(AtlasDetailsActivity.this, shareImageUrl);
        }
        // Forwarding inside the app requires a uid. Without one, login starts and the sheet stays
        // open. With one, the atlas source fields go to CirclePostActivity, with sourceType "3".
        layout_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.onEvent(AtlasDetailsActivity.this, "分享到卡友圈", "无|无|" + title + "|" + atlasId, "资讯-图集");
                if (AppUtils.isBlank(UserUtil.getUid(AtlasDetailsActivity.this))) {
                    LoginActivity.start(AtlasDetailsActivity.this, "0");
                } else {
                    dialog.dismiss();
                    Intent intent = new Intent(AtlasDetailsActivity.this, CirclePostActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("post_id", "");
                    bundle.putString("source", "forward_image");
                    bundle.putString("sourceId", atlasId);
                    // An empty string is sent instead of a blank or null share image URL.
                    if (AppUtils.isBlank(shareImageUrl)) {
                        bundle.putString("sourceImg", "");
                    } else {
                        bundle.putString("sourceImg", shareImageUrl);
                    }

                    bundle.putString("sourceImageTypeId", typeId);
                    bundle.putString("sourceTitle", title);
                    bundle.putString("sourceUrl", shareUrl);
                    bundle.putString("sourceType", "3");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Opens the rules page in the in-app web screen, but only when the network is available.
        rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!NetworkUtils.isNetworkAvailable(AtlasDetailsActivity.this)) {
                    ToastUtils.showNotice(AtlasDetailsActivity.this, AtlasDetailsActivity.this.getResources().getString(R.string.network_err));
                } else {
                    Intent intent = new Intent(AtlasDetailsActivity.this, ZhangHaoMiMaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", "https://bbs.forum.example/m/rule-page.html");
                    bundle.putString("biaoti", "卡路里规则");
                    intent.putExtras(bundle);
                    AtlasDetailsActivity.this.startActivity(intent);
                }
            }
        });

        // Same share pattern as the QQ, SINA and QZONE buttons: fixed title text, atlas title as
        // description, atlas title as share text.
        chatFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatisticsUtils.onEvent(AtlasDetailsActivity.this, "分享资讯-图集", "无|无|" + title + "|" + atlasId, "微信好友", 2, "无");

                UMWeb web = new UMWeb(shareUrl);
                web.setTitle("分享图片");//标题
                web.setThumb(image);  //缩略图
                web.setDescription(title);//描述
                new ShareAction(AtlasDetailsActivity.this).withText(title).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
            }
        });

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatisticsUtils.onEvent(AtlasDetailsActivity.this, "分享资讯-图集", "无|无|" + title + "|" + atlasId, "QQ好友", 2, "无");

                UMWeb web = new UMWeb(shareUrl);
                web.setTitle("分享图片");//标题
                web.setThumb(image);  //缩略图
                web.setDescription(title);//描述
                new ShareAction(AtlasDetailsActivity.this).withText(title).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
            }
        });

        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatisticsUtils.onEvent(AtlasDetailsActivity.this, "分享资讯-图集", "无|无|" + title + "|" + atlasId, "新浪微博", 2, "无");
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle("分享图片");//标题
                web.setThumb(image);  //缩略图
                web.setDescription(title);//描述
                new ShareAction(AtlasDetailsActivity.this).withText(title).withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();
            }
        });

        // This target swaps the fields: the atlas title becomes the web title, and
        // defaultShareText is used as both description and share text.
        chatCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatisticsUtils.onEvent(AtlasDetailsActivity.this, "分享资讯-图集", "无|无|" + title + "|" + atlasId, "微信朋友圈", 2, "无");

                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(title);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(defaultShareText);//描述
                new ShareAction(AtlasDetailsActivity.this).withText(defaultShareText).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
            }
        });

        qqZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatisticsUtils.onEvent(AtlasDetailsActivity.this, "分享资讯-图集", "无|无|" + title + "|" + atlasId, "QQ空间", 2, "无");

                UMWeb web = new UMWeb(shareUrl);
                web.setTitle("分享图片");//标题
                web.setThumb(image);  //缩略图
                web.setDescription(title);//描述
                new ShareAction(AtlasDetailsActivity.this).withText(title).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();
            }
        });

        // Copies shareUrl to the clipboard and confirms with a toast. The copy is local, so
        // shareListener is not called and no share count is sent.
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
				/*分享到剪贴板*/
                int currentapiVersion = android.os.Build.VERSION.SDK_INT
                        ;
                // Above API 11, the content ClipboardManager is used with the atlas title as the
                // clip label. The older text clipboard gets the bare URL.
                if (currentapiVersion > 11) {
                    android.content.ClipboardManager cmb = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(title, shareUrl);
                    cmb.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(shareUrl);
                }
                Toast.makeText(AtlasDetailsActivity.this, "已复制", Toast.LENGTH_SHORT).show();
            }
        });

        // Closing sends no statistic and no share.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at full quality under StorageUtils.CACHE_DIR, creating the
     * folder if needed. It then broadcasts a media-scan request so gallery apps can list the file.
     * An IOException only logs, and no success toast or scan follows it.
     */
    private void saveBitmap(Bitmap bm) {
        if (bm != null) {
            try {
                File dir = new File(StorageUtils.CACHE_DIR);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The file name is the current time in milliseconds plus ".jpg", so saves made at
                // different milliseconds get distinct files.
                File file = new File(StorageUtils.CACHE_DIR, System.currentTimeMillis() + ".jpg");
                if (!file.exists()) {
                    file.createNewFile();
                }
                // The finally block closes the stream even if compress or flush throws, and that
                // exception then reaches the outer IOException catch.
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                Toast.makeText(this, "图片保存在手机sd卡/drameVik/cache", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Runs only when a null bitmap is passed in.
            Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the text between the last "/" and the first "!". For example, "img/p/abc.jpg!w600"
     * gives "abc.jpg". The URL must contain "!" after its last "/", otherwise substring throws.
     */
    private String extractFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1, url.indexOf("!"));
    }

    /**
     * Shows a bottom comment sheet with the keyboard forced up. Send validates the text, completes
     * commentParams and posts it while the loading dialog is shown. Replies come back through
     * commentHandler, which dismisses both dialogs.
     */
    private void showCommentDialog() {
        View inflate = getLayoutInflater().inflate(R.layout.layout_news_comment, null);
        commentDialog = new Dialog(AtlasDetailsActivity.this, R.style.transparentFrameWindowStyle);
        commentDialog.setContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView cancel = (TextView) inflate.findViewById(R.id.comment_cancle);
        TextView send = (TextView) inflate.findViewById(R.id.comment_send);
        final EditText msg = (EditText) inflate.findViewById(R.id.comment_msg);
        Window window = commentDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        commentDialog.onWindowAttributesChanged(lp);
        commentDialog.setCanceledOnTouchOutside(true);
        // The dialog must be shown before focus and keyboard requests, or the EditText has no
        // window to take input.
        commentDialog.show();
        msg.setFocusable(true);
        msg.setFocusableInTouchMode(true);
        msg.requestFocus();

        inputMethodManager.showSoftInput(msg, InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentDialog.dismiss();
            }
        });

        // commentText and commentContent both hold the trimmed input. commentContent is kept for
        // commentHandler to read after the reply.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentText = msg.getText().toString().trim();
                commentContent = commentText;
                // Blank input, including input that is only spaces before trimming, is rejected
                // with a toast and nothing is sent.
                if (AppUtils.isBlank(commentText)) {
                    Toast.makeText(AtlasDetailsActivity.this, "内容不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    commentParams.put("subject", "");
                    commentParams.put("message", commentText);
                    commentParams.put("articleid", atlasId);
                    Logger2.info("Tag", "atlasId:" + atlasId);
                    Log.i("Tag", "message:" + commentText);
                    // The worker thread immediately posts back to the UI thread, so the dialog
                    // show and postComment both run on the main thread. The request itself is
                    // asynchronous in the HTTP client.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.show();
                                    postComment("https://bbs-api.forum.example/interface/app/index.php");
                                }
                            });
                        }
                    }).start();
                }
            }
        });

    }

    /**
     * Sends commentParams to the given URL. With no network, it only dismisses the loading dialog
     * and shows a toast. Otherwise, both outcomes are turned into a JSON string and sent to
     * commentHandler, so the UI work runs on the handler's thread.
     */
    public void postComment(String url) {
        if (!AppUtils.isNetworkAvailable(AtlasDetailsActivity.this)) {
            loadingDialog.dismiss();
            Toast.makeText(AtlasDetailsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        } else {
            // The response bytes are turned into a String with the platform default charset.
            HttpHelper.getClient().post(url, commentParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Message msg = Message.obtain();
                    msg.obj = new String(bytes);
                    commentHandler.sendMessage(msg);
                }

                // Builds the same JSON shape the server uses, with status "1" and an error message
                // in data, so commentHandler shows that message as a toast.
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("status", "1");
                        object.put("data", "评论失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message msg = Message.obtain();
                    msg.obj = String.valueOf(object);
                    commentHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Created on the main thread with the activity, so it handles messages there. It closes both
     * dialogs, then parses the status. For comments, "0" means success and opens the comment list,
     * and any other status toasts the data field. This is the reverse of the other handlers, which
     * treat "1" as success.
     */
    Handler commentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismiss();
            if (commentDialog != null) {
                commentDialog.dismiss();
            }
            String result = (String) msg.obj;
            Logger2.info("Tag", "图集：" + result);
            JSONObject object;
            try {
                object = new JSONObject(result);
                String status = object.getString("status");
                if ("0".equals(status)) {
                    // Trims the stored comment to at most 200 characters, so a 250-character
                    // comment keeps its first 200.
                    if (commentContent.length() > 200) {
                        commentContent = commentContent.substring(0, 200);
                    }

                    Intent intent = new Intent(AtlasDetailsActivity.this, WenZhangPingLunActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Tid", tid);
                    bundle.putString("Type", "1");
                    bundle.putString("commentTitle", title);
                    bundle.putString("articleId", atlasId);
                    bundle.putString("author", "");
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    Toast.makeText(AtlasDetailsActivity.this, object.getString("data"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Both fields are set only by the send button in showCommentDialog.
     */
    private String commentContent;
    private String commentText;


    /**
     * Handles the detail reply and acts only on what == 1 with a non-empty body. On status "1", it
     * stores the share and comment keys and the counts, then starts the image list request and
     * updates the counts. Any other status or a JSON error leaves the screen without counts or
     * images.
     */
    private Handler atlasHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        Logger2.info("Tag", "result:" + result);
                        JSONObject object;
                        try {
                            object = new JSONObject(result);
                            String status = object.getString("status");
                            // Every field is read with getString, so a missing key throws
                            // JSONException and skips all later assignments and calls.
                            if ("1".equals(status)) {
                                JSONObject dataObj = object.getJSONObject("data");
                                tid = dataObj.getString("tid");
                                title = dataObj.getString("Title");
                                shareImageUrl = dataObj.getString("ShareImageUrl");
                                shareUrl = dataObj.getString("ShareUrl");
                                praiseCount = dataObj.getString("PraiseCount");
                                shareCount = dataObj.getString("ShareCount");
                                commentCount = dataObj.getString("CommentCount");
                                // loadImageList runs before updateCountViews, so a count that
                                // fails to parse does not stop the image request.
                                loadImageList();
                                updateCountViews();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Handles the image list reply. what 0 shows the no-result view. For what 1, each array item
     * becomes a ThreeStringEntity of index label, image URL and description, and the pager is
     * built only if at least one item arrived. Status "0", an empty array or bad JSON shows the
     * no-result view.
     */
    private Handler imagesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A what of 0 is treated as a failed request.
                case 0:
                    noResultLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (AppUtils.isBlank((String) msg.obj)) {
                        noResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        String result = (String) msg.obj;
                        Logger2.info("Tag", "图集详情：" + result);
                        JSONArray dataArray;
                        try {
                            JSONObject object = new JSONObject(result);
                            String status = object.getString("status");
                            if ("1".equals(status)) {
                                dataArray = object.getJSONArray("data");
                                if (dataArray != null && dataArray.length() > 0) {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObj = dataArray.getJSONObject(i);
                                        ThreeStringEntity atlasImage = new ThreeStringEntity();
                                        atlasImage.setFirst(dataObj.getString("ImgIndex"));
                                        atlasImage.setSecond(dataObj.getString("ImageUrl"));
                                        //若图片描述为空，便使用标题
                                        if (TextUtils.isEmpty(dataObj.getString("ImageDescription"))) {
                                            // The fallback uses the title stored from the detail
                                            // response, which is requested before this list.
                                            atlasImage.setThird(title);
                                        } else {
                                            atlasImage.setThird(dataObj.getString("ImageDescription"));
                                        }
                                        // If atlasImages were null, the handler would return
                                        // mid-loop without showing anything. It is created in
                                        // initData, before any request.
                                        if (atlasImages != null) {
                                            atlasImages.add(atlasImage);
                                        } else {
                                            return;
                                        }
                                    }
                                    // The total page label is set from the list size before
                                    // showImages creates the pages.
                                    pageCountText.setText(String.valueOf(atlasImages.size()));
                                    showImages();
                                    dataLayout.setVisibility(View.VISIBLE);
                                    noResultLayout.setVisibility(View.GONE);
                                } else {
                                    noResultLayout.setVisibility(View.VISIBLE);
                                }
                            } else if ("0".equals(status)) {
                                Log.i("Tag", "数据获取失败！");
                                noResultLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            noResultLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }

    };
    /**
     * Handles the like reply for what 1. On status "1", it adds one to praiseCount and shows it
     * with the same 999 cap. For example, "999" becomes 1000, shown as "999+" and stored as
     * "1000". When praiseCount is null, because the detail never arrived, the label is left
     * untouched.
     */
    private Handler praiseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (!AppUtils.isBlank((String) msg.obj)) {
                        String result = (String) msg.obj;
                        try {
                            JSONObject object = new JSONObject(result);
                            String status = object.getString("status");
                            if ("1".equals(status)) {
                                if (praiseCount != null) {
                                likeCountText.setVisibility(View.VISIBLE);
                                // The server reply is not read for a new total. The count is
                                // increased locally from the last known value.
                                int likeCount = Integer.parseInt(praiseCount) + 1;
                                if (likeCount > 999) {
                                    likeCountText.setText("999+");
                                } else {
                                    likeCountText.setText(String.valueOf(likeCount));
                                }
                                praiseCount = String.valueOf(likeCount);
                                }
                            } else {
                                Log.i("Tag", "点赞数据获取失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Handles the share-count reply for what 1. On status "1", it shows the label and adds one to
     * both the shown text and shareCount. For example, text "7" becomes "8", and text "999+" stays
     * "999+".
     */
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (!AppUtils.isBlank((String) msg.obj)) {
                        String result = (String) msg.obj;
                        try {
                            JSONObject object = new JSONObject(result);
                            String status = object.getString("status");
                            if ("1".equals(status)) {
                                shareCountText.setVisibility(View.VISIBLE);
                                // Once the label shows "999+", it cannot be parsed, so that case
                                // is checked first and the label keeps its text.
                                if ("999+".equals(shareCountText.getText().toString())) {
                                    shareCountText.setText("999+");
                                } else if (Integer.parseInt(shareCountText.getText().toString()) + 1 > 999) {
                                    shareCountText.setText("999+");
                                } else {
                                    shareCountText.setText(String.valueOf(Integer.parseInt(shareCountText.getText().toString()) + 1));
                                }
                                // shareCount grows on its own, without the display cap, so it can
                                // keep counting past 999.
                                shareCount = String.valueOf(Integer.parseInt(shareCount) + 1);
                            } else {
                                Log.i("Tag", "分享数据获取失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Callbacks from the share SDK for the dialog's platform buttons. Only a reported result
     * triggers the calories hook and the server share count. Errors and cancels only show a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            CaloriesHelper.onShareClicked(AtlasDetailsActivity.this);

            //分享计数
            RequestParams params = new RequestParams();
            params.put("Id", atlasId);
            // shareHandler updates the share label only if this request returns status "1".
            HttpHelper.postWithContextCopy(AtlasDetailsActivity.this, ApiUrls.imageShareUrl, params, shareHandler);
        }

        // No count is sent on failure or cancel.
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(AtlasDetailsActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(AtlasDetailsActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Each tap on any photo toggles the text, info and save views together between INVISIBLE and
     * VISIBLE. INVISIBLE keeps their space in the layout, so the photos do not shift.
     */
    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (controlsVisible) {
            textLayout.setVisibility(View.INVISIBLE);
            infoLayout.setVisibility(View.INVISIBLE);
            saveText.setVisibility(View.INVISIBLE);
            controlsVisible = false;
        } else {
            textLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
            saveText.setVisibility(View.VISIBLE);
            controlsVisible = true;
        }
    }

    /**
     * The "launcher" tag check matches the back icon path in onClick, so both exits return to the
     * main screen the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if ("launcher".equals(tag)) {
            startActivity(new Intent(AtlasDetailsActivity.this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears the drawable's callback and the view's image and background, so the destroyed views
     * no longer hold the loaded drawables.
     */
    private void recycleImage(PhotoView view) {
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            drawable.setCallback(null);
        }
        view.setImageDrawable(null);
        view.setBackgroundDrawable(null);
    }

    /**
     * Unregisters the event listener added in initViews, then clears every PhotoView created by
     * showImages.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("Tag", "图集详情：onDestroy()");
        EventDispatcher.removeListener(this);
        for (PhotoView view : photoViews) {
            recycleImage(view);
        }
    }

    /**
     * Reacts only to event id 8195 when its first parameter is "3". It posts the same share-count
     * request as shareListener.onResult, so shareHandler adds one to the count.
     */
    @Override
    public void onEvent2(int eventId, Object... params) {
        switch (eventId) {
            case 8195:
                if ("3".equals(params[0])) {
                    Logger2.error("devTag", "图集详情页分享");
                    RequestParams params1 = new RequestParams();
                    params1.put("Id", atlasId);
                    HttpHelper.postWithContextCopy(AtlasDetailsActivity.this, ApiUrls.imageShareUrl, params1, shareHandler);
                }
                break;
        }
    }

    //异步后台任务下载图片
    class ImageDownloadTask extends AsyncTask {
        /**
         * Runs on a worker thread and casts the execute arguments back to a String array, whose
         * first element is the image URL.
         */
        @Override
        protected Bitmap doInBackground(Object[] objects) {
            return decodeBitmap((String[]) objects);
        }

        /**
         * Runs on the UI thread with the worker's result, which may be null.
         */
        @Override
        protected void onPostExecute(Object o) {
            applyBitmap((Bitmap) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Opens the URL with a 10-second connect timeout and a 20-second read timeout. It decodes
         * the body only on HTTP 200. Any other code, a bad URL or an I/O error ends in a null
         * return, and the stream is closed in every case.
         */
        protected Bitmap decodeBitmap(String... params) {
            InputStream inputStream = null;
            try {
                Log.i("Tag", "singleClickindex4:" + currentIndex);
                // The URL is the one passed to execute when the save was tapped.
                URL url = new URL(params[0]);

                // A non-http URL would fail this cast with a ClassCastException, which the catch
                // blocks here do not handle.
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(20000);

                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    return BitmapFactory.decodeStream(inputStream);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached on non-200 responses and caught exceptions, and a null result leads to no
            // save.
            return null;
        }

        /**
         * Keeps and saves only a decoded bitmap. With null, no file is written and no toast is
         * shown.
         */
        protected void applyBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                shareBitmap = bitmap;
                saveBitmap(shareBitmap);
            }
        }
    }



}
