/*
 * Reads the type extra and shows the shared progress dialog, then starts CostPayTask with the
 * parsed type on a background thread. The up arrow finishes the activity.
 */
package org.beltaza.sesame.activity;

import android.os.Bundle;
import android.view.MenuItem;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;
import org.beltaza.sesame.service.task.CostPayTask;

/**
 * 缴费单位和商品: CostPayTask fills the unit and product pickers for the type extra and opens the order.
 */
public class CostPayDetailActivity extends BaseActivity {
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cost_pay_detail);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		// The extras must exist and "type" must hold a decimal integer string, because
		// initComponents passes it to Integer.parseInt.
		type = getIntent().getExtras().getString("type");
	}

	@Override
	protected void initComponents() {
		getSupportActionBar().setTitle(R.string.fee_pay);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The dialog is shown before the task starts and is handed to it, so closing it is left to
		// the task.
		mypDialog.show();
		new CostPayTask(this, mypDialog, Integer.parseInt(type)).execute();
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
