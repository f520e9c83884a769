/*
 * Keeps one shared list of live activities so they can all be finished together; BaseActivity adds
 * and removes entries as each activity is created and destroyed.
 */
package com.teltaria.newandroid;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/*
 * 记录打开的页面，以便一次关闭
 */
public class AppManager {

	private static final AppManager appManager = new AppManager();

	private final List<Activity> activityStack = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		return appManager;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * Finishes every registered activity, then empties the list in one step.
	 */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}
}
