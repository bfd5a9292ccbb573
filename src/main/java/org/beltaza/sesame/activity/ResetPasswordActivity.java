/*
 * Resets a password in two steps through two buttons that share one click handler. The send button
 * asks SendSmsCodeResetTask to text a code to the typed mobile number. The other button submits
 * the mobile number, the new password and that code to NewPasswordTask. Both tasks receive the
 * progress dialog that is shown just before they start, so closing it is up to them.
 */
package org.beltaza.sesame.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;
import org.beltaza.sesame.service.task.NewPasswordTask;
import org.beltaza.sesame.service.task.SendSmsCodeResetTask;

/**
 * 重置密码: an SMS code (SendSmsCodeResetTask), then the new password with that code (NewPasswordTask).
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText evPhoneNum, evIdentifyingCode, evPassword;
	private Button btnSend, btnNewPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle("重置密码");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initComponents() {
		evPhoneNum = (EditText) findViewById(R.id.evPhoneNum);
		evIdentifyingCode = (EditText) findViewById(R.id.evIdentifyingCode);
		evPassword = (EditText) findViewById(R.id.evPassword);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnNewPassword = (Button) findViewById(R.id.btnNewPassword);
	}

	@Override
	protected void initListeners() {
		btnSend.setOnClickListener(this);
		btnNewPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read for either button, because both tasks need the mobile number.
		String mobile = evPhoneNum.getText().toString().trim();
		// Shown before branching, so whichever task runs starts with the dialog already visible.
		mypDialog.show();
		if (v == btnSend) {
			new SendSmsCodeResetTask(this, mobile, mypDialog).execute();
		} else {
			// Arguments go in the order mobile, password, then code; the task also receives the
			// button itself and the dialog.
			new NewPasswordTask(this, mobile, evPassword.getText().toString().trim(),
					evIdentifyingCode.getText().toString().trim(), btnNewPassword, mypDialog).execute();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
