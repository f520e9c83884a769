/*
 * Login and registration form sharing one pair of fields. Both buttons post the username and
 * password to the server. The shared callback treats status 1 as success: it stores the API key
 * and user id in preferences and the user info in the file cache, broadcasts SESSION_CHANGE and
 * closes the page. Any other status shows the tip bound to the pressed button. A network failure
 * shows a connection error instead.
 */
package com.teltaria.newandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.teltaria.newandroid.BaseActivity;
import com.teltaria.newandroid.R;
import com.teltaria.newandroid.config.AppSharedPreferencesInfo;
import com.teltaria.newandroid.config.BroadcastNames;
import com.teltaria.newandroid.models.JSONModel;
import com.teltaria.newandroid.models.LoginModel;
import com.teltaria.newandroid.service.JSONCallback;
import com.teltaria.newandroid.service.JSONService;
import com.teltaria.newandroid.service.JSONServiceImpl;
import com.teltaria.newandroid.utils.CacheHelper;
import com.teltaria.newandroid.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

/*
 * 登录、注册页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText usernameEt;
	private EditText passwordEt;
	private JSONService jsonService = new JSONServiceImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		usernameEt = (EditText) findViewById(R.id.username_et);
		passwordEt = (EditText) findViewById(R.id.password_et);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.register_btn).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("username", usernameEt.getText().toString()));
		params.add(new NameValuePair("password", passwordEt.getText().toString()));
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.login_btn:
			UIHelper.showProgressDialog(this);
			// Login and register send the same fields; only the service call and the failure tip
			// differ.
			jsonService.login(this, params, sessionCallback("用户名或密码错误!"));
			break;
		case R.id.register_btn:
			UIHelper.showProgressDialog(this);
			jsonService.register(this, params, sessionCallback("注册失败,用户名已存在或为空!"));
			break;
		}
	}

	/*
	 * 登录和注册成功后都保存会话并通知 SESSION_CHANGE
	 */
	private JSONCallback sessionCallback(final String failTip) {
		return new JSONCallback() {
			@Override
			public void onSuccess(JSONModel jsonModel) {
				UIHelper.closeProgressDialog();
				LoginModel loginModel = (LoginModel) jsonModel;
				// Status 1 is the only success value; failTip is the text captured when this
				// callback was built.
				if (loginModel.getStatus() != 1) {
					UIHelper.showTip(LoginActivity.this, failTip);
					return;
				}
				// commit writes synchronously, so the key and user id are stored before the
				// broadcast goes out.
				getSharedPreferences(AppSharedPreferencesInfo.APP_NAME, Context.MODE_PRIVATE).edit()
						.putString(AppSharedPreferencesInfo.APIKEY, loginModel.getApiKey())
						.putInt(AppSharedPreferencesInfo.USERID, loginModel.getUserInfo().getUser_id()).commit();
				// Serialized to the private file "KEY_USERINFO"; readers must pass the same key to
				// CacheHelper.getObject.
				CacheHelper.saveObject(getApplicationContext(), loginModel.getUserInfo(), "KEY_USERINFO");
				// Sent through the application context so receivers elsewhere in the app learn
				// that the session changed.
				getApplicationContext().sendBroadcast(new Intent(BroadcastNames.SESSION_CHANGE));
				finish();
			}

			@Override
			public void onFail() {
				UIHelper.closeProgressDialog();
				// Reached on a transport failure; a wrong password arrives through onSuccess with
				// a status other than 1.
				UIHelper.showTip(LoginActivity.this, "网络连接失败!");
			}
		};
	}
}
