/*
 * Builds and sends a WeChat pay request for an order. payMoney fills a PayReq with the app and
 * merchant ids, the order number as prepay id, a random nonce and the current time in seconds. It
 * signs those fields, saves the prepay id for the result screen and hands the request to the
 * WeChat API.
 */
package org.beltaza.sesame.common.weixin;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.security.MessageDigest;
import java.util.UUID;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.common.Util;

/**
 * Sends WeChat the pay request of an order; WeChat answers WXPayEntryActivity, which reads the
 * pref Prepay_Id saved here. With no unified-order service the order number is the prepay id.
 */
public class PayWeiXin {

	private BaseActivity context;
	private IWXAPI api;

	public PayWeiXin(BaseActivity context, IWXAPI api, ProgressDialog mypDialog) {
		this.context = context;
		this.api = api;
	}

	public void payMoney(String orderNo, String unitName, String payMoney) {
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		req.prepayId = orderNo;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The sign base is the six request fields in alphabetical key order, joined as key=value
		// with &, plus the key. The upper-case hex MD5 of it is the signature, so changing any
		// field after this line breaks it.
		req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + Constants.API_KEY);
		Util.saveSharedPreference(context, "Prepay_Id", req.prepayId);
		api.registerApp(Constants.APP_ID);
		// sendReq returns false when the request cannot be handed to WeChat; the user then gets
		// only a toast.
		if (!api.sendReq(req)) {
			Toast.makeText(context, "微信支付不可用", Toast.LENGTH_SHORT).show();
		}
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				// %02X turns each signed byte into two upper-case hex digits; for example, -1
				// becomes FF.
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
