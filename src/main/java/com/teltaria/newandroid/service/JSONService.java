/*
 * Declares the app's network requests; each takes a Context and a JSONCallback and reports through
 * the callback instead of returning a value. goodsList, goodsInfo, orderList and orderInfo take
 * the address as url, while the others send pairs to an address the implementation fixes.
 */
package com.teltaria.newandroid.service;

import android.content.Context;

import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

public interface JSONService {
	void loadAdas(Context context, List<NameValuePair> pairs, JSONCallback jsonCallback);
	void goodsList(Context context, String url, List<NameValuePair> pairs, JSONCallback jsonCallback);
	void goodsInfo(Context context, String url, List<NameValuePair> pairs, JSONCallback jsonCallback);
	void comments(Context context, List<NameValuePair> pairs, JSONCallback jsonCallback);
	void addToCart(Context context, List<NameValuePair> pairs, JSONCallback jsonCallback);
	void cartList(Context context, List<NameValuePair> pairs, JSONCallback jsonCallback);
	void shipping(Context context, List<NameValuePair> pairs, JSONCallback jsonCallback);
	void login(Context context, List<NameValuePair> pairs, JSONCallback jsonCallback);
	void submitOrder(Context context, List<NameValuePair> pairs, JSONCallback jsonCallback);
	/**
	 * The two order methods take no pairs, and the implementation sends null in their place.
	 */
	void orderList(Context context, String url, JSONCallback jsonCallback);
	void orderInfo(Context context, String url, JSONCallback jsonCallback);
	void register(Context context, List<NameValuePair> pairs, JSONCallback jsonCallback);
}
