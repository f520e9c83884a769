/*
 * Holds two event name strings, each equal to its constant's own name.
 */
package com.teltaria.newandroid.config;

public class BroadcastNames {
	/*
	 * session改变
	 */
	public static final String SESSION_CHANGE = "SESSION_CHANGE";

	/*
	 * 购物车改变
	 */
	public static final String CART_CHANGE = "CART_CHANGE";
}
