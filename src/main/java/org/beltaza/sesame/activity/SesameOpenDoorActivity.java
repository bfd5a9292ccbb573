/*
 * Shows a fixed layout under the title 芝麻开门, with an up arrow that finishes the activity. No views
 * are bound and no listeners are attached, so the screen only displays its layout.
 */
package org.beltaza.sesame.activity;

import android.os.Bundle;
import android.view.MenuItem;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;

/**
 * 芝麻开门: the door has been opened.
 */
public class SesameOpenDoorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sesame_open_door);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle("芝麻开门");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Left empty but still called from onCreate, in the same order as on the other screens.
	 */
	@Override
	protected void initComponents() {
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
