/*
 * Parses an order-submission reply: an integer error code, plus the order number only when the
 * code is 0, so a rejected order leaves order_sn null.
 */
package com.teltaria.newandroid.models;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrder extends JSONModel {

	private int error;
	private String order_sn;

	public int getError() {
		return error;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public SubmitOrder(JSONObject jsonObject) {
		super(jsonObject);
		try {
			error = jsonObject.getInt("error");
			if (error == 0) {
				order_sn = jsonObject.getString("order_sn");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
