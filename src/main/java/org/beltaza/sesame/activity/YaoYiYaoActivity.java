/*
 * Listens to the accelerometer while the screen is in the foreground. When any axis goes past 15,
 * it starts a YaoYiYaoTask with the saved position. The listener is registered in onResume and
 * removed in onPause, so no sensor events arrive while the screen is hidden. The visible progress
 * dialog stops repeat starts: it is shown before each task and passed to it.
 */
package org.beltaza.sesame.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MenuItem;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;
import org.beltaza.sesame.service.task.YaoYiYaoTask;

/**
 * 摇一摇: a shake signs in (YaoYiYaoTask), which fills the count and the panel of what it returns.
 */
public class YaoYiYaoActivity extends BaseActivity implements SensorEventListener {
	private SensorManager sensorManager;
	private String geolocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaoyiyao);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle("摇一摇");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		SharedPreferences sp = getSharedPreferences("APP_SETTING", MODE_PRIVATE);
		// Builds "longitude,latitude" from the "APP_SETTING" preferences, using the keys exactly
		// as they are stored. Missing values give "0.0,0.0".
		geolocation = sp.getString("lontitude", "0.0") + "," + sp.getString("latitude", "0.0");
	}

	@Override
	protected void initComponents() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] v = event.values;
		// Compares the absolute value on each axis against 15. Gravity alone is about 9.8, so a
		// phone at rest does not trigger it. Example: a reading of (3, 16.2, 9) triggers on the
		// second axis. No task starts while the dialog is showing.
		if ((Math.abs(v[0]) > 15 || Math.abs(v[1]) > 15 || Math.abs(v[2]) > 15) && !mypDialog.isShowing()) {
			mypDialog.show();
			// The 0 is passed as it is, together with the position string and the dialog.
			new YaoYiYaoTask(this, 0, geolocation, mypDialog).execute();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
