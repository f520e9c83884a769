/*
 * Lists the user's orders and opens one when its row is tapped. onCreate reads the list URL from
 * the intent's "URL" extra, attaches UserOrderAdapter to a PullToRefreshListView and requests a
 * refresh. onRefresh sets the refresh flag and calls loadDatas, which fetches through
 * JSONService.orderList and, on success, replaces or extends orderList before notifying the
 * adapter. The adapter renders each Order and tags the row's wrapper view with it. A shared
 * clickListener turns that tag, plus the user id and API key from SharedPreferences, into an
 * order-info URL sent to OrderDetailsActivity.
 */
package com.teltaria.newandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltaria.newandroid.BaseActivity;
import com.teltaria.newandroid.R;
import com.teltaria.newandroid.config.AppSharedPreferencesInfo;
import com.teltaria.newandroid.config.Urls;
import com.teltaria.newandroid.models.JSONModel;
import com.teltaria.newandroid.models.UserOrderList;
import com.teltaria.newandroid.service.JSONCallback;
import com.teltaria.newandroid.service.JSONService;
import com.teltaria.newandroid.service.JSONServiceImpl;
import com.teltaria.newandroid.ui.PullToRefreshListView;
import com.teltaria.newandroid.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/*
 * 订单列表页面
 */
public class UserOrderListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshListView.OnRefreshListener, AdapterView.OnItemClickListener{
	/**
	 * Key used both to read the incoming list URL and to send the detail URL; OrderDetailsActivity
	 * reads the same string.
	 */
	public final static String URL = "URL";
	
	private View backBtn;
	private PullToRefreshListView pullToRefreshListView;
	private UserOrderAdapter userOrderAdapter = new UserOrderAdapter();
	
	private SharedPreferences sharedPreferences;
	private String url;
	/**
	 * Backing data for the adapter, changed only in loadDatas' success callback, which then calls
	 * notifyDataSetChanged.
	 */
	private List<UserOrderList.Order> orderList = new ArrayList<UserOrderList.Order>();
	/**
	 * Shared by every row. The order comes from the view's tag set in getView, so a recycled row
	 * opens the order it currently shows.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			UserOrderList.Order order = (UserOrderList.Order)v.getTag();
			String apiKey = sharedPreferences.getString(AppSharedPreferencesInfo.APIKEY, "");
			// Missing preferences fall back to an empty API key and user id 0.
			String userId = String.valueOf(sharedPreferences.getInt(AppSharedPreferencesInfo.USERID, 0));
			// With userId 42, apiKey "k" and order_id 7, this yields Urls.ORDER_INFO +
			// "?userId=42&apiKey=k&orderId=7"; the values are concatenated as they are.
			String url = Urls.ORDER_INFO + "?userId="+userId+"&apiKey="+apiKey+"&orderId="+order.order_id;
			Log.i("HEHE", "orderId="+order.order_id);
			Intent intent = new Intent(UserOrderListActivity.this, OrderDetailsActivity.class);
			intent.putExtra(URL, url);
			startActivity(intent);
			
		}
	};
	private JSONService jsonService = new JSONServiceImpl();
	/**
	 * Set true by onRefresh and not reset in this class. While it is true, a successful load
	 * clears orderList before adding, instead of appending.
	 */
	private boolean refresh = false;
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_order_list);
		// Must be assigned before any row click, since clickListener reads it.
		sharedPreferences = getSharedPreferences(AppSharedPreferencesInfo.APP_NAME, Context.MODE_PRIVATE);
		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.list_view);
		pullToRefreshListView.setAdapter(userOrderAdapter);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnItemClickListener(this);
		url = getIntent().getStringExtra(URL);
		backBtn = findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		// The first load is requested through the pull-to-refresh view rather than by calling
		// loadDatas directly.
		pullToRefreshListView.requestRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}
	private void loadDatas(){
		jsonService.orderList(UserOrderListActivity.this, url, new JSONCallback() {
			
			@Override
			public void onSuccess(JSONModel jsonModel) {
				// The refresh indicator is stopped first, in both the success and failure paths.
				pullToRefreshListView.onRefreshComplete();
				UserOrderList userOrderList = (UserOrderList)jsonModel;
				// With 3 orders shown and 2 returned, the list holds 2 when refresh is true and 5
				// otherwise.
				if(refresh){
					orderList.clear();
				}
				orderList.addAll(userOrderList.getOrderList());
				userOrderAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFail() {
				pullToRefreshListView.onRefreshComplete();
				UIHelper.showTip(UserOrderListActivity.this, "订单列表加载失败!");
			}
		});
	}
	private class UserOrderAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return orderList.size();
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
			View view;
			ListViewItem listViewItem;
			// Recycled rows reuse the ListViewItem stored in their tag. New rows inflate
			// order_list_item and cache their child views there, so binding skips findViewById.
			if(convertView!=null){
				view = convertView;
				listViewItem = (ListViewItem)view.getTag();
			}else{
				view = getLayoutInflater().inflate(R.layout.order_list_item, null);
				listViewItem = new ListViewItem();
				listViewItem.order_warp_view = view.findViewById(R.id.order_warp_view);
				listViewItem.orderSnTv = (TextView)view.findViewById(R.id.order_sn_tv);
				listViewItem.orderFeeTv = (TextView)view.findViewById(R.id.order_fee_tv);
				listViewItem.orderStatusTv = (TextView)view.findViewById(R.id.order_status_tv);
				listViewItem.orderTimeTv = (TextView)view.findViewById(R.id.order_time_tv);
				view.setTag(listViewItem);
			}
			UserOrderList.Order order = orderList.get(position);
			// Tag and listener are set on every bind, since a recycled view may still carry the
			// order from an earlier position.
			listViewItem.order_warp_view.setTag(order);
			listViewItem.order_warp_view.setOnClickListener(clickListener);
			listViewItem.orderSnTv.setText("订单号:"+order.order_sn);
			listViewItem.orderFeeTv.setText("订单总价:"+order.total_fee);
			listViewItem.orderStatusTv.setText(order.order_status);
			listViewItem.orderTimeTv.setText("订单时间:"+order.order_time);
			return view;
		}
		
	}
	/**
	 * Holds one row's child views and is stored as that row's tag.
	 */
	public static class ListViewItem{
		public View order_warp_view;
		public TextView orderSnTv;
		public TextView orderFeeTv;
		public TextView orderStatusTv;
		public TextView orderTimeTv;
	}
	@Override
	public void onRefresh() {
		refresh = true;
		loadDatas();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		
	}
}
