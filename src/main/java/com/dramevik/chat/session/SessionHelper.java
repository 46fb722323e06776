package com.dramevik.chat.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.dramevik.chat.session.activity.MessageActivity;

/**
 * Opens the chat with one person (P2P) or a group (team).
 */
public class SessionHelper {

    public static void startP2PSession(Context context, String account) {
        MessageActivity.start(context, account, SessionTypeEnum.P2P, null);
    }

    /**
     * As startP2PSession, with the name to show until the IM knows the person's own.
     */
    public static void startP2PSessionFrom(Context context, String account, String nickname) {
        MessageActivity.start(context, account, SessionTypeEnum.P2P, nickname);
    }

    public static void reserveSession(Context context, String teamId) {
        MessageActivity.start(context, teamId, SessionTypeEnum.Team, null);
    }
}
