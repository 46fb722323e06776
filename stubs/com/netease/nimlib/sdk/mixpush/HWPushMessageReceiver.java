// Stand-in for the NetEase IM mix-push receiver for Huawei push (com.netease.nimlib.sdk.mixpush,
// missing from the served basesdk 3.2.0): the app's Huawei receiver extends it. It adds nothing
// to the Huawei stand-in receiver, as no IM server takes the token here.
package com.netease.nimlib.sdk.mixpush;

import com.huawei.hms.support.api.push.PushReceiver;

public class HWPushMessageReceiver extends PushReceiver {
}
