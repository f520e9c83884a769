/*
 * Parses a shipping quote into five float amounts, each read as a double and narrowed to float;
 * fields not reached keep 0.
 */
package com.teltaria.newandroid.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingInfo extends JSONModel {

	private static final long serialVersionUID = 5011743024235042605L;

	private float goods_amount;
	private float cod_price;
	private float cod_and_free_postage;
	private float online_and_free_postage;
	private float postage;

	public float getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(float goods_amount) {
		this.goods_amount = goods_amount;
	}

	public float getCod_price() {
		return cod_price;
	}

	public void setCod_price(float cod_price) {
		this.cod_price = cod_price;
	}

	public float getCod_and_free_postage() {
		return cod_and_free_postage;
	}

	public void setCod_and_free_postage(float cod_and_free_postage) {
		this.cod_and_free_postage = cod_and_free_postage;
	}

	public float getOnline_and_free_postage() {
		return online_and_free_postage;
	}

	public void setOnline_and_free_postage(float online_and_free_postage) {
		this.online_and_free_postage = online_and_free_postage;
	}

	public float getPostage() {
		return postage;
	}

	public void setPostage(float postage) {
		this.postage = postage;
	}

	public ShippingInfo(JSONObject jsonObject) {
		super(jsonObject);

		try {
			// Keys are read in this order and reading stops at the first missing or non-numeric
			// one, so a missing cod_price leaves all five fields at 0, while a missing postage
			// leaves both postage and goods_amount at 0. Narrowing to float means a value like 0.1
			// is stored only approximately, so sums of these fields can differ slightly from the
			// server's decimal figures.
			setCod_price((float) jsonObject.getDouble("cod_price"));
			setCod_and_free_postage((float) jsonObject
					.getDouble("cod_and_free_postage"));
			setOnline_and_free_postage((float) jsonObject
					.getDouble("online_and_free_postage"));
			setPostage((float) jsonObject.getDouble("postage"));
			setGoods_amount((float) jsonObject.getDouble("goods_amount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
