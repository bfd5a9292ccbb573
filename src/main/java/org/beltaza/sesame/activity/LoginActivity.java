/*
 * Collects account and password. The login button starts LoginTask with the trimmed text, the
 * button itself and the shared progress dialog. The registration and password reset links open
 * their own activities and return before any login starts. One onClick serves all three views, so
 * it tells them apart by view id.
 */
package org.beltaza.sesame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;
import org.beltaza.sesame.service.task.LoginTask;

/**
 * 登录: LoginTask saves the user, goes on to the buildings or the community chooser and finishes;
 * links open registration and the password reset.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The fields are read only at click time, so the values sent are those present when the button
	 * is pressed.
	 */
	private EditText evAccount, evPassword;
	private Button btnLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle("登录");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initComponents() {
		evAccount = (EditText) findViewById(R.id.evAccount);
		evPassword = (EditText) findViewById(R.id.evPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
	}

	@Override
	protected void initListeners() {
		btnLogin.setOnClickListener(this);
		// All three views share this activity as their listener.
		findViewById(R.id.tvRegister).setOnClickListener(this);
		findViewById(R.id.tvForgetPassword).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The two link ids are checked first. Any other view, which here is only btnLogin, falls
		// through to the login.
		if (v.getId() == R.id.tvRegister) {
			startActivity(new Intent(this, RegisterActivity.class));
			return;
		}
		if (v.getId() == R.id.tvForgetPassword) {
			startActivity(new Intent(this, ResetPasswordActivity.class));
			return;
		}
		// The dialog is shown before the task starts and is handed to it together with btnLogin.
		mypDialog.show();
		// Both strings are trimmed, so leading or trailing spaces in a password are dropped. No
		// empty check is made before the task runs.
		new LoginTask(this, evAccount.getText().toString().trim(), evPassword.getText().toString().trim(),
				btnLogin, mypDialog).execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
