/*
 * Queries the outstanding balance for an account and updates the pay-order screen with it.
 * onPreExecute shows the progress dialog, doInBackground sends the parameter map to the pay
 * service's balance query, and onPostExecute cancels the dialog and reads the returned balance
 * string. Text saying the account does not exist hides the pay-channel layout. A numeric nonzero
 * value is stored on the activity as the amount to pay and shown in tvMoney. "0.00" shows a
 * no-arrears hint, and any other text is shown as a toast.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.CostPayService;
import org.beltaza.core.entity.BalanceQueryEntity;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.core.util.StringUtil;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.CostPayOrderActivity;
import org.beltaza.sesame.common.Util;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *         查询余额
 */
public class CostPayQueryTask extends
		AsyncTask<Void, Void, BalanceQueryEntity> {

	private Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Typed as CostPayOrderActivity because onPostExecute calls its setPayMoney and looks up its
	 * tvMoney and llPayChannel views.
	 */
	private CostPayOrderActivity context;
	private int errorCode;
	private String errorMessage;
	private Map<String, Object> map;
	private ProgressDialog mypDialog;

	public CostPayQueryTask(CostPayOrderActivity context,
			ProgressDialog mypDialog, Map<String, Object> map) {
		this.context = context;
		this.map = map;
		this.mypDialog = mypDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mypDialog.show();
	}

	@Override
	protected BalanceQueryEntity doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		CostPayService service = ApiFactory.getCostPayService(auth, sysParams);
		BalanceQueryEntity bqEntity = null;
		try {
			bqEntity = service.balanceQuery(map);
		} catch (LibException e) {
			logger.error(e.getMessage(), e);
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return bqEntity;
	}

	protected void onPostExecute(BalanceQueryEntity result) {
		super.onPostExecute(result);
		mypDialog.cancel();
		// Null means the query threw, so errorMessage holds its description.
		if (result == null) {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		} else {
			TextView tvMoney = (TextView) context.findViewById(R.id.tvMoney);
			LinearLayout llPayChannel = (LinearLayout) context
					.findViewById(R.id.llPayChannel);
			String balance = result.getBalance();
			// The balance field can carry a message instead of an amount, so that text is checked
			// before the numeric test.
			if (balance.contains("该户号不存在")) {
				Toast.makeText(context, "该户号不存在", Toast.LENGTH_SHORT).show();
				llPayChannel.setVisibility(View.GONE);
			} else {
				// 判断是否是数字，是数字弹出选择支付方式否则直接提示
				if (StringUtil.isNumeric(balance)) {
					llPayChannel.setVisibility(View.VISIBLE);

					// Compared as exact text, so only the string "0.00" counts as zero here.
					if (balance.equals("0.00")) {// 金额为0
						// With debug logging enabled, the pay channels stay visible even for a
						// zero balance.
						if (!logger.isDebugEnabled()) {
							llPayChannel.setVisibility(View.GONE);
						}
						Toast.makeText(context, "暂无欠费记录", Toast.LENGTH_SHORT)
								.show();
						// Returning here skips hiding the keyboard below.
						return;
					} else {// 金额不为0
						context.setPayMoney(balance);
						tvMoney.setText("￥" + balance);
					}
				} else {
					llPayChannel.setVisibility(View.GONE);
					Toast.makeText(context, balance, Toast.LENGTH_SHORT).show();
				}
				// The input method service comes through tvMoney's context, and the keyboard is
				// hidden using that view's window token.
				InputMethodManager imm = (InputMethodManager) tvMoney
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// 隐藏软键盘
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							tvMoney.getApplicationWindowToken(), 0);
				}
			}
		}
	}
}
