// Stand-in for the Umeng push SDK (served as com.umeng.umsdk:push:6.0.1, whose classes can't be
// loaded on a JVM: they lack stack map frames): the service the push client hands each message
// to; every intent it is started with goes to onMessage, off the main thread.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    public abstract void onMessage(Context context, Intent intent);
}
