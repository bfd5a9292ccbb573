/*
 * Shows the list of fee categories and turns a tap on a category row into a launch of
 * CostPayDetailActivity. The seven rows are looked up in initParams and all send clicks to
 * onClick, which picks the row by view id. For the power, water and gas rows, onClick hands a type
 * code string to goNextActivity, which sends it on as the "type" extra.
 */
package org.beltaza.sesame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;

public class CostPayActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout linPhonePay;
	private LinearLayout linPowerPay;
	private LinearLayout linWaterPay;
	private LinearLayout linGasPay;
	private LinearLayout linProerPay;
	private LinearLayout linBroadbandPay;
	private LinearLayout linTVPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cost_pay);
		// initParams must run before initListeners, because the listeners are attached to the row
		// fields that initParams fills in from the layout.
		initParams();
		initListeners();
	}

	/**
	 * 参数初始化
	 */
	protected void initParams() {
		getSupportActionBar().setTitle(R.string.fee_pay);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		linPhonePay =(LinearLayout)findViewById(R.id.linPhonePay);
		linPowerPay =(LinearLayout)findViewById(R.id.linPowerPay);
		linWaterPay=(LinearLayout) findViewById(R.id.linWaterPay);
		linGasPay=(LinearLayout) findViewById(R.id.linGasPay);
		linProerPay=(LinearLayout) findViewById(R.id.linProerPay);
		linBroadbandPay=(LinearLayout)findViewById(R.id.linBroadbandPay);
		linTVPay=(LinearLayout) findViewById(R.id.linTVPay);
	}

	/**
	 * 组件初始化
	 */
	protected void initComponents() {

	}

	/**
	 * 组件监听事件
	 */
	protected void initListeners() {

		// Every row shares this activity as its listener, so onClick has to tell the rows apart by
		// view id.
		linPhonePay.setOnClickListener(this);
		linPowerPay.setOnClickListener(this);
		linWaterPay.setOnClickListener(this);
		linGasPay.setOnClickListener(this);
		linProerPay.setOnClickListener(this);
		linBroadbandPay.setOnClickListener(this);
		linTVPay.setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The up arrow in the action bar closes this screen and returns to the one that opened it.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// The type code sent on is "3" for power, "2" for water and "4" for gas.
		switch (v.getId()) {
		case R.id.linPowerPay:
			goNextActivity("3");
			break;
		case R.id.linWaterPay:
			goNextActivity("2");
			break;
		case R.id.linGasPay:
			goNextActivity("4");
			break;
		}
		
	}
	
	/**
	 * Puts the code into a Bundle under the key "type" and starts CostPayDetailActivity, so each
	 * tap starts a new instance of that screen.
	 */
	public void goNextActivity(String type){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		intent.putExtras(bundle);
		intent.setClass(CostPayActivity.this, CostPayDetailActivity.class);
		startActivity(intent);
	}
}
