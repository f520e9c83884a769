/*
 * Parses a login reply: status is read first, and the API key and user details only when status is
 * 1.
 */
package com.teltaria.newandroid.models;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends JSONModel {

	private static final long serialVersionUID = -2403162561143292439L;

	private int status;
	private String apiKey;
	private UserInfo userInfo;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public LoginModel(JSONObject jsonObject) {
		super(jsonObject);

		try {
			int status = jsonObject.getInt("status");
			setStatus(status);

			// For any other status apiKey and userInfo stay null, so callers must check getStatus
			// before using them.
			if (status == 1) {
				setApiKey(jsonObject.getString("api_key"));
				setUserInfo(new UserInfo(jsonObject.getJSONObject("user_info")));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
