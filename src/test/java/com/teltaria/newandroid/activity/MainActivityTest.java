/*
 * Checks MainActivity's four tab panels and what each one starts. These are the home banner that
 * turns itself on a timer, the category and topic buttons that open GoodsListActivity, search with
 * its ranked hot keywords, the user panel's call, site and help links, and the back-key exit
 * dialog. Most checks read the intent the main screen started, through started; next is used where
 * the started screen's own content is checked. The banner test drives the activity's lifecycle by
 * hand to see its timer thread and session receiver go away.
 */
package com.teltaria.newandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltaria.newandroid.R;
import com.teltaria.newandroid.ShopTest;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends ShopTest {

	/**
	 * The resource id an ImageView's drawable came from, which tells a lit icon or dot from a
	 * plain one.
	 */
	private static int drawableOf(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Takes the next started intent off the queue, so each click reads its own intent and null
	 * means nothing started.
	 */
	private static Intent started(MainActivity main) {
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Live threads named like java.util.Timer's default threads, Timer- followed by a number.
	 */
	private static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-")) {
				timers.add(thread);
			}
		}
		return timers;
	}

	@Test
	public void startsOnHomeWithTurningBanner() throws InterruptedException {
		// Timers already running before the activity are kept aside, so only its own remain in the
		// difference below.
		Set<Thread> timers = timers();
		// The controller is kept to drive pause, stop and destroy later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		MainActivity main = controller.get();
		assertTrue(shown(main, R.id.in_index));
		assertFalse(shown(main, R.id.in_search));
		assertEquals("0", text(main, R.id.order_num_tv));
		assertTrue((((TextView) main.findViewById(R.id.yuanjia)).getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_content);
		int[] dots = { R.id.c1_iv, R.id.c2_iv, R.id.c3_iv };
		// The banner turns on its own from page 1 to 2 and wraps back to 0. On each page only its
		// dot is lit and the other two are disabled.
		for (int page : new int[] { 1, 2, 0 }) {
			await(() -> pager.getCurrentItem() == page);
			for (int i = 0; i < 3; i++) {
				assertEquals(i == page ? R.drawable.cicle_normal : R.drawable.cicle_disable, drawableOf(main.findViewById(dots[i])));
			}
		}
		Set<Thread> banner = timers();
		banner.removeAll(timers);
		// The activity started exactly one timer thread.
		assertEquals(1, banner.size());
		Intent sessionChange = new Intent("SESSION_CHANGE");
		assertTrue(shadowOf(main.getApplication()).hasReceiverForIntent(sessionChange));
		// Destroying unregisters the session receiver and lets the timer thread end within five
		// seconds.
		controller.pause().stop().destroy();
		assertFalse(shadowOf(main.getApplication()).hasReceiverForIntent(sessionChange));
		for (Thread thread : banner) {
			thread.join(5000);
			assertFalse(thread.isAlive());
		}
	}

	@Test
	public void eachTabShowsOnlyItsPanelAndHighlight() {
		MainActivity main = start(MainActivity.class, new Intent());
		int[] tabs = { R.id.index_tab, R.id.search_tab, R.id.cart_tab, R.id.user_tab };
		int[] panels = { R.id.in_index, R.id.in_search, R.id.in_goodscar, R.id.in_user };
		int[] icons = { R.id.index_home, R.id.search_img, R.id.button_car, R.id.user_img };
		int[] labels = { R.id.index_Tv, R.id.search, R.id.button_carTv, R.id.userTv };
		int[] normal = { R.drawable.home, R.drawable.search, R.drawable.car, R.drawable.user };
		int[] lit = { R.drawable.home2, R.drawable.search2, R.drawable.car2, R.drawable.user2 };
		// Tabs are clicked from the last to the first, so the home tab that is shown at start is
		// also reached by a click from another tab.
		for (int tab = 3; tab >= 0; tab--) {
			click(main, tabs[tab]);
			for (int i = 0; i < 4; i++) {
				// Only the clicked tab shows its panel, the lit icon and a red label; every other
				// tab is plain with a black label.
				assertEquals(i == tab, shown(main, panels[i]));
				assertEquals(i == tab ? lit[i] : normal[i], drawableOf(main.findViewById(icons[i])));
				assertEquals(i == tab ? Color.RED : Color.BLACK, ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
			}
		}
	}

	@Test
	public void bannerPagesAndFeaturedRowOpenTheirGoods() {
		MainActivity main = start(MainActivity.class, new Intent());
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_content);
		Set<Integer> opened = new HashSet<Integer>();
		for (int page = 0; page < 3; page++) {
			pager.setCurrentItem(page);
			// The pager keeps neighbouring pages as children, so ids repeat across pages, and the
			// set keeps each once.
			for (int i = 0; i < pager.getChildCount(); i++) {
				pager.getChildAt(i).findViewById(R.id.img_iv).performClick();
				opened.add(started(main).getIntExtra("GOODS_ID", 0));
			}
		}
		assertEquals(Set.of(761, 1429, 517), opened);
		// The featured row opens goods 2.
		click(main, R.id.tablerow_2d2h);
		assertEquals(2, next(main, GoodsDetailsActivity.class).getIntent().getIntExtra("GOODS_ID", 0));
	}

	@Test
	public void categoryButtonsOpenTheirKeywordWithSortBar() {
		MainActivity main = start(MainActivity.class, new Intent());
		int[] buttons = { R.id.nan_xing, R.id.nv_xing, R.id.yan_shi, R.id.nei_yi, R.id.shuang_ren, R.id.run_hua, R.id.biyun_tao, R.id.bao_yang };
		String[] keywords = { "男性用品", "女性用品", "延时助情", "情趣内衣", "双人情趣", "性爱润滑", "避孕安全", "私处保养" };
		for (int i = 0; i < buttons.length; i++) {
			click(main, buttons[i]);
			Intent intent = started(main);
			assertEquals(keywords[i], intent.getStringExtra(MainActivity.KEYWORDS));
			// getBooleanExtra defaults to true here, so false proves the flag was sent as false,
			// not left out.
			assertFalse(intent.getBooleanExtra(MainActivity.IS_SEARCH, true));
		}
		// The last button is pressed again to start its list for real and check its title and sort
		// bar.
		click(main, R.id.bao_yang);
		GoodsListActivity list = next(main, GoodsListActivity.class);
		assertEquals("私处保养", text(list, R.id.title_tv));
		assertTrue(shown(list, R.id.sort_bar));
	}

	@Test
	public void topicButtonsOpenTitledLists() {
		MainActivity main = start(MainActivity.class, new Intent());
		int[] buttons = { R.id.xinping, R.id.paihang, R.id.quyou };
		String[] titles = { "新品推荐", "热销排行", "网友推荐" };
		for (int i = 0; i < 3; i++) {
			click(main, buttons[i]);
			assertEquals(titles[i], text(next(main, GoodsListActivity.class), R.id.title_tv));
		}
	}

	@Test
	public void searchOpensResultsAndEmptyKeywordOnlyTips() {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.search_tab);
		click(main, R.id.search_btn);
		assertEquals("关键词不能为空!", toast());
		// An empty keyword starts nothing.
		assertNull(started(main));
		((EditText) main.findViewById(R.id.keywords_et)).setText("跳蛋");
		click(main, R.id.search_btn);
		GoodsListActivity list = next(main, GoodsListActivity.class);
		assertTrue(list.getIntent().getBooleanExtra(MainActivity.IS_SEARCH, false));
		assertFalse(shown(list, R.id.sort_bar));
		assertEquals("跳蛋", text(list, R.id.title_tv));
	}

	@Test
	public void hotKeywordsAreRankedAndOpenSearches() {
		MainActivity main = start(MainActivity.class, new Intent());
		ListView list = (ListView) main.findViewById(R.id.search_list);
		// Thirteen keywords; the first four show ranks 1 to 4, each with its own background.
		assertEquals(13, list.getAdapter().getCount());
		int[] backgrounds = { R.drawable.bg_search_item_1, R.drawable.bg_search_item_2, R.drawable.bg_search_item_3, R.drawable.bg_search_item_4 };
		for (int i = 0; i < 4; i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView rank = (TextView) row.findViewById(R.id.search_number);
			assertEquals(String.valueOf(i + 1), rank.getText().toString());
			assertEquals(backgrounds[i], shadowOf(rank.getBackground()).getCreatedFromResId());
		}
		// Position 12 is the last keyword and opens it as a search.
		list.performItemClick(null, 12, 0);
		Intent intent = started(main);
		assertEquals("安全套", intent.getStringExtra(MainActivity.KEYWORDS));
		assertTrue(intent.getBooleanExtra(MainActivity.IS_SEARCH, false));
	}

	@Test
	public void userPanelDialsOpensSiteAndHelpPages() {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.online_kehu);
		Intent call = started(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		// The version button opens the shop's site in a viewer.
		click(main, R.id.version);
		Intent site = started(main);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.shop.example", site.getDataString());
		int[] buttons = { R.id.cart_pay_for, R.id.privacy };
		String[] titles = { "货到付款", "隐私保护" };
		String[] urls = { "http://api.shop.example/help/cod.htm", "http://api.shop.example/help/privacy.htm" };
		// Each help button opens WebActivity with its title and help page.
		for (int i = 0; i < 2; i++) {
			click(main, buttons[i]);
			WebActivity web = next(main, WebActivity.class);
			assertEquals(titles[i], text(web, R.id.title_tv));
			assertEquals(urls[i], shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
		}
	}

	@Test
	public void backAsksBeforeExit() {
		MainActivity main = start(MainActivity.class, new Intent());
		// onKeyDown is called directly; back shows the exit question instead of leaving.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要退出幸福时光?", shadowOf(dialog).getMessage().toString());
		// Cancelling keeps the screen open; confirming finishes it.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}
}
