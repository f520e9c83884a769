/*
 * Reads a user's id, name, pay points, order count and discount from a JSON object; LoginModel
 * builds one from its "user_info" object.
 */
package com.teltaria.newandroid.models;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends JSONModel {

	private static final long serialVersionUID = -2287896728621070040L;

	private int user_id;
	private String user_name;
	private int pay_points;
	private int order_num;
	private int user_discount;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public int getPay_points() {
		return pay_points;
	}

	public void setPay_points(int pay_points) {
		this.pay_points = pay_points;
	}

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	public int getUser_discount() {
		return user_discount;
	}

	public void setUser_discount(int user_discount) {
		this.user_discount = user_discount;
	}

	public UserInfo(JSONObject jsonObject) {
		super(jsonObject);

		try {
			// Reads stop at the first missing or non-integer key, and later fields keep 0 or null.
			setUser_id(jsonObject.getInt("user_id"));
			// The JSON key is "username" without an underscore, unlike the field and the other
			// keys.
			setUser_name(jsonObject.getString("username"));
			setPay_points(jsonObject.getInt("pay_points"));
			setOrder_num(jsonObject.getInt("order_num"));
			// user_discount is an int, so a fractional value sent by the server is cut down by
			// getInt; for example 9.5 becomes 9.
			setUser_discount(jsonObject.getInt("user_discount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
