/*
 * Fragment-capable base activity that hides the window title and logs each lifecycle callback at
 * debug level under one tag with the concrete subclass name, so the call order from onCreate to
 * onDestroy shows in logcat; every override logs before delegating to the superclass.
 */
package com.dramevik.circle.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;

public class BaseFragmentActivity extends FragmentActivity {

    private static final String TAG = "BaseFragmentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Name and method run together with no space, e.g. a subclass MainActivity logs
        // ******MainActivityonCreate() invoked!******.
        Log.d(TAG, "******" + getClass().getSimpleName() + "onCreate() invoked!******");
        super.onCreate(savedInstanceState);
        // This must precede any content, so subclasses call super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "******" + getClass().getSimpleName() + "onStart() invoked!******");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "******" + getClass().getSimpleName() + "onResume() invoked!******");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "******" + getClass().getSimpleName() + "onPause() invoked!******");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "******" + getClass().getSimpleName() + "onStop() invoked!******");
        super.onStop();
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "******" + getClass().getSimpleName() + "onRestart() invoked!******");
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "******" + getClass().getSimpleName() + "onDestroy() invoked!******");
        super.onDestroy();
    }
}
