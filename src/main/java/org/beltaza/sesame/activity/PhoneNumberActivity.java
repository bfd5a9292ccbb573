/*
 * Shows a list screen whose expandable list is filled by a PhoneNumberTask; the activity itself
 * holds no data and attaches no listeners. The up arrow in the action bar finishes the screen.
 */
package org.beltaza.sesame.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;
import org.beltaza.sesame.service.task.PhoneNumberTask;

/**
 * 常用电话: the numbers by category (PhoneNumberTask).
 */
public class PhoneNumberActivity extends BaseActivity {
	private ExpandableListView elvPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonenumber);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle("常用电话");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initComponents() {
		elvPhone = (ExpandableListView) findViewById(R.id.elvPhone);
		// The task is handed the list view itself, so the lookup must happen before the task
		// starts. The activity keeps no reference to the task after execute.
		new PhoneNumberTask(this, elvPhone).execute();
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
