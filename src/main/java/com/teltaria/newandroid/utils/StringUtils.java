/*
 * Small string checks. isInt is true only if Integer.parseInt accepts the whole string, so "12a"
 * and null both give false.
 */
package com.teltaria.newandroid.utils;

public class StringUtils {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isInt(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
