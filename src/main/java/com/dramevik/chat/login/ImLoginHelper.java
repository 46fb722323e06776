/*
 * Logs the user into the NIM SDK with a token derived from the account ID. After a successful
 * login it stores the credentials, sets up notifications and caches, then syncs official tip
 * conversations from the app server. The caller's Handler gets one Message: what 1 on success,
 * what 0 on failure or exception. The tip sync compares the server's time value with the one
 * stored for the account to decide whether to delete and recreate those conversations.
 * loadUserInfo separately fetches the profile, saves each field through UserUtil, then notifies
 * listeners.
 */
package com.dramevik.chat.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.common.core.CacheUtil;
import com.common.core.EventDispatcher;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.dramevik.chat.ChatContext;
import com.dramevik.chat.config.preference.AccountConfig;
import com.dramevik.chat.config.preference.ChatConfig;
import com.dramevik.circle.entity.MyProfileEntity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.SignUtil;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.UserUtil;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImLoginHelper {

    public static void login(final Context context, final String accountId, final Handler handler) {
        Logger2.info("Tag", "accountId:" + accountId);
        // One Message instance is shared by all three callbacks; whichever one fires sets what (1
        // for success, 0 otherwise) and sends it.
        final Message msg = Message.obtain();

        String password = null;
        // 由账号加盐摘要生成登录token
        try {
            // Hex digest of the account ID with a fixed suffix appended, so a given account always
            // yields the same token. This same value is later saved through AccountConfig as the
            // password.
            password = SignUtil.digestToHex(accountId + "TOKEN_SALT_PLACEHOLDER");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        // If the digest algorithm is unavailable, the token stays null and login is still
        // attempted with it.
        final String token = password;

        NIMClient.getService(AuthService.class).login(new LoginInfo(accountId, token))
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // The SDK passes the result as a plain Object, so it is cast back to
                        // LoginInfo here.
                        handleLoginSuccess((LoginInfo) o);
                    }

                    public void handleLoginSuccess(LoginInfo loginInfo) {
                        Logger2.info("Tag", "网易云信登录成功！");
                        StatisticsUtils.onEvent(context, "登录网易云信", "登录成功", accountId);
                        // A second tracking call sends the same category, action and label,
                        // together with the device ID, the app name and the cached version name.
                        StatisticsUtils.onEvent(context, ApiUrls.gaProtocolVersion, ApiUrls.gaTrackingIdPrimary,
                                NetworkUtils.getDeviceId(context), accountId, ApiUrls.appName,
                                InstallUtil.getCachedVersionName(context), "event", "登录网易云信", "登录成功", accountId);
                        // The caller hears of success before the account switch, the cache setup
                        // and the server sync below, so it may act while those steps are still
                        // running.
                        if (handler != null) {
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                        ChatContext.switchAccount(accountId);
                        AccountConfig.saveAccountId(accountId);
                        AccountConfig.savePassword(token);
                        // 显示通知栏消息
                        NIMClient.toggleNotification(ChatConfig.isNotificationEnabled());
                        // 没有通知栏配置时使用默认配置
                        if (ChatConfig.getStatusBarConfig() == null)
                            ChatConfig.saveStatusBarConfig(ChatContext.createDefaultConfig());
                        // 更新通知内容设置
                        NIMClient.updateStatusBarNotificationConfig(ChatConfig.getStatusBarConfig());
                        // 预加载联系人信息
                        DataCacheManager.buildDataCacheAsync();
                        ChatInitHelper.init();

                        // Requests the list of official users whose tip conversations should exist
                        // locally. The reply arrives as a Message on this Handler.
                        RequestParams params = new RequestParams();
                        params.put("action", "netease");
                        params.put("method", "getUserList");
                        HttpHelper.postWithContext(context, "https://bbs-api.forum.example/interface/app/index.php", params, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // Only what 1, whose obj carries the response text, is handled.
                                // Any other code is ignored and nothing is synced.
                                switch (msg.what){
                                    case 1:
                                        String result = (String) msg.obj;
                                        if (!TextUtils.isEmpty(result)) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(result);
                                                // Status "0" marks a usable reply. data must then
                                                // contain a 'user' array of objects with 'uid' and
                                                // 'desc' and a 'time' string; otherwise a getter
                                                // throws and the catch below drops the rest of the
                                                // sync.
                                                if (TextUtils.equals(jsonObject.getString("status"), "0")) {
                                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                                    JSONArray userArr = dataObject.getJSONArray("user");
                                                    String time = dataObject.getString("time");
                                                    // 从云信获取最新会话
                                                    List<RecentContact> recents = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
                                                    for (int i=0; i<recents.size(); i++){
                                                        Logger2.info("Tag", "contactId:" + recents.get(i).getContactId());
                                                    }
                                                    // An empty local list means the first entry for this
                                                    // account. The server time saved in this branch
                                                    // becomes the baseline that the else branch compares
                                                    // against on later logins.
                                                    if (recents == null || recents.size() <= 0){
                                                        // 第一次进入不存在会话，添加官方默认信息
                                                        saveTipMessagesToLocal(context, userArr, accountId);

                                                        // 存储当前最新时间
                                                        UserUtil.saveLastTime(context, accountId, time);
                                                    } else {
                                                        // Differing values mean the official list changed;
                                                        // for example, stored 't1' against server 't2'
                                                        // triggers the rebuild, while equal values skip it.
                                                        // If the server list is empty, nothing is deleted
                                                        // and the stored time stays unchanged, so the next
                                                        // login compares again.
                                                        String lastTime = UserUtil.getLastTime(context, accountId);
                                                        // 判断有无更新
                                                        if (!lastTime.equals(time)) {
                                                            // 若有更新，判断是否需要删除会话
                                                            if (userArr != null && userArr.length() > 0) {
                                                                // For each official uid, every recent contact with
                                                                // the same ID is deleted and its local history
                                                                // cleared, so the recreated tip stands alone in that
                                                                // session. This costs users × contacts comparisons.
                                                                for (int j = 0; j < userArr.length(); j++) {
                                                                    Logger2.info("tag", "i:" + j);
                                                                    JSONObject userObj = userArr.getJSONObject(j);
                                                                    for (int i = 0; i < recents.size(); i++) {
                                                                        Logger2.info("tag", "j:" + i);
                                                                        RecentContact recentContact = recents.get(i);
                                                                        if (TextUtils.equals(recentContact.getContactId(), userObj.getString("uid"))) {
                                                                            Logger2.info("Tag", "删除");
                                                                            // 删除会话
                                                                            NIMClient.getService(MsgService.class).deleteRecentContact(recentContact);
                                                                            NIMClient.getService(MsgService.class).clearChattingHistory(recentContact.getContactId(), recentContact.getSessionType());
                                                                        }
                                                                    }
                                                                }
                                                                // 重新添加官方提示信息
                                                                saveTipMessagesToLocal(context, userArr, accountId);

                                                                // 存储当前最新时间
                                                                UserUtil.saveLastTime(context, accountId, time);
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                // A malformed entry stops the sync where it fails.
                                                // Deletions already made remain, and the new time is
                                                // not saved.
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(int i) {
                        Logger2.info("Tag", "网易云信登录失败！");
                        StatisticsUtils.onEvent(context, "登录网易云信", "登录失败|超时", accountId);
                        StatisticsUtils.onEvent(context, ApiUrls.gaProtocolVersion, ApiUrls.gaTrackingIdPrimary,
                                NetworkUtils.getDeviceId(context), accountId, ApiUrls.appName,
                                InstallUtil.getCachedVersionName(context), "event", "登录网易云信", "登录失败|超时", accountId);
                        if (handler != null) {
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        Logger2.info("Tag", "网易云信登录异常！");
                        StatisticsUtils.onEvent(context, "登录网易云信", "登录失败|本地操作异常", accountId);
                        StatisticsUtils.onEvent(context, ApiUrls.gaProtocolVersion, ApiUrls.gaTrackingIdPrimary,
                                NetworkUtils.getDeviceId(context), accountId, ApiUrls.appName,
                                InstallUtil.getCachedVersionName(context), "event", "登录网易云信", "登录失败|本地操作异常", accountId);
                        if (handler != null) {
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Creates one unread P2P tip message for each official user except the logged-in account. It
     * then saves every listed uid, including that account if it appears, under the 'customer' key
     * in CacheUtil.
     */
    private static void saveTipMessagesToLocal(Context context, JSONArray userArr, String accountId){

        try {
            // A null or empty array leaves both the messages and the saved 'customer' list
            // untouched.
            if (userArr != null && userArr.length() > 0) {
                List<String> custromUsers = new ArrayList<>();
                for (int j = 0; j < userArr.length(); j++) {
                    JSONObject userObj = userArr.getJSONObject(j);
                    custromUsers.add(userObj.getString("uid"));
                    if (!TextUtils.equals(userObj.getString("uid"),accountId)) {
                        // The session ID is the official user's uid, so the tip appears as a
                        // conversation with that user. Its text comes from 'desc'.
                        IMMessage message = MessageBuilder.createTipMessage(userObj.getString("uid"), SessionTypeEnum.P2P);
                        message.setContent(userObj.getString("desc"));
                        // The status is set to success rather than left unset, and
                        // enableUnreadCount makes the saved message count toward unread.
                        message.setStatus(MsgStatusEnum.success);
                        CustomMessageConfig config = new CustomMessageConfig();
                        config.enableUnreadCount = true;
                        message.setConfig(config);
                        // 添加到本地消息列表并且保持状态为未读
                        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
                    }
                }
                // Reached only when every entry parses. A JSONException partway through leaves the
                // earlier tips saved but the uid list unsaved.
                CacheUtil.saveList(custromUsers, "customer");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls AppUtils.checkChatStatus with the caller's handler first, then posts the profile
     * request. The profile reply goes to the local Handler below, not to the caller's.
     */
    public static void loadUserInfo(final Context context, final String accountId, final Handler handler) {
        AppUtils.checkChatStatus(context, accountId, handler);
        RequestParams params = new RequestParams();
        params.put("type","user");
        params.put("action", "UserInfo");
        params.put("exituid",accountId);
        // The version name is read lazily, so the first call may query the package manager.
        params.put("version", InstallUtil.getCachedVersionName(context));
        HttpHelper.postWithContextCopy(context, "https://bbs-api.forum.example/interface/app/index.php", params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 carries the response text in obj; what 0 means the request failed, and
                // only a log line follows.
                switch (msg.what){
                    case 1:
                        String result = (String) msg.obj;
                        Logger2.info("Tag", "个人result：" + result);
                        if (!TextUtils.isEmpty(result)) {
                            MyProfileEntity entity = ForumJsonParser.parseUserProfile(result);
                            // A null result from the parser skips every save and both listener
                            // notifications.
                            if (entity != null) {
                                String nickname = entity.getNickname();
                                String headPic = entity.getHeadPic();//返回数据中的用户头像地址，保存在本地
                                Logger2.error("devTag", "登录成功后 头像： " + headPic);
                                // Each profile field is written through its own UserUtil setter,
                                // using the value exactly as the entity returns it.
                                UserUtil.saveNickname(context, nickname);
                                UserUtil.saveAvatar(context, headPic);
                                UserUtil.saveUserLevel(context, entity.getUserLevel());
                                UserUtil.saveGender(context, entity.getGender());
                                // 用户资料
                                UserUtil.saveRemark(context,entity.getRemark());
                                UserUtil.saveIsVerified(context,entity.getIsVerified());
                                UserUtil.saveProvince(context,entity.getProvince());
                                UserUtil.saveCity(context,entity.getCity());
                                UserUtil.saveRegion(context,entity.getRegion());
                                UserUtil.saveCarBrand(context,entity.getCarBrand());
                                UserUtil.saveScore(context,entity.getScore());
                                UserUtil.saveAvatarUrl(context,entity.getAvatarUrl());
                                // 更新消息
                                EventDispatcher.notifyListeners(4116, new Object[0]);
                                EventDispatcher.notifyListeners(4128, new Object[0]);
                            }
                        }
                        break;
                    case 0:
                        Logger2.info("Tag", "个人信息数据请求失败");
                        break;
                }
            }
        });
    }
}
