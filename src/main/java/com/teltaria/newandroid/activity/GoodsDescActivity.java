/*
 * Shows a product's description in WebActivity, titled with the product name and loading
 * Urls.GOODS_DESC with the goods id as the query.
 */
package com.teltaria.newandroid.activity;

import android.os.Bundle;

import com.teltaria.newandroid.config.Urls;

/*
 * 商品描述页面：以商品名为标题显示 Urls.GOODS_DESC
 */
public class GoodsDescActivity extends WebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(TITLE, getIntent().getStringExtra(GoodsDetailsActivity.GOODS_NAME)).putExtra(WEB_URL,
				Urls.GOODS_DESC + "?goods_id=" + getIntent().getStringExtra(GoodsDetailsActivity.GOODS_ID));
		// Comes last because WebActivity.onCreate reads TITLE and WEB_URL from the intent.
		super.onCreate(savedInstanceState);
	}
}
