/*
 * Reads the integer "error" field of a response; if it is missing or not an int, this is logged
 * and the field stays 0.
 */
package com.teltaria.newandroid.models;

import org.json.JSONException;
import org.json.JSONObject;

public class AddToCart extends JSONModel {

	private int error;

	public int getError() {
		return error;
	}

	public AddToCart(JSONObject jsonObject) {
		super(jsonObject);
		try {
			error = jsonObject.getInt("error");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
