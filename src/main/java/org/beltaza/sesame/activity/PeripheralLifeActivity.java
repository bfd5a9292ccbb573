/*
 * Sets the title bar, shows the progress dialog and starts PeripheralLifeTask with this activity
 * and the dialog. The task fills the screen, and the up arrow finishes the activity.
 */
package org.beltaza.sesame.activity;

import android.os.Bundle;
import android.view.MenuItem;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;
import org.beltaza.sesame.service.task.PeripheralLifeTask;

/**
 * 周边生活: the nearby goods (PeripheralLifeTask), a tap opening PeripheralLifeDetailActivity.
 */
public class PeripheralLifeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peripherallife);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle("周边生活");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initComponents() {
		mypDialog.show();
		// The task gets the dialog, so closing it happens there.
		new PeripheralLifeTask(this, mypDialog).execute();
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
