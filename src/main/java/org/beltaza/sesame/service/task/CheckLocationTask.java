/*
 * Checks the given coordinates with the open service before a door is opened. onPreExecute finds
 * and disables the activity's open-door button. doInBackground calls checkLocation and keeps the
 * code and message of any LibException. onPostExecute re-enables the button, cancels the dialog
 * passed in, and on success starts a SesameOpenTask with the same coordinates. On failure it shows
 * a dialog with the error: confirming still starts SesameOpenTask, and cancelling only closes the
 * dialog.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Button;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.SesameOpenService;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.CustomDialog;
import org.beltaza.sesame.common.Util;

/**
 * 检测位置
 * 
 */
public class CheckLocationTask extends AsyncTask<Void, Void, Object> {
	private double lontitude;
	private double latitude;
	private BaseActivity context;
	private int errorCode;
	private String errorMessage;
	private Button btnOpenDoor;
	private ProgressDialog mypDialog;

	public CheckLocationTask(BaseActivity context, double lontitude,
			double latitude, ProgressDialog mypDialog) {
		this.lontitude = lontitude;
		this.latitude = latitude;
		this.context = context;
		this.mypDialog = mypDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Looked up when the task executes, so the activity's current layout must contain
		// btnOpenDoor; findViewById returns null otherwise.
		btnOpenDoor = (Button) context.findViewById(R.id.btnOpenDoor);
		btnOpenDoor.setEnabled(false);
	}

	@Override
	protected Object doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		SesameOpenService service = ApiFactory.getSesameOpenService(auth,
				sysParams);
		try {
			service.checkLocation(lontitude, latitude);
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		btnOpenDoor.setEnabled(true);
		// The progress dialog comes from the caller and is cancelled in both outcomes before the
		// next step.
		mypDialog.cancel();
		if (errorCode == 0) {
			btnOpenDoor.setEnabled(true);
			// Runs the open request with the coordinates that just passed the check.
			SesameOpenTask task = new SesameOpenTask(context, lontitude,
					latitude);
			task.execute();
		} else if (errorCode != 0) {
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setMessage(errorMessage);
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SesameOpenTask task = new SesameOpenTask(context,
									lontitude, latitude);
							task.execute();
							dialog.dismiss();
						}
					});

			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The negative choice only restores clickability, since the button was
							// already re-enabled above.
							btnOpenDoor.setClickable(true);
							dialog.dismiss();
						}
					});
			builder.create().show();
		}

	}

}
