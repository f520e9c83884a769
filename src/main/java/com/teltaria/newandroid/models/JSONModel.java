/*
 * Serializable base whose constructor ignores its argument; subclasses parse the JSON themselves
 * after calling super.
 */
package com.teltaria.newandroid.models;

import java.io.Serializable;

import org.json.JSONObject;

public class JSONModel implements Serializable {

	private static final long serialVersionUID = -8601010694384105172L;

	public JSONModel(JSONObject jsonObject) {

	}

}
