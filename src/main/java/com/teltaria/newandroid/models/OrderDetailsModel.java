/*
 * Parses an order-details response: order number, status texts, consignee contact, preformatted
 * money strings and the ordered goods. Everything is read in one try block, so the first missing
 * or mistyped key stops parsing. Fields read before it keep their values, later ones stay null,
 * and the goods list holds only the items finished before the failure.
 */
package com.teltaria.newandroid.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsModel extends JSONModel {

	public static class GoodsItem {
		public String goods_name;
		public String sn;
		public int goods_number;
		public String subtotal;
	}

	private String order_sn;
	private String order_status;
	private String pay_status;
	private String shipping_status;
	private String consignee;
	private String tel;
	private String address;
	/**
	 * The three formated_ values are display strings taken as sent; no arithmetic is done on them
	 * here.
	 */
	private String formated_goods_amount;
	private String formated_shipping_fee;
	private String formated_total_fee;
	/**
	 * Created empty, so getGoodsItems returns a list even when parsing fails.
	 */
	private List<GoodsItem> goodsItems = new ArrayList<GoodsItem>();

	public OrderDetailsModel(JSONObject jsonObject) {
		super(jsonObject);
		try {
			order_sn = jsonObject.getString("order_sn");
			order_status = jsonObject.getString("order_status");
			pay_status = jsonObject.getString("pay_status");
			shipping_status = jsonObject.getString("shipping_status");
			consignee = jsonObject.getString("consignee");
			tel = jsonObject.getString("tel");
			address = jsonObject.getString("address");
			formated_goods_amount = jsonObject.getString("formated_goods_amount");
			formated_shipping_fee = jsonObject.getString("formated_shipping_fee");
			formated_total_fee = jsonObject.getString("formated_total_fee");

			JSONArray goodsArray = jsonObject.getJSONArray("goods_list");
			for (int i = 0; i < goodsArray.length(); i++) {
				JSONObject goodsObject = goodsArray.getJSONObject(i);
				GoodsItem goodsItem = new GoodsItem();
				goodsItem.goods_name = goodsObject.getString("goods_name");
				// The item's sn field is filled from the "goods_sn" key.
				goodsItem.sn = goodsObject.getString("goods_sn");
				// goods_number is the only numeric item field; subtotal stays a string.
				goodsItem.goods_number = goodsObject.getInt("goods_number");
				goodsItem.subtotal = goodsObject.getString("subtotal");
				goodsItems.add(goodsItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getOrder_status() {
		return order_status;
	}

	public String getPay_status() {
		return pay_status;
	}

	public String getShipping_status() {
		return shipping_status;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}

	public String getFormated_goods_amount() {
		return formated_goods_amount;
	}

	public String getFormated_shipping_fee() {
		return formated_shipping_fee;
	}

	public String getFormated_total_fee() {
		return formated_total_fee;
	}

	public List<GoodsItem> getGoodsItems() {
		return goodsItems;
	}
}
