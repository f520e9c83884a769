/*
 * Opens the app-wide region database when the application process starts and keeps it in a static
 * field for the rest of the app. The first time the database file is created, the helper builds
 * the region table and fills it from a bundled CSV asset, one row per line. Later starts reuse the
 * existing file and skip the load.
 */
package com.teltaria.newandroid;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltaria.newandroid.db.DBOperator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AppContext extends Application {

	/**
	 * Set in onCreate before any activity is created, so other code can query it without opening
	 * the database itself.
	 */
	public static SQLiteDatabase db;

	@Override
	public void onCreate() {
		super.onCreate();
		// Version 1 with an empty onUpgrade, so the table is built and filled only when the file
		// does not yet exist.
		db = new SQLiteOpenHelper(this, "region.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase database) {
				database.execSQL("create table " + DBOperator.TABLE_REGION
						+ " (region_id integer primary key, parent_id integer, region_name text, region_type integer, agency_id integer)");
				loadRegions(database);
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/*
	 * 地区数据来自 assets/region.csv：region_id,parent_id,region_name,region_type,agency_id
	 */
	private void loadRegions(SQLiteDatabase database) {
		String[] colums = new String[] { "region_id", "parent_id", "region_name", "region_type", "agency_id" };
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("region.csv"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split(",");
				ContentValues values = new ContentValues();
				for (int i = 0; i < colums.length; i++) {
					// Every value is put as a string; SQLite's column affinity stores the numeric
					// columns as integers.
					values.put(colums[i], fields[i]);
				}
				database.insert(DBOperator.TABLE_REGION, null, values);
			}
			reader.close();
		} catch (IOException e) {
			// An IO failure is only logged, and rows inserted before it stay in the table.
			e.printStackTrace();
		}
	}
}
