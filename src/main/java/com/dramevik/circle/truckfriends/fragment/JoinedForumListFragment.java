/*
 * Shows the forums a user has joined as one flat list, where each group title row is followed by
 * that group's forum rows. The first request (code 4097) is sent by initViews or by setTargetName,
 * whichever runs later, because each one checks whether the other has already run. setUid must
 * come before that, since the request reads uid when it is sent. onResponse flattens the "data"
 * groups and their "forumList" entries into InterestCircleBean rows for the adapter, then switches
 * between the list and an empty-state panel. Event 4131 sends the same request again.
 */
package com.dramevik.circle.truckfriends.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.common.core.ActivityHelper;
import com.common.ui.BaseFragment;
import com.common.view.RecyclerViewUpRefresh;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.forum.adapter.InterestCircleAdapter2;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinedForumListFragment extends BaseFragment implements RecyclerViewUpRefresh.OnLoadMoreListener{
    private RecyclerViewUpRefresh recyclerView;
    private InterestCircleAdapter2 adapter;
    private View noConnectView;
    private TextView noConnectText;
    /**
     * Id of the user whose joined forums are listed, sent as the "uid" parameter.
     */
    private String uid;
    /**
     * Only ever set to true: a later setUid with a different uid does not clear it.
     */
    private boolean isSelf;
    /**
     * Name shown in the empty-state text for another user; a non-null value also means the caller
     * is ready, which lets initViews start the first load.
     */
    private String targetName;
    @Override
    public View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.user_listview_pullrefrash,null);
    }

    @Override
    public void initViews(View view) {
        adapter = new InterestCircleAdapter2(getActivity());
        recyclerView = (RecyclerViewUpRefresh) findView(R.id.lv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        // This replaces the grid manager set just above, so rows lay out as a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        noConnectView = findView(R.id.rl_no_connect);
        noConnectText = (TextView) findView(R.id.tv_no_connect);
        // Load now only if setTargetName already ran; otherwise setTargetName starts the load once
        // it is called.
        if(targetName!=null){
            showLoading();
            loadJoinedForums();
        }
    }

    @Override
    public void onLoadMore() {
    }

    private void loadJoinedForums(){
        // The code 4097 is how onResponse recognises this reply; the parameters are the listed
        // user's uid, the logged-in uid, and newdata=1.
        post(4097,"https://circle-api.forum.example/?c=subForum&m=listJoined","uid",uid,"current_uid", UserUtil.getUid(),"newdata","1");
    }


    public void setUid(String uid) {
        this.uid = uid;
        // TextUtils.equals treats two nulls as equal, so with no uid set and no logged-in uid,
        // isSelf still becomes true.
        if(TextUtils.equals(this.uid,UserUtil.getUid())){
            isSelf = true;
        }
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
        // A non-null noConnectText means initViews has already run, so the views exist to show
        // loading and results.
        if(noConnectText!=null){
            showLoading();
            loadJoinedForums();
        }
    }

    @Override
    public void onResponse(int requestCode, JSONObject responseJson) {
        // A missing or false "status" stops here with a toast, and the previously shown list stays
        // unchanged.
        if(! responseJson.optBoolean("status",false)){
            ActivityHelper.showToast(R.string.network_err_try_again);
            return;
        }
        switch (requestCode){
            case 4097:
                List<InterestCircleBean> circles = new ArrayList<InterestCircleBean>();
                try{
                    JSONArray array = JsonUtils.optJSONArray(responseJson,"data");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // Header rows get only a title, with blank or zero fields elsewhere.
                            // Forum rows get an empty title (see below), so only headers have a
                            // non-empty title.
                            InterestCircleBean headerBean = new InterestCircleBean();
                            JSONObject jsonObj = array.getJSONObject(i);
                            headerBean.setTitle(JsonUtils.optString(jsonObj, "title"));
                            headerBean.setAdminNickName("");
                            headerBean.setCreateTimeStamp("");
                            headerBean.setId("");
                            headerBean.setIntroduction("");
                            headerBean.setIsJoin(false);
                            headerBean.setLogo("");
                            headerBean.setMembers(0);
                            headerBean.setName("");
                            headerBean.setThreads(0);
                            headerBean.setType("");
                            headerBean.setUid("");
                            circles.add(headerBean);
                            // A group with no "forumList" still adds its header. For example, two
                            // groups with three and zero forums give 1+3+1+0 = 5 rows.
                            JSONArray forumArray = JsonUtils.optJSONArray(jsonObj,"forumList");
                            if(forumArray != null && forumArray.length() >0) {
                                for(int j=0; j < forumArray.length(); j++) {
                                    JSONObject forumJsonObj = forumArray.getJSONObject(j);
                                    InterestCircleBean bean = new InterestCircleBean();
                                    bean.setTitle("");
                                    bean.setAdminNickName(JsonUtils.optString(forumJsonObj, "admin_nickname"));
                                    bean.setCreateTimeStamp(JsonUtils.optString(forumJsonObj, "create_at"));
                                    bean.setId(JsonUtils.optString(forumJsonObj, "id"));
                                    bean.setIntroduction(JsonUtils.optString(forumJsonObj, "introduction"));
                                    // getBoolean throws JSONException on a non-boolean value. That
                                    // ends the parse, but rows already added to circles are kept
                                    // and still reach the adapter.
                                    if (forumJsonObj.has("isJoin")) {
                                        bean.setIsJoin(forumJsonObj.getBoolean("isJoin"));
                                    } else {
                                        bean.setIsJoin(false);
                                    }
                                    bean.setLogo(JsonUtils.optString(forumJsonObj, "logo"));
                                    bean.setMembers(JsonUtils.optInt(forumJsonObj, "members"));
                                    bean.setName(JsonUtils.optString(forumJsonObj, "name"));
                                    bean.setThreads(JsonUtils.optInt(forumJsonObj, "threads"));
                                    bean.setType(JsonUtils.optString(forumJsonObj, "type"));
                                    bean.setUid(JsonUtils.optString(forumJsonObj, "uid"));
                                    circles.add(bean);
                                }
                            }

                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                adapter.setCircles(circles);
                // 超过10条时显示没有更多
                if (adapter.getItemCount() > 10){
                    recyclerView.showNoMore();
                }
                else{
                    recyclerView.loadComplete();
                }
                if(adapter.getItemCount()==0){
                    recyclerView.setVisibility(View.GONE);
                    noConnectView.setVisibility(View.VISIBLE);
                    // Your own profile gets the self message. For another user the text uses
                    // targetName, and if targetName is null the layout's default text stays.
                    if(isSelf) {
                        noConnectText.setText("您还没有加入论坛哦");
                    }else {
                        if(targetName!=null){
                            noConnectText.setText(targetName+"还没有加入论坛哦");
                        }
                    }
                }else{
                    recyclerView.setVisibility(View.VISIBLE);
                    noConnectView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void handleEvent(int msgId, Object... args) {
        switch (msgId){
            // Reloads without showLoading, so the current list stays visible until the reply
            // arrives.
            case 4131:
                loadJoinedForums();
                break;
        }
    }
}
