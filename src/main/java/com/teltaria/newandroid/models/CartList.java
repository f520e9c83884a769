/*
 * Parses a cart response into totals and a list of Goods entries. The constructor first reads the
 * "total" object into the scalar fields, then each element of "goods_list" into a Goods, so any
 * failure while reading the totals leaves the list empty. Prices, savings and rates stay as the
 * strings the server sent; only goods_amount and the two counts are turned into numbers.
 * Exceptions are printed and swallowed, so a half-filled object is returned rather than an error.
 */
package com.teltaria.newandroid.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartList extends JSONModel {

	/**
	 * One cart line; every field is copied from the JSON key of the same name, int fields need
	 * values getInt can convert, and the rest are kept as text, so the numeric-looking prices and
	 * subtotal must be parsed by callers.
	 */
	public static class Goods {
		public int rec_id;
		public int user_id;
		public String session_id;
		public int goods_id;
		public String goods_sn;
		public int product_id;
		public String goods_name;
		public String market_price;
		public String goods_price;
		public int goods_number;
		public String goods_attr;
		public int is_real;
		public String extension_code;
		public int parent_id;
		public int rec_type;
		public int is_gift;
		public int is_shipping;
		public int can_handsel;
		public String goods_attr_id;
		public int pid;
		public String subtotal;
		public String goods_thumb;
	}

	/**
	 * Totals from the "total" object; keys are read in field order, so a missing key leaves it and
	 * every later total at its default of null or 0.
	 */
	private String goods_price;
	private String market_price;
	private String saving;
	private String save_rate;
	private float goods_amount;
	private int real_goods_count;
	private int virtual_goods_count;

	/**
	 * Starts empty and is filled only by the constructor; getGoodsList returns this same list and
	 * setGoodsList replaces the reference.
	 */
	private List<CartList.Goods> goodsList = new ArrayList<CartList.Goods>();

	public CartList(JSONObject jsonObject) {
		super(jsonObject);

		try {
			JSONObject totalObject = jsonObject.getJSONObject("total");
			setGoods_price(totalObject.getString("goods_price"));
			setMarket_price(totalObject.getString("market_price"));
			setSaving(totalObject.getString("saving"));
			setSave_rate(totalObject.getString("save_rate"));
			// goods_amount is read as a double and narrowed to float, which keeps about seven
			// significant digits, so a value such as 123456.78 comes back as roughly 123456.78
			// with its last digits rounded.
			setGoods_amount((float) totalObject.getDouble("goods_amount"));
			setReal_goods_count(totalObject.getInt("real_goods_count"));
			setVirtual_goods_count(totalObject.getInt("virtual_goods_count"));

			// A bad or missing key inside one element stops the loop: elements before it stay in
			// goodsList, and it and all later ones are not read.
			JSONArray jsonArray = jsonObject.getJSONArray("goods_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject goodsObject = jsonArray.getJSONObject(i);
				CartList.Goods goods = new Goods();
				goods.rec_id = goodsObject.getInt("rec_id");
				goods.user_id = goodsObject.getInt("user_id");
				goods.session_id = goodsObject.getString("session_id");
				goods.goods_id = goodsObject.getInt("goods_id");
				goods.goods_sn = goodsObject.getString("goods_sn");
				goods.product_id = goodsObject.getInt("product_id");
				goods.goods_name = goodsObject.getString("goods_name");
				goods.market_price = goodsObject.getString("market_price");
				goods.goods_price = goodsObject.getString("goods_price");
				goods.goods_number = goodsObject.getInt("goods_number");
				goods.goods_attr = goodsObject.getString("goods_attr");
				goods.is_real = goodsObject.getInt("is_real");
				goods.extension_code = goodsObject.getString("extension_code");
				goods.parent_id = goodsObject.getInt("parent_id");
				goods.rec_type = goodsObject.getInt("rec_type");
				goods.is_gift = goodsObject.getInt("is_gift");
				goods.is_shipping = goodsObject.getInt("is_shipping");
				goods.can_handsel = goodsObject.getInt("can_handsel");
				goods.goods_attr_id = goodsObject.getString("goods_attr_id");
				goods.pid = goodsObject.getInt("pid");
				goods.subtotal = goodsObject.getString("subtotal");
				goods.goods_thumb = goodsObject.getString("goods_thumb");
				goodsList.add(goods);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<CartList.Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<CartList.Goods> goodsList) {
		this.goodsList = goodsList;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getSaving() {
		return saving;
	}

	public void setSaving(String saving) {
		this.saving = saving;
	}

	public String getSave_rate() {
		return save_rate;
	}

	public void setSave_rate(String save_rate) {
		this.save_rate = save_rate;
	}

	public float getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(float goods_amount) {
		this.goods_amount = goods_amount;
	}

	public int getReal_goods_count() {
		return real_goods_count;
	}

	public void setReal_goods_count(int real_goods_count) {
		this.real_goods_count = real_goods_count;
	}

	public int getVirtual_goods_count() {
		return virtual_goods_count;
	}

	public void setVirtual_goods_count(int virtual_goods_count) {
		this.virtual_goods_count = virtual_goods_count;
	}
}
