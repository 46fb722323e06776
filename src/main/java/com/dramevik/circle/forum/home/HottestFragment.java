/*
 * Loads the hot forum thread list into a paged RecyclerView and mixes up to three cached ads into
 * the first page. loadThreads posts a request whose mode (1 refresh, 2 next page) comes back as
 * msg.arg1 to the handler. The handler parses the JSON with parseThreads, replaces or appends
 * adapter data, keeps three page tokens for the next request, and rolls page back on failure.
 * refresh takes an optional RefreshLayout whose spinner the handler stops, while onLoadMore and
 * onEvent2 trigger further loads. After a non-empty first page loadAds requests ads, and
 * refreshAdList assigns cached ads to slots before each refresh request.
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
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HottestFragment extends BaseFragment
        implements RecyclerViewUpRefresh.OnLoadMoreListener {

    private View rootView;
    private RecyclerViewUpRefresh recyclerView;
    private LinearLayoutManager layoutManager;
    private RefreshLayout refreshLayout;
    private ForumAdapter2 adapter;
    /**
     * Tokens from the last successful response, sent back only with load-more requests; a
     * nextPageToken of "-1" marks the end of the list.
     */
    private String nextPageToken, nextAdPageToken,helpPageToken;
    /**
     * Reset to 1 on refresh and incremented before a load-more request; the handler restores it
     * when that request fails.
     */
    private int page = 1;

    private List<ADEntity> adList;  //广告数据 自己进行排列顺序。
    /**
     * Ads inserted into the first page only; any of them may be null, in which case it is skipped.
     */
    private ADEntity topAd, middleAd, bottomAd;

    /**
     * Three ad requests that differ only in the final argument; called after each non-empty first
     * page has been shown.
     */
    private void loadAds() {
        AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null, null, null, null, null, null, 15);
        AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null, null, null, null, null, null, 16);
        AdLoader.requestAd(getActivity(), "", null, null, null, null, null, null, null, null, null, null, null, null, null, 17);
    }

    /**
     * A Handler built with no Looper binds to the thread that constructs the fragment, so
     * responses are handled there rather than on the network thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The spinner is stopped for every message, success or failure, before the message
            // type is examined.
            if (refreshLayout != null)
                refreshLayout.refreshComplete();
            switch (msg.what) {
                // what 1 carries the response body as a String; what 0 is handled as a failed
                // request.
                case 1:
                    String result = (String) msg.obj;
                    Logger2.info("Tag", result + "");
                    try {
                        JSONObject subjectObject = new JSONObject(result);
                        // getBoolean throws when "status" is missing, which lands in the
                        // JSONException branch below.
                        boolean status = subjectObject.getBoolean("status");
                        if (status) {
                            JSONObject dataArray = subjectObject
                                    .getJSONObject("data");
                            if (dataArray != null) {
                                // getString throws if "threadslist" is absent; the parsed list may
                                // mix threads, help items, recommend groups and hand-picked items.
                                List<Object> threads = parseThreads (dataArray.getString("threadslist"));
                                if (threads != null && threads.size() > 0) {
                                    // arg1 of 1 marks a refresh, so the list is replaced and ads
                                    // are inserted; any other value appends.
                                    if (msg.arg1 == 1) {
                                        //插入广告
                                        /**
                                         * 列表长度大于7、13、19时分别插入到下标5、11、17，否则追加到末尾
                                         */
                                        if (topAd != null) {
                                            // Each size check counts items already inserted: with
                                            // 20 threads topAd goes to index 5 (21 items),
                                            // middleAd to 11 (22) and bottomAd to 17; with 6
                                            // threads all three are appended, giving 9.
                                            if (threads.size() > 7)
                                                threads.add(5, topAd);
                                            else
                                                threads.add(topAd);
                                        }
                                        if (middleAd != null) {
                                            if (threads.size() > 13)
                                                threads.add(11, middleAd);
                                            else
                                                threads.add(middleAd);
                                        }
                                        if (bottomAd != null) {
                                            if (threads.size() > 19)
                                                threads.add(17, bottomAd);
                                            else
                                                threads.add(bottomAd);
                                        }

                                        adapter.setData(threads);
                                        // Re-enabled on every refresh because an earlier "-1"
                                        // token may have disabled it; the token check below can
                                        // switch it off again.
                                        recyclerView.setCanloadMore(true);

                                        if (refreshLayout != null)
                                            refreshLayout.refreshComplete();
                                        // Fresh ads are requested after the first page is shown so
                                        // that the next refresh can insert them.
                                        loadAds();
                                    } else {
                                        // A load-more page is appended without ads; an empty page
                                        // appends nothing but still updates the tokens below.
                                        adapter.appendData(threads);
                                    }
                                }

                                recyclerView.loadComplete();

                                // optString yields an empty string when a token is absent, and
                                // that empty value is sent on the next load-more.
                                nextPageToken = dataArray
                                        .optString("nextPageToken");
                                nextAdPageToken = dataArray
                                        .optString("nextAdPageToken");
                                helpPageToken = dataArray
                                        .optString("helpPageToken");

                                // With a one-page result, loading is enabled at the refresh step
                                // and then disabled here, showing the end footer.
                                if (TextUtils.equals(nextPageToken, "-1")) {
                                    recyclerView.setCanloadMore(false);
                                    recyclerView.showNoMore();
                                }
                            } else {
                                if (refreshLayout != null)
                                    refreshLayout.refreshComplete();

                                // On failure a refresh resets page to 1 and a load-more undoes its
                                // increment, e.g. a failed page 3 goes back to 2 so the next
                                // load-more asks for 3 again; tokens stay as they were.
                                recyclerView.showLoadFailed();
                                if (msg.arg1 == 1)
                                    page = 1;
                                else if (msg.arg1 == 2)
                                    page--;
                            }
                        } else {
                            if (refreshLayout != null)
                                refreshLayout.refreshComplete();

                            recyclerView.showLoadFailed();

                            if (msg.arg1 == 1)
                                page = 1;
                            else if (msg.arg1 == 2)
                                page--;
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing required key is handled like a failed
                        // status.
                        e.printStackTrace();
                        recyclerView.showLoadFailed();
                        if (msg.arg1 == 1)
                            page = 1;
                        else if (msg.arg1 == 2)
                            page--;
                    }
                    break;

                case 0:
                    // No body is read here; the page rollback matches the other failure paths.
                    recyclerView.showLoadFailed();

                    if (msg.arg1 == 1)
                        page = 1;
                    else if (msg.arg1 == 2)
                        page--;
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Maps each array element to a model by its threadType, skipping unknown types; empty input
     * gives an empty list. Direct getX calls throw on a missing key, and the single catch then
     * returns only the items collected before the bad element.
     */
    private List<Object> parseThreads(String data) {
        List<Object> list = new ArrayList<Object>();
        if (TextUtils.isEmpty(data))
            return list;
        JSONArray logJsonData = null;
        try {
            logJsonData = new JSONArray(data);
            if (logJsonData != null && logJsonData.length() > 0) {
                for (int j = 0; j < logJsonData.length(); j++) {
                    JSONObject logObj = logJsonData.getJSONObject(j);
                    String threadType = logObj.getString("threadType");
                    if ("handRecommend".equals(threadType)) {
                        //广告
                        AdinfoModel adinfo = new AdinfoModel();
                        adinfo.setTitle(JsonUtils.optString(logObj, "title"));
                        adinfo.setAddtime(JsonUtils.optLong(logObj, "addtime"));
                        adinfo.setNickname(JsonUtils.optString(logObj, "nickname"));
                        adinfo.setLevel(JsonUtils.optInt(logObj, "level"));
                        adinfo.setTid(JsonUtils.optString(logObj, ""));
                        adinfo.setImage(JsonUtils.optString(logObj, "image"));
                        list.add(adinfo);
                    } else if ("thread".equals(threadType)) {
                        ForumModel forumModel = new ForumModel();
                        forumModel
                                .setTid(JsonUtils.optString(logObj, ""));
                        forumModel.setFid(JsonUtils.optString(logObj, ""));
                        forumModel
                                .setAuthor(JsonUtils.optString(logObj, "author"));
                        forumModel.setAuthorid(JsonUtils.optString(logObj, "authorid"));
                        forumModel.setSubject(JsonUtils.optString(logObj, "subject"));
                        forumModel.setDateline(logObj.getLong("dateline"));
                        forumModel.setLastpost(logObj.getLong("lastpost"));

                        forumModel
                                .setSubType(logObj.optString("sub_type"));

                        forumModel.setViews(JsonUtils.optString(logObj, "views"));
                        forumModel
                                .setReplies(JsonUtils.optString(logObj, "replies"));
                        forumModel.setDigest(logObj.getInt("digest"));
                        forumModel.setDisplayorder(JsonUtils.optString(logObj,
                                "displayorder"));
                        forumModel.setRecommend_add(JsonUtils.optString(logObj,
                                "recommend_add"));
                        forumModel.setPid(JsonUtils.optString(logObj, "pid"));
                        forumModel.setTypeid(JsonUtils.optString(logObj, "typeid"));
                        forumModel.setNum(JsonUtils.optString(logObj, "num"));
                        forumModel.setMessage(JsonUtils.optString(logObj, "message"));
                        forumModel.setTitleContent(JsonUtils.optString(logObj,
                                "titleContent"));
                        forumModel.setImages(JsonUtils.optString(logObj, "images"));
                        forumModel.setLiked(JsonUtils.optString(logObj, "liked"));
                        forumModel
                                .setClassName(JsonUtils.optString(logObj, "className"));
                        forumModel.setSub_fid(JsonUtils.optString(logObj, ""));
                        forumModel.setLink(JsonUtils.optString(logObj, "link"));
                        forumModel.setVideo(JsonUtils.optString(logObj, "video"));
                        forumModel.setUrl(JsonUtils.optString(logObj, "url"));

                        ForumUserinfoModel userModel = new ForumUserinfoModel();
                        // userinfo is optional, and an empty ForumUserinfoModel is attached when
                        // it is absent, so a thread never carries a null user.
                        if (logObj.has("userinfo")) {
                            JSONObject userinfo = logObj.getJSONObject("userinfo");
                            userModel.setUsername(userinfo.getString("username"));
                            userModel.setNickname(userinfo.getString("nickname"));
                            userModel.setAvatar(userinfo.getString("avatar"));
                            userModel.setShenfen(userinfo.getString("shenfen"));
                            userModel.setLevel(userinfo.getInt("level"));
                            userModel.setScore(userinfo.getString("score"));
                            userModel.setCalorie(userinfo.getString("calorie"));
                            userModel.setTitle(userinfo.getString("title"));
                            userModel.setUplimit(userinfo.getString("uplimit"));
                            userModel.setProgressbar(userinfo.getString("progressbar"));
                            userModel.setColor(userinfo.getString("color"));
                            userModel.setMedals(userinfo.getString("medals"));
                            userModel.setBrand(userinfo.getString("brand"));
                            userModel.setUid(userinfo.getString("uid"));
                            userModel.setBio(userinfo.getString(""));
                            // Only verifyIconUrl is read with optString here; every other userinfo
                            // field is required and aborts parsing if missing.
                            userModel.setVerifyIconUrl(userinfo.optString("verifyIconUrl"));
                        }
                        forumModel.setUserinfo(userModel);
                        list.add(forumModel);
                    } else if ("helpInfo".equals(threadType)) {
                        ForumSosModel sosModel = new ForumSosModel();
                        sosModel.setContentId(logObj.getString("contentId"));
                        sosModel.setContent(logObj.getString("content"));
                        sosModel.setUserId(logObj.getString("userId"));
                        sosModel.setNickname(logObj.getString("nikename"));
                        sosModel.setHeadpic(logObj.getString("headpic"));
                        sosModel.setT_name(logObj.getString("t_name"));
                        sosModel.setDate(logObj.getString("date"));
                        sosModel.setReword(logObj.getInt("reword"));
                        sosModel.setHelpCount(logObj.getInt("helpCount"));
                        sosModel.setIsPic(logObj.getInt(""));
                        sosModel.setLinkUrl(logObj.getString("linkUrl"));
                        list.add(sosModel);
                    } else if ("recommendGroup".equals(threadType)) {
                        ForumRecommendModel model = new ForumRecommendModel();
                        model.setGroupName(logObj.getString("groupName"));
                        // getJSONArray throws when "data" is missing, aborting the rest of the
                        // parse.
                        JSONArray array = logObj.getJSONArray("data");
                        if (array != null && array.length() > 0) {
                            List<ForumRecommendItemModel> recommendList = new ArrayList<ForumRecommendItemModel>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObj = array.getJSONObject(i);
                                ForumRecommendItemModel itemModel = new ForumRecommendItemModel();
                                itemModel.setId(jsonObj.getString(""));
                                itemModel.setUid(jsonObj.getString("uid"));
                                itemModel.setName(jsonObj.getString("name"));
                                itemModel.setLogo(jsonObj.getString("logo"));
                                itemModel.setType(jsonObj.getString("type"));
                                itemModel.setMembers(jsonObj.getString("members"));
                                itemModel.setUniqueSign(jsonObj.getString("unique_sign"));
                                itemModel.setRecommend(jsonObj.getString("recommend"));
                                itemModel.setRecommendAt(jsonObj.getString("recommend_at"));
                                itemModel.setDisplay(jsonObj.getString("display"));
                                itemModel.setThreads(jsonObj.getString("threads"));
                                itemModel.setIntroduction(jsonObj.getString("introduction"));
                                itemModel.setCreateAt(jsonObj.getString("create_at"));
                                itemModel.setJoin(jsonObj.getBoolean("isJoin"));
                                recommendList.add(itemModel);
                            }
                            model.setGroupList(recommendList);
                            // The group type comes from the first item; with an empty array
                            // neither list nor type is set, yet the model is still added.
                            model.setGroupType(recommendList.get(0).getType());
                        }
                        list.add(model);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    // -----------------------------override methods start-------------------------

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_forum_hottest, null);
        return rootView;
    }

    @Override
    public void initView(View view) {
        StatisticsUtils.onEvent(getActivity(), "");
        recyclerView = (RecyclerViewUpRefresh) rootView.findViewById(R.id.forum_hottest_rv);
        recyclerView.setLoadMoreListener(this);
        // Vertical list layout; the same manager is used later to scroll back to the top on
        // refresh.
        layoutManager = new LinearLayoutManager(getAttachedActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ForumAdapter2(getActivity(), 0);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Passing null keeps the previously stored layout, so the handler still stops that spinner.
     */
    public void refresh(RefreshLayout refreshLayout) {
        Logger2.info("Tag", "");
        if (refreshLayout != null)
            this.refreshLayout = refreshLayout;
        loadThreads(1);
    }

    /**
     * loadNext 1 refreshes and 2 loads the next page; any other value sends the current page
     * without tokens. Offline, the spinner stops and a failure shows, but page is left untouched.
     */
    private void loadThreads(int loadNext) {
        if (!AppUtils.isNetworkAvailable(getActivity()))
        {
            if (this.refreshLayout != null)
                this.refreshLayout.refreshComplete();
            recyclerView.showLoadFailed();
        }
        else
        {
            RequestParams params = new RequestParams();
            params.put("uid", UserUtil.getUid());
            if (loadNext == 1) {
                // Ads are assigned before the request so they are ready when the handler builds
                // the first page.
                refreshAdList();
                page = 1;
                recyclerView.scrollToPositionSafely(layoutManager, recyclerView, 0);
            } else if (loadNext == 2) {
                // Incremented before the response arrives; the handler decrements it if this page
                // fails.
                page++;
                params.put("nextPageToken", nextPageToken);
                params.put("nextAdPageToken", nextAdPageToken);
                params.put("helpPageToken", helpPageToken);
            }
            params.put("page", page);
            params.put("type", "hotThread");
      
            Logger2.info("Tag","最热 params :   "+params.toString());
            // loadNext is passed through so the handler sees it as msg.arg1 and can tell a refresh
            // from a load-more.
            HttpHelper.postForMessageWithArg(getActivity(), "https://forum-api.example/index.php?c=subForum&m=newNewThreads", params, handler, loadNext);
        }
    }


    // 取出缓存的广告，按位置分配
    private void refreshAdList() {
        // The previously held list is cleared before the cached ads are fetched from
        // SampleApplicationLike.adHelper.
        if (adList != null && adList.size() > 0) {
            adList.clear();
        }
        topAd = null;
        adList = SampleApplicationLike.adHelper.getAds();
        if (adList != null && adList.size() > 0) {
            // Each cached ad is assigned to a slot by comparing its aid.
            for (ADEntity ad : adList) {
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
    // 加载更多
    @Override
    public void onLoadMore() {
        Logger2.error("", "  论坛 最热  onload more");
        loadThreads(2);
    }

    /**
     * Events 4128, 4129 and 4137 each trigger a full refresh; HomeFragment refreshes its header on
     * 4128 and 4129.
     */
    @Override
    public void onEvent2(int eventId, Object... data) {
        switch (eventId) {
            case 4128:
            case 4129:
            case 4137:
                loadThreads(1);
                break;
            default:
                break;
        }
    }
    
}
