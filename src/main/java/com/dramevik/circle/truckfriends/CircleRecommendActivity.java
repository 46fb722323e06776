/*
 * Shows three ranked groups of users (by likes received, by fans, by post count), each with three
 * avatar, name and count slots and a "more" entry. onCreate binds every widget into a field, then
 * requests all three rankings at once from ApiUrls.foundUrl, then attaches the fixed click
 * handlers. The response handler parses the "zan", "fans" and "user" arrays into
 * CircleHotRecommendEntity lists and passes each list to its show method. Count labels such as
 * "获赞: 1.3k" are built during parsing, so the show methods only copy prepared text. Tapping a
 * filled slot opens that user's profile through ProfileClickListener, and tapping a "more" entry
 * opens CirclePopPersonActivity with a type code of 1, 2 or 3.
 */
package com.dramevik.circle.truckfriends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.CircleHotRecommendEntity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every widget field below stays null until initViews assigns it, so any method that touches one
 * must run after initViews.
 */
public class CircleRecommendActivity extends Activity {
    // 返回键
    private TextView backButton;
    // 标题
    private TextView titleView;
    /**
     * Search entry; tapping it opens CircleSearchActivity.
     */
    private RelativeLayout searchLayout;
    /**
     * Items 1 to 3 are the liked-user slots, which get profile listeners only once data arrives;
     * likedMoreLayout opens the full ranking with type "1".
     */
    private LinearLayout likedItem1, likedItem2, likedItem3, likedMoreLayout;
    /**
     * Same arrangement as the liked group, for the fans ranking; its "more" entry sends type "2".
     */
    private LinearLayout fansItem1, fansItem2, fansItem3, fansMoreLayout;
    /**
     * Same arrangement again, for the post-count ranking; its "more" entry sends type "3".
     */
    private LinearLayout postItem1, postItem2, postItem3, postMoreLayout;
    // 头像
    private ImageView likedAvatar1, likedAvatar2, likedAvatar3;
    /**
     * In every group, slot 1, 2 and 3 receive list entries 0, 1 and 2 in that order, so the
     * server's order decides who appears where.
     */
    private ImageView fansAvatar1, fansAvatar2, fansAvatar3;
    private ImageView postAvatar1, postAvatar2, postAvatar3;
    // 名字
    private TextView likedName1, likedName2, likedName3;
    private TextView fansName1, fansName2, fansName3;
    private TextView postName1, postName2, postName3;
    // 内容
    private TextView likedContent1, likedContent2, likedContent3;
    private TextView fansContent1, fansContent2, fansContent3;
    private TextView postContent1, postContent2, postContent3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_add_friend);
        // initViews has to come first because both the response handler and initListeners
        // dereference the fields it assigns.
        initViews();
        // Nothing on this screen requests the data again (onResume does not), so the groups show
        // this one response for as long as the screen is open.
        loadCircleData(ApiUrls.foundUrl);
        // The back, search and "more" handlers need no response data, so they are attached whether
        // or not the request succeeds.
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Balanced by the StatService.onPause call in onPause; the two calls are kept in pairs for
        // page statistics.
        StatService.onResume(this);
    }

    /**
     * 加载推荐用户数据
     *
     * @param url 接口地址
     */
    public void loadCircleData(String url) {
        // Only the success string is handled here; its body is expected to be one JSON object
        // holding all three arrays.
        HttpHelper.getForCallback(this,url, new HttpHelper.StringCallback() {
            @Override
            public void onSuccess(String result) {
                // A result of "-1" or a blank result means there is nothing to show, and returning
                // here leaves all three groups at their layout defaults.
                if (result.equals("-1") || AppUtils.isBlank(result)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "zan" feeds the likes group, "fans" the fans group and "user" the post-count
                    // group. Each array is parsed and shown in that order before the next one is
                    // read.
                    JSONArray likedArray = JsonUtils.optJSONArray(jsonObject, "zan");// 获赞
                    JSONArray fansArray = JsonUtils.optJSONArray(jsonObject, "fans");// 粉丝
                    JSONArray postArray = JsonUtils.optJSONArray(jsonObject,"user");// 动态

                    List<CircleHotRecommendEntity> likedList = new ArrayList<>();// 获赞
                    List<CircleHotRecommendEntity> fansList = new ArrayList<>();// 粉丝
                    List<CircleHotRecommendEntity> postList = new ArrayList<>();// 动态

                    // 解析获赞用户
                    for (int i = 0; i < likedArray.length(); i++) {
                        // Every element supplies uid, username, avatar and aid, plus a count field
                        // that differs by group.
                        JSONObject userObject = likedArray.getJSONObject(i);
                        CircleHotRecommendEntity entity = new CircleHotRecommendEntity();
                        entity.setUid2(JsonUtils.optString(userObject, "uid"));
                        entity.setUsername(JsonUtils.optString(userObject, "username"));
                        entity.setAvatar(JsonUtils.optString(userObject, "avatar"));
                        String countZan = JsonUtils.optString(userObject, "countZan");
                        // A missing or empty count is shown as "获赞: 0" instead of dropping the
                        // user.
                        if (TextUtils.isEmpty(countZan)) {
                            entity.setCountZan("获赞: " + "0");
                        } else {
                            // The count must be a plain integer string; otherwise parseInt throws
                            // NumberFormatException, and the catch below handles only
                            // JSONException.
                            int zan = Integer.parseInt(countZan);
                            // Counts of 1000 or more are shown in thousands with one decimal
                            // place; smaller counts are shown as they are, e.g. 999 gives "获赞:
                            // 999".
                            if (zan >= 1000) {
                                double data = zan / 1000.0;
                                // Rounding mode 4 is BigDecimal.ROUND_HALF_UP. For 1250 the value
                                // becomes 1.25, rounds to 1.3 and gives "获赞: 1.3k". Exactly 1000
                                // gives 1.0, which prints as "1.0k".
                                entity.setCountZan("获赞: " + (new BigDecimal(data).setScale(1, 4)).doubleValue() + "k");
                            } else {
                                entity.setCountZan("获赞: " + zan);
                            }
                        }
                        // This "aid" value, not "uid", is what the slot's ProfileClickListener
                        // later passes as the profile id.
                        entity.setUid(JsonUtils.optString(userObject, "aid"));

                        likedList.add(entity);
                    }
                    // The list is shown before the fans array is parsed, so a JSONException in a
                    // later array still leaves this group filled.
                    showLikedUsers(likedList);
                    // 解析粉丝

                    for (int i = 0; i < fansArray.length(); i++) {
                        // Same shape as the liked loop, but the count comes from "countFans" and
                        // is labelled "粉丝".
                        JSONObject fansInfoObject = fansArray.getJSONObject(i);
                        CircleHotRecommendEntity entity = new CircleHotRecommendEntity();
                        entity.setUid2(JsonUtils.optString(fansInfoObject, "uid"));
                        entity.setUsername(JsonUtils.optString(fansInfoObject, "username"));
                        entity.setAvatar(JsonUtils.optString(fansInfoObject, "avatar"));
                        entity.setUid(JsonUtils.optString(fansInfoObject, "aid"));
                        String countFans = JsonUtils.optString(fansInfoObject, "countFans");
                        if (TextUtils.isEmpty(countFans)) {
                            entity.setCountFans("粉丝: " + "0");
                        } else {
                            int fans = Integer.parseInt(countFans);
                            if (fans >= 1000) {
                                double data = fans / 1000.0;
                                // Same rounding rule as for likes, e.g. 15000 gives 15.0 and "粉丝:
                                // 15.0k".
                                entity.setCountFans("粉丝: " + (new BigDecimal(data).setScale(1, 4)).doubleValue() + "k");
                            } else {
                                entity.setCountFans("粉丝: " + fans);
                            }
                        }
                        fansList.add(entity);
                    }
                    // Shown before the post array is read, for the same reason as the liked group.
                    showFansUsers(fansList);
                    // 解析发帖量最多
                    for (int i = 0; i < postArray.length(); i++) {
                        // The post-count group takes its number from "lognum" and labels it "动态".
                        JSONObject postInfoObject = postArray.getJSONObject(i);
                        CircleHotRecommendEntity entity = new CircleHotRecommendEntity();
                        entity.setUid2(JsonUtils.optString(postInfoObject, "uid"));
                        entity.setUsername(JsonUtils.optString(postInfoObject, "username"));
                        entity.setAvatar(JsonUtils.optString(postInfoObject, "avatar"));
                        entity.setUid(JsonUtils.optString(postInfoObject, "aid"));
                        String lognum = JsonUtils.optString(postInfoObject, "lognum");
                        if (TextUtils.isEmpty(lognum)) {
                            entity.setLognum("动态: " + "0");
                        } else {
                            int countLogs = Integer.parseInt(lognum);
                            if (countLogs >= 1000) {
                                double data = countLogs / 1000.0;
                                // Same half-up rounding, e.g. 2345 gives 2.345, which rounds to
                                // 2.3 and shows as "动态: 2.3k".
                                entity.setLognum("动态: " + (new BigDecimal(data).setScale(1, 4)).doubleValue() + "k");
                            } else {
                                entity.setLognum("动态: " + countLogs);
                            }
                        }
                        postList.add(entity);
                    }
                    showPostUsers(postList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 展示获赞用户
     *
     */
    public void showLikedUsers(List<CircleHotRecommendEntity> entityList) {
        // The group is filled only when at least three users came back. With fewer, nothing in the
        // group changes; entries past the third are ignored.
        if (entityList.size() >= 3) {
            // Each avatar is cropped to a circle and shows default_avatar until it loads. The
            // Glide request uses the application object as its context, while the bitmap pool
            // comes from this activity's Glide instance.
            Glide.with(SampleApplicationLike.app_application).load(entityList.get(0).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(likedAvatar1);
            Glide.with(SampleApplicationLike.app_application).load(entityList.get(1).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(likedAvatar2);
            Glide.with(SampleApplicationLike.app_application).load(entityList.get(2).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(likedAvatar3);
            // 用户名
            likedName1.setText(entityList.get(0).getUsername());
            likedName2.setText(entityList.get(1).getUsername());
            likedName3.setText(entityList.get(2).getUsername());
            // 获赞
            likedContent1.setText(entityList.get(0).getCountZan());
            likedContent2.setText(entityList.get(1).getCountZan());
            likedContent3.setText(entityList.get(2).getCountZan());
            // 跳转
            likedItem1.setOnClickListener(new ProfileClickListener(this, entityList.get(0).getUid()));
            likedItem2.setOnClickListener(new ProfileClickListener(this, entityList.get(1).getUid()));
            likedItem3.setOnClickListener(new ProfileClickListener(this, entityList.get(2).getUid()));

        }

    }

    // 展示粉丝用户
    public void showFansUsers(List<CircleHotRecommendEntity> entityList) {
        // Same minimum of three entries as the liked group; a shorter list leaves the fans slots
        // unchanged.
        if (entityList.size() >= 3) {
            Glide.with(SampleApplicationLike.app_application).load(entityList.get(0).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(fansAvatar1);
            Glide.with(SampleApplicationLike.app_application).load(entityList.get(1).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(fansAvatar2);
            Glide.with(SampleApplicationLike.app_application).load(entityList.get(2).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(fansAvatar3);
            // 用户名
            fansName1.setText(entityList.get(0).getUsername());
            fansName2.setText(entityList.get(1).getUsername());
            fansName3.setText(entityList.get(2).getUsername());
            // 粉丝数
            fansContent1.setText(entityList.get(0).getCountFans());
            fansContent2.setText(entityList.get(1).getCountFans());
            fansContent3.setText(entityList.get(2).getCountFans());
            // 跳转
            fansItem1.setOnClickListener(new ProfileClickListener(this, entityList.get(0).getUid()));
            fansItem2.setOnClickListener(new ProfileClickListener(this, entityList.get(1).getUid()));
            fansItem3.setOnClickListener(new ProfileClickListener(this, entityList.get(2).getUid()));
        }
    }
    /**
     * 发帖量最多
     *
     */
    public void showPostUsers(List<CircleHotRecommendEntity> entityList) {
        // Same minimum of three entries; extra users beyond the third are not shown.
        if (entityList.size() >= 3) {
            Glide.with(SampleApplicationLike.app_application).load(entityList.get(0).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(postAvatar1);
            Glide.with(SampleApplicationLike.app_application).load(entityList.get(1).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(postAvatar2);
            Glide.with(SampleApplicationLike.app_application).load(entityList.get(2).getAvatar()).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool())).placeholder(R.mipmap.default_avatar).into(postAvatar3);
            // 用户名
            postName1.setText(entityList.get(0).getUsername());
            postName2.setText(entityList.get(1).getUsername());
            postName3.setText(entityList.get(2).getUsername());
            // 动态数
            postContent1.setText(entityList.get(0).getLognum());
            postContent2.setText(entityList.get(1).getLognum());
            postContent3.setText(entityList.get(2).getLognum());
            // 跳转
            postItem1.setOnClickListener(new ProfileClickListener(this, entityList.get(0).getUid()));
            postItem2.setOnClickListener(new ProfileClickListener(this, entityList.get(1).getUid()));
            postItem3.setOnClickListener(new ProfileClickListener(this, entityList.get(2).getUid()));
        }
    }
    /**
     * 控件点击事件
     */
    public void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the screen is all the back button does; no result is returned.
                finish();
            }
        });
        // 跳转搜索
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens with no extras and no connectivity check, unlike the "more"
                // entries.
                Intent intent = new Intent(CircleRecommendActivity.this, CircleSearchActivity.class);
                startActivity(intent);
            }
        });

        // 获赞的用户
        likedMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each "more" entry checks connectivity first and shows network_err instead of
                // navigating when there is no network.
                if (!NetworkUtils.isNetworkAvailable(CircleRecommendActivity.this)) {
                    ToastUtils.showToast(CircleRecommendActivity.this, getString(R.string.network_err));
                    return;
                }
                Intent intent = new Intent(CircleRecommendActivity.this, CirclePopPersonActivity.class);
                Bundle bundle = new Bundle();
                // The type code tells the next screen which ranking to list: "1" here for likes,
                // with "2" and "3" sent by the fans and post entries.
                bundle.putString("type", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // 粉丝最多
        fansMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(CircleRecommendActivity.this)) {
                    ToastUtils.showToast(CircleRecommendActivity.this, getString(R.string.network_err));
                    return;
                }
                Intent intent = new Intent(CircleRecommendActivity.this, CirclePopPersonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "2");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //发贴量最多
        postMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(CircleRecommendActivity.this)) {
                    ToastUtils.showToast(CircleRecommendActivity.this, getString(R.string.network_err));
                    return;
                }
                Intent intent = new Intent(CircleRecommendActivity.this, CirclePopPersonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "3");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });



    }

    /**
     * 查看用户信息
     */
    class ProfileClickListener implements View.OnClickListener {
        /**
         * The context used to start the profile screen; the show methods pass this activity.
         */
        Context context;
        /**
         * Holds the "aid" value from the response, as stored in the entity's uid.
         */
        String userId;

        public ProfileClickListener(Context context, String userId) {
            this.context = context;
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            // Sets the shared static counter to 1 before every open, so openUserInfo always runs
            // with that value in place.
            UserLevelUtil.pendingCount = 1;
            UserLevelUtil.openUserInfo(context, userId);
        }
    }

    /**
     * 初始化布局
     */
    public void initViews() {
        // Each id must exist in activity_circle_add_friend; otherwise findViewById returns null
        // and the first use of that field throws NullPointerException.
        backButton = (TextView) findViewById(R.id.tv_back);
        titleView = (TextView) findViewById(R.id.tv_top_title);
        // The title is set in code here and is not taken from the layout.
        titleView.setText("添加卡友");

        // 头像
        likedAvatar1 = (ImageView) findViewById(R.id.iv_liked_header1);
        likedAvatar2 = (ImageView) findViewById(R.id.iv_liked_header2);
        likedAvatar3 = (ImageView) findViewById(R.id.iv_liked_header3);
        fansAvatar1 = (ImageView) findViewById(R.id.iv_fans_header1);
        fansAvatar2 = (ImageView) findViewById(R.id.iv_fans_header2);
        fansAvatar3 = (ImageView) findViewById(R.id.iv_fans_header3);
        postAvatar1 = (ImageView) findViewById(R.id.iv_post_header1);
        postAvatar2 = (ImageView) findViewById(R.id.iv_post_header2);
        postAvatar3 = (ImageView) findViewById(R.id.iv_post_header3);

        // 名字
        likedName1 = (TextView) findViewById(R.id.tv_liked_name1);
        likedName2 = (TextView) findViewById(R.id.tv_liked_name2);
        likedName3 = (TextView) findViewById(R.id.tv_liked_name3);
        fansName1 = (TextView) findViewById(R.id.tv_fans_name1);
        fansName2 = (TextView) findViewById(R.id.tv_fans_name2);
        fansName3 = (TextView) findViewById(R.id.tv_fans_name3);
        postName1 = (TextView) findViewById(R.id.tv_post_name1);
        postName2 = (TextView) findViewById(R.id.tv_post_name2);
        postName3 = (TextView) findViewById(R.id.tv_post_name3);

        // 内容
        likedContent1 = (TextView) findViewById(R.id.tv_liked_content1);
        likedContent2 = (TextView) findViewById(R.id.tv_liked_content2);
        likedContent3 = (TextView) findViewById(R.id.tv_liked_content3);
        fansContent1 = (TextView) findViewById(R.id.tv_fans_content1);
        fansContent2 = (TextView) findViewById(R.id.tv_fans_content2);
        fansContent3 = (TextView) findViewById(R.id.tv_fans_content3);
        postContent1 = (TextView) findViewById(R.id.tv_post_content1);
        postContent2 = (TextView) findViewById(R.id.tv_post_content2);
        postContent3 = (TextView) findViewById(R.id.tv_post_content3);

        // 控件
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        // rl_like4, rl_fan4 and rl_post4 are the fourth row of each group, used as the "more"
        // entry rather than as a user slot.
        likedItem1 = (LinearLayout) findViewById(R.id.rl_like1);
        likedItem2 = (LinearLayout) findViewById(R.id.rl_like2);
        likedItem3 = (LinearLayout) findViewById(R.id.rl_like3);
        likedMoreLayout = (LinearLayout) findViewById(R.id.rl_like4);
        fansItem1 = (LinearLayout) findViewById(R.id.rl_fan1);
        fansItem2 = (LinearLayout) findViewById(R.id.rl_fan2);
        fansItem3 = (LinearLayout) findViewById(R.id.rl_fan3);
        fansMoreLayout = (LinearLayout) findViewById(R.id.rl_fan4);
        postItem1 = (LinearLayout) findViewById(R.id.rl_post1);
        postItem2 = (LinearLayout) findViewById(R.id.rl_post2);
        postItem3 = (LinearLayout) findViewById(R.id.rl_post3);
        postMoreLayout = (LinearLayout) findViewById(R.id.rl_post4);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the statistics pairing opened in onResume.
        StatService.onPause(this);
    }
}
