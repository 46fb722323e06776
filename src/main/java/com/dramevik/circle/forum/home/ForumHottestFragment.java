/*
 * Shows the forum's hottest-tab thread feed in a RecyclerView, with pull-to-refresh and load-more
 * paging. loadThreads builds the request, and the response comes back to the handler. The handler
 * parses it through parseThreadList, adds up to three ads on a refresh, and then either replaces
 * or appends the adapter data. Paging state is shared between loadThreads and the handler:
 * loadThreads advances page before sending and the handler rolls it back on failure. The three
 * server tokens are stored from each good response and sent back on load-more. initView has to run
 * before any load, because both paths use recyclerView.
 */
package com.dramevik.circle.forum.home;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.common.ui.BaseFragment;
import com.common.view.RecyclerViewUpRefresh;
import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.forum.adapter.ForumAdapter2;
import com.dramevik.circle.forum.model.AdinfoModel;
import com.dramevik.circle.forum.model.ForumModel;
import com.dramevik.circle.forum.model.ForumRecommendItemModel;
import com.dramevik.circle.forum.model.ForumRecommendModel;
import com.dramevik.circle.forum.model.ForumSosModel;
import com.dramevik.circle.forum.model.ForumUserinfoModel;
import com.dramevik.circle.net.AdLoader;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最热
 */
public class ForumHottestFragment extends BaseFragment implements RecyclerViewUpRefresh.OnLoadMoreListener {

    private View rootView;
    private RecyclerViewUpRefresh recyclerView;
    private ForumAdapter2 adapter;
    /**
     * Page number sent with each request. A refresh sets it to 1, load-more increments it, and the
     * handler rolls it back when that request fails.
     */
    private int                page     = 1;
    /**
     * Token from the last successful response, where "-1" marks the end of the feed. It is sent
     * back, with the two tokens below, only on load-more.
     */
    private String             nextPageToken;

    private String             nextAdPageToken;
    private String             helpPageToken;
    private List<ADEntity> adEntities;
    /**
     * Ad slots filled by pickAds and inserted into a refreshed first page only; a null slot is
     * skipped.
     */
    private ADEntity topAd;
    private ADEntity middleAd;
    private ADEntity bottomAd;

    /**
     * Set only through onRefresh, so it stays null until a refresh arrives from outside, and every
     * use is null-checked.
     */
    private RefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Receives the request result. what 1 carries the response body as a String in obj, and what 0
     * is treated as a failure. arg1 is compared against the same 1/2 refresh/load-more flag that
     * loadThreads sends with the request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ends the pull-to-refresh spinner for every message, whatever the outcome, before the
            // result is examined.
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
            switch (msg.what) {
                case 1:
                    String string = (String) msg.obj;
                    Logger2.info("Tag", "" + string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        if (jsonObject.getBoolean("status")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null) {
                                // An empty or unparsable list leaves the adapter as it was.
                                List<Object> forumModels = parseThreadList(data.getString("threadslist"));
                                if (forumModels != null && forumModels.size() > 0) {
                                    if (msg.arg1 == 1) {
                                        // Ad placement with 20 threads: topAd goes to index 5
                                        // (size 21), middleAd to 11 since 21 > 13 (size 22), and
                                        // bottomAd to 17 since 22 > 19. With 6 threads every size
                                        // check fails and the ads are appended in order. Each
                                        // check sees the size after the earlier inserts.
                                        if (topAd != null) {
                                            if (forumModels.size() > 7) {
                                                forumModels.add(5, topAd);
                                            } else {
                                                forumModels.add(topAd);
                                            }
                                        }
                                        if (middleAd != null) {
                                            if (forumModels.size() > 13) {
                                                forumModels.add(11, middleAd);
                                            } else {
                                                forumModels.add(middleAd);
                                            }
                                        }
                                        if (bottomAd != null) {
                                            if (forumModels.size() > 19) {
                                                forumModels.add(17, bottomAd);
                                            } else {
                                                forumModels.add(bottomAd);
                                            }
                                        }
                                        // A refresh replaces the whole list and re-enables
                                        // load-more, which an earlier end-of-feed response may
                                        // have turned off.
                                        adapter.setData(forumModels);
                                        recyclerView.setCanloadMore(true);
                                        if (refreshLayout != null) {
                                            refreshLayout.refreshComplete();
                                        }
                                        // Runs only after a refresh that produced items, never
                                        // after a load-more page.
                                        reportViews();
                                    } else {
                                        // Load-more pages are appended without ads.
                                        adapter.appendData(forumModels);
                                    }
                                }
                                // Runs even when the page parsed to nothing, so the footer leaves
                                // its loading state after every good response.
                                recyclerView.loadComplete();
                                // All three tokens are overwritten from every successful response;
                                // org.json's optString gives an empty string for a missing key.
                                nextPageToken = data.optString("nextPageToken");
                                nextAdPageToken = data.optString("nextAdPageToken");
                                helpPageToken = data.optString("helpPageToken");

                                // The server marks the last page with "-1". Load-more then stays
                                // off until a refresh that yields items re-enables it.
                                if (TextUtils.equals(nextPageToken, "-1")) {
                                    recyclerView.setCanloadMore(false);
                                    recyclerView.showNoMore();
                                }
                                return;
                            }
                            if (refreshLayout != null) {
                                refreshLayout.refreshComplete();
                            }
                            recyclerView.showLoadFailed();
                            if (msg.arg1 == 1) {
                                page = 1;
                            } else if (msg.arg1 == 2) {
                                page--;
                            }
                            return;
                        } else {
                            // A response whose status is false counts as a failure: the footer
                            // shows the error and page is restored so the next attempt asks for
                            // the same page.
                            if (refreshLayout != null) {
                                refreshLayout.refreshComplete();
                            }
                            recyclerView.showLoadFailed();
                            // On a refresh page goes back to 1; on load-more it is decremented to
                            // undo the increment loadThreads made before sending.
                            if (msg.arg1 == 1) {
                                page = 1;
                            } else if (msg.arg1 == 2) {
                                page--;
                            }
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        recyclerView.showLoadFailed();
                        // A JSON parse error is handled like a false status.
                        if (msg.arg1 == 1) {
                            page = 1;
                        } else if (msg.arg1 == 2) {
                            page--;
                        }
                    }
                    break;
                // Failed request: the same footer and page rollback; the refresh layout was
                // already completed at the top of the method.
                case 0:
                    recyclerView.showLoadFailed();
                    if (msg.arg1 == 1) {
                        page = 1;
                    } else if (msg.arg1 == 2) {
                        page--;
                    }
                    break;
            }
        }
    };

    /**
     * Makes three AdLoader.requestAd calls that differ only in the final int argument.
     */
    private void reportViews() {
        AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null,
                null, null, null, null, null, null, null, 15);
        AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null,
                null, null, null, null, null, null, null, 16);
        AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null,
                null, null, null, null, null, null, null, 17);
    }

    /**
     * 解析多类型帖子
     */
    private List<Object> parseThreadList(String threadList) {
        // Builds one model per array element, choosing its type from threadType; elements with any
        // other threadType are skipped. Items are added as they are parsed, so a JSONException
        // stops the loop and the items parsed so far are returned. A null or empty string yields
        // an empty list.
        List<Object> objects = new ArrayList<>();
        if (!TextUtils.isEmpty(threadList)) {
            try {
                JSONArray array = new JSONArray(threadList);
                if(array !=null && array.length() > 0){
                    for(int i =0;i<array.length();i++){
                        JSONObject jsonObject = array.getJSONObject(i);
                        String threadType = jsonObject.getString("threadType");
                        if ("handRecommend".equals(threadType)) {
                            //广告位
                            AdinfoModel model = new AdinfoModel();
                            model.setTitle(JsonUtils.optString(jsonObject,"title"));
                            model.setAddtime(JsonUtils.optLong(jsonObject,"addtime"));
                            model.setNickname(JsonUtils.optString(jsonObject,"nickname"));
                            model.setLevel(JsonUtils.optInt(jsonObject,"level"));
                            model.setTid(JsonUtils.optString(jsonObject,""));
                            model.setImage(JsonUtils.optString(jsonObject,"image"));
                            objects.add(model);
                        } else if ("thread".equals(threadType)) {
                            //帖子
                            ForumModel model = new ForumModel();
                            model.setTid(JsonUtils.optString(jsonObject,""));
                            model.setFid(JsonUtils.optString(jsonObject,""));
                            model.setAuthor(JsonUtils.optString(jsonObject,"author"));
                            model.setAuthorid(JsonUtils.optString(jsonObject,"authorid"));
                            model.setSubject(JsonUtils.optString(jsonObject,"subject"));
                            // dateline, lastpost and digest use throwing getters, so a missing or
                            // non-numeric value ends parsing at this element.
                            model.setDateline(jsonObject.getLong("dateline"));
                            model.setLastpost(jsonObject.getLong("lastpost"));
                            model.setSubType(jsonObject.optString("sub_type"));
                            model.setViews(JsonUtils.optString(jsonObject,"views"));
                            model.setReplies(JsonUtils.optString(jsonObject,"replies"));
                            model.setDigest(jsonObject.getInt("digest"));
                            model.setDisplayorder(JsonUtils.optString(jsonObject,"displayorder"));
                            model.setRecommend_add(JsonUtils.optString(jsonObject,"recommend_add"));
                            model.setPid(JsonUtils.optString(jsonObject,"pid"));
                            model.setTypeid(JsonUtils.optString(jsonObject,"typeid"));
                            model.setNum(JsonUtils.optString(jsonObject,"num"));
                            model.setMessage(JsonUtils.optString(jsonObject,"message"));
                            model.setTitleContent(JsonUtils.optString(jsonObject,"titleContent"));
                            model.setImages(JsonUtils.optString(jsonObject,"images"));
                            model.setLiked(JsonUtils.optString(jsonObject,"liked"));
                            model.setClassName(JsonUtils.optString(jsonObject,"className"));
                            model.setSub_fid(JsonUtils.optString(jsonObject,""));
                            model.setLink(JsonUtils.optString(jsonObject,"link"));
                            model.setVideo(JsonUtils.optString(jsonObject,"video"));
                            model.setUrl(JsonUtils.optString(jsonObject,"url"));
                            // Every thread gets a userinfo object, left empty when the element has
                            // no userinfo key; a userinfo without a numeric level throws.
                            ForumUserinfoModel userinfo = new ForumUserinfoModel();
                            if(jsonObject.has("userinfo")){
                                JSONObject json = jsonObject.getJSONObject("userinfo");
                                userinfo.setUsername(JsonUtils.optString(json,"username"));
                                userinfo.setNickname(JsonUtils.optString(json,"nickname"));
                                userinfo.setAvatar(JsonUtils.optString(json,"avatar"));
                                userinfo.setShenfen(JsonUtils.optString(json,"shenfen"));
                                userinfo.setLevel(json.getInt("level"));
                                userinfo.setScore(JsonUtils.optString(json,"score"));
                                userinfo.setCalorie(JsonUtils.optString(json,"calorie"));
                                userinfo.setTitle(JsonUtils.optString(json,"title"));
                                userinfo.setUplimit(JsonUtils.optString(json,"uplimit"));
                                userinfo.setProgressbar(JsonUtils.optString(json,"progressbar"));
                                userinfo.setColor(JsonUtils.optString(json,"color"));
                                userinfo.setMedals(JsonUtils.optString(json,"medals"));
                                userinfo.setBrand(JsonUtils.optString(json,"brand"));
                                userinfo.setUid(JsonUtils.optString(json,"uid"));
                                userinfo.setBio(JsonUtils.optString(json,""));
                                userinfo.setVerifyIconUrl(JsonUtils.optString(json,"verifyIconUrl"));
                            }
                            model.setUserinfo(userinfo);
                            objects.add(model);
                        } else if ("helpInfo".equals(threadType)) {
                            //sos求助
                            ForumSosModel model = new ForumSosModel();
                            model.setContentId(JsonUtils.optString(jsonObject,"contentId"));
                            model.setContent(JsonUtils.optString(jsonObject,"content"));
                            model.setUserId(JsonUtils.optString(jsonObject,"userId"));
                            model.setNickname(JsonUtils.optString(jsonObject,"nikename"));
                            model.setHeadpic(JsonUtils.optString(jsonObject,"headpic"));
                            model.setT_name(JsonUtils.optString(jsonObject,"t_name"));
                            model.setDate(JsonUtils.optString(jsonObject,"date"));
                            // reword and helpCount are required integers read with getInt.
                            model.setReword(jsonObject.getInt("reword"));
                            model.setHelpCount(jsonObject.getInt("helpCount"));
                            model.setIsPic(jsonObject.getInt(""));
                            model.setLinkUrl(JsonUtils.optString(jsonObject,"linkUrl"));
                            objects.add(model);
                        } else if ("recommendGroup".equals(threadType)) {
                            //推荐圈子
                            ForumRecommendModel model = new ForumRecommendModel();
                            model.setGroupName(jsonObject.getString("groupName"));
                            // getJSONArray throws when data is missing. An empty array leaves the
                            // group list unset, but the model is still added.
                            JSONArray js = jsonObject.getJSONArray("data");
                            if(js !=null && js.length() > 0){
                                List<ForumRecommendItemModel> list = new ArrayList<>();
                                for(int j = 0;j<js.length();j++){
                                    JSONObject json = js.getJSONObject(j);
                                    ForumRecommendItemModel item = new ForumRecommendItemModel();
                                    // Every item field is read with a throwing getter, so one
                                    // incomplete item ends parsing of the rest of the feed.
                                    item.setId(json.getString(""));
                                    item.setUid(json.getString("uid"));
                                    item.setName(json.getString("name"));
                                    item.setLogo(json.getString("logo"));
                                    item.setType(json.getString("type"));
                                    item.setMembers(json.getString("members"));
                                    item.setUniqueSign(json.getString("unique_sign"));
                                    item.setRecommend(json.getString("recommend"));
                                    item.setRecommendAt(json.getString("recommend_at"));
                                    item.setDisplay(json.getString("display"));
                                    item.setThreads(json.getString("threads"));
                                    item.setIntroduction(json.getString("introduction"));
                                    item.setCreateAt(json.getString("create_at"));
                                    item.setJoin(json.getBoolean("isJoin"));
                                    list.add(item);
                                }
                                model.setGroupList(list);
                                // The group type comes from the first item; the list cannot be
                                // empty here because of the length check above.
                                model.setGroupType(list.get(0).getType());
                            }
                            objects.add(model);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return objects;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // The inflated root is kept because initView finds the RecyclerView through it.
        rootView = inflater.inflate(R.layout.fragment_forum_hottest, null);
        return rootView;
    }

    @Override
    public void initView(View view) {
        recyclerView = (RecyclerViewUpRefresh) rootView.findViewById(R.id.forum_hottest_rv);
        recyclerView.setLoadMoreListener(this);
        // Kept so a refresh can scroll back to the top through scrollToPositionSafely.
        layoutManager = new LinearLayoutManager(getAttachedActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ForumAdapter2(getActivity(),1);
        recyclerView.setAdapter(adapter);

        Logger2.info("Tag", "initView");
        // The first page is requested as a refresh as soon as the list is set up.
        loadThreads(1);
    }

    /**
     * Called from outside with the shared RefreshLayout; a null argument keeps the one stored
     * before. The request is made as a refresh either way.
     */
    public void onRefresh(RefreshLayout refreshLayout) {
        Logger2.info("Tag", "");
        if (refreshLayout != null) {
            this.refreshLayout = refreshLayout;
        }
        loadThreads(1);
    }

    /**
     * 加载帖子列表
     */
    private void loadThreads(int flag) {
        //flag  1为刷新，2为上拉加载更多
        Logger2.info("Tag", "getForumNewestList===flag===" + flag);
        // Without a network no request is made. The spinner stops, the footer shows a failure, and
        // page and the tokens stay unchanged.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
            recyclerView.showLoadFailed();
        } else {
            RequestParams params = new RequestParams();
            params.put("uid", UserUtil.getUid());
            // A refresh re-reads the ad slots, scrolls to the top and restarts at page 1. Because
            // page is set rather than advanced, a failure just sets it to 1 again.
            if (flag == 1) {
                //下拉刷新 重新获取广告位
                pickAds();
                RecyclerViewUpRefresh.scrollToPositionSafely(layoutManager, recyclerView, 0);
                page = 1;
            } else if (flag == 2) {
                // page is advanced before sending and rolled back by the handler on failure; for
                // example, page 3 becomes 4 here and returns to 3 if the request fails.
                page = page + 1;
                params.put("nextPageToken", nextPageToken);
                params.put("nextAdPageToken", nextAdPageToken);
                params.put("helpPageToken", helpPageToken);
            }
            params.put("page", page);
            params.put("type", "newThread");
            Logger2.info("Tag", "最新params  :   " + params.toString());
            // The flag goes with the handler, and the handler tells a refresh from a load-more by
            // msg.arg1.
            HttpHelper.postForMessageWithArg(getActivity(),
                    "https://api.forum-service.example/index.php?c=subForum&m=newNewThreads", params, handler, flag);
        }

    }

    /**
     * 获取广告位
     */
    private void pickAds() {
        // Drops the previous ad list and clears topAd, then scans the fresh list from adHelper.
        // Each ad is compared by aid against the slots in order, and the first matching branch
        // wins. middleAd and bottomAd keep their earlier values unless an ad matches them.
        if (adEntities != null && adEntities.size() > 0) {
            adEntities.clear();
        }
        topAd = null;
        adEntities = SampleApplicationLike.adHelper.getAds();
        if (adEntities != null && adEntities.size() > 0) {
            for (ADEntity ad : adEntities) {
                if ("".equals(ad.getAid())) {
                    topAd = ad;
                } else if ("".equals(ad.getAid())) {
                    middleAd = ad;
                } else if ("".equals(ad.getAid())) {
                    bottomAd = ad;
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        Logger2.info("Tag", "onLoadMore");
        // Asks for the next page using the tokens from the last good response.
        loadThreads(2);
    }

    @Override
    public void onEvent2(int action, Object... objects) {
        // 4128 to 4130 log and then fall through into 4137, so all four actions reload the feed as
        // a refresh; any other action is ignored.
        switch (action) {
            case 4128:
            case 4129:
            case 4130:
                Logger2.info("Tag", "InsideAction.FORUM_CREATE_POST_FORUM");
            case 4137:
                Logger2.info("Tag", "InsideAction.Reduce_UserInfo");
                loadThreads(1);
                break;
        }
    }
}
