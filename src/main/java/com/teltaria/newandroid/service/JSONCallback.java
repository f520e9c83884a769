/*
 * Receives a request's outcome: the parsed model, or a bare failure.
 */
package com.teltaria.newandroid.service;

import com.teltaria.newandroid.models.JSONModel;

public interface JSONCallback {
	void onSuccess(JSONModel jsonModel);
	void onFail();
}
