/*
 * Registers a new account by phone number, password and SMS code, and sends that code on request.
 * onClick validates the inputs in a fixed order and toasts the first problem it finds. Only when
 * every check passes does it start RegisterTask or SendSmsCodeTask with the loading dialog. The
 * back icon opens the login screen.
 */
package org.beltaza.sesame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.TimerTask;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.util.Check;
import org.beltaza.sesame.service.task.RegisterTask;
import org.beltaza.sesame.service.task.SendSmsCodeTask;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private Button btnRegister, btnSend;
	private ImageView ivBack, ivWeiboLogin, ivWechatLogin, ivQQLogin;
	private EditText evPhoneNum, evPassword, evIdentifyingCode;

	private TimerTask task;

	private int maxNum = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		initParams();
		initComponents();
		initListeners();
		// Keeps the soft keyboard hidden when the screen first opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void initParams() {
		// Hides the action bar; navigation back goes through the ivBack icon instead.
		getSupportActionBar().hide();
	}

	@Override
	protected void initComponents() {
		btnRegister = (Button) findViewById(R.id.btnRegister);
		ivWeiboLogin = (ImageView) findViewById(R.id.ivWeiboLogin);
		ivWechatLogin = (ImageView) findViewById(R.id.ivWechatLogin);
		ivQQLogin = (ImageView) findViewById(R.id.ivQQLogin);
		evIdentifyingCode = (EditText) findViewById(R.id.evIdentifyingCode);
		btnSend = (Button) findViewById(R.id.btnSend);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		evPhoneNum = (EditText) findViewById(R.id.evPhoneNum);
		evPassword = (EditText) findViewById(R.id.evPassword);
		evIdentifyingCode = (EditText) findViewById(R.id.evIdentifyingCode);
	}

	@Override
	protected void initListeners() {
		btnRegister.setOnClickListener(this);
		ivWeiboLogin.setOnClickListener(this);
		ivWechatLogin.setOnClickListener(this);
		ivQQLogin.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		ivBack.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegister:
			// Disabled first so repeated taps can't start a second request; every validation
			// failure below re-enables it.
			btnRegister.setEnabled(false);
			String nameString = evPhoneNum.getText().toString().trim();
			// Checks run phone, then password, then code, then network, so only the first failing
			// one is reported.
			if (!Check.isMobileNO(nameString)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				btnRegister.setEnabled(true);
			} else {
				String pwdString = evPassword.getText().toString().trim();
				if ("".equals(pwdString)) {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
					btnRegister.setEnabled(true);
				} else {
					String identifyingCode = evIdentifyingCode.getText()
							.toString().trim();
					if ("".equals(identifyingCode)) {
						Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT)
								.show();
						btnRegister.setEnabled(true);
					} else {
						if (Util.isNetworkConnected(this)) {
							mypDialog.show();
							// The button and dialog are passed to the task together with the three
							// trimmed values.
							RegisterTask task = new RegisterTask(this,
									nameString, pwdString, identifyingCode,
									btnRegister, mypDialog);
							task.execute();
						} else {
							Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT)
									.show();
							btnRegister.setEnabled(true);
						}
					}
				}
			}
			break;
		case R.id.btnSend:
			String nameStr = evPhoneNum.getText().toString().trim();
			// Sending a code also requires a non-empty password, although only the phone number is
			// passed to the task.
			if (!Check.isMobileNO(nameStr)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				break;
			} else {
				String pwdStr = evPassword.getText().toString().trim();
				if ("".equals(pwdStr)) {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
					break;
				} else {
					// Disabled only once both checks pass; on a failed check the button stays
					// usable.
					btnSend.setEnabled(false);
					// 执行请求验证码
					mypDialog.show();
					SendSmsCodeTask sendSmsTask = new SendSmsCodeTask(this,
							nameStr, mypDialog);
					sendSmsTask.execute();
				}
			}
			break;
		case R.id.ivBack:
			// Opens LoginActivity without finishing this screen.
			Intent intent = new Intent();
			intent.setClass(RegisterActivity.this, LoginActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
