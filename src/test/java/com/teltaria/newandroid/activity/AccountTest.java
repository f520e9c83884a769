/*
 * Drives sign-in and registration from the main screen and checks what a successful one leaves
 * behind: the cached user, the stored user id and 32-character key, and the order count on the
 * main screen. Orders are placed straight through JSONServiceImpl with the shared helpers. The
 * order list and order details screens are then read back. Steps wrapped in withPlainHttpDown show
 * that those requests reach the shop over HTTPS alone.
 */
package com.teltaria.newandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltaria.newandroid.R;
import com.teltaria.newandroid.ShopTest;
import com.teltaria.newandroid.models.SubmitOrder;
import com.teltaria.newandroid.models.UserInfo;
import com.teltaria.newandroid.service.JSONServiceImpl;
import com.teltaria.newandroid.utils.CacheHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ShopTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * A new name per test instance, taken from the clock, so each registration asks for a name
	 * that earlier tests did not use.
	 */
	private final String name = "u" + System.nanoTime();

	/**
	 * Opens the login screen from the main screen's login button and presses button, which is
	 * either the login or the register button. Resetting toasts first lets toast() != null mean
	 * this attempt failed, while a finishing login screen means it succeeded. The last idle drains
	 * the main looper once more, so the main screen has updated before the caller reads it.
	 */
	private void signIn(MainActivity main, String user, String password, int button) {
		ShadowToast.reset();
		click(main, R.id.login_btn);
		LoginActivity login = next(main, LoginActivity.class);
		((EditText) login.findViewById(R.id.username_et)).setText(user);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		click(login, button);
		await(() -> login.isFinishing() || toast() != null);
		idle();
	}

	/**
	 * Puts one of goods 2 in the cart and submits it with online payment; error 0 means the shop
	 * accepted the order. The consignee and address come back on the details screen checked below.
	 */
	private void order() {
		addToCart(2, 1);
		SubmitOrder order = (SubmitOrder) call(cb -> new JSONServiceImpl().submitOrder(app, pairs("consignee", "李四", "tel", "139",
				"province", "四川", "city", "成都市", "district", "武侯区", "address", "一环路1号", "pay", "online"), cb));
		assertEquals(0, order.getError());
	}

	@Test
	public void loginAndRegisterKeepSessionAndOrderCount() {
		MainActivity main = start(MainActivity.class, new Intent());
		signIn(main, "demo", "wrong", R.id.login_btn);
		assertEquals("用户名或密码错误!", toast());
		// A failed login caches no user.
		assertNull(CacheHelper.getObject(app, "KEY_USERINFO"));
		// The password travels over HTTPS only.
		withPlainHttpDown(() -> signIn(main, name, "pw", R.id.register_btn));
		UserInfo user = (UserInfo) CacheHelper.getObject(app, "KEY_USERINFO");
		assertEquals(name, user.getUser_name());
		SharedPreferences preferences = app.getSharedPreferences("AppSharedPreferencesInfo", Context.MODE_PRIVATE);
		// Registration stores the same user id in the preferences as in the cached user.
		assertEquals(user.getUser_id(), preferences.getInt("USERID", 0));
		assertEquals(32, preferences.getString("APIKEY", "").length());
		order();
		// Signing in again reloads the count, which now shows the one order just placed.
		signIn(main, name, "pw", R.id.login_btn);
		assertEquals("1", text(main, R.id.order_num_tv));
		withPlainHttpDown(() -> signIn(main, "demo", "demo123", R.id.login_btn));
		assertEquals("demo", ((UserInfo) CacheHelper.getObject(app, "KEY_USERINFO")).getUser_name());
	}

	@Test
	public void myOrdersListsOrdersAndOpensDetails() {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.my_order);
		// While signed out, My Orders opens the login screen.
		next(main, LoginActivity.class);
		signIn(main, name, "pw", R.id.register_btn);
		order();
		// The orders travel with the API key, over HTTPS only.
		withPlainHttpDown(() -> {
			click(main, R.id.my_order);
			UserOrderListActivity orders = next(main, UserOrderListActivity.class);
			ListView list = (ListView) orders.findViewById(R.id.list_view);
			// Two rows must load before row 1 is read. Its 109.00 total is the 99.00 goods total
			// plus the 10.00 shipping fee checked on the details screen.
			await(() -> list.getAdapter().getCount() == 2);
			ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
			assertEquals("订单总价:￥109.00元", ((TextView) row.findViewById(R.id.order_fee_tv)).getText().toString());
			row.findViewById(R.id.order_warp_view).performClick();
			OrderDetailsActivity details = next(orders, OrderDetailsActivity.class);
			await(() -> shown(details, R.id.main_view));
			assertEquals("姓名:李四", text(details, R.id.consignee_tv));
			assertEquals("地址:四川 成都市 武侯区 一环路1号", text(details, R.id.address_tv));
			assertEquals("配送费用:￥10.00元", text(details, R.id.formated_shipping_fee_tv));
			assertEquals("订单总价:￥109.00元", text(details, R.id.formated_total_fee_tv));
			ViewGroup goods = (ViewGroup) details.findViewById(R.id.goods_items_warp);
			assertEquals(5, goods.getChildCount());
			assertEquals("商品名:经典飞机杯", ((TextView) goods.getChildAt(0)).getText().toString());
			assertEquals("商品总价:99.00元", ((TextView) goods.getChildAt(3)).getText().toString());
			assertTrue(text(details, R.id.order_sn_tv).startsWith("订单号:"));
		});
	}
}
