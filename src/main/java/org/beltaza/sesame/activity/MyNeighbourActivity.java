/*
 * Sets the title bar and starts MyNeighbourTask with a fresh MyNeighbourAdapter. Filling the list
 * and handling taps are left to the task. The up arrow closes the activity.
 */
package org.beltaza.sesame.activity;

import android.os.Bundle;
import android.view.MenuItem;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;
import org.beltaza.sesame.adapter.MyNeighbourAdapter;
import org.beltaza.sesame.service.task.MyNeighbourTask;

/**
 * 我的邻居: MyNeighbourTask lists the neighbours; a tap opens TaBroadcastActivity.
 */
public class MyNeighbourActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_neighbour);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle("我的邻居");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initComponents() {
		// Unlike most screens here, no progress dialog is shown or passed. The adapter is created
		// here and handed straight to the task.
		new MyNeighbourTask(this, new MyNeighbourAdapter(this)).execute();
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the up arrow enabled in initParams. Finishing returns to the
		// previous screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
