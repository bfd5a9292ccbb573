/*
 * Sets the title bar, shows the shared progress dialog and starts MyOrdersTask with it. The task
 * fills the order views, and the up arrow finishes the activity.
 */
package org.beltaza.sesame.activity;

import android.os.Bundle;
import android.view.MenuItem;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;
import org.beltaza.sesame.service.task.MyOrdersTask;

/**
 * 我的订单: MyOrdersTask fills view1 (paid and other orders) and view2 (unpaid orders).
 */
public class MyOrdersActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle("我的订单");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initComponents() {
		// Shown before execute so it covers the task's whole run, and handed to the task.
		mypDialog.show();
		new MyOrdersTask(this, mypDialog).execute();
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
