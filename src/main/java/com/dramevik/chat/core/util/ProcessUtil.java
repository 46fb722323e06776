/*
 * Finds the name of the current process by matching its pid in ActivityManager's list of running
 * processes.
 */
package com.dramevik.chat.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtil {
	public static final String getCurrentProcessName(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		
		String processName = null;
		
		// Polls every 100 ms until a non-empty name is found, blocking the calling thread until
		// then. An interrupt is only logged, and polling continues.
		do {
			List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
			if (processes != null)
			for (ActivityManager.RunningAppProcessInfo process
					: processes) {
				if (process.pid == android.os.Process.myPid()) {
					processName = process.processName;
					break;
				}
			}
			
			if (!TextUtils.isEmpty(processName)) {
				break;
			}
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (true);
		
		return processName;
	}
}
