/*
 * Shows the members of one interest circle in a paged list and lets the circle owner, or a user
 * with no uid who is sent to login instead, pick members and kick them. initView wires the views,
 * loadIntentData reads the circle from the intent and builds the adapter, and loadMembers posts a
 * page request whose reply reaches memberHandler with the load type echoed in arg1. memberHandler
 * parses each page into ForumCircleMemberBean objects, adds them to members and replaces or
 * extends the adapter's rows. Manage mode sets the show flag on every loaded bean, and adapter
 * checkbox callbacks fill selectedUids. deleteMembers sends those uids in one request and, on
 * success, broadcasts event 4131 and finishes.
 */
package com.dramevik.circle.forum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
import com.common.ui.BaseFragmentActivity;
import com.common.view.RecyclerViewUpRefresh;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.ForumCircleMemberBean;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.forum.adapter.CircleMemberAdapter;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣小组成员列表及成员管理界面
 */

public class ForumCircleManageMemberActivity extends BaseFragmentActivity implements RecyclerViewUpRefresh.OnLoadMoreListener,CircleMemberAdapter.OnMemberSelectListener{

    private ImageView titleBackIv;

    private TextView titleTv;

    private RecyclerViewUpRefresh memberListView;

    /**
     * manageLayout holds manageTv and operateLayout (cancel and delete); their visibility is
     * swapped to move between browse mode and manage mode.
     */
    private RelativeLayout manageLayout;
    private TextView manageTv;
    private LinearLayout operateLayout;
    private TextView cancelTv;
    private TextView deleteTv;

    private CircleMemberAdapter memberAdapter;

    /**
     * Read from the intent in loadIntentData; loadMembers and deleteMembers call getId on it.
     */
    private InterestCircleBean interestCircle;

    /**
     * Taken from UserUtil; an empty value makes the manage button open the login screen instead of
     * manage mode.
     */
    private String currentUid;

    /**
     * Every bean parsed so far across all pages, in load order; these are the same objects handed
     * to the adapter, and manage and cancel walk this list to set their flags.
     */
    private List<ForumCircleMemberBean> members = new ArrayList<>();
    /**
     * Uids checked in the adapter, kept in tap order; onMemberChecked adds without checking for an
     * existing entry.
     */
    private List<String> selectedUids = new ArrayList<>();

    /**
     * One-based page number; it is raised before a load-more request and lowered again when that
     * page fails or comes back empty, so the next load-more asks for the same page. Example: page
     * 3 returns no data, currentPage drops back to 2, and the next scroll requests 3 again.
     */
    private int currentPage = 1;

    /**
     * Copied into each newly parsed bean, so pages loaded while manage mode is on also show
     * checkboxes.
     */
    private boolean showCheckboxes = false;


    /**
     * what 0 means the request failed and what 1 carries the response body in obj; arg1 is the
     * loadType passed by loadMembers (1 refresh, 2 load more), which picks the branch in every
     * case below.
     */
    private Handler memberHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Failure: a refresh resets the page to 1 and a load-more undoes its increment;
                // only a log line is written.
                case 0:
                    if(msg.arg1 == 1){
                        currentPage = 1;
                    } else if(msg.arg1 == 2){
                        currentPage--;
                    }
                    Logger2.info("Tag","接口错误");
                    break;
                case 1:
                    String memberResult = (String) msg.obj;
                    Logger2.info("Tag","成员："+memberResult);
                    if(!TextUtils.isEmpty(memberResult)){
                        try {
                            JSONObject json = new JSONObject(memberResult);
                            boolean status = json.getBoolean("status");
                            if(status){
                                // When data is not a JSON array the reply is handled like an empty
                                // page rather than passed to getJSONArray, which would throw.
                                if(json.get("data") instanceof JSONArray){
                                    JSONArray dataArray = json.getJSONArray("data");
                                    if(dataArray != null && dataArray.length() > 0){
                                        List<ForumCircleMemberBean> currentMembers = new ArrayList<ForumCircleMemberBean>();
                                        for(int i = 0;i < dataArray.length();i++){
                                            ForumCircleMemberBean member = new ForumCircleMemberBean();
                                            JSONObject memberJson = dataArray.getJSONObject(i);
                                            // getString throws JSONException when a key is
                                            // missing, so one incomplete member sends the whole
                                            // page into the catch branch and none of its members
                                            // are added.
                                            member.setId(memberJson.getString("id"));
                                            member.setUid(memberJson.getString("uid"));
                                            member.setForumCircleId(memberJson.getString("sub_forum_id"));
                                            member.setJoinDate(memberJson.getString("join_date"));
                                            member.setuType(memberJson.getString("utype"));
                                            member.setNickName(memberJson.getString("nickname"));
                                            member.setAvatar(memberJson.getString("avatar"));
                                            // New rows follow the current mode, while their
                                            // checked state always starts cleared.
                                            member.setShow(showCheckboxes);
                                            member.setChoose(false);
                                            currentMembers.add(member);
                                        }
                                        // members grows by every page that arrives, refresh
                                        // included.
                                        members.addAll(currentMembers);
                                        if(msg.arg1 == 1){
                                            // A refresh replaces the adapter's content with this
                                            // page only; a load-more appends it.
                                            memberAdapter.setMembers(currentMembers);
                                        } else if(msg.arg1 == 2){
                                            memberAdapter.appendMembers(currentMembers);
                                        }
                                        memberListView.loadComplete();
                                    } else {
                                        // Empty page: a load-more rolls back and shows the no-more
                                        // state, while a refresh only resets the page number.
                                        if(msg.arg1 == 1){
                                            currentPage = 1;
                                        } else if(msg.arg1 == 2){
                                            currentPage--;
                                            memberListView.showNoMore();
                                        }
                                    }
                                } else {
                                    if(msg.arg1 == 1){
                                        currentPage = 1;
                                    } else if(msg.arg1 == 2){
                                        currentPage--;
                                        memberListView.showNoMore();
                                    }
                                }
                            } else {
                                // status false: a load-more rolls back and shows the load-failed
                                // state.
                                if(msg.arg1 == 1){
                                    currentPage = 1;
                                } else if(msg.arg1 == 2){
                                    currentPage--;
                                    memberListView.showLoadFailed();
                                }
                            }
                        } catch (JSONException e) {
                            // Parse errors are handled the same way as status false.
                            e.printStackTrace();
                            if(msg.arg1 == 1){
                                currentPage = 1;
                            } else if(msg.arg1 == 2){
                                currentPage--;
                                memberListView.showLoadFailed();
                            }
                        }
                    }
                    break;

            }
        }
    };

    /**
     * Opens with request code 1. The circle is passed as a Serializable extra under
     * "interestCircle", which loadIntentData reads back.
     */
    public static void start(Activity context,InterestCircleBean interestCircle){
        Intent starter = new Intent(context,ForumCircleManageMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("interestCircle",interestCircle);
        starter.putExtras(bundle);
        context.startActivityForResult(starter,1);
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_forum_circle_manage_member);
    }

    @Override
    public void initView() {
        titleBackIv = (ImageView) findViewAndClick(R.id.forum_circle_title_back_iv);
        titleTv = (TextView) findView(R.id.forum_circle_title_tv);
        memberListView = (RecyclerViewUpRefresh) findView(R.id.forum_circle_manage_member_rv);

        manageLayout = (RelativeLayout) findView(R.id.forum_circle_manage_member_manage_layout);
        manageTv = (TextView) findViewAndClick(R.id.forum_circle_manage_member_manage_Tv);
        operateLayout = (LinearLayout) findView(R.id.forum_circle_manage_member_layout);
        cancelTv = (TextView) findViewAndClick(R.id.forum_circle_manage_member_cancel_tv);
        deleteTv = (TextView) findViewAndClick(R.id.forum_circle_manage_member_delete_tv);
        // Scrolling to the end calls onLoadMore, which requests the next page with loadType 2.
        memberListView.setLoadMoreListener(this);
        // loadIntentData must run first: loadMembers reads interestCircle, and the handler needs
        // memberAdapter to exist.
        loadIntentData();
        // The first page is requested as a refresh, so the handler replaces the adapter content.
        loadMembers(1);
    }

    /**
     * 加载成员
     * @param loadType    1:下拉刷新  2:加载更多
     */
    private void loadMembers(int loadType) {
        // Without a network only a toast is shown; currentPage stays as it was and no handler
        // message is sent.
        if(!AppUtils.isNetworkAvailable(this)){
            ToastUtils.showMessage(this,"请检查您的网络");
        } else {
            // The page is set before the request, and the handler corrects it if the reply fails
            // or is empty.
            if(loadType == 1){
                currentPage = 1;
            } else {
                currentPage++;
            }
            RequestParams memberParams = new RequestParams();
            memberParams.put("sub_fid",interestCircle.getId());
            memberParams.put("page",currentPage);
            memberParams.put("items","20");
            // loadType is passed through so the reply's arg1 tells memberHandler whether to
            // replace or append.
            HttpHelper.postForMessageWithArg(this, "https://circle-api.example/?c=subForum&m=members",memberParams,memberHandler,loadType);
        }
    }


    private void loadIntentData() {
        // If the extra is absent the title and manage views keep their layout defaults, but the
        // adapter is still built below.
        interestCircle = (InterestCircleBean) getIntent().getSerializableExtra("interestCircle");
        currentUid = UserUtil.getUid(this);
        if(interestCircle != null){
            titleTv.setText(""+interestCircle.getName()+"成员"+"（"+interestCircle.getMembers()+"）");
            // With no uid the manage button is still shown and tapping it leads to login; with a
            // uid, only the circle's creator (getUid) sees it and everyone else has the whole
            // manage bar hidden.
            if(TextUtils.isEmpty(currentUid)){
                manageLayout.setVisibility(View.VISIBLE);
                manageTv.setVisibility(View.VISIBLE);
                operateLayout.setVisibility(View.GONE);
            } else {
                if(interestCircle.getUid().equals(currentUid)){
                    manageLayout.setVisibility(View.VISIBLE);
                    manageTv.setVisibility(View.VISIBLE);
                    operateLayout.setVisibility(View.GONE);
                } else {
                    manageLayout.setVisibility(View.GONE);
                }
            }
        }
        // The adapter receives currentUid, and this activity registers as its select listener so
        // checkbox changes arrive in onMemberChecked.
        memberAdapter = new CircleMemberAdapter(this,currentUid);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        memberListView.setLayoutManager(linearLayoutManager);

        memberListView.setAdapter(memberAdapter);
        memberAdapter.setOnMemberSelectListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.forum_circle_title_back_iv:
                finish();
                break;
            case R.id.forum_circle_manage_member_manage_Tv:
                if (TextUtils.isEmpty(currentUid)) {
                    LoginActivity.start(this, "0", new String[0]);
                } else {
                    // Entering manage mode: every loaded bean shows its checkbox, and the manage
                    // button gives way to the cancel and delete bar.
                    showCheckboxes = true;
                    for(int i = 0;i < members.size();i++){
                        members.get(i).setShow(showCheckboxes);
                    }
                    memberAdapter.notifyDataSetChanged();

                    manageLayout.setVisibility(View.VISIBLE);
                    manageTv.setVisibility(View.GONE);
                    operateLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.forum_circle_manage_member_cancel_tv:
                // Cancel clears both the show and checked flags on every bean and empties
                // selectedUids, so the next manage session starts with nothing selected.
                showCheckboxes = false;
                for(int i = 0;i < members.size();i++){
                    members.get(i).setShow(showCheckboxes);
                    members.get(i).setChoose(false);
                }
                memberAdapter.notifyDataSetChanged();

                manageLayout.setVisibility(View.VISIBLE);
                manageTv.setVisibility(View.VISIBLE);
                operateLayout.setVisibility(View.GONE);

                selectedUids.clear();
                break;
            case R.id.forum_circle_manage_member_delete_tv:
                // Delete needs at least one selected uid; deleteMembers relies on that.
                if(selectedUids.size() > 0){
                    deleteMembers();
                } else {
                    ToastUtils.showMessage(this,"请选择要删除的成员！");
                }
                break;
        }
    }


    /**
     * 删除成员
     */
    private void deleteMembers() {
        if(!AppUtils.isNetworkAvailable(this)){
            ToastUtils.showMessage(this,"网络不稳定，请检查您的网络！");
        } else {
            // Joins the uids with a trailing comma and then cuts at the last comma, e.g.
            // ["12","34"] gives "12,34," and then "12,34"; the caller's non-empty check guarantees
            // that a comma exists.
            String uids = "";
            for(int i = 0;i < selectedUids.size();i++){
                uids += selectedUids.get(i)+",";
            }

            uids = uids.substring(0,uids.lastIndexOf(",")).trim();

            Logger2.info("Tag","uids:"+uids);
            RequestParams kickParams = new RequestParams();
            kickParams.put("sub_fid",interestCircle.getId());
            kickParams.put("uids",uids);
            // The acting user's uid is sent together with the target uids and the circle id.
            kickParams.put("uid",currentUid);
            HttpHelper.postWithContextCopy(this, "https://circle-api.example/?c=subForum&m=kick",kickParams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what){
                        // what 0 means the request failed; a failure toast is shown.
                        case 0:
                            ToastUtils.showMessage(ForumCircleManageMemberActivity.this,"删除失败！");
                            break;
                        case 1:
                            String kickResult = (String) msg.obj;
                            Logger2.info("Tag","删除成员："+kickResult);
                            if(!TextUtils.isEmpty(kickResult)){
                                try {
                                    JSONObject json = new JSONObject(kickResult);
                                    boolean status = json.getBoolean("status");
                                    if(status){
                                        //kick was successful
                                        ActivityHelper.showToast("删除成功");
                                        // The list is not edited locally; event 4131 is broadcast
                                        // with argument 1 and the screen closes.
                                        EventDispatcher.notifyListeners(4131,1);
                                        finish();
                                    } else {
                                        // status false shows the server's msg text; a parse error
                                        // is only printed.
                                        String message = json.getString("msg");
                                        ToastUtils.showMessage(ForumCircleManageMemberActivity.this,message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more always uses loadType 2, so the page number advances before the request.
        loadMembers(2);
    }


    @Override
    public void onMemberChecked(boolean isDelete,String uid) {
        Logger2.info("Tag","isDelete:"+isDelete+"==="+"uid:"+uid);
        if(isDelete){
            selectedUids.add(uid);
        } else {
            if(selectedUids.size() > 0){
                for(int i = 0;i < selectedUids.size();i++){
                    if(selectedUids.get(i).equals(uid)){
                        selectedUids.remove(i);
                    }
                }
            }
        }
    }


}
