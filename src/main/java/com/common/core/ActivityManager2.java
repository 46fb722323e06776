package com.common.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的Activity：基类在onCreate中加入，在onDestroy中移除
 */
public class ActivityManager2 {

    private static ActivityManager2 instance;

    /** Oldest first; the last one is on top. */
    private final List<Activity> activities = new ArrayList<Activity>();

    private ActivityManager2() {
    }

    public static synchronized ActivityManager2 getInstance() {
        if (instance == null) {
            instance = new ActivityManager2();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Finishes the activities above the newest instance of cls, so that it comes back on top. When
     * no such activity is open, only the given one is finished.
     */
    public void backToActivity(Activity from, Class<?> cls) {
        int target = -1;
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls) {
                target = i;
                break;
            }
        }
        if (target < 0) {
            from.finish();
            return;
        }
        List<Activity> above = new ArrayList<Activity>(activities.subList(target + 1, activities.size()));
        for (Activity activity : above) {
            activity.finish();
        }
        if (!from.isFinishing()) {
            from.finish();
        }
    }
}
