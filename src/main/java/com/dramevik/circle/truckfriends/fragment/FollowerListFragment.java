/*
 * Shows a paged list of the followers of the user given to setUserId. loadData sends the page
 * number and a load mode, 1 for refresh and 2 for load-more. The handler parses the reply into
 * FollowEntity rows and either replaces or appends the adapter's items, depending on that mode.
 * The handler and loadData share the page and isRefresh fields. The handler steps page back when a
 * page comes back empty or fails, and uses isRefresh to decide whether an empty result shows the
 * empty-state view.
 */
package com.dramevik.circle.truckfriends.fragment;

import com.bumptech.glide.Glide;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.core.ActivityHelper;
import com.common.core.ImageLoader;
import com.common.ui.BaseFragment;
import com.common.ui.BaseRecyclerAdapter;
import com.common.ui.CommonViewHolder;
import com.common.view.RecyclerViewUpRefresh;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.FollowEntity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowerListFragment extends BaseFragment implements LoadMoreListView.OnLoadMoreListener {

    /**
     * Handed to the adapter as its initial item list in initAdapter.
     */
    private List<FollowEntity> dataList = new ArrayList<>();


    private RecyclerViewUpRefresh recyclerView;

    private BaseRecyclerAdapter<FollowEntity> adapter;

    private String listType = "2";

    /**
     * One-based number of the page most recently requested; loadData advances it before a
     * load-more request and the handler steps it back when that page brings nothing.
     */
    private int page = 1;
    private String uid;
    /**
     * Id of the user whose followers are listed; sent as exituid and compared with uid to pick the
     * empty-state wording.
     */
    private String userId;

    private String oauth;
    private Map<String, String> authParams;

    private View noConnectView;
    private TextView tvNoConnect;
    /**
     * True for a first-page load and false for load-more; only a refresh that returns nothing
     * swaps the list for the empty-state view.
     */
    private boolean isRefresh = true;

    /**
     * Must be called before the content view is created, because onContentViewCreated sends the
     * first request with this id.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.user_listview_pullrefrash, null);
    }

    @Override
    public void onContentViewCreated(View view) {
        initViews();

        // Without a network no request is made here and the list stays empty until event 4137 or a
        // load-more retry.
        if (AppUtils.isNetworkAvailable(getContext())) {
            showLoading();
            refresh();
        }
    }


    public void initViews() {
        uid = UserUtil.getUid(getActivity());
        oauth = UserUtil.getAuth(getActivity());

        authParams = new HashMap<>();
        authParams.put("oauth", oauth);
        authParams.put("exituid", uid);

        noConnectView = findView(R.id.rl_no_connect);
        tvNoConnect = (TextView) findView(R.id.tv_no_connect);

        recyclerView = (RecyclerViewUpRefresh) findView(R.id.lv_list);
        // Load-more callbacks from the list view are routed to this fragment's own onLoadMore so
        // both listener types share one path.
        recyclerView.setLoadMoreListener(new RecyclerViewUpRefresh.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                FollowerListFragment.this.onLoadMore();
            }
        });

        // Runs after recyclerView is found, since initAdapter installs the adapter on it.
        initAdapter();
    }


    @Override
    public void onEvent2(int eventId, Object... eventParams) {
        switch (eventId) {
            // Event 4137 reloads the list from page 1.
            case 4137:
                refresh();
                break;
        }
    }


    public void refresh() {
        // Set before the request so the handler treats the reply as a refresh.
        isRefresh = true;
        loadData(1);
    }

    /**
     * 加载数据
     *
     * @param mode 加载更多或刷新
     */
    private void loadData(int mode) {
        // When offline, a refresh still resets page to 1, but a load-more leaves page alone since
        // it was never advanced, and the failed footer is shown.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            if (mode == 1) {
                page = 1;
            }
            recyclerView.showLoadFailed();
        } else {
            // Mode 1 restarts at page 1 and mode 2 advances first; for example, after pages 1 and
            // 2 have loaded, a load-more asks for page 3.
            if (mode == 1) {
                page = 1;
            } else if (mode == 2) {
                page++;
            }
            RequestParams params = new RequestParams();
            params.put("c", "homeFriend");
            params.put("m", "index");
            params.put("operation", "follower");
            params.put("uid", uid);
            params.put("exituid", userId);
            params.put("page", page);
            // The mode is passed through so the handler can read it back as msg.arg1 and choose
            // between replacing and appending.
            HttpHelper.getWithParamsMessageArg(getActivity(), "https://api.example/index.php?", params, handler, mode);
        }
    }


    @Override
    public void onLoadMore() {
        // Cleared so that an empty later page keeps the rows already shown instead of showing the
        // empty-state view.
        isRefresh = false;
        loadData(2);
    }

    private void initAdapter() {
        adapter = new BaseRecyclerAdapter<FollowEntity>(getActivity(), R.layout.activity_guanzhufensizibuju, dataList) {
            @Override
            public void convert(CommonViewHolder holder, final FollowEntity entity, int position) {
                View view = holder.getItemView();

                ViewHolder viewHolder = null;
                // The looked-up views are cached in a tag keyed by the layout id, so a recycled
                // row runs findViewById only once.
                if (holder.getItemView().getTag(R.layout.activity_guanzhufensizibuju) != null) {
                    viewHolder = (ViewHolder) holder.getItemView().getTag(R.layout.activity_guanzhufensizibuju);
                } else {
                    viewHolder = new ViewHolder();

                    viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
                    // The name colour is set only when the holder is built, because no later step
                    // changes it.
                    viewHolder.tvName.setTextColor(FollowerListFragment.this.getResources().getColor(R.color.coloer_333333));
                    viewHolder.tvPosts = (TextView) view.findViewById(R.id.zhutieshu);
                    viewHolder.tvFollowers = (TextView) view.findViewById(R.id.jinghuatieshu);
                    viewHolder.tvFollowersLabel = (TextView) view.findViewById(R.id.jinghuatieshuLeft);
                    viewHolder.ivAvatar = (ImageView) view.findViewById(R.id.touxiang);
                    viewHolder.ivRelation = (ImageView) view.findViewById(R.id.iv_fans_relation);
                    viewHolder.layoutMiddle = (LinearLayout) view.findViewById(R.id.zhongjianbufen);
                    viewHolder.ivLevel = (ImageView) view.findViewById(R.id.img_level);
                    viewHolder.ivLevelFuhao = (ImageView) view.findViewById(R.id.img_level_fuhao);
                    viewHolder.ivLevelShoufu = (ImageView) view.findViewById(R.id.img_level_shoufu);
                    viewHolder.ivLevelLaosiji = (ImageView) view.findViewById(R.id.img_level_laosiji);
                    viewHolder.laosijiLine = view.findViewById(R.id.img_level_user_line_laosiji);
                    viewHolder.ivLaosijiAvatar = (ImageView) view.findViewById(R.id.img_level_user_icon_laosiji);
                    viewHolder.ivVerified = (ImageView) view.findViewById(R.id.iv_renzheng);


                    view.setTag(R.layout.activity_guanzhufensizibuju, viewHolder);
                }

                String headPic = entity.getHeadPic();


                viewHolder.tvPosts.setText(entity.getPosts());
                // friendLevel is filled by the handler from the reply's follower field, so this
                // cell shows the follower count next to its label.
                viewHolder.tvFollowers.setText(entity.getFriendLevel());
                viewHolder.tvFollowersLabel.setText("粉丝：");

                ImageLoader.loadWithBlurPlaceholder(headPic, viewHolder.ivAvatar, R.mipmap.default_avatar);
                viewHolder.ivLevel.setImageResource(entity.getScoreLevel());
                // friendRemark holds the identity verifyIconUrl stored by the handler; the badge
                // shows only when that URL is non-empty. Every branch sets visibility explicitly
                // because rows are reused.
                if (!TextUtils.isEmpty(entity.getFriendRemark())) {
                    viewHolder.ivVerified.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(entity.getFriendRemark(), viewHolder.ivVerified);
                } else {
                    viewHolder.ivVerified.setVisibility(View.GONE);
                }

                // Each tag count from B, C and A shows its badge only when greater than zero, and
                // the returned value itself is passed as the image resource.
                if (entity.countTagsB() > 0) {

                    viewHolder.ivLevelFuhao.setVisibility(View.VISIBLE);
                    viewHolder.ivLevelFuhao.setImageResource(entity.countTagsB());
                } else {
                    viewHolder.ivLevelFuhao.setVisibility(View.GONE);

                }

                if (entity.countTagsC() > 0) {

                    viewHolder.ivLevelShoufu.setVisibility(View.VISIBLE);
                    viewHolder.ivLevelShoufu.setImageResource(entity.countTagsC());
                } else {
                    viewHolder.ivLevelShoufu.setVisibility(View.GONE);
                }

                //老司机
                if (entity.countTagsA() > 0) {
                    viewHolder.ivLevelLaosiji.setVisibility(View.VISIBLE);
                    viewHolder.ivLaosijiAvatar.setVisibility(View.VISIBLE);
                    viewHolder.laosijiLine.setVisibility(View.VISIBLE);
                    // The tag-A avatar loads the same headPic through Glide, cropped to a circle
                    // and using the application context.
                    com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(headPic)
                            .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(FollowerListFragment.this.getContext()).getBitmapPool()))
                            .placeholder(R.mipmap.default_avatar).into(viewHolder.ivLaosijiAvatar);
                } else {
                    viewHolder.ivLevelLaosiji.setVisibility(View.GONE);
                    viewHolder.ivLaosijiAvatar.setVisibility(View.GONE);
                    viewHolder.laosijiLine.setVisibility(View.GONE);
                }

                // A name that is the text "false" or empty falls back to the default label; any
                // other name is set through setTruncatedText.
                if (entity.getFriendName().equals("false") || TextUtils.isEmpty(entity.getFriendName())) {
                    viewHolder.tvName.setText("无名卡友");
                } else {
                    UserLevelUtil.setTruncatedText(viewHolder.tvName, entity.getFriendName());
                }
                //用户关系
                String direction = entity.getDirection();
                // direction selects the relation icon: "3", "1" and "0" each map to their own
                // drawable, and any other value hides the icon.
                if ("3".equals(direction)) {
                    viewHolder.ivRelation.setVisibility(View.VISIBLE);
                    viewHolder.ivRelation.setImageResource(R.mipmap.moment_friends_each);
                } else if (TextUtils.equals("1", direction)) {
                    viewHolder.ivRelation.setVisibility(View.VISIBLE);
                    viewHolder.ivRelation.setImageResource(R.mipmap.moment_friends_added);
                } else if (TextUtils.equals("0", direction)) {
                    viewHolder.ivRelation.setVisibility(View.VISIBLE);
                    viewHolder.ivRelation.setImageResource(R.mipmap.unmoment_friends_add);
                } else {
                    viewHolder.ivRelation.setVisibility(View.GONE);
                }

                // A tap logs a statistics event with the friend's id and then opens that user's
                // profile.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtils.onEvent(FollowerListFragment.this.getActivity(), "查看用户主页",
                                "查看用户主页", entity.getFriendId(),
                                2, entity.getFriendId());
                        UserLevelUtil.openUserInfo(FollowerListFragment.this.getActivity(), entity.getFriendId());
                    }
                });
            }
        };

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The last manager set, a vertical LinearLayoutManager, is the one the list uses.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Plain cache of one row's views, stored as that row's tag.
     */
    class ViewHolder {
        ImageView ivRelation, ivAvatar;
        TextView tvName, tvPosts, tvFollowers, tvFollowersLabel;
        LinearLayout layoutMiddle;
        ImageView ivLevel, ivLevelLaosiji, ivLevelShoufu, ivLevelFuhao;
        ImageView ivLaosijiAvatar;
        ImageView ivVerified;
        View laosijiLine;
    }

    /**
     * Receives request results on the looper of the thread that builds the fragment, so the UI
     * updates here run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The loading indicator is hidden for every result, whether it succeeded or failed.
            hideLoading();
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String data = (String) msg.obj;
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject root = new JSONObject(data);
                            // Status "ok" with a non-empty info array becomes entities. Each
                            // required field is read with getString, so one missing key throws and
                            // drops the whole page.
                            if (root.getString("status").equals("ok")) {
                                JSONArray dataArray = root.getJSONArray("info");
                                if (dataArray != null && dataArray.length() > 0) {
                                    ArrayList<FollowEntity> followers = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        FollowEntity entity = new FollowEntity();
                                        JSONObject object = dataArray.getJSONObject(i);
                                        entity.setFriendId(object.getString("fuid"));
                                        entity.setFriendName(object.getString("fusername"));
                                        entity.setHeadPic(object.getString("avatar"));
                                        entity.setDirection(object.getString("direction"));
                                        entity.setPosts(object.getString("posts"));
                                        entity.setFriendLevel(object.getString("follower"));
                                        entity.setFriendType(object.getString("following"));
                                        entity.setDigestPosts(object.getString("digestposts"));
                                        //标签
                                        JSONArray tagArray = new JSONArray();
                                        JSONArray jsonArray = object.optJSONArray("medals");
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                String id = jsonArray.getJSONObject(j).optString("medalid");
                                                if (!TextUtils.isEmpty(id)) {
                                                    tagArray.put(id);
                                                }
                                            }
                                        }
                                        if (tagArray.length() > 0) {
                                            entity.setTagsFromJson(tagArray.toString());
                                        }
                                        //积分
                                        JSONObject scoreObject = object.optJSONObject("score");
                                        if (scoreObject != null) {
                                            entity.setScore(scoreObject.optInt("level"));
                                        }
                                        //用户认证
                                        JSONObject identityObject = object.optJSONObject("indentity");
                                        if (identityObject != null) {
                                            entity.setDistance(identityObject.optString("color"));
                                            entity.setFriendRemark(identityObject.optString("verifyIconUrl"));
                                        }

                                        followers.add(entity);

                                    }
                                    // arg1 is the mode from loadData: a refresh replaces the
                                    // items, re-enables load-more and hides the empty-state view,
                                    // while a load-more appends.
                                    if (msg.arg1 == 1) {
                                        adapter.replaceItems(followers);
                                        recyclerView.setCanloadMore(true);
                                        noConnectView.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }
                                    if (msg.arg1 == 2) {
                                        adapter.addItems(followers);
                                    }
                                    adapter.notifyDataSetChanged();

                                    recyclerView.loadComplete();
                                } else {
                                    // An empty page turns load-more off. The "no more" footer
                                    // appears only once more than 10 rows are shown; with 8 rows
                                    // the footer just completes.
                                    recyclerView.setCanloadMore(false);
                                    if (adapter.getItems().size() > 10) {
                                        recyclerView.showNoMore();
                                    } else {
                                        recyclerView.loadComplete();
                                    }
                                    // Undoes the load-more advance; for example, an empty page 3
                                    // sets page back to 2, while a refresh stays at 1.
                                    if (page > 1) {
                                        page--;
                                    } else {
                                        page = 1;
                                    }
                                    // Only a refresh that got nothing shows the empty-state view,
                                    // with wording that depends on whether the listed user is the
                                    // signed-in one.
                                    if (isRefresh == true) {
                                        noConnectView.setVisibility(View.VISIBLE);

                                        if (TextUtils.equals(userId, uid)) {
                                            tvNoConnect.setText("您还没有粉丝哦~");
                                        } else {
                                            tvNoConnect.setText("卡友正在忙，还没有粉丝哦~");
                                        }

                                        recyclerView.setVisibility(View.GONE);
                                    } else {
                                        noConnectView.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // A status other than "ok" is handled the same way as an empty
                                // page.
                                recyclerView.setCanloadMore(false);
                                if (adapter.getItems().size() > 10) {
                                    recyclerView.showNoMore();
                                } else {
                                    recyclerView.loadComplete();
                                }
                                if (page > 1) {
                                    page--;
                                } else {
                                    page = 1;
                                }
                                if (isRefresh == true) {
                                    noConnectView.setVisibility(View.VISIBLE);

                                    if (TextUtils.equals(userId, uid)) {
                                        tvNoConnect.setText("您还没有粉丝哦~");
                                    } else {
                                        tvNoConnect.setText("卡友正在忙，还没有粉丝哦~");
                                    }
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    noConnectView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error is only logged; page, footer and visibility stay as
                            // they were.
                            e.printStackTrace();
                        }

                    } else {
                        // An empty body gets the same footer handling and page rollback, but the
                        // empty-state view is left untouched.
                        recyclerView.setCanloadMore(false);
                        if (adapter.getItems().size() > 10) {
                            recyclerView.showNoMore();
                        } else {
                            recyclerView.loadComplete();
                        }
                        if (page > 1) {
                            page--;
                        } else {
                            page = 1;
                        }
                    }
                    break;
                case 0:
                    // A failed request shows a toast and the retry footer. A failed load-more also
                    // undoes its page advance.
                    if (msg.arg1 == 2 && page > 1) {
                        page--;
                    }
                    ActivityHelper.showToast("网络请求失败");
                    recyclerView.showLoadFailed();
                    break;
            }
        }
    };
}
