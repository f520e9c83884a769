/*
 * Builds the shop's main screen as four panels in one layout (home, search, cart and user), with a
 * bottom tab bar that shows one panel at a time and colors the chosen tab. The home panel has a
 * three-page banner that a Timer advances every three seconds through the Handler, plus category
 * buttons that open GoodsListActivity with a keyword or topic extra. The search panel lists fixed
 * hot keywords and a free-text search box. The cart panel is filled by loadDatas from jsonService,
 * and deleting a row reruns loadDatas with delete parameters. A session-change broadcast refreshes
 * the order count on the user panel, and the Back key asks for confirmation before finishing.
 */
package com.teltaria.newandroid.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltaria.newandroid.R;
import com.teltaria.newandroid.config.AppSharedPreferencesInfo;
import com.teltaria.newandroid.config.BroadcastNames;
import com.teltaria.newandroid.config.Urls;
import com.teltaria.newandroid.models.CartList;
import com.teltaria.newandroid.models.JSONModel;
import com.teltaria.newandroid.models.ShippingInfo;
import com.teltaria.newandroid.models.UserInfo;
import com.teltaria.newandroid.service.JSONCallback;
import com.teltaria.newandroid.service.JSONService;
import com.teltaria.newandroid.service.JSONServiceImpl;
import com.teltaria.newandroid.utils.BitmapManager;
import com.teltaria.newandroid.utils.CacheHelper;
import com.teltaria.newandroid.utils.StringUtils;
import com.teltaria.newandroid.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

public class MainActivity extends Activity implements OnClickListener,
		OnItemClickListener {

	/**
	 * Created on the main thread, so runnables posted to it from the timer's thread run on the UI
	 * thread, where the ViewPager may be changed.
	 */
	private Handler handler = new Handler();
	/**
	 * Runs the banner auto-scroll on its own background thread; it is scheduled at the end of
	 * onCreate and cancelled in onDestroy.
	 */
	private Timer timer = new Timer();

	private ViewPager viewPager;
	/**
	 * The banner pages in display order. MyPagerAdapter takes its count and its page views from
	 * this list, and the dot indicator in listener handles exactly three pages.
	 */
	private List<View> bannerViews;
	/**
	 * Page-indicator dots for banner pages 0, 1 and 2, switched by listener.
	 */
	private ImageView c1, c2, c3;
	private View auto_view1, auto_view2, auto_view3;
	private ImageView imgIv2, imgIv3;
	/**
	 * Drawn struck through, because onCreate sets the strike-through flag on its paint.
	 */
	private TextView yuanjia;
	private LayoutInflater inflater;

	private Button cartOrder;

	private ListView searchListView;
	private TextView number, txt;
	/**
	 * Fixed search suggestions. MySearchList shows them in this order, and onItemClick sends the
	 * entry at the clicked position as the search keyword.
	 */
	private String[] hotKeywords = new String[] { "延时喷剂", "飞机杯", "阴部倒模",
			"阴臀倒模", "按摩棒", "逼真男根", "跳蛋", "情趣内衣", "充气娃娃", "催情", "缩阴", "润滑液",
			"安全套" };

	private JSONService jsonService = new JSONServiceImpl();

	/**
	 * Tab requested through GOTO_INDEX on the launching intent. Only the value 2 (the cart)
	 * changes the starting panel; any other value leaves the layout's defaults.
	 */
	private int gotoIndex = 0;
	/**
	 * Extra keys that this activity puts into intents for GoodsListActivity. GOTO_INDEX is instead
	 * read from this activity's own launch intent.
	 */
	public static final String KEYWORDS = "KEYWORDS";
	public static final String IS_SEARCH = "IS_SEARCH";
	public static final String GOTO_INDEX = "GOTO_INDEX";
	/**
	 * Id passed to showDialog on Back and matched in onCreateDialog.
	 */
	public static final int DIALOG_EXIT = 1;
	private ImageView index_img, search_img, goods_car, user_img;
	private TextView index_Tv, search, goods_carTv, user_Tv;
	/**
	 * The four panels. After any tab click exactly one is VISIBLE and the other three are GONE.
	 */
	private View in_index, in_search, in_goodscar, in_user;

	private EditText keywordsEt;
	/**
	 * Progress overlay shown while a cart request runs and hidden again in both callbacks.
	 */
	private View progress_view;
	private TextView cart_tip_tv;
	private View cart_tip_view, cart_info_view;
	private TextView goodsPriceTv, cartDescTv;
	/**
	 * Placeholder image that bitmapManager shows while each cart thumbnail loads.
	 */
	private Drawable loadingDrawable;

	private ListView cartlistView;
	/**
	 * Backing list of CartAdapter. A successful, non-empty cart response replaces this reference,
	 * and the adapter reads it again on every getCount and getView.
	 */
	private List<CartList.Goods> goodsList = new ArrayList<CartList.Goods>();
	/**
	 * Created by the field initializer, so it already exists when onCreate binds it to
	 * cartlistView.
	 */
	private CartAdapter adapter = new CartAdapter();

	private BitmapManager bitmapManager = new BitmapManager();

	private TextView order_num_tv;

	private SharedPreferences sharedPreferences;

	private IntentFilter intentFilter = new IntentFilter(BroadcastNames.CART_CHANGE);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 自动轮播显示图片
		this.inflater = this.getLayoutInflater();
		// Whenever a page is selected, listener updates the dots. This covers both a swipe and the
		// timer's setCurrentItem.
		this.viewPager = (ViewPager) this.findViewById(R.id.vp_content);
		viewPager.setOnPageChangeListener(listener);
		c1 = (ImageView) this.findViewById(R.id.c1_iv);
		c2 = (ImageView) this.findViewById(R.id.c2_iv);
		c3 = (ImageView) this.findViewById(R.id.c3_iv);

		// Each page is a separate inflation of the same layout, since a view can have only one
		// parent. The first page keeps the layout's own image, and the other two get their
		// drawables set below.
		auto_view1 = inflater.inflate(R.layout.auto_img, null);
		auto_view2 = inflater.inflate(R.layout.auto_img, null);
		auto_view3 = inflater.inflate(R.layout.auto_img, null);

		imgIv2 = (ImageView) auto_view2.findViewById(R.id.img_iv);
		imgIv2.setImageResource(R.drawable.genmu_meitu_3);

		imgIv3 = (ImageView) auto_view3.findViewById(R.id.img_iv);
		imgIv3.setImageResource(R.drawable.meitu_1);

		yuanjia = (TextView) this.findViewById(R.id.yuanjia);
		yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		bannerViews = new ArrayList<View>();
		bannerViews.add(auto_view1);
		bannerViews.add(auto_view2);
		bannerViews.add(auto_view3);

		// The adapter reads bannerViews, so the list must be filled before this call.
		viewPager.setAdapter(new MyPagerAdapter());

		// The four tab containers all route to this activity's onClick, which picks the branch by
		// view id.
		this.findViewById(R.id.index_tab).setOnClickListener(this);
		this.findViewById(R.id.search_tab).setOnClickListener(this);
		this.findViewById(R.id.cart_tab).setOnClickListener(this);
		this.findViewById(R.id.user_tab).setOnClickListener(this);

		// 首页按钮
		this.findViewById(R.id.nan_xing).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each category button opens GoodsListActivity with IS_SEARCH false and a
						// fixed category keyword. Only the keyword differs among these eight
						// handlers.
						Intent intent = new Intent(getApplicationContext(),
								GoodsListActivity.class);
						intent.putExtra(IS_SEARCH, false);
						intent.putExtra(KEYWORDS, "男性用品");
						startActivity(intent);
					}
				});
		this.findViewById(R.id.nv_xing).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								GoodsListActivity.class);
						intent.putExtra(IS_SEARCH, false);
						intent.putExtra(KEYWORDS, "女性用品");
						startActivity(intent);
					}
				});
		this.findViewById(R.id.yan_shi).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								GoodsListActivity.class);
						intent.putExtra(IS_SEARCH, false);
						intent.putExtra(KEYWORDS, "延时助情");
						startActivity(intent);
					}
				});
		this.findViewById(R.id.nei_yi).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								GoodsListActivity.class);
						intent.putExtra(IS_SEARCH, false);
						intent.putExtra(KEYWORDS, "情趣内衣");
						startActivity(intent);
					}
				});
		this.findViewById(R.id.shuang_ren).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								GoodsListActivity.class);
						intent.putExtra(IS_SEARCH, false);
						intent.putExtra(KEYWORDS, "双人情趣");
						startActivity(intent);
					}
				});
		this.findViewById(R.id.run_hua).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								GoodsListActivity.class);
						intent.putExtra(IS_SEARCH, false);
						intent.putExtra(KEYWORDS, "性爱润滑");
						startActivity(intent);
					}
				});
		this.findViewById(R.id.biyun_tao).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								GoodsListActivity.class);
						intent.putExtra(IS_SEARCH, false);
						intent.putExtra(KEYWORDS, "避孕安全");
						startActivity(intent);
					}
				});
		this.findViewById(R.id.bao_yang).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								GoodsListActivity.class);
						intent.putExtra(IS_SEARCH, false);
						intent.putExtra(KEYWORDS, "私处保养");
						startActivity(intent);
					}
				});
		this.findViewById(R.id.xinping).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// These three buttons send GoodsListActivity.TOPIC instead of KEYWORDS,
						// with the value "new", "hot" or "recommend".
						Intent intent = new Intent(getApplicationContext(),
								GoodsListActivity.class);
						intent.putExtra(IS_SEARCH, false);
						intent.putExtra(GoodsListActivity.TOPIC, "new");
						startActivity(intent);
					}
				});
		this.findViewById(R.id.paihang).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								GoodsListActivity.class);
						intent.putExtra(IS_SEARCH, false);
						intent.putExtra(GoodsListActivity.TOPIC, "hot");
						startActivity(intent);
					}
				});
		this.findViewById(R.id.quyou).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						GoodsListActivity.class);
				intent.putExtra(IS_SEARCH, false);
				intent.putExtra(GoodsListActivity.TOPIC, "recommend");
				startActivity(intent);
			}
		});
		// 搜索页
		in_index = this.findViewById(R.id.in_index);
		// Panel containers toggled by onClick and by the GOTO_INDEX check below.
		in_search = this.findViewById(R.id.in_search);
		in_goodscar = this.findViewById(R.id.in_goodscar);
		in_user = this.findViewById(R.id.in_user);

		searchListView = (ListView) this.findViewById(R.id.search_list);
		// Row clicks go to this activity's onItemClick, which indexes hotKeywords by position.
		searchListView.setOnItemClickListener(this);
		number = (TextView) this.findViewById(R.id.search_number);
		txt = (TextView) this.findViewById(R.id.search_item);

		MySearchList Mysl = new MySearchList();
		// The adapter is created once here and reads hotKeywords directly.
		searchListView.setAdapter(Mysl);

		index_img = (ImageView) this.findViewById(R.id.index_home);
		index_Tv = (TextView) this.findViewById(R.id.index_Tv);
		search_img = (ImageView) this.findViewById(R.id.search_img);
		search = (TextView) this.findViewById(R.id.search);
		goods_car = (ImageView) this.findViewById(R.id.button_car);
		goods_carTv = (TextView) this.findViewById(R.id.button_carTv);
		user_img = (ImageView) this.findViewById(R.id.user_img);
		user_Tv = (TextView) this.findViewById(R.id.userTv);

		keywordsEt = (EditText) this.findViewById(R.id.keywords_et);

		progress_view = this.findViewById(R.id.progress_view);

		cart_tip_tv = (TextView) this.findViewById(R.id.cart_tip_tv);
		cart_tip_view = this.findViewById(R.id.cart_tip_view);
		cart_info_view = this.findViewById(R.id.cart_info_view);

		goodsPriceTv = (TextView) this.findViewById(R.id.goods_price_tv);
		cartDescTv = (TextView) this.findViewById(R.id.cart_desc_tv);

		// Loaded once here and shared by every cart row as its loading placeholder.
		loadingDrawable = this.getResources().getDrawable(
				R.drawable.loading);

		cartlistView = (ListView) this.findViewById(R.id.list_view);
		cartlistView.setAdapter(adapter);

		cartOrder = (Button) this.findViewById(R.id.cart_order_btn);
		// The order button is dispatched in onClick to gotoCartOrder.
		cartOrder.setOnClickListener(this);

		this.order_num_tv = (TextView) this.findViewById(R.id.order_num_tv);
		// A UserInfo built from an empty JSONObject gives the order count its starting text before
		// any session data is read. The broadcast sent below replaces that text once it is
		// received.
		UserInfo userInfo = new UserInfo(new JSONObject());
		this.order_num_tv.setText(String.valueOf(userInfo.getOrder_num()));
		this.sharedPreferences = this.getApplicationContext()
				.getSharedPreferences(AppSharedPreferencesInfo.APP_NAME,
						Context.MODE_PRIVATE);

		// Registered on the application context rather than the activity. For that reason
		// onDestroy unregisters it through the same context.
		IntentFilter filter = new IntentFilter(BroadcastNames.SESSION_CHANGE);
		this.getApplicationContext().registerReceiver(broadcastReceiver,
				filter);
		// Sending SESSION_CHANGE right after registering makes broadcastReceiver read the cached
		// user and set the order count for the first display. Later sends from anywhere else
		// trigger the same refresh.
		this.getApplicationContext().sendBroadcast(
				new Intent(BroadcastNames.SESSION_CHANGE));

		// These views, and the buttons registered below, are all dispatched by id in onClick.
		this.findViewById(R.id.my_order).setOnClickListener(this);
		this.findViewById(R.id.cart_pay_for).setOnClickListener(this);
		this.findViewById(R.id.privacy).setOnClickListener(this);
		this.findViewById(R.id.online_kehu).setOnClickListener(this);
		this.findViewById(R.id.version).setOnClickListener(this);

		this.findViewById(R.id.login_btn).setOnClickListener(this);
		this.findViewById(R.id.search_btn).setOnClickListener(this);
		this.findViewById(R.id.begin_gouwu).setOnClickListener(this);
		this.findViewById(R.id.service_btn).setOnClickListener(this);

		this.findViewById(R.id.tablerow_2d2h).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								getApplicationContext(),
								GoodsDetailsActivity.class);
						// Opens the details screen for the fixed goods id 2.
						intent.putExtra(GoodsDetailsActivity.GOODS_ID, 2);
						startActivity(intent);
					}
				});

		// 判断tab页开关
		this.gotoIndex = this.getIntent().getIntExtra(GOTO_INDEX, 0);
		// Only index 2 is handled. It repeats the cart_tab branch of onClick: show the cart panel,
		// highlight its tab and fetch the cart.
		if (gotoIndex == 2) {
			in_goodscar.setVisibility(View.VISIBLE);
			in_index.setVisibility(View.GONE);
			in_search.setVisibility(View.GONE);
			in_user.setVisibility(View.GONE);

			index_img.setImageResource(R.drawable.home);
			index_Tv.setTextColor(Color.BLACK);
			search_img.setImageResource(R.drawable.search);
			search.setTextColor(Color.BLACK);
			goods_car.setImageResource(R.drawable.car2);
			goods_carTv.setTextColor(Color.RED);
			user_img.setImageResource(R.drawable.user);
			user_Tv.setTextColor(Color.BLACK);

			loadDatas(null);
		}

		// Fires at once and then every 3000 ms on the timer's thread. The next page is computed
		// there, but setCurrentItem is handed to handler, because views may only be changed on the
		// UI thread. Example: on page 2 the next item is 3, which wraps to 0.
		timer.schedule(new TimerTask() {
			public void run() {
				int item = viewPager.getCurrentItem() + 1;
				// The limit 3 must match the number of views in bannerViews and the dots handled in
				// listener.
				if (item >= 3) {
					item = 0;
				}
				// Copied to a final local so the anonymous Runnable can capture it.
				final int currentItem = item;
				handler.post(new Runnable() {
					public void run() {
						viewPager.setCurrentItem(currentItem);
					}
				});
			}
		}, 0, 3000);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计SDK接入
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计SDK接入
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The receiver was registered on the application context and the timer runs on its own
		// thread: both would outlive this activity.
		this.getApplicationContext().unregisterReceiver(broadcastReceiver);
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Each tab case shows its own panel and hides the other three. It also resets all four tab
		// icons and labels, so only the chosen tab is red with its highlighted icon.
		switch (v.getId()) {
		case R.id.index_tab:
			in_index.setVisibility(View.VISIBLE);
			in_search.setVisibility(View.GONE);
			in_goodscar.setVisibility(View.GONE);
			in_user.setVisibility(View.GONE);

			index_img.setImageResource(R.drawable.home2);
			index_Tv.setTextColor(Color.RED);
			search_img.setImageResource(R.drawable.search);
			search.setTextColor(Color.BLACK);
			goods_car.setImageResource(R.drawable.car);
			goods_carTv.setTextColor(Color.BLACK);
			user_img.setImageResource(R.drawable.user);
			user_Tv.setTextColor(Color.BLACK);
			break;
		case R.id.search_tab:
			in_search.setVisibility(View.VISIBLE);
			in_goodscar.setVisibility(View.GONE);
			in_index.setVisibility(View.GONE);
			in_user.setVisibility(View.GONE);

			index_img.setImageResource(R.drawable.home);
			index_Tv.setTextColor(Color.BLACK);
			search_img.setImageResource(R.drawable.search2);
			search.setTextColor(Color.RED);
			goods_car.setImageResource(R.drawable.car);
			goods_carTv.setTextColor(Color.BLACK);
			user_img.setImageResource(R.drawable.user);
			user_Tv.setTextColor(Color.BLACK);
			break;
		case R.id.cart_tab:
			in_goodscar.setVisibility(View.VISIBLE);
			in_index.setVisibility(View.GONE);
			in_search.setVisibility(View.GONE);
			in_user.setVisibility(View.GONE);

			index_img.setImageResource(R.drawable.home);
			index_Tv.setTextColor(Color.BLACK);
			search_img.setImageResource(R.drawable.search);
			search.setTextColor(Color.BLACK);
			goods_car.setImageResource(R.drawable.car2);
			goods_carTv.setTextColor(Color.RED);
			user_img.setImageResource(R.drawable.user);
			user_Tv.setTextColor(Color.BLACK);

			// Fetches the cart from the server every time the cart tab is chosen, with no extra
			// parameters.
			loadDatas(null);
			break;
		case R.id.user_tab:
			in_user.setVisibility(View.VISIBLE);
			in_index.setVisibility(View.GONE);
			in_search.setVisibility(View.GONE);
			in_goodscar.setVisibility(View.GONE);

			index_img.setImageResource(R.drawable.home);
			index_Tv.setTextColor(Color.BLACK);
			search_img.setImageResource(R.drawable.search);
			search.setTextColor(Color.BLACK);
			goods_car.setImageResource(R.drawable.car);
			goods_carTv.setTextColor(Color.BLACK);
			user_img.setImageResource(R.drawable.user2);
			user_Tv.setTextColor(Color.RED);
			break;
		case R.id.service_btn:
			Intent callIntent2 = new Intent();
			// ACTION_CALL places the call directly rather than only opening the dialer.
			callIntent2.setAction(Intent.ACTION_CALL);
			callIntent2.setData(Uri.parse("tel:4000000000"));
			startActivity(callIntent2);
			break;

		case R.id.begin_gouwu:
			// Starts a new instance of this activity without GOTO_INDEX. gotoIndex is therefore 0
			// and the cart branch in onCreate is skipped.
			Intent intent2 = new Intent(this.getApplicationContext(),
					MainActivity.class);
			startActivity(intent2);
			break;
		case R.id.cart_order_btn:
			gotoCartOrder();
			break;
		case R.id.login_btn:
			Intent loginIntent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.search_btn:
			final String keywords = this.keywordsEt.getText().toString();
			// Blank input shows a tip and starts nothing. Otherwise the typed text is sent as
			// KEYWORDS with IS_SEARCH true, the same extras that onItemClick sends for a hot
			// keyword.
			if (StringUtils.isNullOrEmpty(keywords)) {
				UIHelper.showTip(this.getApplicationContext(), "关键词不能为空!");
			} else {
				Intent intents = new Intent(this.getApplicationContext(),
						GoodsListActivity.class);
				intents.putExtra(MainActivity.KEYWORDS, keywords);
				intents.putExtra(MainActivity.IS_SEARCH, true);
				startActivity(intents);
			}
			break;
		case R.id.my_order:
			// A cached UserInfo under "KEY_USERINFO" counts as signed in. Without one, the login
			// screen opens instead of the order list.
			UserInfo ui = (UserInfo) CacheHelper.getObject(
					this.getApplicationContext(), "KEY_USERINFO");
			if (ui != null) {
				Intent orderIntent = new Intent(getApplicationContext(),
						UserOrderListActivity.class);
				// A missing apiKey becomes "" and a missing userId becomes 0. Example: userId 15
				// and apiKey "k" give USER_ORDER_LIST + "?userId=15&apiKey=k".
				String apiKey = this.sharedPreferences.getString(AppSharedPreferencesInfo.APIKEY, "");
				String userId = String.valueOf(this.sharedPreferences.getInt(
						AppSharedPreferencesInfo.USERID, 0));
				String url = Urls.USER_ORDER_LIST + "?userId="
						+ userId + "&apiKey=" + apiKey;
				orderIntent.putExtra(UserOrderListActivity.URL, url);
				startActivity(orderIntent);
			} else {
				Intent login = new Intent(this.getApplicationContext(),
						LoginActivity.class);
				startActivity(login);
			}
			break;
		case R.id.cart_pay_for:
			Intent paymentIntent = new Intent(getApplicationContext(),
					WebActivity.class);
			// Both this entry and the privacy entry open WebActivity with a title and a URL from
			// Urls.
			paymentIntent.putExtra(WebActivity.TITLE, "货到付款");
			paymentIntent.putExtra(WebActivity.WEB_URL,
					Urls.PAYMENT);
			startActivity(paymentIntent);
			break;
		case R.id.privacy:
			Intent privacyIntent = new Intent(getApplicationContext(),
					WebActivity.class);
			privacyIntent.putExtra(WebActivity.TITLE, "隐私保护");
			privacyIntent.putExtra(WebActivity.WEB_URL,
					Urls.PRIVACY);
			startActivity(privacyIntent);
			break;
		case R.id.online_kehu:
			// Uses the same direct call action as service_btn.
			Intent callIntent = new Intent();
			callIntent.setAction(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:4000000000"));
			startActivity(callIntent);
			break;
		case R.id.version:
			Intent intent = new Intent();
			// Opens the URL in whatever app handles the view action.
			intent.setAction(Intent.ACTION_VIEW);
			Uri url = Uri.parse("http://www.shop.example");
			intent.setData(url);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A Back key-down is consumed and opens the exit dialog instead of finishing. All other
		// keys fall through to the default handling.
		boolean hasConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			showDialog(DIALOG_EXIT);
			hasConsumed = true;
		} else {
			hasConsumed = super.onKeyDown(keyCode, event);
		}
		return hasConsumed;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Returns null for any id other than DIALOG_EXIT. The negative button's handler is empty,
		// and clicking it still closes the dialog because AlertDialog buttons dismiss by default.
		Dialog dialog = null;
		if (id == DIALOG_EXIT) {
			dialog = new AlertDialog.Builder(this).setMessage("你确定要退出幸福时光?")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Confirming finishes only this activity.
							finish();
						}
					}).create();
		}
		return dialog;
	}

	private OnPageChangeListener listener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int index) {
			// Highlights the dot for the selected page and greys the other two. Indexes outside 0
			// to 2 change nothing.
			if (index == 0) {
				c1.setImageResource(R.drawable.cicle_normal);
				c2.setImageResource(R.drawable.cicle_disable);
				c3.setImageResource(R.drawable.cicle_disable);
			} else if (index == 1) {
				c1.setImageResource(R.drawable.cicle_disable);
				c2.setImageResource(R.drawable.cicle_normal);
				c3.setImageResource(R.drawable.cicle_disable);
			} else if (index == 2) {
				c1.setImageResource(R.drawable.cicle_disable);
				c2.setImageResource(R.drawable.cicle_disable);
				c3.setImageResource(R.drawable.cicle_normal);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	};

	/**
	 * The pages are the three views prebuilt in bannerViews. destroyItem removes the same view
	 * instance so that instantiateItem can add it again later.
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the exact view instance that instantiateItem added for this position.
			container.removeView(bannerViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = bannerViews.get(position);
			// The page view itself is returned as the key below, so isViewFromObject can match by
			// identity.
			container.addView(view, 0);
			// For positions 0, 1 and 2, a handler is set that opens GoodsDetailsActivity with
			// goods id 761, 1429 or 517. It is set on the view that the activity's findViewById
			// returns for img_iv.
			if (position == 0) {
				MainActivity.this.findViewById(R.id.img_iv).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										getApplicationContext(),
										GoodsDetailsActivity.class);
								intent.putExtra(GoodsDetailsActivity.GOODS_ID, 761);
								startActivity(intent);
							}
						});
			}
			if (position == 1) {
				MainActivity.this.findViewById(R.id.img_iv).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										getApplicationContext(),
										GoodsDetailsActivity.class);
								intent.putExtra(GoodsDetailsActivity.GOODS_ID, 1429);
								startActivity(intent);
							}
						});
			}
			if (position == 2) {
				MainActivity.this.findViewById(R.id.img_iv).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										getApplicationContext(),
										GoodsDetailsActivity.class);
								intent.putExtra(GoodsDetailsActivity.GOODS_ID, 517);
								startActivity(intent);
							}
						});
			}

			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity match, valid because instantiateItem returns the page view as its own key.
			return view == object;
		}

		@Override
		public int getCount() {
			// Tied to the list size, while the dots and the timer's wrap are fixed at three.
			return bannerViews.size();
		}

	}

	/**
	 * This lists the fixed keywords in hotKeywords. getItem and getItemId are not used, because
	 * onItemClick indexes hotKeywords directly.
	 */
	class MySearchList extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per hot keyword.
			return hotKeywords.length;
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
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row already carries its ListViewItem in its tag. A new row inflates
			// search_item and caches its two text views in the tag, so findViewById runs only once
			// per row view.
			ListViewItem item = null;
			if (view != null) {
				item = (ListViewItem) view.getTag();
			} else {
				view = MainActivity.this.getLayoutInflater().inflate(
						R.layout.search_item, null);
				item = new ListViewItem();

				item.search_itemTv = (TextView) view
						.findViewById(R.id.search_item);
				item.numberTv = (TextView) view
						.findViewById(R.id.search_number);
				view.setTag(item);
			}
			// Shows a 1-based rank, so position 0 displays "1".
			item.numberTv.setText(String.valueOf(position + 1));
			item.search_itemTv.setText(hotKeywords[position]);

			// The top three ranks get their own backgrounds and every later row shares the fourth.
			// Every row sets a background because a recycled view keeps the one from its previous
			// position.
			if (position == 0) {
				item.numberTv.setBackgroundResource(R.drawable.bg_search_item_1);
			} else if (position == 1) {
				item.numberTv.setBackgroundResource(R.drawable.bg_search_item_2);
			} else if (position == 2) {
				item.numberTv.setBackgroundResource(R.drawable.bg_search_item_3);
			} else {
				item.numberTv.setBackgroundResource(R.drawable.bg_search_item_4);
			}

			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this.getApplicationContext(),
				GoodsListActivity.class);
		// Uses the keyword at the clicked position with IS_SEARCH true, like a typed search.
		intent.putExtra(MainActivity.KEYWORDS, hotKeywords[position]);
		intent.putExtra(MainActivity.IS_SEARCH, true);
		startActivity(intent);
	}

	/**
	 * Row holder shared by both list adapters. Search rows fill search_itemTv and numberTv, and
	 * cart rows fill the other fields. It is stored in the row view's tag.
	 */
	class ListViewItem {
		public TextView search_itemTv, numberTv;
		public View cart_item_view;
		public ImageView goodsImageView;
		public TextView goodsNameTv, goodsPriceTv, goodsNumberTv;
		public View del_btn;
	}

	/**
	 * Posts the cart request with params: null for a plain fetch, or an act and id pair for a
	 * delete. Both uses redraw the cart panel from the CartList returned in onSuccess.
	 */
	private void loadDatas(List<NameValuePair> params) {
		cart_tip_tv.setText("正在同步购物车...");
		progress_view.setVisibility(View.VISIBLE);
		jsonService.cartList(this.getApplicationContext(), params,
				new JSONCallback() {
					public void onSuccess(JSONModel jsonModel) {
						progress_view.setVisibility(View.GONE);
						// Casts the callback's model to CartList, so the service must hand a
						// CartList to this callback.
						CartList cartList = (CartList) jsonModel;
						// A real goods count of zero shows the empty-cart tip and hides the info
						// view. Otherwise the totals, the description and the rows are shown.
						if (cartList.getReal_goods_count() == 0) {
							cart_tip_tv.setText("购物车还是空空的，还不去逛逛!");
							cart_info_view.setVisibility(View.GONE);
							cart_tip_view.setVisibility(View.VISIBLE);
						} else {
							goodsPriceTv.setText(cartList.getGoods_price());
							cartDescTv.setText("购物车共有"
									+ cartList.getReal_goods_count() + "件商品");
							// Swaps the list reference instead of copying into it.
							// notifyDataSetChanged makes the ListView call getCount and getView
							// again, and both read the new list.
							goodsList = cartList.getGoodsList();

							adapter.notifyDataSetChanged();

							cart_info_view.setVisibility(View.VISIBLE);
							cart_tip_view.setVisibility(View.GONE);
						}
					}

					public void onFail() {
						// On failure only the progress view is hidden; the panel keeps what it
						// showed before.
						progress_view.setVisibility(View.GONE);
					}
				});
	}

	private View.OnClickListener deleteListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is the CartList.Goods that CartAdapter.getView set on del_btn. The item's
			// rec_id is sent with act=delete through loadDatas, and the panel is redrawn from
			// whatever cart the callback returns.
			CartList.Goods goods = (CartList.Goods) view.getTag();
			if (goods != null) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new NameValuePair("act", "delete"));
				params.add(new NameValuePair("id", String.valueOf(goods.rec_id)));
				MainActivity.this.progress_view.setVisibility(View.VISIBLE);
				loadDatas(params);
			}
		}
	};

	private View.OnClickListener goodsInfoListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is the Goods set on cart_item_view in getView. Its goods_id opens the
			// details screen.
			CartList.Goods goods = (CartList.Goods) view.getTag();
			if (goods != null) {
				Intent intent = new Intent(getBaseContext(),
						GoodsDetailsActivity.class);
				intent.putExtra(GoodsDetailsActivity.GOODS_ID, goods.goods_id);
				startActivity(intent);
			}
		}
	};

	/**
	 * Rows come from goodsList, read on each call, so replacing that field and notifying is enough
	 * to refresh the list.
	 */
	private class CartAdapter extends BaseAdapter {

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
		public View getView(int position, View view, ViewGroup parent) {
			// Uses the same tag-based row recycling as MySearchList, with the cart_item layout and
			// its five views.
			ListViewItem item = null;
			if (view != null) {
				item = (ListViewItem) view.getTag();
			} else {
				view = getLayoutInflater().inflate(R.layout.cart_item, null);
				item = new ListViewItem();
				item.cart_item_view = view.findViewById(R.id.cart_item_view);
				item.goodsNameTv = (TextView) view
						.findViewById(R.id.goods_name_tv);
				item.goodsImageView = (ImageView) view
						.findViewById(R.id.goods_img_iv);
				item.goodsPriceTv = (TextView) view
						.findViewById(R.id.goods_price_tv);
				item.goodsNumberTv = (TextView) view
						.findViewById(R.id.goods_number_tv);
				item.del_btn = view.findViewById(R.id.del_btn);
				view.setTag(item);
			}

			CartList.Goods goods = goodsList.get(position);
			// The thumbnail URL is Urls.BASE_IMG followed by goods_thumb. bitmapManager shows
			// loadingDrawable until the image fills goodsImageView.
			String url = Urls.BASE_IMG + goods.goods_thumb;
			bitmapManager.loadBitmap(url, item.goodsImageView, loadingDrawable);
			item.goodsNameTv.setText(goods.goods_name);
			item.goodsPriceTv.setText(goods.goods_price);
			// Example: a goods_number of 3 shows "×3".
			item.goodsNumberTv.setText("×" + goods.goods_number);
			// Tags and listeners are set on every bind, not only on inflation, so a recycled row
			// points at its current goods. The two shared listeners read the goods back from the
			// clicked view's tag.
			item.del_btn.setTag(goods);
			item.del_btn.setOnClickListener(deleteListener);

			item.cart_item_view.setOnClickListener(goodsInfoListener);
			item.cart_item_view.setTag(goods);

			return view;
		}

	}

	private void gotoCartOrder() {
		// Shows a progress dialog, requests shipping info without parameters, and closes the
		// dialog in both callbacks.
		UIHelper.showProgressDialog(this);
		this.jsonService.shipping(this.getApplicationContext(), null,
				new JSONCallback() {
					public void onSuccess(JSONModel jsonModel) {
						UIHelper.closeProgressDialog();
						ShippingInfo shippingInfo = (ShippingInfo) jsonModel;
						// A positive postage opens GoodsOrderActivity with the ShippingInfo under
						// "SHIPPING_INFO". A postage of zero or less shows the same tip as a
						// failed request.
						if (shippingInfo.getPostage() > 0) {
							Intent intent = new Intent(
									MainActivity.this.getApplicationContext(),
									GoodsOrderActivity.class);
							intent.putExtra("SHIPPING_INFO", shippingInfo);
							startActivity(intent);
						} else {
							UIHelper.showTip(MainActivity.this
									.getApplicationContext(), "获取数据失败!");
						}
					}

					public void onFail() {
						UIHelper.closeProgressDialog();
						UIHelper.showTip(
								MainActivity.this.getApplicationContext(),
								"获取数据失败!");
					}
				});
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on SESSION_CHANGE, the single action in the filter it is registered with.
			// With a cached user the count comes from that user; without one it is reset to "0".
			if (intent.getAction().equals(BroadcastNames.SESSION_CHANGE)) {
				UserInfo userInfo = (UserInfo) CacheHelper.getObject(
						getApplicationContext(), "KEY_USERINFO");
				if (userInfo != null) {
					initWithUserinfo(userInfo);
				} else {
					order_num_tv.setText("0");
				}
			}
		}
	};

	private void initWithUserinfo(UserInfo userInfo) {
		// Looks up the order count view again, then shows the user's order count in it.
		order_num_tv = (TextView) this.findViewById(R.id.order_num_tv);
		this.order_num_tv.setText(String.valueOf(userInfo.getOrder_num()));
	}

}
