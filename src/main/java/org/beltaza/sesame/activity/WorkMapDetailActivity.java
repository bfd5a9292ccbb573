/*
 * Shows one BusinessMap passed as the serializable "businessMap" extra: its title in the action
 * bar, and its content, address and telephone in text views. Sending passes the trimmed email
 * address and the entry's id to SendEmailTask together with the progress dialog. The entry is read
 * in initParams, so initComponents can use it straight away; the order of those two calls matters
 * here.
 */
package org.beltaza.sesame.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.entity.BusinessMap;
import org.beltaza.sesame.R;
import org.beltaza.sesame.service.task.SendEmailTask;

/**
 * 工作地图详情: one entry of the businessMap extra; SendEmailTask asks for its file by email.
 */
public class WorkMapDetailActivity extends BaseActivity implements View.OnClickListener {
	private BusinessMap businessMap;
	private EditText evEmail;
	private Button btnSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workmap_detail);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		// Cast from the bundle's Serializable; every later use of the entry depends on this extra
		// being present.
		businessMap = (BusinessMap) getIntent().getExtras().getSerializable("businessMap");
	}

	@Override
	protected void initComponents() {
		// The title is set here rather than in initParams, because it comes from the entry.
		getSupportActionBar().setTitle(businessMap.getTitle());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((TextView) findViewById(R.id.tvContent)).setText(businessMap.getContent());
		((TextView) findViewById(R.id.tvAddress)).setText(businessMap.getAddress());
		((TextView) findViewById(R.id.tvTelephone)).setText(businessMap.getTelephone());
		evEmail = (EditText) findViewById(R.id.evEmail);
		btnSend = (Button) findViewById(R.id.btnSend);
	}

	@Override
	protected void initListeners() {
		btnSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		mypDialog.show();
		// The id is stored as a string and parsed here, so a non-numeric id throws
		// NumberFormatException. The dialog is shown first and handed to the task.
		new SendEmailTask(this, evEmail.getText().toString().trim(), Integer.parseInt(businessMap.getId()),
				mypDialog).execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
