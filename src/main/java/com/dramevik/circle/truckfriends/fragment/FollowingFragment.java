/*
 * Shows the users that exitUid follows, loaded page by page from the forum API into a
 * RecyclerViewUpRefresh. onInitView builds the views and adapter and, when online, shows loading
 * and requests page 1; reaching the end of the list calls loadMore, and event code 4137 in
 * onEvent2 refreshes. loadFriends sets page and sends the request with state 1 (refresh) or 2
 * (load more); responseHandler parses the reply into FollowEntity items, then replaces or appends
 * them by that state. An empty or failed load-more page steps page back, so the next attempt asks
 * for the same page again. The adapter's convert binds each row's badges, name and follow icon.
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
import android.widget.Toast;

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
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：关注页
 */
public class FollowingFragment extends BaseFragment {

    private RecyclerViewUpRefresh friendList;
    private BaseRecyclerAdapter<FollowEntity> friendAdapter;
    /**
     * Backing list handed to the adapter; the adapter's replaceItems and addItems change the shown
     * items.
     */
    private List<FollowEntity> friends = new ArrayList();
    /**
     * Uid of the logged-in user, read in initViews and sent as "uid"; it is compared with exitUid
     * to choose the empty-state text.
     */
    private String myUid;
    /**
     * Uid of the user whose follows are listed, sent as "exituid"; it has to be set before
     * onInitView for the first request to carry it.
     */
    private String exitUid;
    private View emptyLayout;
    private TextView emptyText;
    /**
     * Page last requested; refresh sets it to 1 and load more raises it before sending, e.g. from
     * 3 to 4, then an empty or failed reply lowers it back to 3.
     */
    private int page = 1;
    /**
     * True while the latest load is a refresh; the handler uses it to decide whether an empty
     * reply shows the empty layout or keeps the list visible.
     */
    private boolean isRefresh = true;

    public void setExitUid(String exitUid) {
        this.exitUid = exitUid;
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.user_listview_pullrefrash, null);
    }

    @Override
    public void onInitView(View view) {
        initViews();

        // Offline, no request is made here and the list stays as laid out, with no load-failed
        // state shown.
        if (AppUtils.isNetworkAvailable(getContext())) {
            showLoading();
            refreshList();
        }

    }

    public void initViews() {

        // myUid must be read before any request, because loadFriends sends it and the handler
        // compares it with exitUid.
        myUid = UserUtil.getUid(getActivity());

        emptyLayout = findView(R.id.rl_no_connect);
        emptyText = (TextView) findView(R.id.tv_no_connect);
        friendList = (RecyclerViewUpRefresh) findView(R.id.lv_list);

        friendList.setLoadMoreListener(new RecyclerViewUpRefresh.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // The adapter is built last, after friendList is found, since setupAdapter attaches it and
        // the layout manager to that view.
        setupAdapter();
    }


    @Override
    public void onEvent2(int what, Object... args) {

        // Only event code 4137 is handled; it reloads from page 1.
        switch (what) {
            case 4137:
                refreshList();
                break;
        }
    }

    public void refreshList() {
        // isRefresh is set before the request so the handler, which runs later, knows to show the
        // empty layout on an empty reply.
        isRefresh = true;
        loadFriends(1);
    }

    /**
     * state 1 restarts at page 1 and state 2 requests the next page; the same state goes with the
     * request and comes back as msg.arg1 to tell the handler to replace or append.
     */
    private void loadFriends(int state) {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            // 未发出请求时页码尚未增加，加载更多无需回退
            if (state == 1) {
                page = 1;
            }
            friendList.showLoadFailed();
        } else {
            if (state == 1) {
                page = 1;
            } else if (state == 2) {
                // page is raised before the request; for example, with page 2 a load more asks for
                // page 3, and the handler lowers it again if page 3 is empty or fails.
                page++;
            }
            RequestParams params = new RequestParams();
            params.put("c", "homeFriend");
            params.put("m", "index");
            params.put("operation", "following");
            params.put("uid", myUid);
            params.put("exituid", exitUid);
            params.put("page", page);
            HttpHelper.getWithParamsMessageArg(getActivity(), "https://api.forum.example/index.php?", params, responseHandler, state);
        }
    }

    /**
     * isRefresh is cleared so that an empty page at the end keeps the current list on screen
     * instead of the empty layout.
     */
    public void loadMore() {
        isRefresh = false;
        loadFriends(2);
    }

    private void setupAdapter() {
        // The anonymous adapter binds each FollowEntity to a row of
        // R.layout.activity_guanzhufensizibuju, reading from the shared friends list.
        friendAdapter = new BaseRecyclerAdapter<FollowEntity>(getActivity(), R.layout.activity_guanzhufensizibuju, friends) {
            @Override
            public void convert(CommonViewHolder helper, final FollowEntity entity, int position) {
                View view = helper.getItemView();
                FriendViewHolder holder;
                // A FriendViewHolder is cached as a tag on the row view under the layout id, so
                // the findViewById lookups run once per row view and reused rows take the cached
                // holder.
                if (helper.getItemView().getTag(R.layout.activity_guanzhufensizibuju) != null) {
                    holder = (FriendViewHolder) helper.getItemView().getTag(R.layout.activity_guanzhufensizibuju);
                } else {
                    holder = new FriendViewHolder();
                    holder.nameText = (TextView) view.findViewById(R.id.tv_name);
                    // The name color is set only when the holder is created, as it is the same for
                    // every row.
                    holder.nameText.setTextColor(getResources().getColor(R.color.coloer_333333));
                    holder.postsText = (TextView) view.findViewById(R.id.zhutieshu);
                    holder.digestText = (TextView) view.findViewById(R.id.jinghuatieshu);
                    holder.digestLabel = (TextView) view.findViewById(R.id.jinghuatieshuLeft);
                    holder.avatarImage = (ImageView) view.findViewById(R.id.touxiang);
                    holder.relationIcon = (ImageView) view.findViewById(R.id.iv_fans_relation);
                    holder.middleLayout = (LinearLayout) view.findViewById(R.id.zhongjianbufen);

                    holder.levelImage = (ImageView) view.findViewById(R.id.img_level);
                    holder.fuhaoImage = (ImageView) view.findViewById(R.id.img_level_fuhao);
                    holder.shoufuImage = (ImageView) view.findViewById(R.id.img_level_shoufu);
                    holder.laosijiImage = (ImageView) view.findViewById(R.id.img_level_laosiji);
                    holder.laosijiLine = view.findViewById(R.id.img_level_user_line_laosiji);
                    holder.laosijiIcon = (ImageView) view.findViewById(R.id.img_level_user_icon_laosiji);

                    holder.verifyImage = (ImageView) view.findViewById(R.id.iv_renzheng);
                    view.setTag(R.layout.activity_guanzhufensizibuju, holder);
                }
                final TextView tvName = holder.nameText;
                final ImageView img = holder.avatarImage;
                String url = entity.getHeadPic();
                //tie数量

                holder.postsText.setText(entity.getPosts());

                // The follower count fills the second count field, and the label beside it is set
                // to the followers caption to match.
                holder.digestText.setText(entity.getFriendLevel());
                holder.digestLabel.setText("粉丝：");


                ImageLoader.loadWithBlurPlaceholder(url, img, R.mipmap.default_avatar);


                //星级
                holder.levelImage.setImageResource(entity.getScoreLevel());

                //加大V标签
                if (!TextUtils.isEmpty(entity.getFriendRemark())) {
                    holder.verifyImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(entity.getFriendRemark(), holder.verifyImage);
                } else {
                    holder.verifyImage.setVisibility(View.GONE);
                }

                // countTagsB is used both as the test (above zero) and as the image resource to
                // show; a value of zero or less hides the badge.
                if (entity.countTagsB() > 0) {
                    holder.fuhaoImage.setVisibility(View.VISIBLE);
                    holder.fuhaoImage.setImageResource(entity.countTagsB());
                } else {
                    holder.fuhaoImage.setVisibility(View.GONE);
                }

                if (entity.countTagsC() > 0) {
                    holder.shoufuImage.setVisibility(View.VISIBLE);
                    holder.shoufuImage.setImageResource(entity.countTagsC());
                } else {
                    holder.shoufuImage.setVisibility(View.GONE);
                }

                // When countTagsA is above zero, three views are shown together and the small icon
                // gets the row's avatar url, cropped to a circle through Glide; otherwise all
                // three are hidden.
                if (entity.countTagsA() > 0) {
                    holder.laosijiImage.setVisibility(View.VISIBLE);
                    holder.laosijiIcon.setVisibility(View.VISIBLE);
                    holder.laosijiLine.setVisibility(View.VISIBLE);
                    Glide.with(SampleApplicationLike.app_application)
                            .load(url)
                            .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getContext()).getBitmapPool()))
                            .placeholder(R.mipmap.default_avatar)
                            .into(holder.laosijiIcon);
                } else {
                    holder.laosijiImage.setVisibility(View.GONE);
                    holder.laosijiIcon.setVisibility(View.GONE);
                    holder.laosijiLine.setVisibility(View.GONE);
                }


                // A name of "false" or an empty name is shown as a placeholder name; other names
                // go through UserLevelUtil.setTruncatedText.
                if (entity.getFriendName().equals("false") || TextUtils.isEmpty(entity.getFriendName())) {
                    tvName.setText("无名卡友");
                } else {
                    UserLevelUtil.setTruncatedText(tvName, entity.getFriendName());
                }

            /*
             * 0 未关注
             * 1 已关注
             * 3 互相关注
			 */
                String direction = entity.getDirection();
                // Any direction value other than "0", "1" or "3", including null, hides the
                // relation icon.
                if ("3".equals(direction)) {
                    holder.relationIcon.setVisibility(View.VISIBLE);
                    holder.relationIcon.setImageResource(R.mipmap.moment_friends_each);
                } else if (TextUtils.equals("1", direction)) {
                    holder.relationIcon.setVisibility(View.VISIBLE);
                    holder.relationIcon.setImageResource(R.mipmap.moment_friends_added);
                } else if (TextUtils.equals("0", direction)) {
                    holder.relationIcon.setVisibility(View.VISIBLE);
                    holder.relationIcon.setImageResource(R.mipmap.unmoment_friends_add);
                } else {
                    holder.relationIcon.setVisibility(View.GONE);
                }
                // A new click listener is set on each bind so that a reused row opens the profile
                // of the entity now shown in it, and logs a statistics event for it first.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtils.onEvent(getActivity(), "查看用户主页", "查看用户主页", entity.getFriendId(), 2, entity.getFriendId());
                        UserLevelUtil.openUserInfo(getActivity(), entity.getFriendId());
                    }
                });


            }
        };
        // The second setLayoutManager call replaces the first, so the list is laid out as a single
        // vertical column.
        friendList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        friendList.setLayoutManager(new LinearLayoutManager(getActivity()));
        friendList.setAdapter(friendAdapter);
    }

    /**
     * Handles replies to loadFriends: what 1 carries the response text in obj, what 0 means the
     * request failed, and arg1 is compared with the 1 and 2 states of loadFriends.
     */
    private Handler responseHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The loading indicator is hidden before any branch, so it goes away on success, empty
            // and failure alike.
            hideLoading();

            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            // A status other than "ok" is handled like an empty page in the else
                            // branch further down.
                            if (jsonObject.getString("status").equals("ok")) {
                                // If "info" is not an array, getJSONArray throws. The catch below
                                // then keeps the list, steps a load-more page back and shows load failed.
                                JSONArray array = jsonObject.getJSONArray("info");
                                if (array != null && array.length() > 0) {
                                    // Items are first built in a new list, so the adapter is
                                    // changed only after the whole array has parsed; a
                                    // JSONException partway leaves the shown list as it was.
                                    List<FollowEntity> friendArrayList = new ArrayList();
                                    for (int i = 0; i < array.length(); i++) {
                                        FollowEntity entity = new FollowEntity();
                                        JSONObject obj = array.getJSONObject(i);
                                        entity.setFriendId(obj.getString("fuid"));
                                        entity.setFriendName(obj.getString("fusername"));
                                        entity.setHeadPic(obj.getString("avatar"));
                                        entity.setDirection(obj.getString("direction"));
                                        entity.setPosts(obj.getString("posts"));
                                        entity.setFriendRemark(obj.optString(""));
                                        entity.setFriendLevel(obj.getString("follower"));
                                        entity.setFollowingCount(obj.getString("following"));
                                        entity.setDigestPosts(obj.getString("digestposts"));
                                        // Non-empty medal ids are collected into a new array, and
                                        // the entity gets them as JSON text only when at least one
                                        // was found, so entities with no medals keep their default
                                        // tags.
                                        JSONArray tagArray = new JSONArray();
                                        //解析标签
                                        JSONArray medalArray = obj.optJSONArray("medals");
                                        if (medalArray != null && medalArray.length() > 0) {
                                            for (int j = 0; j < medalArray.length(); j++) {
                                                String medalid = medalArray.getJSONObject(j).optString("medalid");
                                                if (!TextUtils.isEmpty(medalid)) {
                                                    tagArray.put(medalid);
                                                }
                                            }
                                        }
                                        if (tagArray.length() > 0) {
                                            entity.setTagsFromJson(tagArray.toString());
                                        }

                                        // A missing score object leaves the entity's score at its
                                        // default; a score without "level" gives 0 through optInt.
                                        JSONObject score = obj.optJSONObject("score");
                                        if (score != null) {
                                            entity.setScore(score.optInt("level"));
                                        }

                                        // When present, indentity sets the verify icon url as
                                        // friendRemark, which convert uses to show the verify
                                        // badge.
                                        JSONObject indentity = obj.optJSONObject("indentity");
                                        if (indentity != null) {
                                            entity.setFriendType(indentity.optString("color"));
                                            entity.setFriendRemark(indentity.optString("verifyIconUrl"));
                                        }

                                        friendArrayList.add(entity);
                                    }
                                    // A refresh replaces the items, enables load more again and
                                    // brings the list back from a shown empty layout.
                                    if (msg.arg1 == 1) {
                                        friendAdapter.replaceItems(friendArrayList);
                                        friendList.setCanloadMore(true);
                                        emptyLayout.setVisibility(View.GONE);
                                        friendList.setVisibility(View.VISIBLE);
                                    }
                                    // A load more appends the new page; any other arg1 value
                                    // leaves the adapter as it was.
                                    if (msg.arg1 == 2) {
                                        friendAdapter.addItems(friendArrayList);
                                    }
                                    friendAdapter.notifyDataSetChanged();
                                    friendList.loadComplete();
                                } else {
                                    //没有了
                                    friendList.setCanloadMore(false);
                                    // An empty page ends paging; with more than 10 items already
                                    // shown the footer shows no more, otherwise it is simply
                                    // closed, e.g. 8 items gives loadComplete and 25 gives
                                    // showNoMore.
                                    if (friendAdapter.getItems().size() > 10) {

                                        friendList.showNoMore();
                                    } else {

                                        friendList.loadComplete();
                                    }
                                    // The page that came back empty is given back, so a later load
                                    // more asks for it again; page never goes below 1.
                                    if (page > 1) {
                                        page--;
                                    } else {
                                        page = 1;
                                    }
                                    // Only a refresh switches to the empty layout; an empty
                                    // load-more page keeps the list.
                                    if (isRefresh) {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        friendList.setVisibility(View.GONE);
                                        // The empty text depends on whether the list is the
                                        // logged-in user's own follows.
                                        if (TextUtils.equals(exitUid, myUid)) {
                                            emptyText.setText("您还没有关注好友哦~");
                                        } else {
                                            emptyText.setText("卡友正在忙，还没有关注好友哦~");
                                        }
                                    } else {
                                        emptyLayout.setVisibility(View.GONE);
                                        friendList.setVisibility(View.VISIBLE);
                                    }

                                }
                            } else {
                                //没有了
                                friendList.setCanloadMore(false);
                                if (friendAdapter.getItems().size() > 10) {

                                    friendList.showNoMore();
                                } else {

                                    friendList.loadComplete();
                                }
                                if (page > 1) {
                                    page--;
                                } else {
                                    page = 1;
                                }
                                if (isRefresh) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    if (TextUtils.equals(exitUid, myUid)) {
                                        emptyText.setText("您还没有关注好友哦~");
                                    } else {
                                        emptyText.setText("卡友正在忙，还没有关注好友哦~");
                                    }
                                    friendList.setVisibility(View.GONE);
                                } else {
                                    emptyLayout.setVisibility(View.GONE);
                                    friendList.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            // Only a load more lowers page on a parse error; a refresh stays on
                            // page 1.
                            if (msg.arg1 == 2 && page > 1) {
                                page--;
                            }
                            friendList.showLoadFailed();
                        }

                    } else {
                        //没有了
                        friendList.setCanloadMore(false);
                        // An empty response body is treated like an empty page, but neither the
                        // list nor the empty layout changes visibility here.
                        if (friendAdapter.getItems().size() > 10) {

                            friendList.showNoMore();
                        } else {

                            friendList.loadComplete();
                        }
                        if (page > 1) {
                            page--;
                        } else {
                            page = 1;
                        }
                    }
                    break;

                case 0:
                    // On a failed request, a load more gives its page back, e.g. from 4 to 3; a
                    // refresh keeps page at 1.
                    if (msg.arg1 == 2 && page > 1) {
                        page--;
                    }
                    friendList.showLoadFailed();
                    // The toast needs a context, which may be null if the fragment is no longer
                    // attached when the reply arrives.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    };


    /**
     * Views of one row, found once and stored as a tag on the row view by convert.
     */
    class FriendViewHolder {
        ImageView avatarImage;
        TextView nameText;
        TextView postsText;
        TextView digestText;
        TextView digestLabel;
        LinearLayout middleLayout;
        ImageView levelImage;
        ImageView fuhaoImage;
        ImageView shoufuImage;
        ImageView laosijiImage;
        ImageView laosijiIcon;
        ImageView verifyImage;
        View laosijiLine;

        ImageView relationIcon;
    }
}
