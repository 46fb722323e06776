// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served): what a recent-contacts
// list tells its screen, and the digests it asks the screen for.
package com.netease.nim.uikit.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {

    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    String getDigestOfAttachment(MsgAttachment attachment);

    String getDigestOfTipMsg(RecentContact recent);
}
