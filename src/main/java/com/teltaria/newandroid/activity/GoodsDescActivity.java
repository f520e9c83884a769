package com.teltaria.newandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltaria.newandroid.BaseActivity;
import com.teltaria.newandroid.R;
import com.teltaria.newandroid.config.Urls;

/*
 * 商品描述页面
 */
public class GoodsDescActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_desc);
		((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra(GoodsDetailsActivity.GOODS_NAME));
		findViewById(R.id.back_btn).setOnClickListener(this);
		String goodsId = getIntent().getStringExtra(GoodsDetailsActivity.GOODS_ID);
		((WebView) findViewById(R.id.web_view)).loadUrl(Urls.GOODS_DESC + "?goods_id=" + goodsId);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
