/*
 * Resets an account's password using a verification code. The submit button stays disabled while
 * the request runs. onPreExecute disables the button and onPostExecute re-enables it and cancels
 * the dialog, whatever the outcome. On success the returned user is saved as the logged-in user
 * and the activity finishes. On failure the error description recorded in doInBackground is shown
 * instead.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.Toast;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.UserService;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.entity.UserLink;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.common.Util;

public class NewPasswordTask extends AsyncTask<Void, Void, UserLink> {
	private int errorCode;
	private String errorMessage;
	private BaseActivity context;
	private String account;
	private String password;
	private String code;
	private Button btnNewPassword;
	private ProgressDialog mypDialog;

	public NewPasswordTask(BaseActivity context, String account,
			String password, String code, Button btnNewPassword,
			ProgressDialog mypDialog) {
		this.context = context;
		this.account = account;
		this.password = password;
		this.code = code;
		this.btnNewPassword = btnNewPassword;
		this.mypDialog = mypDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Disabling here, before doInBackground starts, prevents a second submission while the
		// first request is in flight.
		btnNewPassword.setEnabled(false);
	}

	@Override
	protected UserLink doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);

		UserService service = ApiFactory.getUserService(auth, sysParams);

		UserLink userLink = null;
		try {
			// The account, new password and code are passed exactly as received from the
			// constructor.
			userLink = service.resetPassword(account, password, code);
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return userLink;
	}
	/**
	 * 处理请求返回结果，返回成功执行成功的操作，返回失败，弹出提示
	 */
	@Override
	protected void onPostExecute(UserLink result) {
		super.onPostExecute(result);
		// Re-enabled before the branch so the user can retry after an error.
		btnNewPassword.setEnabled(true);
		mypDialog.cancel();
		if (errorCode == 0 && result != null) {
			Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
			// The returned user is persisted before finish() so the stored login is up to date
			// once the screen closes.
			Util.saveLoginUser(context, result);
			context.finish();
		} else {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
}
