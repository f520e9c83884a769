/*
 * Parses one page of a product listing: an optional "cat" array of strings, the required paging
 * numbers page_index, page_size and page_count, and the "goods" array as Goods objects.
 */
package com.teltaria.newandroid.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsList extends JSONModel {

	public static class Goods {
		public int goods_id;
		public String goods_name;
		public int cat_id;
		public String market_price;
		public String shop_price;
		public int type;
		public String goods_thumb;
		public int sales_count;
		public int comment_count;
	}

	/**
	 * Fixed serialization version id; changing it makes previously serialized GoodsList objects
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -6077568890708924883L;

	private int pageIndex;
	private int pageSize;
	private int pageCount;

	private List<GoodsList.Goods> goodsList = new ArrayList<GoodsList.Goods>();

	private List<String> cats = new ArrayList<String>();

	public GoodsList(JSONObject jsonObject) {
		super(jsonObject);
		try {
			// cat is read only when present, so its absence is not an error and cats stays empty;
			// a present but non-array value throws and skips everything below.
			if (jsonObject.has("cat")) {
				JSONArray catArray = jsonObject.getJSONArray("cat");
				for (int i = 0; i < catArray.length(); i++) {
					String cat = catArray.getString(i);
					cats.add(cat);
				}
			}

			// These three keys are required: if any is missing, the goods array is never read and
			// goodsList stays empty.
			setPageIndex(jsonObject.getInt("page_index"));
			setPageSize(jsonObject.getInt("page_size"));
			setPageCount(jsonObject.getInt("page_count"));

			JSONArray goodsJSONS = jsonObject.getJSONArray("goods");

			// Each Goods needs all nine keys; a failure keeps earlier items and drops the current
			// and later ones.
			for (int i = 0; i < goodsJSONS.length(); i++) {
				JSONObject goodsJSON = goodsJSONS.getJSONObject(i);

				GoodsList.Goods goods = new Goods();

				goods.goods_id = goodsJSON.getInt("goods_id");
				goods.goods_name = goodsJSON.getString("goods_name");
				goods.cat_id = goodsJSON.getInt("cat_id");
				goods.market_price = goodsJSON.getString("market_price");
				goods.shop_price = goodsJSON.getString("shop_price");
				goods.type = goodsJSON.getInt("type");
				goods.goods_thumb = goodsJSON.getString("goods_thumb");
				goods.sales_count = goodsJSON.getInt("sales_count");
				goods.comment_count = goodsJSON.getInt("comment_count");

				goodsList.add(goods);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public List<GoodsList.Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<GoodsList.Goods> goodsList) {
		this.goodsList = goodsList;
	}

	public List<String> getCats() {
		return cats;
	}

	public void setCats(List<String> cats) {
		this.cats = cats;
	}

}
