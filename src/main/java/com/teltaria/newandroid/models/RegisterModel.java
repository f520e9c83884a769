/*
 * Parses a registration response with LoginModel's parsing unchanged.
 */
package com.teltaria.newandroid.models;

import org.json.JSONObject;

/*
 * 注册成功即登录，返回内容与登录相同
 */
public class RegisterModel extends LoginModel {

	public RegisterModel(JSONObject jsonObject) {
		super(jsonObject);
	}
}
