/*
 * Creates a payment order on the server, then hands it to the chosen payment SDK. doInBackground
 * sends the caller's parameter map to the pay service and returns the order number, or null after
 * catching a LibException. onPostExecute saves the order number under "Order_Id" in shared
 * preferences and reads "pay_type" from the same map. A value of "1" starts an Alipay payment and
 * "2" a WeChat payment; both use the map's "unit_name" and "sum" entries and the progress dialog
 * that was passed in.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.CostPayService;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.alipay.AlipayCommon;
import org.beltaza.sesame.common.weixin.PayWeiXin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CostPayMakeOrderTask extends AsyncTask<Void, Void, String> {

	private Logger logger = LoggerFactory.getLogger(getClass());
	private BaseActivity context;
	private int errorCode;
	private String errorMessage;
	/**
	 * Request parameters, also read afterwards: onPostExecute needs "pay_type", and for both pay
	 * types "unit_name" and "sum", each non-null, or toString throws.
	 */
	private Map<String,Object> map;
	private TextView tvMoney;
	private ProgressDialog mypDialog;

	public CostPayMakeOrderTask(BaseActivity context,ProgressDialog mypDialog,Map<String,Object> map) {
		this.context = context;
		this.map = map;
		this.mypDialog = mypDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		CostPayService service = ApiFactory.getCostPayService(auth, sysParams);
		String orderNo = null;
		try {
			orderNo = service.order(map);
		} catch (LibException e) {
			logger.error(e.getErrorDescr(), e);
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return orderNo;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Only null is checked here, since the order number is null exactly when the call threw.
		if (result == null) {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}else{
			// 调取支付sdk
			Util.saveSharedPreference(context, "Order_Id", result);
			// Any other pay type leaves the order number saved but starts no payment.
			String payType = map.get("pay_type").toString();
			if(payType.equals("1")){
				AlipayCommon alipayCommon = new AlipayCommon(context,mypDialog);
				alipayCommon.payOrder(result, map.get("unit_name").toString(), map.get("sum").toString());
			} else if (payType.equals("2")){
				// 微信支付
				IWXAPI api = WXAPIFactory.createWXAPI(context, "WEIXIN_APP_ID_PLACEHOLDER");
				// The progress dialog goes to the payment helper instead of being cancelled here.
				PayWeiXin payWeiXin = new PayWeiXin(context,api,mypDialog);
				String orderNo = result;
				String 	unitName = map.get("unit_name").toString();
				String payMoney = map.get("sum").toString();
				payWeiXin.payMoney(orderNo, unitName, payMoney);
				
			}
		}
	}
}
