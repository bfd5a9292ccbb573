/*
 * Starts a GetGPSCommon with the system LocationManager when the screen opens. On the open-door
 * button, it reads the longitude and latitude stored in the APP_SETTING preferences and passes
 * them to CheckLocationTask with the progress dialog. The up arrow finishes the activity.
 */
package org.beltaza.sesame.activity;

import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.GetGPSCommon;
import org.beltaza.sesame.service.task.CheckLocationTask;

/**
 * 开门: locates the phone, then btnOpenDoor checks the location (CheckLocationTask), which opens the door.
 */
public class OpenDoorActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_door);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle("开门");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The object is not kept. It is built only for what its constructor does with the
		// LocationManager and this activity.
		new GetGPSCommon((LocationManager) getSystemService(LOCATION_SERVICE), this);
	}

	@Override
	protected void initComponents() {
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.btnOpenDoor).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Coordinates are read at click time, not at start, so each press sends the values stored
		// at that moment.
		SharedPreferences prefs = getSharedPreferences("APP_SETTING", MODE_PRIVATE);
		// Both values are stored as strings and a missing key gives 0.0. With nothing saved, 0.0
		// and 0.0 are sent. Text that is not a number makes parseDouble throw.
		double lontitude = Double.parseDouble(prefs.getString("lontitude", "0.0"));
		double latitude = Double.parseDouble(prefs.getString("latitude", "0.0"));
		mypDialog.show();
		new CheckLocationTask(this, lontitude, latitude, mypDialog).execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
