/*
 * Constant key strings, each equal to its own field name except APP_NAME, which equals the class
 * name, so renaming a field leaves its stored key unchanged.
 */
package com.teltaria.newandroid.config;

public class AppSharedPreferencesInfo {
	public static final String APP_NAME = "AppSharedPreferencesInfo";
	public static final String APIKEY = "APIKEY";
	public static final String USERID = "USERID";
	public static final String LAST_HOST = "LAST_HOST";
	public static final String COOKIE_SAVE_TIME = "COOKIE_SAVE_TIME";
	public static final String COOKIE = "COOKIE";
}
