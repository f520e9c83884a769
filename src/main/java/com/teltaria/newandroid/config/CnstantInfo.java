/*
 * USER_AGENT is public and non-final, so any code may reassign it.
 */
package com.teltaria.newandroid.config;

public class CnstantInfo {
	public static String USER_AGENT = "android ";
}
