/*
 * Builds a discover screen with a grid of menu entries and three rows of recommended users, ranked
 * by likes, fans and posts. initViews binds the views, attaches the "more" handlers and starts two
 * independent GET requests. Each success callback stores its raw response and sets its flag, and
 * whichever callback finishes second renders both sections, so the menu and the recommendations
 * appear together. Rendering turns the JSON into ItemInfoBean and CircleHotRecommendEntity lists,
 * which feed MenuAdapter and the fixed per-row views. Tapping a user opens a profile through
 * UserLevelUtil, and tapping a menu cell opens a web page through ZhangHaoMiMaActivity.
 */
package com.dramevik.circle.truckfriends.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.core.ImageLoader;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bean.ItemInfoBean;
import com.dramevik.circle.entity.CircleHotRecommendEntity;
import com.dramevik.circle.fragment.BaseLazyFragment;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.CirclePopPersonActivity;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends BaseLazyFragment {
    /**
     * Views for the three recommendation rows: liked, fans and post. The suffix 1 to 3 is the slot
     * within a row, filled from entries 0 to 2 of that row's list.
     */
    private ImageView likedAvatar1, likedAvatar2, likedAvatar3;
    private ImageView fansAvatar1, fansAvatar2, fansAvatar3;
    private ImageView postAvatar1, postAvatar2, postAvatar3;
    private TextView likedName1, likedName2, likedName3;
    private TextView fansName1, fansName2, fansName3;
    private TextView postName1, postName2, postName3;
    private TextView likedContent1, likedContent2, likedContent3;
    private TextView fansContent1, fansContent2, fansContent3;
    private TextView postContent1, postContent2, postContent3;
    private LinearLayout likedItem1, likedItem2, likedItem3;
    /**
     * The fourth item of each row is not a user; tryLoadData makes it open the full list for its
     * category.
     */
    private LinearLayout likedItem4, fanItem4, postItem4;
    private LinearLayout fanItem1, fanItem2, fanItem3;
    private LinearLayout postItem1, postItem2, postItem3;
    private GridView menuGrid;
    private LinearLayout hotLayout;
    private MenuAdapter menuAdapter;

    /**
     * Raw response bodies are held here until both requests have answered, because the second
     * callback renders the first one's body as well.
     */
    private String menuJson;
    private String hotJson;
    /**
     * Each flag is set only by its own success callback and is never cleared, so once both are
     * true any later success re-renders both sections from the stored bodies.
     */
    private boolean menuLoaded = false;
    private boolean hotLoaded = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initViews() {
        // Views must be bound first, because tryLoadData attaches listeners to fields that
        // bindViews fills.
        bindViews();
        tryLoadData();

        Logger2.error("findTag", " find  ");

        // Both requests start here, but neither callback renders on its own. Rendering waits until
        // both have succeeded, so a request that never succeeds leaves both sections unrendered.
        loadMenu();
        loadHotUsers(ApiUrls.foundUrl);

        // renderMenu dereferences menuAdapter, so it has to be assigned before either callback
        // reaches the render step.
        menuAdapter = new MenuAdapter(getActivity());
        menuGrid.setAdapter(menuAdapter);
    }

    /**
     * Left empty; the requests are started from initViews, so the lazy-load hook has nothing to
     * do.
     */
    @Override
    protected void loadData() {
    }

    /**
     * 加载菜单项
     */
    private void loadMenu() {
        // The success callback only records the body and marks the menu as loaded. Rendering
        // happens here only if the hot-user response is already stored; otherwise loadHotUsers'
        // callback renders both later.
        HttpHelper.getWithCallbackContext(getActivity(), ApiUrls.discoverUrl, new HttpHelper.StringCallback() {
            @Override
            public void onSuccess(String httpRsp) {
                menuLoaded = true;
                menuJson = httpRsp;
                // render only once both responses have arrived
                if (hotLoaded) {
                    renderMenu(menuJson);
                    renderHotUsers(hotJson);
                }
            }
        });
    }

    /**
     * An empty body or the literal "-1" hides the grid. Otherwise the grid is shown, and the
     * adapter's items are replaced only when status is true and data is a non-empty array. A false
     * status or an empty array leaves the previous items on screen, and a JSONException is printed
     * and likewise leaves the grid visible.
     */
    private void renderMenu(String httpRsp) {
        if (TextUtils.isEmpty(httpRsp) || TextUtils.equals("-1", httpRsp)) {
            menuGrid.setVisibility(View.GONE);
            return;
        }
        try {
            menuGrid.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject(httpRsp);
            if (jsonObject.optBoolean("status")) {
                List<ItemInfoBean> list = new ArrayList<>();
                JSONArray jsonArray = JsonUtils.optJSONArray(jsonObject, "data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // Keys are stored crosswise: name holds the id, code holds the display
                        // name, type holds the link, title holds the icon URL and detail holds the
                        // display flag. MenuAdapter reads code as the label, title as the icon and
                        // type as the link.
                        ItemInfoBean info = new ItemInfoBean();
                        info.setName(JsonUtils.optString(obj, "id"));
                        info.setCode(JsonUtils.optString(obj, "name"));
                        info.setType(JsonUtils.optString(obj, "link"));
                        info.setTitle(JsonUtils.optString(obj, "icon"));
                        info.setDetail(JsonUtils.optString(obj, "display"));
                        list.add(info);
                    }
                    menuGrid.setVisibility(View.VISIBLE);
                    menuAdapter.setItems(list);
                    menuAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载达人荐
     */
    public void loadHotUsers(String httpUrl) {
        // Public, so it can be called again with another URL. Because menuLoaded stays true after
        // the first menu response, a later successful call re-renders the menu from the stored
        // menuJson along with the new hot-user data.
        HttpHelper.getForCallback(getHostActivity(), httpUrl, new HttpHelper.StringCallback() {
            @Override
            public void onSuccess(String httpRsp) {
                Logger2.error("findTag", " find hot : " + httpRsp);
                hotLoaded = true;
                hotJson = httpRsp;

                if (menuLoaded) {

                    renderMenu(menuJson);
                    renderHotUsers(hotJson);
                }
            }
        });
    }

    /**
     * The body is treated as absent when AppUtils.isBlank reports it blank or when it equals "-1",
     * and then the whole hot section is hidden. Otherwise the section is shown and three arrays
     * are read: zan for the liked row, fans for the fans row and user for the post row. Each array
     * is parsed into entities, and each row is bound before the next array is parsed.
     */
    private void renderHotUsers(String httpRsp) {
        if (!AppUtils.isBlank(httpRsp) && !TextUtils.equals("-1", httpRsp)) {
            try {
                hotLayout.setVisibility(View.VISIBLE);
                JSONObject jsonObject = new JSONObject(httpRsp);
                JSONArray jsonArrayLiked = JsonUtils.optJSONArray(jsonObject, "zan");
                JSONArray jsonArrayFanse = JsonUtils.optJSONArray(jsonObject, "fans");
                JSONArray jsonArrayPost = JsonUtils.optJSONArray(jsonObject, "user");

                List<CircleHotRecommendEntity> listLiked = new ArrayList<CircleHotRecommendEntity>();
                List<CircleHotRecommendEntity> listFans = new ArrayList<CircleHotRecommendEntity>();
                List<CircleHotRecommendEntity> listPost = new ArrayList<CircleHotRecommendEntity>();

                // Every entry keeps the server's order. Only the first three are shown, and that
                // happens only when the array holds at least three.
                for (int i = 0; i < jsonArrayLiked.length(); i++) {
                    JSONObject objItem = jsonArrayLiked.getJSONObject(i);
                    CircleHotRecommendEntity circleHotRecommendEntity = new CircleHotRecommendEntity();
                    circleHotRecommendEntity.setUid2(JsonUtils.optString(objItem, "uid"));
                    circleHotRecommendEntity.setUsername(JsonUtils.optString(objItem, "username"));
                    circleHotRecommendEntity.setAvatar(JsonUtils.optString(objItem, "avatar"));

                    // Counts become a label. An empty string shows 0, a value under 1000 shows as
                    // is, and a value of 1000 or more is divided by 1000 and rounded to one
                    // decimal with a k suffix. For example, 1234 gives 1.234, rounds to 1.2 and
                    // shows as 1.2k.
                    String likeNum = JsonUtils.optString(objItem, "countZan");
                    if (TextUtils.isEmpty(likeNum)) {
                        circleHotRecommendEntity.setCountZan("获赞: 0");
                    } else {
                        int itemLikeNum = Integer.parseInt(likeNum);
                        if (itemLikeNum >= 1000) {
                            double num = itemLikeNum / 1000.0;
                            BigDecimal b = new BigDecimal(num);
                            // HALF_UP rounds a tie upward. For example, 1250 gives exactly 1.25,
                            // which rounds to 1.3k, and exactly 1000 shows as 1.0k because the
                            // value is a double.
                            double f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                            circleHotRecommendEntity.setCountZan("获赞: " + f1 + "k");
                        } else {
                            circleHotRecommendEntity.setCountZan("获赞: " + itemLikeNum);
                        }

                    }

                    // uid is taken from the aid key, and the server's uid key goes into uid2.
                    // Click listeners use getUid, so profiles open by aid.
                    circleHotRecommendEntity.setUid(JsonUtils.optString(objItem, "aid"));
                    listLiked.add(circleHotRecommendEntity);
                }

                // The liked row is bound before the fans array is parsed, so the liked row is
                // already updated if a later array fails to parse.
                bindLikedUsers(listLiked);

                // The fans row uses the same empty, under-1000 and k-suffix rules as the liked
                // row, applied to countFans.
                for (int i = 0; i < jsonArrayFanse.length(); i++) {
                    JSONObject objItem = jsonArrayFanse.getJSONObject(i);
                    CircleHotRecommendEntity circleHotRecommendEntity = new CircleHotRecommendEntity();
                    circleHotRecommendEntity.setUid2(JsonUtils.optString(objItem, "uid"));
                    circleHotRecommendEntity.setUsername(JsonUtils.optString(objItem, "username"));
                    circleHotRecommendEntity.setAvatar(JsonUtils.optString(objItem, "avatar"));
                    circleHotRecommendEntity.setUid(JsonUtils.optString(objItem, "aid"));

                    String fansNum = JsonUtils.optString(objItem, "countFans");
                    if (TextUtils.isEmpty(fansNum)) {
                        circleHotRecommendEntity.setCountFans("粉丝: 0");
                    } else {
                        int itemFansNum = Integer.parseInt(fansNum);
                        if (itemFansNum >= 1000) {
                            double num = itemFansNum / 1000.0;
                            BigDecimal b = new BigDecimal(num);
                            double f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                            circleHotRecommendEntity.setCountFans("粉丝: " + f1 + "k");
                        } else {
                            circleHotRecommendEntity.setCountFans("粉丝: " + itemFansNum);
                        }
                    }
                    listFans.add(circleHotRecommendEntity);
                }
                bindFansUsers(listFans);

                for (int i = 0; i < jsonArrayPost.length(); i++) {
                    JSONObject objItem = jsonArrayPost.getJSONObject(i);
                    CircleHotRecommendEntity circleHotRecommendEntity = new CircleHotRecommendEntity();
                    circleHotRecommendEntity.setUid2(JsonUtils.optString(objItem, "uid"));
                    circleHotRecommendEntity.setUsername(JsonUtils.optString(objItem, "username"));
                    circleHotRecommendEntity.setAvatar(JsonUtils.optString(objItem, "avatar"));
                    circleHotRecommendEntity.setUid(JsonUtils.optString(objItem, "aid"));

                    // Post counts come from the lognum key and follow the same formatting as likes
                    // and fans. For example, 999 shows as 999 and 15000 shows as 15.0k.
                    String postNum = JsonUtils.optString(objItem, "lognum");
                    if (TextUtils.isEmpty(postNum)) {
                        circleHotRecommendEntity.setLognum("动态: 0");
                    } else {
                        int itemPostNum = Integer.parseInt(postNum);
                        if (itemPostNum >= 1000) {
                            double num = itemPostNum / 1000.0;
                            BigDecimal b = new BigDecimal(num);
                            double f2 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

                            circleHotRecommendEntity.setLognum("动态: " + f2 + "k");
                        } else {
                            circleHotRecommendEntity.setLognum("动态: " + itemPostNum);
                        }
                    }
                    listPost.add(circleHotRecommendEntity);
                }
                bindPostUsers(listPost);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            hotLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the liked row only when the list holds at least three entries. With fewer, the row
     * keeps whatever it showed before, including its old click targets. Entries past the third are
     * ignored.
     */
    public void bindLikedUsers(List<CircleHotRecommendEntity> listLiked) {
        if (listLiked.size() >= 3) {
            // Glide is bound to the application object, and each avatar is cropped to a circle
            // using the host activity's bitmap pool. The default avatar shows until the image
            // loads.
            Glide.with(SampleApplicationLike.app_application).load(listLiked.get(0).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getHostActivity()).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(likedAvatar1);
            Glide.with(SampleApplicationLike.app_application).load(listLiked.get(1).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getHostActivity()).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(likedAvatar2);
            Glide.with(SampleApplicationLike.app_application).load(listLiked.get(2).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getHostActivity()).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(likedAvatar3);
            likedName1.setText(listLiked.get(0).getUsername());
            likedName2.setText(listLiked.get(1).getUsername());
            likedName3.setText(listLiked.get(2).getUsername());
            likedContent1.setText(listLiked.get(0).getCountZan());
            likedContent2.setText(listLiked.get(1).getCountZan());
            likedContent3.setText(listLiked.get(2).getCountZan());

            // Each slot gets a new listener that captures that entry's uid, so re-rendering
            // replaces the earlier targets.
            likedItem1.setOnClickListener(new UserClickListener(getHostActivity(), listLiked.get(0).getUid()));
            likedItem2.setOnClickListener(new UserClickListener(getHostActivity(), listLiked.get(1).getUid()));
            likedItem3.setOnClickListener(new UserClickListener(getHostActivity(), listLiked.get(2).getUid()));


        }
    }

    /**
     * Same three-entry rule as bindLikedUsers, showing the formatted fan count in each slot.
     */
    public void bindFansUsers(List<CircleHotRecommendEntity> listFans) {
        if (listFans.size() >= 3) {
            Glide.with(SampleApplicationLike.app_application).load(listFans.get(0).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getHostActivity()).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(fansAvatar1);
            Glide.with(SampleApplicationLike.app_application).load(listFans.get(1).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getHostActivity()).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(fansAvatar2);
            Glide.with(SampleApplicationLike.app_application).load(listFans.get(2).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getHostActivity()).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(fansAvatar3);
            fansName1.setText(listFans.get(0).getUsername());
            fansName2.setText(listFans.get(1).getUsername());
            fansName3.setText(listFans.get(2).getUsername());
            fansContent1.setText(listFans.get(0).getCountFans());
            fansContent2.setText(listFans.get(1).getCountFans());
            fansContent3.setText(listFans.get(2).getCountFans());

            fanItem1.setOnClickListener(new UserClickListener(getHostActivity(), listFans.get(0).getUid()));
            fanItem2.setOnClickListener(new UserClickListener(getHostActivity(), listFans.get(1).getUid()));
            fanItem3.setOnClickListener(new UserClickListener(getHostActivity(), listFans.get(2).getUid()));

        }
    }

    /**
     * Same three-entry rule as bindLikedUsers, showing the formatted post count in each slot.
     */
    public void bindPostUsers(List<CircleHotRecommendEntity> listPost) {
        if (listPost.size() >= 3) {
            Glide.with(SampleApplicationLike.app_application).load(listPost.get(0).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getHostActivity()).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(postAvatar1);
            Glide.with(SampleApplicationLike.app_application).load(listPost.get(1).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getHostActivity()).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(postAvatar2);
            Glide.with(SampleApplicationLike.app_application).load(listPost.get(2).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getHostActivity()).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(postAvatar3);
            postName1.setText(listPost.get(0).getUsername());
            postName2.setText(listPost.get(1).getUsername());
            postName3.setText(listPost.get(2).getUsername());
            postContent1.setText(listPost.get(0).getLognum());
            postContent2.setText(listPost.get(1).getLognum());
            postContent3.setText(listPost.get(2).getLognum());

            postItem1.setOnClickListener(new UserClickListener(getHostActivity(), listPost.get(0).getUid()));
            postItem2.setOnClickListener(new UserClickListener(getHostActivity(), listPost.get(1).getUid()));
            postItem3.setOnClickListener(new UserClickListener(getHostActivity(), listPost.get(2).getUid()));
        }
    }

    /**
     * Attaches only the "more" handlers of the three rows. Despite its name, it makes no request.
     * Each handler opens CirclePopPersonActivity with a type extra that identifies the row.
     */
    public void tryLoadData() {


        likedItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the handler shows a notice and returns, so the list screen is
                // never opened offline.
                if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
                    ToastUtils.showNotice(getHostActivity(), getString(R.string.network_err));
                    return;
                }
                Intent it = new Intent(getHostActivity(), CirclePopPersonActivity.class);
                Bundle bundle = new Bundle();
                // The liked row passes "1", the fans row "2" and the post row "3".
                bundle.putString("type", "1");
                it.putExtras(bundle);
                startActivity(it);
            }
        });
        fanItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
                    ToastUtils.showNotice(getHostActivity(), getString(R.string.network_err));
                    return;
                }
                Intent it = new Intent(getHostActivity(), CirclePopPersonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "2");
                it.putExtras(bundle);
                startActivity(it);
            }
        });
        postItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
                    ToastUtils.showNotice(getHostActivity(), getString(R.string.network_err));
                    return;
                }
                Intent it = new Intent(getHostActivity(), CirclePopPersonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "3");
                it.putExtras(bundle);
                startActivity(it);
            }
        });

    }

    /**
     * Looks up every view by id from the fragment's layout. It must run before any other method
     * here touches these fields.
     */
    public void bindViews() {
        menuGrid = (GridView) findView(R.id.gv_menu);
        hotLayout = (LinearLayout) findView(R.id.layout_hot);

        likedAvatar1 = (ImageView) findView(R.id.iv_liked_header1);
        likedAvatar2 = (ImageView) findView(R.id.iv_liked_header2);
        likedAvatar3 = (ImageView) findView(R.id.iv_liked_header3);
        fansAvatar1 = (ImageView) findView(R.id.iv_fans_header1);
        fansAvatar2 = (ImageView) findView(R.id.iv_fans_header2);
        fansAvatar3 = (ImageView) findView(R.id.iv_fans_header3);
        postAvatar1 = (ImageView) findView(R.id.iv_post_header1);
        postAvatar2 = (ImageView) findView(R.id.iv_post_header2);
        postAvatar3 = (ImageView) findView(R.id.iv_post_header3);

        likedName1 = (TextView) findView(R.id.tv_liked_name1);
        likedName2 = (TextView) findView(R.id.tv_liked_name2);
        likedName3 = (TextView) findView(R.id.tv_liked_name3);
        fansName1 = (TextView) findView(R.id.tv_fans_name1);
        fansName2 = (TextView) findView(R.id.tv_fans_name2);
        fansName3 = (TextView) findView(R.id.tv_fans_name3);
        postName1 = (TextView) findView(R.id.tv_post_name1);
        postName2 = (TextView) findView(R.id.tv_post_name2);
        postName3 = (TextView) findView(R.id.tv_post_name3);

        likedContent1 = (TextView) findView(R.id.tv_liked_content1);
        likedContent2 = (TextView) findView(R.id.tv_liked_content2);
        likedContent3 = (TextView) findView(R.id.tv_liked_content3);
        fansContent1 = (TextView) findView(R.id.tv_fans_content1);
        fansContent2 = (TextView) findView(R.id.tv_fans_content2);
        fansContent3 = (TextView) findView(R.id.tv_fans_content3);
        postContent1 = (TextView) findView(R.id.tv_post_content1);
        postContent2 = (TextView) findView(R.id.tv_post_content2);
        postContent3 = (TextView) findView(R.id.tv_post_content3);
        likedItem1 = (LinearLayout) findView(R.id.rl_like1);
        likedItem2 = (LinearLayout) findView(R.id.rl_like2);
        likedItem3 = (LinearLayout) findView(R.id.rl_like3);
        likedItem4 = (LinearLayout) findView(R.id.rl_like4);
        fanItem1 = (LinearLayout) findView(R.id.rl_fan1);
        fanItem2 = (LinearLayout) findView(R.id.rl_fan2);
        fanItem3 = (LinearLayout) findView(R.id.rl_fan3);
        fanItem4 = (LinearLayout) findView(R.id.rl_fan4);
        postItem1 = (LinearLayout) findView(R.id.rl_post1);
        postItem2 = (LinearLayout) findView(R.id.rl_post2);
        postItem3 = (LinearLayout) findView(R.id.rl_post3);
        postItem4 = (LinearLayout) findView(R.id.rl_post4);

    }

    /**
     * Opens one user's profile. The context and id are captured when the row is bound, so the id
     * stays fixed until the row is bound again.
     */
    class UserClickListener implements View.OnClickListener {
        Context context;
        String userId;

        public UserClickListener(Context context, String userId) {
            this.context = context;
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            // Sets the shared static pendingCount on UserLevelUtil to 1 before each open, so every
            // tap resets it.
            UserLevelUtil.pendingCount = 1;
            UserLevelUtil.openUserInfo(context, userId);
        }

    }

    /**
     * Backs the menu grid. It starts with an empty list, so getCount returns 0 until renderMenu
     * supplies items.
     */
    public class MenuAdapter extends BaseAdapter {
        private Context context;
        private List<ItemInfoBean> items;

        public MenuAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        /**
         * Replaces the list reference without copying it, and does not notify the grid; renderMenu
         * calls notifyDataSetChanged right after.
         */
        private void setItems(List<ItemInfoBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MenuViewHolder viewHolder;
            if (convertView == null) {
                // A recycled view is reused through the MenuViewHolder in its tag, so findViewById
                // runs only when a cell is first inflated.
                convertView = LayoutInflater.from(context).inflate(R.layout.gv__find_menu_item, null);
                viewHolder = new MenuViewHolder();
                viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout_menu_item);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_menu_item);
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_menu_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MenuViewHolder) convertView.getTag();
            }

            // The stored title field holds the icon URL, loaded with a blurred loading
            // placeholder.
            ImageLoader.loadWithBlurPlaceholder(items.get(position).getTitle(), viewHolder.icon, R.mipmap.moment_loading);
            viewHolder.title.setText(items.get(position).getCode());

            // A new listener is set on every bind, so a recycled cell always opens the item at its
            // current position rather than the one it first showed.
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the stored code as the page name, type as the link and "0" as the
                    // last argument, and uses the host activity as the context.
                    ZhangHaoMiMaActivity.startCommonWeb(getHostActivity(), items.get(position).getCode(), items.get(position).getType(), "0");
                }
            });

            return convertView;
        }

        /**
         * Caches the three views of one cell so rebinding skips the lookups.
         */
        class MenuViewHolder {
            public LinearLayout layout;
            public ImageView icon;
            public TextView title;
        }
    }
}
