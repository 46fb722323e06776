/*
 * Shows one private-message conversation with another user and lets the current user reply to it.
 * onCreate reads the other user's id, nickname and thread id from the intent, binds
 * MessageDetailAdapter to the messages list and calls loadMessages. The detail request's reply
 * reaches loadHandler, and parseMessages then rebuilds the whole list: for each group, a time row
 * followed by that group's messages. A send goes from the button through a speaking-ban check to
 * sendMessage, which keeps the text in sentText. On success sendHandler appends a local row built
 * from sentText and does not reload the thread.
 */
package com.dramevik.circle.personalcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.session.helper.ChatNoSpeak;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.MyProfileEntity;
import com.dramevik.circle.entity.ThreeStringCountEntity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.personalcenter.adapter.MessageDetailAdapter;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.xlistview.XListView;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PmviewActivity extends Activity implements XListView.IXListViewListener {

    private XListView listView;
    private TextView titleText, sendButton;
    private EditText inputEdit;
    /**
     * The same list object is handed to the adapter in onCreate and is afterwards only cleared and
     * refilled, never reassigned.
     */
    private ArrayList<ThreeStringCountEntity> messages = new ArrayList<>();
    private ThreeStringCountEntity lastMessage;
    private MessageDetailAdapter adapter;
    /**
     * Stays 0 in this class, so the check in parseMessages always passes and each load scrolls to
     * the last row.
     */
    private int pageIndex = 0;
    String myUid, toUid, nickname;
    private String refreshTime = "";
    private String threadId;
    /**
     * Written by the profile callback in resolveUserName and returned by that method whenever no
     * nickname is stored.
     */
    private String cachedName = "";
    /**
     * Text of the most recent reply request; sendMessage sets it before posting, and sendHandler
     * reads it to build the local bubble and to decide whether to clear the input.
     */
    private String sentText = "";
    String myName;
    private ImageView backButton;
    String emptyText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();

        myUid = UserUtil.getUid(this);
        myName = UserUtil.getNickname(this);
        // The intent must carry a CharSequence list under "list" with at least three entries, in
        // the order other user id, nickname, thread id; a missing bundle or a shorter list throws
        // here.
        ArrayList<CharSequence> list = bundle.getCharSequenceArrayList("list");
        toUid = (String) list.get(0);
        nickname = (String) list.get(1);
        threadId = (String) list.get(2);

        setContentView(R.layout.activity_pmview);
        PushAgent.getInstance(this).onAppStart();

        listView = (XListView) findViewById(R.id.XListViewas);
        titleText = (TextView) findViewById(R.id.tv_main_title);
        titleText.setText(nickname);
        sendButton = (TextView) findViewById(R.id.MessageButton);
        inputEdit = (EditText) findViewById(R.id.MessageText);
        backButton = (ImageView)findViewById(R.id.iv_go_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new MessageDetailAdapter(PmviewActivity.this, messages, myUid, toUid);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ban check runs before every send and its callback does the rest, so nothing
                // is posted for a banned user, who sees the reason from ChatNoSpeak instead.
                AppUtils.checkUserForbidden(PmviewActivity.this, new HttpHelper.BooleanCallback() {
                    @Override
                    public void onResult(boolean isDisabledSpeaking) {
                        if (isDisabledSpeaking) {
                            Toast.makeText(PmviewActivity.this, ChatNoSpeak.forbiddenReason, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String sendContents = getInputText();//edittext内内容
                        // Input that AppUtils.isBlank rejects gets a toast and no request.
                        if (!AppUtils.isBlank(sendContents)) {
                            sendMessage(sendContents, myUid, toUid);
                        } else {
                            Toast.makeText(PmviewActivity.this, "内容不能为空！", Toast.LENGTH_SHORT).show();
                        }
                        // Recorded after every tap that passes the ban check, including taps with
                        // blank text.
                        StatisticsUtils.onEvent(PmviewActivity.this, "发私信给", "文字", toUid, 2, toUid);
                    }
                });
            }
        });
        // Pull-up loading is off; pull-down refresh reaches onRefresh, which reloads the full
        // thread.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        loadMessages();
    }

    /**
     * Receives the outcome of the reply request: what 0 means the request failed, and what 1
     * carries the response body in obj.
     */
    private Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(PmviewActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    String content = (String) msg.obj;
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // Status 0 is success and status 1 shows the server's data field as a
                            // message; any other status does nothing, and a body without status
                            // throws into the catch below.
                            if (jsonObject.getString("status").equals("0")) {
                                Toast.makeText(PmviewActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                                // The bubble text is the sent string. The last argument 1 is a type value,
                                // the same field that parseMessages fills from "sendout".
                                ThreeStringCountEntity messageEntity = new ThreeStringCountEntity(
                                        resolveUserName(PmviewActivity.this, UserUtil.getUid(PmviewActivity.this)),
                                        currentTime(), sentText, 1);
                                messages.add(messageEntity);
                                adapter.notifyDataSetChanged();
                                // The field is cleared only when it still holds the sent text.
                                if (getInputText().equals(sentText)) {
                                    inputEdit.setText("");
                                }
                                // Scrolling to messages.size() targets the end of the list so the
                                // new bubble is visible.
                                listView.smoothScrollToPosition(messages.size());
                            } else if (jsonObject.getString("status").equals("1")) {
                                ToastUtils.show(PmviewActivity.this, JsonUtils.getString(jsonObject, "data"));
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
     * Returns the stored nickname of the logged-in user, whatever uid_tag is; uid_tag and mContext
     * are used only for the profile request sent when that nickname is empty.
     */
    public String resolveUserName(Context mContext, String uid_tag) {
        String name = UserUtil.getNickname(this);
        if (TextUtils.isEmpty(name)) {
            RequestParams params = new RequestParams();
            params.put("type", "user");
            params.put("action", "UserInfo");
            params.put("exituid", uid_tag);

            HttpHelper.postForCallback(mContext, "https://bbs-api.forum.example/interface/app/index.php", params, new HttpHelper.StringCallback() {
                @Override
                public void onResult(String json) {
                    if (!json.equals("-1") && !AppUtils.isBlank(json)) {
                        MyProfileEntity entity = ForumJsonParser.parseUserProfile(json);
                        if (entity != null) {
                            cachedName = entity.getHeadPic();
                        }
                    }
                }
            });
            // cachedName is read right after the request is queued without waiting for the
            // callback, so this call returns whatever an earlier callback stored there, or the
            // initial empty string.
            name = cachedName;
        }
        return name;
    }

    /**
     * what 1 carries the detail response body; what 0 signals a failed request and ends the
     * refresh indicator.
     */
    Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String content = (String) msg.obj;
                    try {
                        if (!AppUtils.isBlank(content)) {
                            parseMessages(content);
                        }
                    } catch (NullPointerException e) {
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    listView.stopRefresh();
                    Toast.makeText(PmviewActivity.this, "网络获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 发送消息
     *
     * @param message
     * @param myuid
     * @param touid
     */
    private void sendMessage(String message, String myuid, String touid) {
        // Without a network connection only a toast is shown, and sentText keeps its previous
        // value.
        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("action", "pm");
            requestParams.put("method", "reply");
            requestParams.put("uid", myuid);
            requestParams.put("touid", touid);
            requestParams.put("message", message);
            // Set before posting so sendHandler shows exactly this text once the server confirms
            // it.
            sentText = message;

            HttpHelper.postWithContextCopy(this, "https://bbs-api.forum.example/interface/app/index.php", requestParams, sendHandler);
        }
    }

    /**
     * 加载私信消息
     */
    public void loadMessages() {
        // Clearing first empties the screen while the request is pending; parseMessages clears
        // again before it fills the list.
        if (messages != null && messages.size() > 0) {
            messages.clear();
            adapter.notifyDataSetChanged();
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("action", "pm");
        requestParams.put("method", "detail");
        requestParams.put("uid", myUid);
        // plid takes the thread id passed in through the intent.
        requestParams.put("plid", threadId);
        requestParams.put("touid", toUid);

        HttpHelper.postWithContextCopy(this, "https://bbs-api.forum.example/interface/app/index.php", requestParams, loadHandler);
    }

    /**
     * Expects a status field and, on status 0, a data array of groups, each with posttime and a
     * msgs array of content, face and sendout. For data holding group t1 with messages a and b and
     * group t2 with message c, temp becomes t1, a, b, t2, c, which is five rows. Any other status
     * stops the refresh and shows a failure toast, and a missing key throws JSONException to the
     * caller.
     */
    public void parseMessages(String content) throws JSONException {
        // An empty body stops the refresh indicator, and the JSONObject constructor below then
        // throws JSONException, which loadHandler catches.
        if (TextUtils.isEmpty(content)) {
            listView.stopRefresh();
        }
        JSONObject jsonObject = new JSONObject(content);
        if (jsonObject.getString("status").equals("0")) {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            ArrayList<ThreeStringCountEntity> temp = new ArrayList<ThreeStringCountEntity>();

            //解析1次循环是一个整体信息就是一次有效聊天信息的就是一个循环交互
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectInner = jsonArray.optJSONObject(i);
                JSONArray array = jsonObjectInner.getJSONArray("msgs");
                String timeLine = jsonObjectInner.getString("posttime");
                // Time header row: "0" in the first field, posttime in the second, empty text and
                // type 2.
                lastMessage = new ThreeStringCountEntity("0", timeLine, "", 2);
                temp.add(lastMessage);

                for (int j = 0; j < array.length(); j++) {
                    JSONObject object = array.optJSONObject(j);
                    // Only "<br />" and "&nbsp;" are stripped; any other markup stays in the text.
                    String messageText = object.getString("content").replaceAll("<br />", "").replaceAll("&nbsp;", "");
                    String image = object.getString("face");
                    int type = object.getInt("sendout");
                    // Message rows put the face value first and leave the time field empty.
                    lastMessage = new ThreeStringCountEntity(image, "", messageText, type);

                    temp.add(lastMessage);
                }
            }

            messages.clear();
            if (temp.size() > 0) {
                // The loaded thread replaces whatever is already in the list.
                messages.addAll(0, temp);
            }
            adapter.notifyDataSetChanged();
            if (pageIndex == 0) {
                listView.setSelection(messages.size());
            }
            finishLoading();
        } else {
            listView.stopRefresh();
            Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Month-day and 24-hour time with no year, used as the time text of the local bubble.
     */
    private String currentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        return dateFormat.format(new Date());
    }

    private String getInputText() {
        return inputEdit.getText().toString();
    }

    /**
     * Runs after a successful parse to end both the refresh and load-more indicators and stamp the
     * list header with the current time; hh is the 12-hour clock and the pattern has no AM/PM
     * marker.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss");
        refreshTime = simpleDateFormat.format(new Date());
        listView.setRefreshTime(refreshTime);
    }

    @Override
    public void onRefresh() {
        loadMessages();
    }

    @Override
    public void onLoadMore() {
        loadMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Baidu statistics session tracking, paired with the call in onPause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
