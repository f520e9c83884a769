/*
 * Shows toasts and one app-wide progress dialog. The static field holds at most one dialog, so
 * showing a new one first dismisses the old one. Closing when none is open does nothing.
 */
package com.teltaria.newandroid.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class UIHelper {

	private static ProgressDialog progressDialog;

	public static void showProgressDialog(Context context) {
		closeProgressDialog();
		progressDialog = ProgressDialog.show(context, null, "正在加载中...");
	}

	public static void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public static void showTip(Context context, String tip) {
		Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
	}
}
