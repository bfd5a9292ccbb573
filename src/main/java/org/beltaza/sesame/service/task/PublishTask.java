/*
 * Posts a share built from the caller's map, with no uploads, while the passed-in progress dialog
 * is showing. onPostExecute cancels the dialog. On failure it shows the recorded error
 * description. On success it shows a confirmation, sets RESULT_OK and finishes the activity.
 */
package org.beltaza.sesame.service.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.Map;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.ShareService;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.common.Util;

public class PublishTask extends AsyncTask<Void, Void, Object> {
	private int errorCode;
	private String errorMessage;
	private BaseActivity context;
	private Map<String, Object> map;
	private ProgressDialog mypDialog;

	public PublishTask(BaseActivity context, Map<String, Object> map,
			ProgressDialog mypDialog) {
		this.context = context;
		this.map = map;
		this.mypDialog = mypDialog;
	}

	@Override
	protected Object doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);

		ShareService service = ApiFactory.getShareService(auth, sysParams);

		try {
			service.postShare(map);
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		// Always null; success or failure is carried only by errorCode, which is set in the catch
		// block.
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		mypDialog.cancel();
		if (errorCode != 0) {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "发布成功！", Toast.LENGTH_SHORT).show();
			// RESULT_OK is set before finish() so the calling activity receives it.
			context.setResult(Activity.RESULT_OK);
			context.finish();
		}
	}

}
