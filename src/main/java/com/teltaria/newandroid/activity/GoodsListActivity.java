/*
 * Shows a paged, sortable list of goods fetched from a JSON service for a topic, a category or a
 * search keyword passed in the launching Intent. onCreate wires the views, sizes the sort-tab
 * underline from the screen width and asks the list for a first refresh; sort tabs and
 * category-grid picks also call requestRefresh, and onRefresh restarts at page 1, while the footer
 * button appends the next page. loadDatas builds each request from shared fields (topic, keywords,
 * sort, priceOrder, pageIndex, isSearch), and its callback replaces or extends goodsList depending
 * on the refresh flag. CatAdapter renders goodsList, and GridCatAdapter renders the sub-category
 * names returned with each page.
 */
package com.teltaria.newandroid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltaria.newandroid.BaseActivity;
import com.teltaria.newandroid.R;
import com.teltaria.newandroid.config.Urls;
import com.teltaria.newandroid.models.GoodsList;
import com.teltaria.newandroid.models.JSONModel;
import com.teltaria.newandroid.service.JSONCallback;
import com.teltaria.newandroid.service.JSONService;
import com.teltaria.newandroid.service.JSONServiceImpl;
import com.teltaria.newandroid.ui.PullToRefreshListView;
import com.teltaria.newandroid.utils.BitmapManager;
import com.teltaria.newandroid.utils.DisplayUtil;
import com.teltaria.newandroid.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

public class GoodsListActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
		PullToRefreshListView.OnRefreshListener {
	private CatAdapter catAdapter;
	private View footerView;
	private Button button;
	private PullToRefreshListView pullToRefreshListView;
	private List<GoodsList.Goods> goodsList = new ArrayList<GoodsList.Goods>();
	private String catName;
	private TextView titleTv;
	private BitmapManager bitmapManager = new BitmapManager();
	private Drawable loadingDrawable;
	private View backBtn;
	private View sort_bar;
	private boolean isSearch = false;

	public static final String KEYWORDS = "KEYWORDS";
	public static final String TOPIC = "TOPIC";

	public static final String IS_SEARCH = "IS_SEARCH";
	private View cat_btn;
	private GridView gridView;

	/**
	 * Horizontal start of the next underline animation; it holds the end offset of the last one,
	 * so each slide begins where the previous one stopped.
	 */
	private int fromXDelta = 0;
	private int fromYDelta = 0;

	private int spaceWidth;
	private int tabWidth;
	/**
	 * Indexed by sort tab position 0 to 3, in the same order setCurrentTab is called from onClick.
	 */
	private String[] sortKeyWords = new String[] { "sort_order", "goods_id", "shop_price", "last_update" };
	private String topic;

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	/**
	 * Sets the sort key first, so a refresh that follows uses it. Each tab takes a slot of
	 * tabWidth plus two spaceWidth gaps, so on a 720 px screen (tabWidth 144, spaceWidth 18),
	 * index 2 gives 2*144 + 2*2*18 = 360 px from the underline's laid-out position.
	 */
	private void setCurrentTab(int index) {

		sort = sortKeyWords[index];

		int toXDelta = tabWidth * index + spaceWidth * 2 * index;

		// 动画效果
		Animation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, fromYDelta);

		animation.setDuration(200);
		// Keeps the underline at its end offset once the animation finishes; without it the line
		// would jump back to the first tab.
		animation.setFillAfter(true);

		tablineView.startAnimation(animation);

		fromXDelta = toXDelta;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_list);

		topic = getIntent().getStringExtra(TOPIC);

		gridView = (GridView) findViewById(R.id.cat_grid);
		// Picking a sub-category makes it the new keyword and title, hides the grid and goes back
		// to the default sort before reloading.
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gridView.setVisibility(View.GONE);
				keywords = gridCatAdapter.getCat(position);
				titleTv.setText(keywords);
				setCurrentTab(0);
				pullToRefreshListView.requestRefresh();
			}
		});

		cat_btn = findViewById(R.id.cat_btn);
		cat_btn.setOnClickListener(this);

		isSearch = getIntent().getBooleanExtra(IS_SEARCH, false);

		sort_bar = findViewById(R.id.sort_bar);

		// The sort bar is shown only when browsing a category, not for search results.
		if (isSearch) {
			sort_bar.setVisibility(View.GONE);
		} else {
			sort_bar.setVisibility(View.VISIBLE);
		}

		sortDefaultBtn = findViewById(R.id.sort_default_btn);
		sortHotBtn = findViewById(R.id.sort_hot_btn);
		sortPriceBtn = findViewById(R.id.sort_price_btn);
		sortTimeBtn = findViewById(R.id.sort_time_btn);

		sortDefaultBtn.setOnClickListener(this);
		sortHotBtn.setOnClickListener(this);
		sortPriceBtn.setOnClickListener(this);
		sortTimeBtn.setOnClickListener(this);

		tablineView = findViewById(R.id.tab_line_view);

		// The cast assumes the underline's parent is a FrameLayout; any other parent type would
		// throw here.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tablineView.getLayoutParams();

		int width = getWindowManager().getDefaultDisplay().getWidth();

		// Four tabs share the screen: each is a fifth of the width, and the remaining fifth is
		// split into eight gaps, one on each side of every tab.
		tabWidth = width / 5;
		spaceWidth = (width - tabWidth * 4) / 8;

		layoutParams.width = tabWidth;
		// The left margin puts the line under the first tab; later offsets come from
		// setCurrentTab's animation.
		layoutParams.leftMargin = spaceWidth;

		Log.i("HEHE", "tabWidth=" + tabWidth);
		Log.i("HEHE", "spaceWidth=" + spaceWidth);

		tablineView.setLayoutParams(layoutParams);

		loadingDrawable = getResources().getDrawable(R.drawable.loading);
		catAdapter = new CatAdapter();
		footerView = getLayoutInflater().inflate(R.layout.more_footer, null);
		button = (Button) footerView.findViewById(R.id.more_btn);
		button.setOnClickListener(this);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_view);

		// The footer is added before setAdapter, which older ListView versions require; it starts
		// hidden until a page reports more pages.
		pullToRefreshListView.addFooterView(footerView);
		pullToRefreshListView.setAdapter(catAdapter);
		pullToRefreshListView.hideFooterView();
		pullToRefreshListView.setOnRefreshListener(this);

		pullToRefreshListView.setOnItemClickListener(this);

		catName = getIntent().getStringExtra(KEYWORDS);
		titleTv = (TextView) findViewById(R.id.title_tv);

		// Without this extra, keywords stays unset until a grid pick, so the non-topic request has
		// no keyword.
		if (catName != null) {
			titleTv.setText(catName);
			keywords = catName;
		}

		backBtn = findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		pullToRefreshListView.requestRefresh();

		// Runs after the keyword title is set, so a known topic's fixed title replaces it.
		if (!StringUtils.isNullOrEmpty(topic)) {
			if (topic.equals("new")) {
				titleTv.setText("新品推荐");
			} else if (topic.equals("hot")) {
				titleTv.setText("热销排行");
			} else if (topic.equals("recommend")) {
				titleTv.setText("网友推荐");
			}
		}
	}

	/**
	 * Page to request next; loadDatas copies the server's page index back into it after each
	 * success.
	 */
	private int pageIndex = 1;
	private String keywords;
	private String sort = sortKeyWords[0];

	private View sortDefaultBtn;
	private View sortHotBtn;
	private View sortPriceBtn;
	private View sortTimeBtn;
	private View tablineView;

	/**
	 * Sent only when sorting by price; each tap on the price tab flips it between asc and desc.
	 */
	private String priceOrder = "asc";

	/**
	 * True while a reload from page 1 is in flight, so the result replaces the list instead of
	 * being appended.
	 */
	private boolean refresh = false;

	private GridCatAdapter gridCatAdapter;

	private void loadDatas() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		String url = "";

		// A topic request carries only the topic; paging, sort and keyword parameters apply only
		// to category and search lists.
		if (!StringUtils.isNullOrEmpty(topic)) {
			url = Urls.TOPIC_GOODS_LIST + "?topic=" + URLEncoder.encode(topic);
			params.add(new NameValuePair("topic", topic));
		} else {
			params.add(new NameValuePair("page_index", String.valueOf(pageIndex)));
			params.add(new NameValuePair("keywords", keywords));
			params.add(new NameValuePair("sort", sort));
			params.add(new NameValuePair("type", isSearch ? "search" : "category"));

			// Price sort uses the toggled direction; every other sort key is always requested
			// descending.
			if (sort.equals("shop_price")) {
				params.add(new NameValuePair("order", priceOrder));
			} else {
				params.add(new NameValuePair("order", "desc"));
			}

			url = Urls.GOODS_LIST + "?keywords=" + URLEncoder.encode(keywords) + "&isSearch="
					+ (isSearch ? "1" : "0");
		}
		jsonService.goodsList(this, url, params, new JSONCallback() {

			@Override
			public void onSuccess(JSONModel jsonModel) {
				pullToRefreshListView.onRefreshComplete();
				GoodsList list = (GoodsList) jsonModel;

				// The flag is cleared here so later page loads append to the list.
				if (refresh) {
					refresh = false;
					goodsList.clear();
				}

				goodsList.addAll(list.getGoodsList());
				catAdapter.notifyDataSetChanged();
				pageIndex = list.getPageIndex();

				// Each successful page may bring a new set of sub-categories, which rebuilds the
				// grid; with none, its toggle button is hidden.
				if (list.getCats().size() > 0) {
					gridCatAdapter = new GridCatAdapter(list.getCats());

					gridView.setAdapter(gridCatAdapter);

					cat_btn.setVisibility(View.VISIBLE);
				} else {
					cat_btn.setVisibility(View.GONE);
				}

				// The footer button stays available only while the returned page is below the page
				// count, for example page 2 of 5.
				if (list.getPageIndex() < list.getPageCount()) {
					button.setText("加载更多");
					button.setEnabled(true);
					pullToRefreshListView.showFooterView();
				} else {
					pullToRefreshListView.hideFooterView();
				}
			}

			@Override
			public void onFail() {
				pullToRefreshListView.onRefreshComplete();
				// A failed "more" load (every other load is a refresh) gives its page back and the
				// button again, so a tap retries it.
				if (!refresh) {
					pageIndex--;
					button.setText("加载更多");
					button.setEnabled(true);
				}
			}
		});

	}

	JSONService jsonService = new JSONServiceImpl();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.cat_btn:
			// Toggles the category grid between shown and hidden.
			gridView.setVisibility(gridView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			break;
		case R.id.sort_default_btn:
			setCurrentTab(0);
			pullToRefreshListView.requestRefresh();
			break;
		case R.id.sort_hot_btn:
			setCurrentTab(1);
			pullToRefreshListView.requestRefresh();
			break;
		case R.id.sort_price_btn:
			setCurrentTab(2);
			pullToRefreshListView.requestRefresh();
			// The flip happens on every tap of the price tab, so repeated taps alternate the price
			// order.
			priceOrder = priceOrder.equals("asc") ? "desc" : "asc";
			break;
		case R.id.sort_time_btn:
			setCurrentTab(3);
			pullToRefreshListView.requestRefresh();
			break;
		case R.id.more_btn:
			// The page number rises before the request and is given back in onFail if it fails;
			// disabling the button stops a second tap from skipping a page while this one loads.
			pageIndex++;
			button.setText("正在加载中...");
			button.setEnabled(false);
			loadDatas();
			Log.i("HEHE", "pageIndex=" + pageIndex);
			break;
		default:
			break;
		}
	}

	/**
	 * Renders goodsList rows; getItem and getItemId are unused, as onItemClick reads goodsList by
	 * position itself.
	 */
	private class CatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewItem item = null;
			View view = null;

			// A recycled row already carries its ListViewItem as its tag, so the child views are
			// looked up only once per inflated row.
			if (convertView != null) {
				view = convertView;
				item = (ListViewItem) view.getTag();
			} else {
				view = getLayoutInflater().inflate(R.layout.cat_item, null);
				item = new ListViewItem();
				item.clickCountTv = (TextView) view.findViewById(R.id.sales_count_tv);
				item.commentNumTv = (TextView) view.findViewById(R.id.comment_count_tv);

				item.marketPriceTv = (TextView) view.findViewById(R.id.market_price_tv);
				item.shopPriceTv = (TextView) view.findViewById(R.id.shop_price_tv);
				item.goodsNameTv = (TextView) view.findViewById(R.id.goods_name_tv);
				item.goodsImageIv = (ImageView) view.findViewById(R.id.goods_img_iv);

				view.setTag(item);
			}

			GoodsList.Goods goods = goodsList.get(position);

			item.clickCountTv.setText("销售:" + goods.sales_count);
			item.commentNumTv.setText("评论:" + goods.comment_count);
			item.goodsNameTv.setText(goods.goods_name);

			bitmapManager.loadBitmap(goods.goods_thumb, item.goodsImageIv, loadingDrawable);

			item.shopPriceTv.setText(goods.shop_price);
			item.marketPriceTv.setText(goods.market_price);
			// Strikes through the market price so it reads as the old price next to the shop
			// price.
			item.marketPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			return view;
		}
	}

	/**
	 * Holds one row's child views so getView can refill them without repeated findViewById calls.
	 */
	public class ListViewItem {
		public TextView clickCountTv;
		public TextView commentNumTv;
		public TextView marketPriceTv;
		public TextView shopPriceTv;
		public TextView goodsNameTv;
		public ImageView goodsImageIv;
	}

	private class GridCatAdapter extends BaseAdapter {

		public GridCatAdapter(List<String> cats) {
			this.names = cats;
		}

		private List<String> names;

		public String getCat(int pos) {
			return names.get(pos);
		}

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh centred white TextView is built for every cell, at least 40 dp tall, with no
			// view reuse.
			TextView textView = new TextView(GoodsListActivity.this);
			textView.setGravity(Gravity.CENTER);
			textView.setText(names.get(position));
			textView.setTextColor(Color.WHITE);
			textView.setMinHeight(DisplayUtil.dip2px(GoodsListActivity.this, 40));
			return textView;
		}

	}

	@Override
	public void onRefresh() {
		// Marks the load as a reload so onSuccess clears the list, and starts again at page 1.
		refresh = true;
		pageIndex = 1;
		loadDatas();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions are shifted by one, so position 1 is the first goods entry; position 0 and
		// the footer row (position size + 1) fall outside the range and are ignored.
		int index = position - 1;

		if (index >= 0 && index < goodsList.size()) {
			GoodsList.Goods goods = goodsList.get(index);

			Intent intent = new Intent(this, GoodsDetailsActivity.class);
			intent.putExtra(GoodsDetailsActivity.GOODS_ID, goods.goods_id);

			startActivity(intent);
		}

	}
}
