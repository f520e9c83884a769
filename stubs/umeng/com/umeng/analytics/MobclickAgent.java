/*
 * Stand-in for the analytics service's MobclickAgent, which no registry serves.
 * The app calls it as a screen resumes and pauses; nothing is recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
