// Stand-in for the Alipay SDK (com.alipay.sdk): no Alipay is here, so every payment answers failed (resultStatus 4000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={4000};memo={Alipay is not available};result={}";
	}
}
