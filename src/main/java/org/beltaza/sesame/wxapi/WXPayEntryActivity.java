/*
 * Shows the outcome of a payment and lets the user go on to the order screen. Alipay results
 * arrive as intent extras and are shown at once in initComponet. For other pay types, the stored
 * prepay id replaces the order id and the screen waits for the WeChat SDK to call onResp. linFirst
 * is the success panel and linSecond the failure panel. The finish button forwards the pay type,
 * success flag and order id to CostPayOrderActivity.
 */
package org.beltaza.sesame.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.beltaza.core.util.StringUtil;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.CostPayOrderActivity;
import org.beltaza.sesame.common.Util;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI api;
	private String payType;
	private String thirdpartyOrderId;
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	private LinearLayout linFirst;
	private LinearLayout linSecond;
	private boolean isPaySuccess = false;
	
	private TextView tvFinish;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_wxpay_pay_result);
		
		// initParams must run before initComponet, which reads payType and isPaySuccess to choose
		// the Alipay panel.
		initParams();
        initComponet();
		
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			logger.debug(bundle.toString());
		}
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Hands the launching intent to the SDK, which calls back onReq or onResp on this
		// activity.
		api.handleIntent(getIntent(), this);
	}
	
	private void initParams(){
		Intent intent = getIntent();
		payType = intent.getStringExtra("Pay_Type");
		isPaySuccess = intent.getBooleanExtra("Is_Pay_Success", false);
		thirdpartyOrderId = intent.getStringExtra("Thirdparty_Order_Id");
		
		String prepayId = Util.getSharedPreference(this, "Prepay_Id", String.class);
		
		if(!StringUtil.isEquals(payType, "Alipay")){
			// Any pay type other than Alipay, including a missing one, uses the prepay id saved in
			// shared preferences as the order id.
			thirdpartyOrderId = prepayId;
		}
	}
	
    private void initComponet(){
    	linFirst = (LinearLayout) findViewById(R.id.linFirst);
		linSecond = (LinearLayout) findViewById(R.id.linSecond);
		tvFinish = (TextView) findViewById(R.id.tvFinish);
		tvFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("Pay_Type", payType);
				// The flag is read at click time, so a success recorded later by onResp is what
				// gets passed on.
				intent.putExtra("Is_Pay_Success", isPaySuccess);
				intent.putExtra("Thirdparty_Order_Id", thirdpartyOrderId);
				intent.setClass(v.getContext(), CostPayOrderActivity.class);
				v.getContext().startActivity(intent);
			}
			
		});
		
		if(StringUtil.isEquals(payType, "Alipay")){
			if(isPaySuccess){
				paySuccess();
			}else{
				payFail();
			}
		}
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replacing the stored intent keeps getIntent in line with the newest launch, and the SDK
		// then handles a result delivered to the already running activity.
		setIntent(intent);
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			logger.debug(bundle.toString());
		}
		
		api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		logger.debug("onPayFinish, errCode = {}", resp.errCode);
		// 5: WeChat pay command type
		if (resp.getType() == 5) {
			// An error code of zero means success. Any other code shows the failure panel, and
			// isPaySuccess keeps its earlier value.
			if(resp.errCode == 0){
				isPaySuccess = true;
				paySuccess();
			}else{
				payFail();
			}
		}
	}

	private void paySuccess() {
		linFirst.setVisibility(View.VISIBLE);
		linSecond.setVisibility(View.GONE);
		
	}

	private void payFail() {
		linFirst.setVisibility(View.GONE);
		linSecond.setVisibility(View.VISIBLE);
		
	}

}
