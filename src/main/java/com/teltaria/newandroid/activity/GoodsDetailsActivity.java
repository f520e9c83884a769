/*
 * Shows one product's details: it reads the product id from the launching intent, fetches the
 * product asynchronously, and fills the screen in the success callback. The callback builds a
 * swipeable image pager with dot indicators, plain property rows and spec option buttons laid out
 * three per row. The buttons and their selection flags live in two parallel lists; selectSpec
 * updates them and recalculates the shown price. Adding to the cart sends the selected option ids
 * and the entered quantity, then offers a dialog to continue browsing or go to the main screen.
 */
package com.teltaria.newandroid.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.teltaria.newandroid.AppManager;
import com.teltaria.newandroid.BaseActivity;
import com.teltaria.newandroid.R;
import com.teltaria.newandroid.config.Urls;
import com.teltaria.newandroid.models.AddToCart;
import com.teltaria.newandroid.models.GoodsInfo;
import com.teltaria.newandroid.models.JSONModel;
import com.teltaria.newandroid.service.JSONCallback;
import com.teltaria.newandroid.service.JSONService;
import com.teltaria.newandroid.service.JSONServiceImpl;
import com.teltaria.newandroid.utils.BitmapManager;
import com.teltaria.newandroid.utils.DisplayUtil;
import com.teltaria.newandroid.utils.StringUtils;
import com.teltaria.newandroid.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailsActivity extends BaseActivity implements OnClickListener{
	
	private View backBtn;
	private TextView goodsNameTv;
	private TextView marketPriceTv;
	private TextView shopPriceTv;
	private TextView goodsSnTv;
	private TextView sellNumTv;
	private ViewPager goods_img_list;
	
	private Button telBtn;
	private Button cartBtn;
	private View progress_view;
	private View goodsCenterView;
	private View goodsBottomView;
	private TextView titleTv;
	private EditText number_et;
	
	/**
	 * Dialog id passed to showDialog after a successful cart add and matched in onCreateDialog.
	 */
	public static final int DIAOG_CART = 1;
	
	private View goodsDescBtn;
	private View goodsCommentBtn;
	/**
	 * Intent extra key for the product id; onCreate reads it, and onClick passes goodsId on to the
	 * description and comment screens under the same key.
	 */
	public static final String GOODS_ID = "GOODS_ID";
	public static final String GOODS_NAME = "GOODS_NAME";
	
	private LinearLayout props_warp; //属性容器
	
	private LinearLayout specPropsWarp; //规格属性，如颜色，尺寸等
	
	private PropClickListener propClickListener = new PropClickListener();
	
	/**
	 * Parallel to specStates: index i in both lists refers to the same option, and each button's
	 * tag holds its SpecificationValue. The success callback appends to both lists together, so
	 * their sizes stay equal.
	 */
	private List<Button> specBtns = new ArrayList<Button>(); //所有规格的view
	
	/**
	 * specStates
	 * 记录用户选择的选项
	 */
	private List<Boolean> specStates = new ArrayList<Boolean>(); //规格属性，如颜色，尺寸等的选择状态，true：选择，false：未选择
	
	private JSONService jsonService = new JSONServiceImpl();
	
	private BitmapManager bitmapManager = new BitmapManager();
	
	private Drawable defaultDrawable = null;
	
	private String goodsId;
	
	private LinearLayout dots_wrap;
	
	GoodsImageAdapter goodsImageAdapter;
	
	/**
	 * One inflated page per image, in image order; page index i matches dot i in dots_wrap.
	 */
	private List<View> goodsImageViews = new ArrayList<View>();
	

	
	/**
	 * ViewPage页面切换监听
	 * 切换点
	 */
	private OnPageChangeListener changeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Moves the highlighted dot to the newly selected page.
			updatePages(position);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	
	
	
	
	private GoodsInfo goodsInfo;
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_details);
		
		number_et = (EditText) findViewById(R.id.number_et);
		
		progress_view = findViewById(R.id.progress_view);
		
		titleTv = (TextView) findViewById(R.id.title_tv);
		goodsCenterView = findViewById(R.id.goods_center_view);
		goodsBottomView = findViewById(R.id.goods_bottom_view);
		
		telBtn = (Button) findViewById(R.id.tel_btn);
		cartBtn = (Button) findViewById(R.id.cart_btn);
		
		telBtn.setOnClickListener(this);
		cartBtn.setOnClickListener(this);
		
		goodsDescBtn = findViewById(R.id.goods_desc_btn);
		goodsCommentBtn = findViewById(R.id.goods_comment_btn);
		
		goodsDescBtn.setOnClickListener(this);
		goodsCommentBtn.setOnClickListener(this);
		
		// Placeholder each pager image shows until its bitmap has loaded.
		defaultDrawable = getResources().getDrawable(R.drawable.loading);
		
		specPropsWarp = (LinearLayout) findViewById(R.id.spec_props_warp);
		
		//普通属性容器
		props_warp = (LinearLayout) findViewById(R.id.props_warp);
		
		//商品ID
		goodsId = String.valueOf(getIntent().getIntExtra(GOODS_ID, 0));
		
		//商品名称
		goodsNameTv = (TextView) findViewById(R.id.goods_name_tv);
		
		//原价
		marketPriceTv = (TextView) findViewById(R.id.market_price_tv);
		// setFlags replaces the paint's flags, leaving strike-through as the only flag set.
		marketPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  //设置删除线
		
		//零售价格
		shopPriceTv = (TextView) findViewById(R.id.shop_price_tv);
		
		//商品编号
		goodsSnTv = (TextView) findViewById(R.id.goods_sn_tv);
		
		//销量
		sellNumTv = (TextView) findViewById(R.id.sell_num_tv);
		
		goods_img_list = (ViewPager) findViewById(R.id.goods_img_list);

		backBtn = this.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		
		dots_wrap = (LinearLayout) findViewById(R.id.dots_wrap);
		
		// The request is asynchronous; the product views stay hidden until onSuccess fills them
		// and shows them.
		loadDatas();
		
		//动态设置商品图片的高度
		ViewGroup.LayoutParams lp = goods_img_list.getLayoutParams();
		// Sets the pager height equal to the screen width so the image area is square, e.g. a
		// 720px-wide screen gives a 720px-tall pager.
		lp.height = getWindowManager().getDefaultDisplay().getWidth();
		goods_img_list.setLayoutParams(lp);
		System.out.println("屏幕宽度：" + getWindowManager().getDefaultDisplay().getWidth());
		System.out.println("viewpager高度：" + goods_img_list.getLayoutParams().height);

	}
	
	/**
	 * Starts from the base price and adds the price of every selected option, found through the
	 * parallel specStates and specBtns lists. For example, a base of 100 with two selected options
	 * of 20 and 5 shows "￥125.0元". It reads goodsInfo, so it can only run after the data has
	 * loaded.
	 */
	private void calculatePriceByProps() {
		//当前价格
		float price = goodsInfo.getShopPriceSimple();
		for(int i = 0; i < specStates.size(); i++) {
			boolean state = specStates.get(i);
			if(state) { //说明该按钮被选中
				Button btn = specBtns.get(i);
				GoodsInfo.SpecificationValue sv = (GoodsInfo.SpecificationValue) btn.getTag();
				price += sv.price;
			}
		}
		shopPriceTv.setText("￥" + price +"元");
	}
	
	/**
	 * One shared listener for all spec buttons; the button's tag identifies which option was
	 * tapped.
	 */
	private class PropClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			GoodsInfo.SpecificationValue specificationValue = (GoodsInfo.SpecificationValue) v.getTag();
			selectSpec(specificationValue);
		}
	}
	
	//加载商品图片
	private void loadImages(List<String> images) {
		// Creates one page and one dot per image URL; dots are appended to dots_wrap in the same
		// order as the pages.
		goodsImageAdapter = new GoodsImageAdapter();
		goods_img_list.setOnPageChangeListener(changeListener);
		
		// Dot diameter of 6dp converted to pixels for this screen.
		int dotSize = DisplayUtil.dip2px(this, 6);
		
		for (int i = 0; i < images.size(); i++) {
			View view = getLayoutInflater().inflate(R.layout.goods_img_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.img_iv);
			goodsImageViews.add(view);
			goods_img_list.setAdapter(goodsImageAdapter);
			
			bitmapManager.loadBitmap(images.get(i), iv, defaultDrawable);
			
			//动态生成图片切换标识图片
			ImageView dotImageView = new ImageView(this);
			LayoutParams layoutParams = new LayoutParams(dotSize, dotSize);
			// The pager opens on page 0, so the first dot starts highlighted and the rest grey.
			// Each later dot gets a left margin of twice its size, e.g. 12px dots are spaced 24px
			// apart.
			if(i == 0) {
				dotImageView.setImageResource(R.drawable.cicle_normal);
			} else {
				layoutParams.leftMargin = dotSize * 2;
				dotImageView.setLayoutParams(layoutParams);
				dotImageView.setImageResource(R.drawable.cicle_gray);
			}
			
			dots_wrap.addView(dotImageView, layoutParams);
		}
		
	}
	
	private class GoodsImageAdapter extends PagerAdapter{  

		//Viewpager的数量 
		public int getCount() {
			// The page count follows goodsImageViews, which loadImages fills.
			return goodsImageViews.size();
		}
		//判断是否是有对象生成的界面 
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}

		//初始化一个页卡 
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(goodsImageViews.get(position), 0);//页卡
			// Returns the same view that was added, which isViewFromObject then matches.
			return goodsImageViews.get(position);
		}
		@Override
		public void startUpdate(View container) {
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(goodsImageViews.get(position));
		}

		@Override  
		public Parcelable saveState() {  
			// No pager state is saved; returning null means restoreState gets nothing back.
			return null;  
		}  

		@Override  
		public void restoreState(Parcelable state, ClassLoader loader) { 
		}  
	}
	
	/**
	 * Highlights the dot whose index equals pageIndex and greys all the others; this assumes one
	 * dot per page.
	 */
	private void updatePages(int pageIndex) {
		int count = dots_wrap.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView iv = (ImageView) dots_wrap.getChildAt(i);
			if (pageIndex == i) {
				iv.setImageResource(R.drawable.cicle_normal);
			} else {
				iv.setImageResource(R.drawable.cicle_gray);
			}
		}
	}
	
	/**
	 * 调用接口加载商品详情
	 */
	private void loadDatas() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("goods_id", goodsId));
		// The goods id is sent both in the query string and as a form parameter.
		jsonService.goodsInfo(this, Urls.GOODS_INFO + "?" + "goodsId=" + goodsId, params, new JSONCallback(){
			@Override
			public void onSuccess(JSONModel jsonModel) {
				// The cast assumes the service delivered a GoodsInfo for this request.
				goodsInfo = (GoodsInfo) jsonModel;
				
				titleTv.setText("商品详情(" + goodsInfo.getGoods_id() +")");
				
				// Reveals the content and hides the spinner only once data has arrived.
				goodsCenterView.setVisibility(View.VISIBLE);
				goodsBottomView.setVisibility(View.VISIBLE);
				progress_view.setVisibility(View.GONE);
				
				//设置商品缩率图
				loadImages(goodsInfo.getImages());
				
				goodsNameTv.setText(goodsInfo.getGoods_name());
				marketPriceTv.setText(goodsInfo.getMarket_price());
				shopPriceTv.setText(goodsInfo.getShop_price());
				goodsSnTv.setText(goodsInfo.getGoods_sn());
				sellNumTv.setText(goodsInfo.getClick_count());
				
				//动态普通属性
				List<NameValuePair> props = goodsInfo.getProps();
				for(int i = 0; i < props.size(); i ++) {
					NameValuePair pair = props.get(i);
					TextView textView = new TextView(GoodsDetailsActivity.this);
					textView.setText(pair.getName() + ":" + pair.getValue());
					textView.setTextColor(getResources().getColor(R.color.txt_dark));
					props_warp.addView(textView);
					// A view added without parameters is given LinearLayout parameters by addView,
					// so the margin is set after adding it.
					LinearLayout.LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
					layoutParams.topMargin = DisplayUtil.dip2px(GoodsDetailsActivity.this, 10);
				}
				
				
				//动态规格属性
				List<GoodsInfo.Specification> specifications=  goodsInfo.getSpecifications();
				
				for(int i = 0; i < specifications.size(); i++) {
					GoodsInfo.Specification specification = specifications.get(i);
					TextView titleTv = new TextView(GoodsDetailsActivity.this);
					titleTv.getPaint().setFakeBoldText(true);
					// attr_type 2 marks a multi-select spec, and its title gets the multi-select
					// suffix.
					titleTv.setText(specification.name + (specification.attr_type == 2? "(多选)" :""));
					titleTv.setTextColor(getResources().getColor(R.color.txt_dark));
					specPropsWarp.addView(titleTv);
					
					LinearLayout linearLayout = null;
					for(int j = 0; j < specification.specificationValues.size(); j++) {
						// Starts a new horizontal row at every third value, so 7 values give rows
						// of 3, 3 and 1.
						int index = j % 3;
						if(index == 0) {
							linearLayout = new LinearLayout(GoodsDetailsActivity.this);
							linearLayout.setOrientation(LinearLayout.HORIZONTAL);
							specPropsWarp.addView(linearLayout);
							LinearLayout.LayoutParams layoutParams = (LayoutParams) linearLayout.getLayoutParams();
							layoutParams.topMargin = DisplayUtil.dip2px(GoodsDetailsActivity.this, 10);
						}
						GoodsInfo.SpecificationValue sv = specification.specificationValues.get(j);
						
						Button button = new Button(GoodsDetailsActivity.this);
						button.setTag(sv);
						button.setText(sv.label);
						button.setTextColor(getResources().getColor(R.color.black));
						button.setBackgroundResource(R.drawable.product_detail_color_size_normal);
						linearLayout.addView(button);
						specBtns.add(button);
						specStates.add(false);
						button.setOnClickListener(propClickListener);
						// The first value of a single-select spec is preselected. This runs after
						// specStates.add, so the index selectSpec looks up exists; it also
						// refreshes the price.
						if(j == 0 && sv.attr_type == 1){
							selectSpec(sv);
						}
						LinearLayout.LayoutParams layoutParams = (LayoutParams) button.getLayoutParams();
						// Weight 1 with width 0 splits each row into three equal slots.
						layoutParams.weight = 1;
						layoutParams.width = 0;
						layoutParams.height = LayoutParams.WRAP_CONTENT;
						if(index == 0 || index == 1) {
							layoutParams.rightMargin = 3;
						}
					
						//最后一行不足3个时用空白View补齐
						if(specification.specificationValues.size() - 1 == j) {
							int surplus = specification.specificationValues.size() % 3;
							if(surplus != 0) {
								int s = 3 - surplus;
								for (int k = 0; k < s; k++) {
									View emptyView = new View(GoodsDetailsActivity.this);
									linearLayout.addView(emptyView);
									layoutParams = (LayoutParams) emptyView.getLayoutParams();
									layoutParams.weight = 1;
									layoutParams.width = 0;
									layoutParams.height = LayoutParams.WRAP_CONTENT;
									if(index + 1 + k == 1) {
										layoutParams.rightMargin = 3;
									}
								}
								
							}
						}
					}
				}
			}

			@Override
			public void onFail() {
				// On failure only the spinner is hidden; the product views stay hidden.
				progress_view.setVisibility(View.GONE);
				UIHelper.showTip(GoodsDetailsActivity.this, "加载失败!");
			}
			
		});
	}
	
	/**
	 * Finds each button whose option id matches. For single-select (attr_type 1) it presses that
	 * button and clears every other button with the same specName. For multi-select (attr_type 2)
	 * it toggles the button's flag and background. The price is then recomputed from the new
	 * flags.
	 */
	private void selectSpec(GoodsInfo.SpecificationValue specificationValue) {
		for(int i = 0; i < specBtns.size(); i++) {
			Button specBtn = specBtns.get(i);
			GoodsInfo.SpecificationValue sv = (GoodsInfo.SpecificationValue) specBtn.getTag();
			if(sv.id == specificationValue.id) {
				if(sv.attr_type == 1) { //单选，需要将同一属性的其它选项设为不选中
					specBtn.setBackgroundResource(R.drawable.product_detail_color_size_press);
					specStates.set(i, true);
					for(int j = 0; j < specBtns.size(); j++) {
					specBtn = specBtns.get(j);
						GoodsInfo.SpecificationValue sv2 = (GoodsInfo.SpecificationValue) specBtn.getTag();
						// Options belong to the same spec group when their specName matches.
						if(specificationValue.specName.equals(sv2.specName)) {
							if(sv2.id != sv.id) {
								specBtn.setBackgroundResource(R.drawable.product_detail_color_size_normal);
								specStates.set(j, false);
							}
						}
					}
				} else if(sv.attr_type == 2) { //多选,直接切换状态
					// The toggle reads the current flag, so repeated taps alternate between
					// selected and unselected.
					boolean newState = (!specStates.get(i)); //新状态
					specStates.set(i, newState);
					Log.i("TAG", "newState=" + newState);
					if(newState) {
						specBtn.setBackgroundResource(R.drawable.product_detail_color_size_press);
					} else {
						specBtn.setBackgroundResource(R.drawable.product_detail_color_size_normal);
					}
				}
			}
		}
		
		
		calculatePriceByProps();
	}
	
	/**
	 * Builds the cart payload as a JSON string: the selected option ids under "spec", quick set to
	 * "1" when any option is selected and "0" otherwise, and the goods id, quantity and parent
	 * "0".
	 */
	private void addToCart(int number) {
		try {
			JSONObject goodsJSON = new JSONObject();
			JSONArray attrs = getSelectedAttributes();
			goodsJSON.put("spec", attrs);
			goodsJSON.put("quick", (attrs.length() > 0? "1" : "0"));//有属性的都是快速购买
			goodsJSON.put("goods_id", goodsId);
			goodsJSON.put("number", String.valueOf(number));
			goodsJSON.put("parent", "0");
			
			String jsonString = goodsJSON.toString();
			Log.i("TAG", jsonString);
			
			// Both callbacks close this progress dialog.
			UIHelper.showProgressDialog(this);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new NameValuePair("goods", jsonString));
			
			jsonService.addToCart(this, params, new JSONCallback(){

				@Override
				public void onSuccess(JSONModel jsonModel) {
					UIHelper.closeProgressDialog();
					AddToCart addToCart = (AddToCart) jsonModel;
					// An error value of 1 counts as failure; any other value is treated as success
					// and opens the cart dialog.
					if(addToCart.getError() == 1) {
						UIHelper.showTip(GoodsDetailsActivity.this, "添加出现错误!");
					} else {
						UIHelper.showTip(GoodsDetailsActivity.this, "添加成功!");
						
						// The dialog itself is built by onCreateDialog for DIAOG_CART.
						showDialog(DIAOG_CART);
						
					}
				}

				@Override
				public void onFail() {
					UIHelper.closeProgressDialog();
				}
				
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if(id == DIAOG_CART) {
			dialog = new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("购物车添加成功！")
			
			.setNeutralButton("再看看", null)
			.setNegativeButton("去购物车", new Dialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Finishes every activity tracked by AppManager, then opens MainActivity with
					// GOTO_INDEX set to 2.
					AppManager.getAppManager().finishAllActivity();
					Intent mainIntent = new Intent(GoodsDetailsActivity.this, MainActivity.class);
					mainIntent.putExtra(MainActivity.GOTO_INDEX, 2);
					startActivity(mainIntent);
				}
				
			}).create();
			// Not cancelable, so the user has to pick one of the two buttons.
			dialog.setCancelable(false);
		}
		return dialog;
	}
	
	/**
	 * Collects the ids of the selected options, in button order; if nothing is selected the array
	 * is empty.
	 */
	private JSONArray getSelectedAttributes() {
		JSONArray jsonArray = new JSONArray();
		
		for(int i = 0; i < specStates.size(); i++) {
			if(specStates.get(i)) {
				//说明该项属性已经被选中
				GoodsInfo.SpecificationValue sv = (GoodsInfo.SpecificationValue) specBtns.get(i).getTag();
				jsonArray.put(sv.id);
			}
		}
		
		return jsonArray;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.goods_desc_btn:
			Intent intent = new Intent(getApplicationContext(), GoodsDescActivity.class);
			intent.putExtra(GoodsDetailsActivity.GOODS_ID, goodsId);
			// goodsInfo is null until loading succeeds, so the name extra is sent only after that.
			if(goodsInfo != null) {
				intent.putExtra(GOODS_NAME, goodsInfo.getGoods_name());
			}
			
			startActivity(intent);
			break;
		case R.id.goods_comment_btn:
			Intent commentIntent = new Intent(this, GoodsCommentActivity.class); 
			commentIntent.putExtra(GoodsDetailsActivity.GOODS_ID, goodsId);
			startActivity(commentIntent);
			break;
		case R.id.tel_btn:
			Intent callIntent=new Intent();  
            // ACTION_CALL places the call directly instead of opening the dialer, which requires
            // the CALL_PHONE permission.
            callIntent.setAction(Intent.ACTION_CALL);  
            callIntent.setData(Uri.parse("tel:4001234567"));  
            startActivity(callIntent); 
			break;
		case R.id.cart_btn:
			String number = number_et.getText().toString();
			// The quantity must parse as an integer greater than 0. Input such as "0" or "abc"
			// shows a tip with the entered text appended.
			if(StringUtils.isInt(number) && Integer.parseInt(number) > 0) {
				int n = Integer.parseInt(number);
				addToCart(n);
			} else {
				UIHelper.showTip(this, "商品数量必须为大于0的数字" + number);
			}
			break;
		}
	}
}
