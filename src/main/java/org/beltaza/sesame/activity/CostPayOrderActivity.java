/*
 * Order form for a single utility bill payment. It reads the fee type, type name, product id and a
 * ProductLists object sent as JSON from the launching intent, then shows the matching icon and
 * title. Tapping the query view fills the shared request map with account and product fields and
 * runs CostPayQueryTask. pay then adds the sum and pay_type to the same map and runs
 * CostPayMakeOrderTask, so the order request also carries whatever the query put in. When a
 * payment result comes back through onNewIntent, CostPayCallBackTask reports it together with the
 * order id kept in shared preferences, and onDestroy clears those preference keys.
 */
package org.beltaza.sesame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.entity.ProductLists;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.GoogleJsonUtil;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.service.task.CostPayCallBackTask;
import org.beltaza.sesame.service.task.CostPayMakeOrderTask;
import org.beltaza.sesame.service.task.CostPayQueryTask;

public class CostPayOrderActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText etHomeName;
	private EditText etHomeNum;
	
	private ImageView ivImage;
	private ImageView ivAlipay;
	private ImageView ivWeixin;

	private TextView tvQuery;
	private TextView tvTitle;
	private TextView tvChoPay;
	
	/**
	 * Defaults to "1" when the intent has no "type" extra; only "2", "3" and "4" change the icon
	 * and title in initComponents.
	 */
	private String type = "1";
	
	private String typeName = "";
	
	private String productid="";
	
	private String payMoney;

	private ProductLists productLists = null;
	
	/**
	 * 1 while Alipay is selected and 2 while WeChat Pay is selected, as set by selectAlipay and
	 * selectWeixinPay; it starts at 1.
	 */
	private int payType = 1;
	
	/**
	 * Request parameters shared by queryCost and pay; entries from a query stay in the map and go
	 * out again with the order.
	 */
	private Map<String, Object> map = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cost_pay_order);
		getSupportActionBar().setTitle(R.string.fee_pay);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initParams();
		initComponents();
		initListeners();
	}


	protected void initParams() {
		map = new HashMap<String, Object>();
		// Requires the launching intent to carry extras; with a null bundle, the getString calls
		// below would throw.
		Bundle bundle = getIntent().getExtras();
		String types = bundle.getString("type");
		typeName = bundle.getString("typeName");
		productid = bundle.getString("productid");
		// ProductLists arrives as a JSON string, and queryCost later reads its pay unit id and
		// name from it, so this extra must be present before a query.
		productLists = GoogleJsonUtil.fromJson(bundle.getString("ProductLists"), ProductLists.class);
		// A missing "type" extra leaves the default "1" in place.
		if (types != null){
			type = types;
		}
	}


	protected void initComponents() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvQuery = (TextView) findViewById(R.id.tvQuery);
		ivImage = (ImageView) findViewById(R.id.ivImage);
		ivAlipay = (ImageView) findViewById(R.id.ivAlipay);
		ivWeixin = (ImageView) findViewById(R.id.ivWeixin);
		tvChoPay = (TextView) findViewById(R.id.tvChoPay);
		etHomeName = (EditText) findViewById(R.id.etHomeName);
		etHomeNum =  (EditText) findViewById(R.id.etHomeNum);
		tvChoPay.setText(typeName);
		// The codes match those sent by CostPayActivity: 2 water, 3 power, 4 gas.
		if (type.equals("2")){
			ivImage.setBackgroundResource(R.drawable.payment_water);
			tvTitle.setText(R.string.label_waterpay);
		}
		if (type.equals("3")){
			ivImage.setBackgroundResource(R.drawable.payment_power);
			tvTitle.setText(R.string.label_elepay);
		}
		if (type.equals("4")){
			ivImage.setBackgroundResource(R.drawable.payment_gas);
			tvTitle.setText(R.string.label_gaspay);
		}
	}

	/**
	 * 侦听器，动作监听
	 */
	protected void initListeners() {
		tvQuery.setOnClickListener(this);
		
		etHomeName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The event is consumed only when the name field is not empty; otherwise returning
				// false leaves the default editor handling in place.
				if (!(etHomeName.getText().toString().equals("")) && (actionId == EditorInfo.IME_NULL)){
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard only while the input method is active.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
				}else{
					 return false;
				}
				return true;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 支付结果返回后回调服务端
	 */
	protected void onNewIntent(Intent intent) {
	        super.onNewIntent(intent);
	        if (intent != null) {
	        	// A missing Is_Pay_Success extra counts as failure, so the callback reports "0".
	        	boolean isPaySuccess = intent.getBooleanExtra("Is_Pay_Success", false);
	        	intent.getStringExtra("Pay_Type");
	        	String transaction = intent.getStringExtra("Thirdparty_Order_Id");
	        	// The order id comes from the "Order_Id" shared preference, not from this intent,
	        	// so it must have been stored before the payment result arrives.
	        	String order_id = Util.getSharedPreference(this, "Order_Id", String.class);
	        	String is_pay_success = "1";
	        	if (!isPaySuccess){
	        		is_pay_success = "0";
	        	}
	        	CostPayCallBackTask task = new CostPayCallBackTask(this, mypDialog, order_id, is_pay_success, transaction);
	        	task.execute();
	        }
	}
	
	public void selectAlipay(View v){
		ivWeixin.setBackgroundResource(R.drawable.payment_noselect);
		ivAlipay.setBackgroundResource(R.drawable.payment_select);
		payType = 1;
	}
	public void selectWeixinPay(View v){
		ivWeixin.setBackgroundResource(R.drawable.payment_select);
		ivAlipay.setBackgroundResource(R.drawable.payment_noselect);
		payType = 2;
	}
	/*单击支付*/
	public void pay(View v){
		// Nothing is sent unless the account number field is non-empty.
		if (verifyInputValid()){
			// With debug or trace logging enabled, the amount is forced to "0.01", whatever value
			// setPayMoney gave it.
			if (logger.isDebugEnabled() || logger.isTraceEnabled()){
				payMoney = "0.01";
			}
			map.put("sum", payMoney);
			map.put("pay_type", payType);
			CostPayMakeOrderTask task = new CostPayMakeOrderTask(this, mypDialog, map);
			task.execute();
		}
	}
	/*Form Input Check*/
	public boolean verifyInputValid(){
		boolean isInputValid = false;
		// Checks only for an empty string, so any non-empty text, including spaces, passes.
		if (etHomeNum.getText().toString().equals("")){
			Toast.makeText(this, "请填写户号", Toast.LENGTH_SHORT).show();
		}else{
			isInputValid = true;
		}
		return isInputValid;
	}
	
	/*查询缴费项目*/
	public void queryCost(String homeNum){
		if (verifyInputValid()){
			map.put("account", homeNum);
			// City and province ids are always sent as "0".
			map.put("cityid", "0");	
			map.put("provinceid", "0");
			map.put("fee_type", type);
			map.put("pay_unitid", productLists.getPayunitid());
			map.put("unit_name", productLists.getPayunitname());
			map.put("productid", productid);
			CostPayQueryTask task = new CostPayQueryTask(this, mypDialog, map);
			task.execute();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvQuery:
				String homeNum = etHomeNum.getText().toString();
				queryCost(homeNum);
			break;
		default:
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears both ids when the screen is destroyed, so stored values from this order are not
		// read after it.
		Util.removeSharedPreference(this, "Order_Id");
		Util.removeSharedPreference(this, "Thirdparty_Order_Id");
	}


	public String getPayMoney() {
		return payMoney;
	}


	/**
	 * Lets other code set the amount that pay puts into the request as "sum".
	 */
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}


}
