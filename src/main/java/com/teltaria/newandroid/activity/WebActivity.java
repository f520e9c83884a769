/*
 * Generic page that puts the TITLE extra in the header and loads the WEB_URL extra into a WebView.
 * The back button closes it. Subclasses set both extras before calling onCreate.
 */
package com.teltaria.newandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltaria.newandroid.BaseActivity;
import com.teltaria.newandroid.R;

/*
 * 帮助页面：标题为 TITLE，显示 WEB_URL
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read once, in onCreate.
	 */
	public static final String TITLE = "TITLE";
	public static final String WEB_URL = "WEB_URL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra(TITLE));
		findViewById(R.id.back_btn).setOnClickListener(this);
		((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra(WEB_URL));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
