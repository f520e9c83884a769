/*
 * Parses a response's "ads" array into AdItem objects of three strings each, kept in the order the
 * array gives them.
 */
package com.teltaria.newandroid.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdModel extends JSONModel {

	public static class AdItem {
		public String ad_desc;
		public String link_goods;
		public String path;
	}

	private List<AdItem> adItems = new ArrayList<AdItem>();

	
	public AdModel(JSONObject jsonObject) {
		super(jsonObject);

		// A missing "ads" key or a missing field stops parsing: items read so far stay in the
		// list, the rest are dropped, and the exception is only printed.
		try {
			JSONArray adsArrays = jsonObject.getJSONArray("ads");
			for (int i = 0; i < adsArrays.length(); i++) {
				JSONObject adJSON = adsArrays.getJSONObject(i);
				AdItem adItem = new AdItem();
				adItem.ad_desc = adJSON.getString("ad_desc");
				adItem.link_goods = adJSON.getString("link_goods");
				adItem.path = adJSON.getString("path");

				adItems.add(adItem);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public List<AdItem> getAdItems() {
		return adItems;
	}

	public void setAdItems(List<AdItem> adItems) {
		this.adItems = adItems;
	}
}
