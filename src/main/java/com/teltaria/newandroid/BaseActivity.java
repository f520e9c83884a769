/*
 * Registers each subclass instance with AppManager on creation and unregisters it on destruction,
 * so finishAllActivity only reaches live activities.
 */
package com.teltaria.newandroid;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
