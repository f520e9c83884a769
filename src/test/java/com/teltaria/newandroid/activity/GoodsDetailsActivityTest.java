/*
 * Opens GoodsDetailsActivity for goods 761 and checks the loaded screen. That covers its fields,
 * the struck-through market price, the property list, the image pager's dots, and the spec buttons
 * that change the shown price. It also covers the number check, the flow from adding to the cart,
 * and the buttons to the description, comments and phone. open waits until goods_center_view is
 * shown, the sign that the goods have loaded. spec finds a button by its label, and dot reads
 * which drawable a pager dot uses.
 */
package com.teltaria.newandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltaria.newandroid.R;
import com.teltaria.newandroid.ShopTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GoodsDetailsActivityTest extends ShopTest {

	private GoodsDetailsActivity open(int goodsId) {
		GoodsDetailsActivity details = start(GoodsDetailsActivity.class, new Intent().putExtra("GOODS_ID", goodsId));
		await(() -> shown(details, R.id.goods_center_view));
		return details;
	}

	/**
	 * Searches the view tree depth first, the root before its children in index order, and returns
	 * the first Button with exactly that text, or null when none matches.
	 */
	private static Button spec(View root, String label) {
		if (root instanceof Button && ((Button) root).getText().toString().equals(label)) {
			return (Button) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			Button found = spec(((ViewGroup) root).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static int dot(GoodsDetailsActivity details, int i) {
		ImageView dot = (ImageView) ((ViewGroup) details.findViewById(R.id.dots_wrap)).getChildAt(i);
		return shadowOf(dot.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsGoodsAndDotFollowsImagePage() {
		GoodsDetailsActivity details = open(761);
		assertEquals("商品详情(761)", text(details, R.id.title_tv));
		assertEquals("电动飞机杯", text(details, R.id.goods_name_tv));
		assertEquals("￥198.00元", text(details, R.id.market_price_tv));
		assertTrue((((TextView) details.findViewById(R.id.market_price_tv)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("ECS000761", text(details, R.id.goods_sn_tv));
		assertEquals("材质:医用硅胶", ((TextView) ((ViewGroup) details.findViewById(R.id.props_warp)).getChildAt(0)).getText().toString());
		assertEquals(3, ((ViewGroup) details.findViewById(R.id.dots_wrap)).getChildCount());
		assertEquals(R.drawable.cicle_normal, dot(details, 0));
		((ViewPager) details.findViewById(R.id.goods_img_list)).setCurrentItem(1);
		// Moving the pager to page 1 lights only the second dot and greys the rest.
		assertEquals(R.drawable.cicle_gray, dot(details, 0));
		assertEquals(R.drawable.cicle_normal, dot(details, 1));
		assertEquals(R.drawable.cicle_gray, dot(details, 2));
	}

	@Test
	public void specChoicesAddTheirPrices() {
		GoodsDetailsActivity details = open(761);
		View specs = details.findViewById(R.id.spec_props_warp);
		assertEquals("￥128.0元", text(details, R.id.shop_price_tv));
		spec(specs, "红色").performClick();
		// Red adds 10.0 to the base 128.0.
		assertEquals("￥138.0元", text(details, R.id.shop_price_tv));
		spec(specs, "黑色").performClick();
		spec(specs, "红色").performClick();
		// Black then red ends at 138.0 again, so colour picks replace each other instead of adding
		// up.
		assertEquals("￥138.0元", text(details, R.id.shop_price_tv));
		spec(specs, "电池").performClick();
		spec(specs, "润滑液").performClick();
		// Extras toggle and add. Battery and lubricant together add 20.0 to 138.0, and dropping
		// the battery leaves 153.0, so the battery was 5.0 and the lubricant 15.0.
		assertEquals("￥158.0元", text(details, R.id.shop_price_tv));
		spec(specs, "电池").performClick();
		assertEquals("￥153.0元", text(details, R.id.shop_price_tv));
	}

	@Test
	public void addToCartChecksNumberThenGoesToCart() {
		GoodsDetailsActivity details = open(761);
		EditText number = (EditText) details.findViewById(R.id.number_et);
		for (String bad : new String[] { "0", "x", "" }) {
			number.setText(bad);
			click(details, R.id.cart_btn);
			// Each rejected number shows the message followed by the bad value itself; an empty
			// field shows the message alone.
			assertEquals("商品数量必须为大于0的数字" + bad, toast());
		}
		// The rejected numbers open no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		number.setText("999");
		click(details, R.id.cart_btn);
		// 999 passes the local check, but the shop refuses it.
		await(() -> "添加出现错误!".equals(toast()));
		number.setText("2");
		click(details, R.id.cart_btn);
		await(() -> "添加成功!".equals(toast()));
		// The negative button of the added dialog leads to the cart: details finishes and
		// MainActivity starts with the cart panel shown.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(details.isFinishing());
		MainActivity main = next(details, MainActivity.class);
		assertTrue(shown(main, R.id.in_goodscar));
		// The cart panel's content appears once the cart loads, and it holds the two just added.
		await(() -> shown(main, R.id.cart_info_view));
		ListView cart = (ListView) main.findViewById(R.id.list_view);
		assertEquals(1, cart.getAdapter().getCount());
		assertEquals("×2", ((TextView) cart.getAdapter().getView(0, null, cart).findViewById(R.id.goods_number_tv)).getText().toString());
	}

	@Test
	public void descriptionCommentsAndPhone() {
		GoodsDetailsActivity details = open(761);
		click(details, R.id.goods_desc_btn);
		GoodsDescActivity desc = next(details, GoodsDescActivity.class);
		assertEquals("电动飞机杯", text(desc, R.id.title_tv));
		// The description screen is titled with the goods name and loads the description page for
		// this goods id.
		assertEquals("http://api.shop.example/goods_desc.php?goods_id=761", shadowOf((WebView) desc.findViewById(R.id.web_view)).getLastLoadedUrl());
		click(details, R.id.goods_comment_btn);
		GoodsCommentActivity comments = next(details, GoodsCommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.list_view);
		// Comments load in the background; the first row has the user, the text and five stars.
		await(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小王", ((TextView) row.findViewById(R.id.username_tv)).getText().toString());
		assertEquals("做工不错，很满意", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
		assertEquals("★★★★★", ((TextView) row.findViewById(R.id.star_warp_view)).getText().toString());
		click(details, R.id.tel_btn);
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
	}
}
