// Stand-in for the Meizu push SDK (not served): settings of the notifications the push service shows.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {

    private int largeIcon;

    public void setmLargIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }
}
