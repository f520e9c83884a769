package com.teltaria.newandroid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.teltaria.newandroid.ShopTest;
import com.teltaria.newandroid.config.Urls;
import com.teltaria.newandroid.models.AdModel;
import com.teltaria.newandroid.models.CartList;
import com.teltaria.newandroid.models.LoginModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class JSONServiceImplTest extends ShopTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final JSONService service = new JSONServiceImpl();

	@Test
	public void loadAdasReturnsTheAds() {
		AdModel ads = (AdModel) call(cb -> service.loadAdas(app, null, cb));
		assertEquals(3, ads.getAdItems().size());
		assertEquals("761", ads.getAdItems().get(0).link_goods);
		assertEquals("http://www.shop.example/images/ad_761.png", ads.getAdItems().get(0).path);
	}

	@Test
	public void cartLivesInTheSessionUntilDeleted() {
		addToCart(517, 3);
		CartList cart = (CartList) call(cb -> service.cartList(app, null, cb));
		assertEquals(1, cart.getGoodsList().size());
		assertEquals(517, cart.getGoodsList().get(0).goods_id);
		assertEquals(3, cart.getReal_goods_count());
		String recId = String.valueOf(cart.getGoodsList().get(0).rec_id);
		cart = (CartList) call(cb -> service.cartList(app, pairs("act", "delete", "id", recId), cb));
		assertEquals(0, cart.getGoodsList().size());
	}

	@Test
	public void wrongPasswordGetsStatusZero() {
		LoginModel login = (LoginModel) call(cb -> service.login(app, pairs("username", "demo", "password", "x"), cb));
		assertEquals(0, login.getStatus());
		assertNull(login.getUserInfo());
	}

	@Test
	public void unreachableServerOrNonJsonBodyFails() {
		assertNull(call(cb -> service.goodsList(app, "http://127.0.0.1:1/goods_list.php", null, cb)));
		assertNull(call(cb -> service.goodsInfo(app, Urls.PAYMENT, null, cb)));
		assertNull(call(cb -> service.orderList(app, Urls.USER_ORDER_LIST + "?userId=1&apiKey=x", cb)));
	}
}
