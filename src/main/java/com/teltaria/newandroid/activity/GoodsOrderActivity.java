/*
 * Order form. It reads shipping info passed in the intent and fills three cascading region
 * spinners from the local region table. Postage and total are recomputed whenever the payment
 * method changes. Choosing a province loads its cities, and choosing a city loads its districts.
 * Submit checks that consignee, phone and address are filled in, then posts the form with the
 * chosen regions and payment method. On success it shows the order number in a dialog that closes
 * the page.
 */
package com.teltaria.newandroid.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltaria.newandroid.BaseActivity;
import com.teltaria.newandroid.R;
import com.teltaria.newandroid.db.DBOperator;
import com.teltaria.newandroid.db.Region;
import com.teltaria.newandroid.models.JSONModel;
import com.teltaria.newandroid.models.ShippingInfo;
import com.teltaria.newandroid.models.SubmitOrder;
import com.teltaria.newandroid.service.JSONCallback;
import com.teltaria.newandroid.service.JSONService;
import com.teltaria.newandroid.service.JSONServiceImpl;
import com.teltaria.newandroid.utils.StringUtils;
import com.teltaria.newandroid.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

/*
 * 填写订单：收货地址、支付方式、运费和总价
 */
public class GoodsOrderActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	/*
	 * 地区表中 parent_id 为 1 的是省份
	 */
	private static final int COUNTRY_ID = 1;

	/**
	 * Read from the "SHIPPING_INFO" extra; showPrice uses it on every call, including the first
	 * one at the end of onCreate.
	 */
	private ShippingInfo shippingInfo;
	/**
	 * True means cash on delivery, false means online payment; it picks the free-postage threshold
	 * and whether the cash-on-delivery fee is added.
	 */
	private boolean cod = true;
	private Spinner provinceSpinner, citySpinner, districtSpinner;
	private EditText consigneeEt, phoneEt, addressEt;
	private TextView postagePriceTv, totalPriceTv;
	private JSONService jsonService = new JSONServiceImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_order);
		shippingInfo = (ShippingInfo) getIntent().getSerializableExtra("SHIPPING_INFO");

		consigneeEt = (EditText) findViewById(R.id.consignee_et);
		phoneEt = (EditText) findViewById(R.id.phone_et);
		addressEt = (EditText) findViewById(R.id.address_et);
		postagePriceTv = (TextView) findViewById(R.id.postage_price_tv);
		totalPriceTv = (TextView) findViewById(R.id.total_price_tv);

		provinceSpinner = (Spinner) findViewById(R.id.province_spinner);
		citySpinner = (Spinner) findViewById(R.id.city_spinner);
		districtSpinner = (Spinner) findViewById(R.id.distinct_spinner);
		// Only province and city get the listener, because the district spinner ends the cascade.
		provinceSpinner.setOnItemSelectedListener(this);
		citySpinner.setOnItemSelectedListener(this);
		// Only provinces are loaded here; cities and districts are filled by onItemSelected as
		// each spinner reports its selection.
		setRegions(provinceSpinner, COUNTRY_ID);

		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.cod_btn).setOnClickListener(this);
		findViewById(R.id.alipay_btn).setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		showPrice();
	}

	/**
	 * Lists the regions whose parent is parentId, shown by Region.toString; setting a new adapter
	 * replaces the lower level's old choices.
	 */
	private void setRegions(Spinner spinner, int parentId) {
		ArrayAdapter<Region> adapter = new ArrayAdapter<Region>(this, android.R.layout.simple_spinner_item,
				DBOperator.getregion(parentId));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Region region = (Region) parent.getItemAtPosition(position);
		// The selected region's getRegion value becomes the parent id for the next level; any
		// sender other than the province spinner fills districts.
		setRegions(parent == provinceSpinner ? citySpinner : districtSpinner, region.getRegion());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/*
	 * 商品金额达到免运费额度时免运费，货到付款另加手续费
	 */
	private void showPrice() {
		// Example: amount 80, cash on delivery, threshold 100, postage 10, fee 5 gives 80 < 100,
		// so postage 10 plus 5 is 15 and the total is 95; online with threshold 50 gives postage 0
		// and a total of 80.
		float amount = shippingInfo.getGoods_amount();
		float free = cod ? shippingInfo.getCod_and_free_postage() : shippingInfo.getOnline_and_free_postage();
		float postage = amount >= free ? 0 : shippingInfo.getPostage();
		if (cod) {
			postage += shippingInfo.getCod_price();
		}
		postagePriceTv.setText("￥" + postage + "元");
		totalPriceTv.setText("￥" + (amount + postage) + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.cod_btn:
			cod = true;
			showPrice();
			break;
		case R.id.alipay_btn:
			cod = false;
			showPrice();
			break;
		case R.id.submit_btn:
			submitOrder();
			break;
		}
	}

	private void submitOrder() {
		String consignee = consigneeEt.getText().toString();
		String phone = phoneEt.getText().toString();
		String address = addressEt.getText().toString();
		// Checks stop at the first empty field, so only one tip shows. Whitespace counts as filled
		// because only the length is tested.
		if (StringUtils.isNullOrEmpty(consignee)) {
			UIHelper.showTip(this, "请填写收货人!");
			return;
		}
		if (StringUtils.isNullOrEmpty(phone)) {
			UIHelper.showTip(this, "请填写联系电话!");
			return;
		}
		if (StringUtils.isNullOrEmpty(address)) {
			UIHelper.showTip(this, "请填写详细地址!");
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("consignee", consignee));
		params.add(new NameValuePair("tel", phone));
		// Sends the selected region's name through toString, not its id.
		params.add(new NameValuePair("province", String.valueOf(provinceSpinner.getSelectedItem())));
		params.add(new NameValuePair("city", String.valueOf(citySpinner.getSelectedItem())));
		params.add(new NameValuePair("district", String.valueOf(districtSpinner.getSelectedItem())));
		params.add(new NameValuePair("address", address));
		params.add(new NameValuePair("pay", cod ? "cod" : "online"));
		UIHelper.showProgressDialog(this);
		jsonService.submitOrder(this, params, new JSONCallback() {
			@Override
			public void onSuccess(JSONModel jsonModel) {
				UIHelper.closeProgressDialog();
				SubmitOrder submitOrder = (SubmitOrder) jsonModel;
				// Any non-zero error is treated as a rejection; the order number is only parsed
				// when the error is 0.
				if (submitOrder.getError() != 0) {
					UIHelper.showTip(GoodsOrderActivity.this, "订单提交失败!");
					return;
				}
				// The dialog cannot be cancelled, so the only way out is the button, which closes
				// the page.
				new AlertDialog.Builder(GoodsOrderActivity.this).setTitle("订单提交成功")
						.setMessage("订单号:" + submitOrder.getOrder_sn())
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setCancelable(false).show();
			}

			@Override
			public void onFail() {
				UIHelper.closeProgressDialog();
				UIHelper.showTip(GoodsOrderActivity.this, "订单提交失败!");
			}
		});
	}
}
