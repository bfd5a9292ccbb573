/*
 * Lists the goods in the static goodProductList beside an order form, and places the order through
 * OrderTask. ShopCartAdapter receives that list, the separate productList, and the count and money
 * text views. On order, productList is wrapped in ProductInfoLink and turned into JSON, so
 * whatever the adapter puts in productList is what gets ordered. The typed name, phone, address,
 * time and remark are trimmed and sent with it.
 */
package org.beltaza.sesame.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.entity.Goods;
import org.beltaza.sesame.R;
import org.beltaza.sesame.adapter.ShopCartAdapter;
import org.beltaza.sesame.common.GoogleJsonUtil;
import org.beltaza.sesame.service.task.OrderTask;
import org.beltaza.sesame.widget.ProductInFo;
import org.beltaza.sesame.widget.ProductInfoLink;

/**
 * 购物车: the goods ticked in ProductAdapter with their counts and total; OrderTask places the order.
 */
public class ShopCartActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Public and static, so it outlives this activity and is read by every cart that is opened.
	 * This class only passes it on to the adapter and to OrderTask.
	 */
	public static List<Goods> goodProductList = new ArrayList<Goods>();
	/**
	 * Starts empty on each new activity, and only the adapter it is handed to can write to it;
	 * onClick serializes it as the order.
	 */
	private List<ProductInFo> productList = new ArrayList<ProductInFo>();
	private EditText etName, etPhone, etAddress, etTime, etRemark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_cart);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle("购物车");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initComponents() {
		etName = (EditText) findViewById(R.id.etName);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etTime = (EditText) findViewById(R.id.etTime);
		etRemark = (EditText) findViewById(R.id.etRemark);
		ShopCartAdapter adapter = new ShopCartAdapter(this, productList, (TextView) findViewById(R.id.tvNumber),
				(TextView) findViewById(R.id.tvMoney), goodProductList);
		((ListView) findViewById(R.id.lvShopCart)).setAdapter(adapter);
		// Rows are added after the adapter is attached; the same list was also given to the
		// adapter's constructor.
		adapter.addToLast(goodProductList);
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.btnOrder).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The only click source is the order button. Wrapping the list in ProductInfoLink sets the
		// shape of the JSON sent to the server.
		ProductInfoLink link = new ProductInfoLink();
		link.setList(productList);
		// Arguments go in the order: JSON, 0, address, phone, time, remark, name, then the goods
		// list itself.
		new OrderTask(this, GoogleJsonUtil.toJson(link), 0, etAddress.getText().toString().trim(),
				etPhone.getText().toString().trim(), etTime.getText().toString().trim(),
				etRemark.getText().toString().trim(), etName.getText().toString().trim(), goodProductList).execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
