/*
 * Submits a new common phone-number entry to the serving API off the UI thread. onPreExecute
 * disables the submit button. doInBackground builds the request map and records the code and
 * message of any LibException. onPostExecute re-enables the button and then either reports success
 * and closes the activity or shows the error text. doInBackground returns null on every path, so
 * errorCode is the only sign of success.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.ServingService;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.common.Util;

/**
 * 添加号码提交线程
 * 
 */
public class AddPhoneNumberTask extends AsyncTask<Void, Void, Object> {

	private BaseActivity context;
	private String nameStr;
	private String phoneStr;
	private String addrStr;
	private String remarkStr;
	private String geolcation;
	private String typeId;// 号码分类id
	/**
	 * Set on the background thread and read in onPostExecute; AsyncTask makes writes in
	 * doInBackground visible to onPostExecute.
	 */
	private int errorCode;
	private String errorMessage;
	private Button btnBubmitPhone;

	private ProgressDialog mypDialog;

	public AddPhoneNumberTask(BaseActivity context, String type_id,
			String nameStr, String phoneStr, String addrStr, String remarkStr,
			String geolcation, Button btnBubmitPhone) {
		this.context = context;
		this.nameStr = nameStr;
		this.phoneStr = phoneStr;
		this.addrStr = addrStr;
		this.remarkStr = remarkStr;
		this.geolcation = geolcation;
		this.typeId = type_id;
		this.btnBubmitPhone = btnBubmitPhone;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Blocks repeat taps while this submission runs; onPostExecute re-enables the button
		// whatever the outcome.
		btnBubmitPhone.setEnabled(false);
	}

	@Override
	protected Object doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		ServingService service = ApiFactory.getServingService(auth, sysParams);
		// Keys are the request's field names; values are put in as given, and HashMap accepts
		// nulls.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type_id", typeId);
		map.put("name", nameStr);
		map.put("telephone", phoneStr);
		map.put("address", addrStr);
		map.put("remark", remarkStr);
		map.put("geolcation", geolcation);
		try {
			// The return value is ignored; only a thrown LibException counts as failure.
			service.addCommonNumber(map);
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
		btnBubmitPhone.setEnabled(true);
		// errorCode stays 0 unless a LibException set it. On failure its message is shown and the
		// activity stays open.
		if (errorCode == 0) {
			Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
			// Closes the calling activity after queuing the success toast.
			context.finish();
		} else {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}

	}

}
