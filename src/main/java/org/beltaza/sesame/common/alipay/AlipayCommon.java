/*
 * Runs an Alipay payment for one order and reports the outcome to WXPayEntryActivity. payOrder
 * builds the order string, shows the caller's progress dialog and calls PayTask.pay off the main
 * thread. Back on the main thread, it closes the dialog and starts the result screen with the pay
 * type, the success flag and the order number.
 */
package org.beltaza.sesame.common.alipay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.wxapi.WXPayEntryActivity;

/** Pays an order through the Alipay SDK and shows the result on WXPayEntryActivity (Pay_Type "Alipay"). */
public class AlipayCommon {

	private BaseActivity context;
	private ProgressDialog mypDialog;

	public AlipayCommon(BaseActivity context, ProgressDialog mypDialog) {
		this.context = context;
		this.mypDialog = mypDialog;
	}

	public void payOrder(final String orderNo, String subject, String sum) {
		final String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject + "\"&total_fee=\"" + sum + "\"";
		mypDialog.show();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// PayTask.pay blocks until the Alipay flow ends, which is why it runs in
				// doInBackground.
				return new PayTask(context).pay(orderInfo, true);
			}

			@Override
			protected void onPostExecute(String result) {
				mypDialog.cancel();
				Intent intent = new Intent(context, WXPayEntryActivity.class);
				intent.putExtra("Pay_Type", "Alipay");
				// 9000: paid
				intent.putExtra("Is_Pay_Success", result != null && result.contains("resultStatus={9000}"));
				intent.putExtra("Thirdparty_Order_Id", orderNo);
				context.startActivity(intent);
			}
		}.execute();
	}
}
