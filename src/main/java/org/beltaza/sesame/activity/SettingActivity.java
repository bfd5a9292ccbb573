/*
 * Mirrors a stored boolean preference in a checkbox, shows the app's version name, and logs the
 * user out. The checkbox is restored from Util.getMessage before its change listener is attached,
 * so the restore does not write back. Each later toggle saves the new state under "getMessage".
 * The logout button calls Util.loginOut and then finishes the screen.
 */
package org.beltaza.sesame.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.Util;

/**
 * 设置: the message switch (pref getMessage), the version, and logging out.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private CheckBox cbMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle("设置");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initComponents() {
		cbMessage = (CheckBox) findViewById(R.id.cbMessage);
		// Must stay before initListeners attaches the change listener; otherwise this restore
		// would immediately save the same value back.
		cbMessage.setChecked(Util.getMessage(this));
		((TextView) findViewById(R.id.tvVersion)).setText("版本 " + Util.getVersionName(this));
	}

	@Override
	protected void initListeners() {
		cbMessage.setOnCheckedChangeListener(this);
		findViewById(R.id.btnLoginOut).setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Util.saveSharedPreference(this, "getMessage", isChecked);
	}

	@Override
	public void onClick(View v) {
		// The logout button is the only registered click source, so the handler does not check
		// which view was clicked.
		Util.loginOut(this);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
