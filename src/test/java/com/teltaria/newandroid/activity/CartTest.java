/*
 * Checks the cart tab of MainActivity against goods put in the server-side cart with addToCart:
 * the empty-cart tip, row contents and totals, deleting a row, the service call, and the checkout
 * form with its region spinners, postage and submission. openCart starts the main screen on the
 * cart and waits for the progress view to hide, so the assertions read loaded data. The row
 * helpers build a fresh row from the adapter on each call, so they show the adapter's current
 * data.
 */
package com.teltaria.newandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltaria.newandroid.R;
import com.teltaria.newandroid.ShopTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CartTest extends ShopTest {

	private MainActivity openCart() {
		MainActivity main = start(MainActivity.class, new Intent().putExtra(MainActivity.GOTO_INDEX, 2));
		await(() -> !shown(main, R.id.progress_view));
		return main;
	}

	private static View row(MainActivity main, int i) {
		ListView list = (ListView) main.findViewById(R.id.list_view);
		return list.getAdapter().getView(i, null, list);
	}

	private static String rowText(MainActivity main, int i, int id) {
		return ((TextView) row(main, i).findViewById(id)).getText().toString();
	}

	/**
	 * Joins the items with spaces so the whole list compares as one string; an empty spinner gives
	 * an empty string.
	 */
	private static String spinnerItems(Spinner spinner) {
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			items.append(spinner.getAdapter().getItem(i)).append(' ');
		}
		return items.toString().trim();
	}

	@Test
	public void emptyCartShowsTipAndBeginsShopping() {
		MainActivity main = openCart();
		assertEquals("购物车还是空空的，还不去逛逛!", text(main, R.id.cart_tip_tv));
		assertTrue(shown(main, R.id.cart_tip_view));
		click(main, R.id.begin_gouwu);
		assertTrue(shown(next(main, MainActivity.class), R.id.in_index));
		// Ordering from an empty cart ends in the failure toast once the request returns.
		click(main, R.id.cart_order_btn);
		await(() -> "获取数据失败!".equals(toast()));
	}

	@Test
	public void cartListsRowsAndDeleteRedraws() {
		addToCart(761, 2, "102", "104");
		addToCart(2, 1);
		MainActivity main = openCart();
		// Three items are 2 of goods 761 plus 1 of goods 2; 385.00 is 2 × 143.00 + 99.00.
		assertEquals("购物车共有3件商品", text(main, R.id.cart_desc_tv));
		assertEquals("￥385.00元", text(main, R.id.goods_price_tv));
		assertEquals("电动飞机杯", rowText(main, 0, R.id.goods_name_tv));
		assertEquals("￥143.00元", rowText(main, 0, R.id.goods_price_tv));
		assertEquals("×2", rowText(main, 0, R.id.goods_number_tv));
		ImageView thumb = (ImageView) row(main, 0).findViewById(R.id.goods_img_iv);
		assertEquals("http://www.shop.example/images/761_thumb.png", thumb.getTag());
		// The thumbnail loads in the background; waiting until its drawable is no longer the
		// loading one shows the download finished.
		await(() -> shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.loading);
		row(main, 1).findViewById(R.id.cart_item_view).performClick();
		assertEquals(2, next(main, GoodsDetailsActivity.class).getIntent().getIntExtra("GOODS_ID", 0));
		click(main, R.id.service_btn);
		assertEquals("tel:4000000000", shadowOf(main).getNextStartedActivity().getDataString());
		// Deleting goes to the server and the list redraws when it answers, so the test waits for
		// the new count.
		row(main, 0).findViewById(R.id.del_btn).performClick();
		await(() -> "购物车共有1件商品".equals(text(main, R.id.cart_desc_tv)));
		assertEquals("经典飞机杯", rowText(main, 0, R.id.goods_name_tv));
	}

	@Test
	public void checkoutFormFillsRegionsPricesAndSubmits() {
		addToCart(761, 2, "102", "104");
		MainActivity main = openCart();
		click(main, R.id.cart_order_btn);
		// The order button requests data before starting the form. peek waits for the intent
		// without taking it, so next can still check it.
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		GoodsOrderActivity order = next(main, GoodsOrderActivity.class);
		Spinner province = (Spinner) order.findViewById(R.id.province_spinner);
		Spinner city = (Spinner) order.findViewById(R.id.city_spinner);
		Spinner district = (Spinner) order.findViewById(R.id.distinct_spinner);
		assertEquals("北京 广东 四川", spinnerItems(province));
		// Each selection refills the spinner below it once idle runs its listener.
		province.setSelection(1);
		idle();
		assertEquals("广州市 深圳市", spinnerItems(city));
		city.setSelection(1);
		idle();
		assertEquals("南山区 福田区", spinnerItems(district));
		// 286 is below the cash-on-delivery free line (300) and above the online one (200)
		assertEquals("￥15.0元", text(order, R.id.postage_price_tv));
		// 301.0 is the 286.0 goods total plus 15.0 postage; online payment clears the postage,
		// leaving 286.0.
		assertEquals("￥301.0元", text(order, R.id.total_price_tv));
		click(order, R.id.alipay_btn);
		assertEquals("￥0.0元", text(order, R.id.postage_price_tv));
		assertEquals("￥286.0元", text(order, R.id.total_price_tv));
		click(order, R.id.submit_btn);
		// An empty consignee stops the submit with a toast.
		assertEquals("请填写收货人!", toast());
		((EditText) order.findViewById(R.id.consignee_et)).setText("张三");
		((EditText) order.findViewById(R.id.phone_et)).setText("13800000000");
		((EditText) order.findViewById(R.id.address_et)).setText("科技园1号");
		click(order, R.id.submit_btn);
		await(() -> "订单提交成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		// The dialog message is the new order number, twelve digits long.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().matches("订单号:\\d{12}"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(order.isFinishing());
		// The submitted order emptied the cart, so the cart tab reloads to the tip.
		click(main, R.id.cart_tab);
		await(() -> shown(main, R.id.cart_tip_view));
		assertNotEquals(View.VISIBLE, main.findViewById(R.id.cart_info_view).getVisibility());
	}
}
