/*
 * Opens GoodsListActivity by category keyword, search or topic, and checks paging, sorting, the
 * subcategory grid and pull to refresh. The PullToRefreshListView carries a header that holds the
 * refresh state and a footer with the more button, so rows reads the wrapped adapter to see goods
 * rows only. open sets the list and listView fields that the other helpers read, so it must run
 * first in each test.
 */
package com.teltaria.newandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.teltaria.newandroid.R;
import com.teltaria.newandroid.ShopTest;
import com.teltaria.newandroid.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GoodsListActivityTest extends ShopTest {

	private GoodsListActivity list;
	private PullToRefreshListView listView;

	/* The list opens in touch mode, as it does for a user who taps: else the ListView lays out from its first selectable row and leaves the header out. */
	private void open(String keywords, boolean search) {
		new Instrumentation().setInTouchMode(true);
		Intent intent = new Intent().putExtra(MainActivity.KEYWORDS, keywords).putExtra(MainActivity.IS_SEARCH, search);
		list = start(GoodsListActivity.class, intent);
		listView = (PullToRefreshListView) list.findViewById(R.id.list_view);
	}

	/**
	 * Builds each goods row fresh from the wrapped adapter and collects the text of one field, in
	 * row order.
	 */
	private List<String> rows(int field) {
		Adapter rows = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			texts.add(((TextView) rows.getView(i, null, listView).findViewById(field)).getText().toString());
		}
		return texts;
	}

	/**
	 * Waits until the goods names match exactly and in order.
	 */
	private void awaitNames(String... names) {
		await(() -> rows(R.id.goods_name_tv).equals(List.of(names)));
	}

	/**
	 * Sends a synthetic touch at x 10 straight to the list's onTouchEvent, bypassing dispatch.
	 */
	private void touch(int action, float y) {
		listView.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	/* The header's height once the list is laid out: out of sight while the list is at rest. */
	private int headerHeight() {
		idle();
		// A laid-out list makes a zero header height mean a collapsed header; child 0 is the
		// header.
		assertTrue(listView.getHeight() > 0);
		return listView.getChildAt(0).getHeight();
	}

	@Test
	public void pagesLoadUntilTheLastAndRowsOpenDetails() {
		open("男性用品", false);
		awaitNames("充气娃娃", "阴臀倒模名器", "仿真阴部倒模", "电动飞机杯");
		assertEquals(1, listView.getHeaderViewsCount());
		assertEquals(1, listView.getFooterViewsCount());
		assertEquals("销售:60", rows(R.id.sales_count_tv).get(0));
		TextView more = (TextView) list.findViewById(R.id.more_btn);
		// With plain HTTP closed the next page fails, and the more button is enabled again with
		// its label back, ready for a retry.
		withPlainHttpDown(() -> {
			click(list, R.id.more_btn);
			await(() -> more.isEnabled());
		});
		assertEquals("加载更多", more.getText().toString());
		click(list, R.id.more_btn);
		awaitNames("充气娃娃", "阴臀倒模名器", "仿真阴部倒模", "电动飞机杯", "经典飞机杯");
		// The fifth row is the last page, so the footer is removed.
		assertEquals(0, listView.getFooterViewsCount());
		// Position 0 is the header and starts nothing; position 4 is the fourth goods row, goods
		// 761.
		listView.performItemClick(null, 0, 0);
		listView.performItemClick(null, 4, 0);
		assertEquals(761, next(list, GoodsDetailsActivity.class).getIntent().getIntExtra("GOODS_ID", 0));
	}

	@Test
	public void sortTabsReloadAndPriceAlternates() {
		open("男性用品", false);
		awaitNames("充气娃娃", "阴臀倒模名器", "仿真阴部倒模", "电动飞机杯");
		click(list, R.id.sort_price_btn);
		awaitNames("经典飞机杯", "电动飞机杯", "仿真阴部倒模", "阴臀倒模名器");
		assertEquals("￥99.00元", rows(R.id.shop_price_tv).get(0));
		// A second tap reverses the price order, which here matches the opening order.
		click(list, R.id.sort_price_btn);
		awaitNames("充气娃娃", "阴臀倒模名器", "仿真阴部倒模", "电动飞机杯");
		click(list, R.id.sort_hot_btn);
		awaitNames("电动飞机杯", "充气娃娃", "阴臀倒模名器", "仿真阴部倒模");
		click(list, R.id.sort_time_btn);
		awaitNames("电动飞机杯", "经典飞机杯", "仿真阴部倒模", "阴臀倒模名器");
	}

	@Test
	public void subCategoryGridReloadsWithChoice() {
		open("男性用品", false);
		View catBtn = list.findViewById(R.id.cat_btn);
		await(() -> catBtn.getVisibility() == View.VISIBLE);
		GridView grid = (GridView) list.findViewById(R.id.cat_grid);
		click(list, R.id.cat_btn);
		assertTrue(shown(list, R.id.cat_grid));
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		// Picking a subcategory hides the grid, retitles the list, reloads it with that
		// subcategory's goods and hides the category button.
		assertFalse(shown(list, R.id.cat_grid));
		assertEquals("飞机杯", text(list, R.id.title_tv));
		awaitNames("电动飞机杯", "经典飞机杯");
		assertEquals(View.GONE, catBtn.getVisibility());
	}

	@Test
	public void pullingPastHeaderReloadsFirstPage() {
		open("男性用品", false);
		awaitNames("充气娃娃", "阴臀倒模名器", "仿真阴部倒模", "电动飞机杯");
		assertEquals(0, headerHeight());
		click(list, R.id.more_btn);
		await(() -> rows(R.id.goods_name_tv).size() == 5);
		TextView state = (TextView) list.findViewById(R.id.state_tv);
		touch(MotionEvent.ACTION_DOWN, 10);
		// A short pull only arms the header; pulling past its height asks for release, and letting
		// go starts the reload.
		touch(MotionEvent.ACTION_MOVE, 60);
		assertEquals("下拉可以刷新", state.getText().toString());
		touch(MotionEvent.ACTION_MOVE, 1000);
		assertEquals("松开可以刷新", state.getText().toString());
		touch(MotionEvent.ACTION_UP, 1000);
		assertEquals("正在刷新...", state.getText().toString());
		// The refresh replaces both pages with the first page alone, so the footer returns and the
		// header collapses.
		awaitNames("充气娃娃", "阴臀倒模名器", "仿真阴部倒模", "电动飞机杯");
		assertEquals("下拉可以刷新", state.getText().toString());
		assertTrue(text(list, R.id.last_update_time_tv).startsWith("最近更新:"));
		assertEquals(0, headerHeight());
		assertEquals(1, listView.getFooterViewsCount());
	}

	@Test
	public void searchAndTopicsListTheirGoods() {
		open("跳蛋", true);
		awaitNames("无线跳蛋");
		list = start(GoodsListActivity.class, new Intent().putExtra("TOPIC", "recommend"));
		listView = (PullToRefreshListView) list.findViewById(R.id.list_view);
		// The topic list loads eight goods with no more button left.
		await(() -> rows(R.id.goods_name_tv).size() == 8);
		assertEquals(0, listView.getFooterViewsCount());
	}
}
