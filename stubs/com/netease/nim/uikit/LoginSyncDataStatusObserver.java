// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served): whether the data sync
// after an IM login has finished; reset() forgets it at logout.
package com.netease.nim.uikit;

public final class LoginSyncDataStatusObserver {

    private static final LoginSyncDataStatusObserver instance = new LoginSyncDataStatusObserver();

    private volatile boolean syncCompleted;

    public static LoginSyncDataStatusObserver getInstance() {
        return instance;
    }

    public void reset() {
        syncCompleted = false;
    }
}
