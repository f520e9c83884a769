/*
 * Queries the region table through the shared AppContext.db handle and returns the rows with the
 * given parent_id as Region objects, sorted by region_id ascending; no matching rows give an empty
 * list.
 */
package com.teltaria.newandroid.db;

import android.database.Cursor;

import com.teltaria.newandroid.AppContext;

import java.util.ArrayList;
import java.util.List;

public class DBOperator {
	
	public static final String TABLE_REGION = "youguess_esc_region";


	public static List<Region> getregion(int parent_id) {
		List<Region> items = new ArrayList<Region>();

		String[] colums = new String[] { "region_id", "parent_id",
				"region_name", "region_type", "agency_id" };
		String selection = " parent_id  =  " + parent_id;
		String orderBy = " region_id asc";
		Cursor c = AppContext.db.query(TABLE_REGION, colums, selection, null, null, null,
				orderBy);
		// Columns are read by position 0 to 4, matching the order of the colums array, so the
		// array and these reads must change together.
		while (c.moveToNext()) {
			int region_id = c.getInt(0);
			int parentId = c.getInt(1);
			String region_name = c.getString(2);
			int region_type = c.getInt(3);
			int agency_id = c.getInt(4);
			Region region = new Region();
			region.setRegion(region_id);
			region.setParentId(parentId);
			region.setRegionName(region_name);
			region.setRegionType(region_type);
			region.setAgencyId(agency_id);
			items.add(region);
		}
		c.close();

		return items;
	}
}
