/*
 * Parses one product's detail response: scalar fields first, then "properties" into name/value
 * pairs, "images" into a list of strings, and "specification" into groups of selectable values.
 * All parsing sits in one try block, so a missing key stops everything after it and the exception
 * is only printed. The returned object may therefore be partly filled, with later lists still
 * empty.
 */
package com.teltaria.newandroid.models;

import com.teltaria.newandroid.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfo extends JSONModel {

	/**
	 * Inner non-static class, so each instance is tied to a GoodsInfo instance; its values list
	 * follows the order of the "values" array.
	 */
	public class Specification {
		public String name;
		public int attr_type;
		public List<SpecificationValue> specificationValues = new ArrayList<SpecificationValue>();
	}

	/**
	 * specName and attr_type do not come from the value's own JSON; the constructor copies them
	 * from the enclosing Specification so a single chosen value still carries its group's name and
	 * type.
	 */
	public class SpecificationValue {
		public String format_price;
		public String label;
		public float price;
		public String id;

		public String specName;
		public int attr_type;
	}

	private String goods_id;
	private String cat_id;
	private String goods_sn;
	private String goods_name;
	private String click_count;
	private String market_price;
	private String shop_price;
	private String goods_brand;
	/**
	 * Numeric form of the shop price, read from "shop_price_simple" as a double and narrowed to
	 * float, while shop_price keeps the server's text.
	 */
	private float shopPriceSimple;

	/**
	 * Apache commons-httpclient NameValuePair is used here only as a name/value holder for product
	 * properties, in response order.
	 */
	private List<NameValuePair> props = new ArrayList<NameValuePair>();
	private List<Specification> specifications = new ArrayList<Specification>();
	private List<String> images = new ArrayList<String>();

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public List<NameValuePair> getProps() {
		return props;
	}

	public void setProps(List<NameValuePair> props) {
		this.props = props;
	}

	public List<Specification> getSpecifications() {
		return specifications;
	}

	public void setSpecifications(List<Specification> specifications) {
		this.specifications = specifications;
	}

	public float getShopPriceSimple() {
		return shopPriceSimple;
	}

	public void setShopPriceSimple(float shopPriceSimple) {
		this.shopPriceSimple = shopPriceSimple;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getGoods_sn() {
		return goods_sn;
	}

	public void setGoods_sn(String goods_sn) {
		this.goods_sn = goods_sn;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getClick_count() {
		return click_count;
	}

	public void setClick_count(String click_count) {
		this.click_count = click_count;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}

	public String getGoods_brand() {
		return goods_brand;
	}

	public void setGoods_brand(String goods_brand) {
		this.goods_brand = goods_brand;
	}

	public GoodsInfo(JSONObject jsonObject) {
		super(jsonObject);
		try {

			setGoods_id(jsonObject.getString("goods_id"));
			setCat_id(jsonObject.getString("cat_id"));
			setGoods_sn(jsonObject.getString("goods_sn"));
			setGoods_name(jsonObject.getString("goods_name"));
			setClick_count(jsonObject.getString("click_count"));
			setMarket_price(jsonObject.getString("market_price"));
			setShop_price(jsonObject.getString("shop_price"));
			setGoods_brand(jsonObject.getString("goods_brand"));
			setShopPriceSimple((float) jsonObject.getDouble("shop_price_simple"));

			JSONArray propertiesArray = jsonObject.getJSONArray("properties");
			for (int i = 0; i < propertiesArray.length(); i++) {
				JSONObject properObject = propertiesArray.getJSONObject(i);
				NameValuePair nameValuePair = new NameValuePair(
						properObject.getString("name"),
						properObject.getString("value"));
				props.add(nameValuePair);
			}

			JSONArray imageArray = jsonObject.getJSONArray("images");
			for (int i = 0; i < imageArray.length(); i++) {
				images.add(imageArray.getString(i));
			}

			JSONArray specificationArray = jsonObject
					.getJSONArray("specification");
			for (int i = 0; i < specificationArray.length(); i++) {
				JSONObject spObject = specificationArray.getJSONObject(i);
				Specification specification = new Specification();
				// attr_type and name must both be set before the values loop, because that loop
				// copies them into every value.
				specification.attr_type = spObject.getInt("attr_type");
				specification.name = spObject.getString("name");
				JSONArray valuesArray = spObject.getJSONArray("values");
				for (int j = 0; j < valuesArray.length(); j++) {
					JSONObject sv = valuesArray.getJSONObject(j);
					SpecificationValue specificationValue = new SpecificationValue();
					specificationValue.format_price = sv
							.getString("format_price");
					specificationValue.label = sv.getString("label");
					// When StringUtils.isNullOrEmpty reports true for the price text the price is
					// 0, otherwise the text is parsed, e.g. "12.50" gives 12.5f; a non-numeric
					// string makes parseFloat throw NumberFormatException, which the JSONException
					// handler does not catch.
					specificationValue.price = StringUtils.isNullOrEmpty(sv
							.getString("price")) ? 0 : Float
							.parseFloat(sv.getString("price"));
					specificationValue.id = sv.getString("id");
					specificationValue.specName = specification.name;
					specificationValue.attr_type = specification.attr_type;

					specification.specificationValues.add(specificationValue);
				}
				specifications.add(specification);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
