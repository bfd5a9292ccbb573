/*
 * Reports a payment result for an order back to the server and closes the screen once it is
 * confirmed. doInBackground calls the pay service's sync callback with the order number, status
 * and outside trade number, and keeps any LibException's code and description. onPostExecute
 * dismisses the progress dialog it was given. It finishes the activity only when the server
 * returned true and the status string is "1", and shows the error text otherwise.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.CostPayService;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.common.Util;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CostPayCallBackTask extends AsyncTask<Void, Void, Boolean> {

	private Logger logger = LoggerFactory.getLogger(getClass());
	private BaseActivity context;
	private int errorCode;
	private String errorMessage;
	private String orderNo;
	private String status;
	private String outTradeNo;
	private TextView tvMoney;
	private ProgressDialog mypDialog;

	public CostPayCallBackTask(BaseActivity context,ProgressDialog mypDialog,String orderNo,String status,String outTradeNo) {
		this.context = context;
		this.orderNo = orderNo;
		this.status = status;
		this.outTradeNo = outTradeNo;
		this.mypDialog = mypDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		CostPayService service = ApiFactory.getCostPayService(auth, sysParams);
		// Stays false when the call throws, so the boxed result is never null.
		boolean isBack = false;
		try {
			isBack = service.syncPayCallback(orderNo, status, outTradeNo);
		} catch (LibException e) {
			logger.error(e.getErrorDescr(), e);
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return isBack;
	}

	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Dismissed before branching, so the dialog closes on both success and failure.
		mypDialog.cancel();
		if (errorCode == 0 && result != null) {
			// A false result with no error does nothing: no toast appears and the activity stays
			// open.
			if(result && status.equals("1")){
				context.finish();
			}
		} else{
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
}
