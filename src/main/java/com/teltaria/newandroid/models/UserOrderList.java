/*
 * Parses the "orders" array into Order objects, each holding five fields kept as text, in response
 * order.
 */
package com.teltaria.newandroid.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderList extends JSONModel {

	
	/**
	 * All fields, even order_id and total_fee, are strings, so callers must parse them for any
	 * numeric use.
	 */
	public static class Order {
		public String order_sn;
		public String total_fee;
		public String order_time;
		public String order_status;
		public String order_id;
	}
	
	private static final long serialVersionUID = 3599622743650690060L;

	private List<Order> orderList = new ArrayList<UserOrderList.Order>();

	public UserOrderList(JSONObject jsonObject) {
		super(jsonObject);
		try {

			// A missing "orders" key leaves the list empty; a bad key in one order keeps earlier
			// orders, drops that one and the rest, and only prints the exception.
			JSONArray orderListArray = jsonObject.getJSONArray("orders");
			for (int i = 0; i < orderListArray.length(); i++) {

				JSONObject orderObject = orderListArray.getJSONObject(i);

				Order order = new Order();

				order.order_sn = orderObject.getString("order_sn");
				order.total_fee = orderObject.getString("total_fee");
				order.order_time = orderObject.getString("order_time");
				order.order_status = orderObject.getString("order_status");
				order.order_id = orderObject.getString("order_id");

				orderList.add(order);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public List<Order> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<Order> orderList) {
		this.orderList = orderList;
	}
}
