/*
 * Shows one delivery's details (company, time, box, cell, express number and retrieval code) from
 * values passed in the starting Intent. initParams copies the Intent extras into string fields,
 * initComponents finds the text views, and initListeners writes those strings into them. The three
 * must therefore run in that order.
 */
package org.beltaza.sesame.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;

/*
 * 代领代收详情
 */
public class SendReceiveDetails extends BaseActivity implements View.OnClickListener {
	private TextView sd_time, boxName, cellCode, retrievalCode, companyName,
			expressNumber, deliveryTime, title;
	private Button open_box;
	private String deliveryID, mobile, retrievalCodeString, authToken,
			boxNameString, cellCodeString, companyNameString,
			expressNumberString, deliveryTimeString;
	private String authKey = "123";
	private int count, index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_receive_detail);
		initParams();
		initComponents();
		initListeners();

		// Falls back to 0 when the starter supplied no index.
		index = getIntent().getIntExtra("index", 0);
	}

	@Override
	protected void initParams() {
		// Keys match the extras SendReceive puts; getStringExtra returns null for any absent key,
		// such as authToken, which SendReceive does not put.
		mobile = getIntent().getStringExtra("mobile");
		deliveryID = getIntent().getStringExtra("id");
		retrievalCodeString = getIntent().getStringExtra("retrievalCode");
		authToken = getIntent().getStringExtra("authToken");
		boxNameString = getIntent().getStringExtra("boxName");
		cellCodeString = getIntent().getStringExtra("cellCode");
		companyNameString = getIntent().getStringExtra("companyName");
		expressNumberString = getIntent().getStringExtra("expressNumber");
		deliveryTimeString = getIntent().getStringExtra("deliveryTime");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_box:
			// Tapping the open-box button only resets count to 0.
			count = 0;
			break;
		}
	}

	@Override
	protected void initComponents() {
		open_box = (Button) findViewById(R.id.open_box);
		title = (TextView) findViewById(R.id.title);
		sd_time = (TextView) findViewById(R.id.sd_time);
		boxName = (TextView) findViewById(R.id.boxName);
		cellCode = (TextView) findViewById(R.id.cellCode);
		retrievalCode = (TextView) findViewById(R.id.retrievalCode);
		companyName = (TextView) findViewById(R.id.companyName);
		expressNumber = (TextView) findViewById(R.id.expressNumber);
		deliveryTime = (TextView) findViewById(R.id.deliveryTime);
	}

	@Override
	protected void initListeners() {
		// The company name fills both the title and the company field, and the delivery time fills
		// both sd_time and deliveryTime.
		title.setText(companyNameString);
		companyName.setText(companyNameString);
		sd_time.setText(deliveryTimeString);
		deliveryTime.setText(deliveryTimeString);
		boxName.setText(boxNameString);
		cellCode.setText(cellCodeString);
		expressNumber.setText(expressNumberString);
		retrievalCode.setText(retrievalCodeString);
	}
}
