// Stand-in for the app's addition to the NetEase IM UI kit (com.netease.nim.uikit, not served):
// the text shown to a user who may not chat; the forbidden check may put the server's reason here.
package com.netease.nim.uikit.session.helper;

public class ChatNoSpeak {

    public static String forbiddenReason = "您已被禁言";
}
