/*
 * Registers an account off the UI thread and, on success, stores the returned user as the
 * logged-in session before moving on to community selection. The register button is disabled
 * before the call and re-enabled when the call finishes. doInBackground stores any LibException in
 * errorCode and errorMessage. onPostExecute uses errorCode to choose between showing that error
 * and building and saving a UserLink before starting the next activity.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.Toast;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.UserService;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.entity.User;
import org.beltaza.core.entity.UserLink;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.activity.ChoiceCommunitiesActivity;
import org.beltaza.sesame.common.Util;

public class RegisterTask extends AsyncTask<Void, Void, User> {

	private BaseActivity context;
	private String account;
	private String password;
	private String code;
	private Button btnRegister;
	private ProgressDialog mypDialog;
	/**
	 * Stays 0 unless register throws LibException, and zero is the only success signal checked
	 * afterwards.
	 */
	private int errorCode;
	private String errorMessage;


	public RegisterTask(BaseActivity context, String account, String password,
			String code, Button btnRegister, ProgressDialog mypDialog) {
		this.context = context;
		this.account = account;
		this.password = password;
		this.code = code;
		this.btnRegister = btnRegister;
		this.mypDialog = mypDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Stops a second tap from starting a parallel registration while this one runs.
		btnRegister.setEnabled(false);
	}

	@Override
	protected User doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		UserService userService = ApiFactory.getUserService(auth, sysParams);
		User user = null;
		try {
			user = userService.register(account, password, code);
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return user;
	}

	@Override
	protected void onPostExecute(User result) {
		super.onPostExecute(result);
		btnRegister.setEnabled(true);
		// The dialog comes from the caller and is dismissed here whatever the outcome.
		mypDialog.cancel();
		if (errorCode != 0) {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		} else {
			// 进入选择小区界面，将userLink类型保存
			Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
			UserLink userLink = new UserLink();
			userLink.setUser(result);
			// The success branch dereferences result and its common block, so it relies on register
			// having returned a user.
			userLink.setSessionid(result.getCommon().getSessionId());
			userLink.setToken(result.getCommon().getToken());
			userLink.setUid(result.getCommon().getUid());
			Util.saveLoginUser(context, userLink);
			// 进入选择小区界面
			Intent intent = new Intent();
			intent.setClass(context, ChoiceCommunitiesActivity.class);
			intent.putExtra("REQUEST_CODE", 21);
			// Opens the community chooser for a result under request code 21, the same value sent
			// as the REQUEST_CODE extra, then finishes the registering activity.
			context.startActivityForResult(intent, 21);
			context.finish();
		}
	}

}
