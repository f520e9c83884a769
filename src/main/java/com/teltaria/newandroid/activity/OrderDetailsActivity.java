/*
 * Shows one order's details. onCreate binds the layout's views, reads the request URL from the
 * launching intent's "URL" extra and calls loadOrderDetails once. That method passes the URL to
 * JSONService.orderInfo. On success, the callback casts the result to OrderDetailsModel and fills
 * each TextView with a fixed label plus a model field. It then builds one block of rows per goods
 * item through setGoodsItems and swaps the progress view for the main view. On failure, only the
 * progress view is hidden and a tip is shown; the back button finishes the activity, and
 * MobclickAgent is told of each pause and resume.
 */
package com.teltaria.newandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltaria.newandroid.BaseActivity;
import com.teltaria.newandroid.R;
import com.teltaria.newandroid.models.JSONModel;
import com.teltaria.newandroid.models.OrderDetailsModel;
import com.teltaria.newandroid.service.JSONCallback;
import com.teltaria.newandroid.service.JSONService;
import com.teltaria.newandroid.service.JSONServiceImpl;
import com.teltaria.newandroid.utils.DisplayUtil;
import com.teltaria.newandroid.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class OrderDetailsActivity extends BaseActivity implements  View.OnClickListener{
	/**
	 * Intent extra key for the order-info request URL. UserOrderListActivity sends its URL under
	 * its own constant, which holds the same string, so the two keys match.
	 */
	public final static String URL = "URL";
	
	private View  backBtn;
	private View main_view;
	private TextView consignee_tv;
	private TextView tel_tv;
	private TextView address_tv;
	private TextView order_sn_tv;
	private TextView order_status_tv;
	private TextView pay_status_tv;
	private TextView shipping_status_tv;
	private TextView formated_goods_amount_tv;
	private TextView formated_shipping_fee_tv;
	private TextView formated_total_fee_tv;
	private LinearLayout goods_items_warp;
	private View progress_view;
	
	/**
	 * Read once in onCreate and passed as-is to orderInfo by loadOrderDetails.
	 */
	private String url;
	
	private JSONService jsonService = new JSONServiceImpl();
	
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
		// The layout must be set before the findViewById calls below, or they find no views.
		setContentView(R.layout.order_details);
		main_view = findViewById(R.id.main_view);
		goods_items_warp = (LinearLayout)findViewById(R.id.goods_items_warp);
		progress_view = findViewById(R.id.progress_view);
		consignee_tv = (TextView)findViewById(R.id.consignee_tv);
		tel_tv = (TextView)findViewById(R.id.tel_tv);
		address_tv = (TextView)findViewById(R.id.address_tv);
		order_sn_tv = (TextView)findViewById(R.id.order_sn_tv);
		order_status_tv = (TextView)findViewById(R.id.order_status_tv);
		pay_status_tv = (TextView)findViewById(R.id.pay_status_tv);
		shipping_status_tv = (TextView)findViewById(R.id.shipping_status_tv);
		formated_goods_amount_tv = (TextView)findViewById(R.id.formated_goods_amount_tv);
		formated_shipping_fee_tv = (TextView)findViewById(R.id.formated_shipping_fee_tv);
		formated_total_fee_tv = (TextView)findViewById(R.id.formated_total_fee_tv);
		backBtn = findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		// The URL field must be filled before loadOrderDetails runs, because that method reads it.
		url = getIntent().getStringExtra(URL);
		loadOrderDetails();
	}
	/**
	 * For each goods item, appends four padded TextViews (name, sn, count, subtotal), each with
	 * its label, plus a divider to goods_items_warp. Existing children are kept, and this runs
	 * once per successful load.
	 */
	private void setGoodsItems(List<OrderDetailsModel.GoodsItem> goodsItems){
		for (int i = 0; i < goodsItems.size(); i++) {
			OrderDetailsModel.GoodsItem goodsItem = goodsItems.get(i);
			TextView textView1 = new TextView(this);
			textView1.setText("商品名:"+goodsItem.goods_name);
			textView1.setTextColor(getResources().getColor(R.color.txt_dark));
			// 5 and 2 go through DisplayUtil.dip2px; the first result pads every side of each
			// label, the second becomes the divider's height.
			int padding = DisplayUtil.dip2px(this, 5);
			int padding2 = DisplayUtil.dip2px(this, 2);
			textView1.setPadding(padding, padding, padding, padding);
			TextView textView2 = new TextView(this);
			textView2.setText("货号:"+goodsItem.sn);
			textView2.setTextColor(getResources().getColor(R.color.txt_dark));
			textView2.setPadding(padding, padding, padding, padding);
			TextView textView3 = new TextView(this);
			textView3.setText("商品数量:X"+goodsItem.goods_number);
			textView3.setTextColor(getResources().getColor(R.color.txt_dark));
			textView3.setPadding(padding, padding, padding, padding);
			TextView textView4 = new TextView(this);
			textView4.setText("商品总价:"+goodsItem.subtotal+"元");
			textView4.setTextColor(getResources().getColor(R.color.txt_dark));
			textView4.setPadding(padding, padding, padding, padding);
			View divider = new View(this);
			// A fixed ARGB color with full alpha.
			divider.setBackgroundColor(0xffe1e0e0);
			goods_items_warp.addView(textView1);
			goods_items_warp.addView(textView2);
			goods_items_warp.addView(textView3);
			goods_items_warp.addView(textView4);
			goods_items_warp.addView(divider);
			// The divider only has LinearLayout.LayoutParams once goods_items_warp has added it
			// and supplied default params; read before addView they would be null, so the size is
			// set afterwards. MATCH_PARENT width with the small height makes a full-width line.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)divider.getLayoutParams();
			lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
			lp.height = padding2;
			divider.setLayoutParams(lp);
		}
	}
	private void loadOrderDetails(){
		jsonService.orderInfo(this, url, new JSONCallback() {	
			@Override
			public void onSuccess(JSONModel jsonModel) {
				// The cast relies on orderInfo delivering an OrderDetailsModel; any other
				// JSONModel subtype throws ClassCastException here.
				OrderDetailsModel orderDetailsModel = (OrderDetailsModel)jsonModel;
				order_sn_tv.setText("订单号:"+orderDetailsModel.getOrder_sn());
				order_status_tv.setText("订单状态:"+orderDetailsModel.getOrder_status());
				pay_status_tv.setText("付款状态:"+orderDetailsModel.getPay_status());
				shipping_status_tv.setText("配送状态:"+orderDetailsModel.getShipping_status());
				consignee_tv.setText("姓名:"+orderDetailsModel.getConsignee());
				tel_tv.setText("电话:"+orderDetailsModel.getTel());
				address_tv.setText("地址:"+orderDetailsModel.getAddress());
				formated_goods_amount_tv.setText("商品总价:"+orderDetailsModel.getFormated_goods_amount());
				formated_shipping_fee_tv.setText("配送费用:"+orderDetailsModel.getFormated_shipping_fee());
				formated_total_fee_tv.setText("订单总价:"+orderDetailsModel.getFormated_total_fee());
				setGoodsItems(orderDetailsModel.getGoodsItems());
				
				// The spinner is hidden and main_view shown only after every field and goods row
				// is filled, so the screen appears fully populated.
				progress_view.setVisibility(View.GONE);
				main_view.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFail() {
				// main_view keeps its current visibility; only the spinner is removed and a tip
				// shown.
				progress_view.setVisibility(View.GONE);
				UIHelper.showTip(OrderDetailsActivity.this, "订单加载失败!");
			}
		});
	}

	/**
	 * Only back_btn registers this listener, so every other id falls to the empty default.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
		
	}
}
