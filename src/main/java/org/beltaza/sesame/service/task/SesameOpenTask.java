/*
 * Sends an open-door request with the device's coordinates off the UI thread. If no LibException
 * was raised it opens the door activity, and otherwise it shows the stored error message. The
 * background step always returns null, so the outcome is carried only by errorCode and
 * errorMessage.
 */
package org.beltaza.sesame.service.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.Toast;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.SesameOpenService;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.SesameOpenDoorActivity;
import org.beltaza.sesame.common.Util;

public class SesameOpenTask extends AsyncTask<Void, Void, Boolean> {
	private BaseActivity context;
	/**
	 * Passed to openDoor as the first coordinate, ahead of latitude.
	 */
	private double lontitude;
	private double latitude;
	private Button btnOpenDoor;
	private int errorCode;
	private String errorMessage;

	public SesameOpenTask(BaseActivity context, double lontitude,
			double latitude) {
		this.context = context;
		this.lontitude = lontitude;
		this.latitude = latitude;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Looked up before the background work starts, on the UI thread.
		btnOpenDoor = (Button) context.findViewById(R.id.btnOpenDoor);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		SesameOpenService service = ApiFactory.getSesameOpenService(auth,
				sysParams);
		try {
			service.openDoor(lontitude, latitude);
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return null;

	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// A zero errorCode, the field's default, means openDoor returned without throwing.
		if (errorCode == 0) {
			Intent intent = new Intent();
			intent.setClass(context, SesameOpenDoorActivity.class);
			context.startActivity(intent);

		} else {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

}
