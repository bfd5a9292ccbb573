/*
 * Asks the server, off the UI thread, to send the file for a business to an email address, then
 * reports the outcome in a toast. doInBackground stores any LibException in errorCode and
 * errorMessage and returns the boolean from requireBusinessFile. onPostExecute dismisses the
 * caller's progress dialog and shows either the stored error text or a success message.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.ServingService;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.common.Util;

public class SendEmailTask extends AsyncTask<Void, Void, Object> {
	private Context context;
	private String email;
	private int businessId;
	private ProgressDialog mypDialog;
	private int errorCode;
	private String errorMessage;

	public SendEmailTask(Context context, String email, int businessId,
			ProgressDialog mypDialog) {
		this.context = context;
		this.email = email;
		this.businessId = businessId;
		this.mypDialog = mypDialog;
	}

	@Override
	protected Object doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		ServingService service = ApiFactory
				.getServingService(auth, sysParams);
		// Stays false if the call throws, and is boxed to a Boolean as the task result.
		boolean returns = false;
		try {
			returns = service.requireBusinessFile(email, businessId);
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return returns;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		mypDialog.cancel();
		if (errorCode != 0 || result == null) {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
		}
	}

}
