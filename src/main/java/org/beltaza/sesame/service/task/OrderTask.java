/*
 * Submits an order built from the delivery details and a preformatted product list string. On
 * success it empties the goods list passed in and closes the activity; on failure it shows the
 * error description as a toast. doInBackground returns the Boolean from the order call.
 * onPostExecute decides success only from errorCode, which is set when the call throws
 * LibException. The class also acts as a list item click listener that opens a product's detail
 * screen.
 */
package org.beltaza.sesame.service.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.List;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.BusinessAboutService;
import org.beltaza.core.entity.Goods;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.activity.PeripheralLifeDetailActivity;
import org.beltaza.sesame.common.Util;

public class OrderTask extends AsyncTask<Void, Void, Object> implements
		AdapterView.OnItemClickListener {
	private int errorCode;
	private String errorMessage;
	private BaseActivity context;
	private int pay_type;
	private String address;
	private String telephone;
	private String receive_time;
	private String remark;
	private String name;
	private String product_list;
	private List<Goods> goodsList;
	private List<Goods> goodProductList;
	/**
	 * The goods list is stored by reference, so the clear() in onPostExecute acts on the same list
	 * object the caller holds.
	 */
	public OrderTask(BaseActivity context, String product_list, int pay_type,
			String address, String telephone, String receive_time,
			String remark, String name, List<Goods> goodProductList) {
		this.context = context;
		this.pay_type = pay_type;
		this.product_list = product_list;
		this.address = address;
		this.telephone = telephone;
		this.receive_time = receive_time;
		this.name = name;
		this.remark = remark;
		this.goodProductList = goodProductList;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

	}

	@Override
	protected Object doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);

		BusinessAboutService service = ApiFactory.getBusinessAboutService(auth, sysParams);
		Boolean ordered = null;
		try {
			// The seven values go to the service in this fixed order. pay_type stays an int and
			// the other values pass through as strings unchanged.
			ordered = service.order(product_list, pay_type, address, telephone, receive_time, remark, name);
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return ordered;
	}
	/**
	 * 处理请求返回结果，返回成功执行成功的操作，返回失败，弹出提示
	 */
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		// The returned Boolean is not inspected. Only an exception during order() leads to the
		// error toast.
		if (errorCode == 0) {
			Toast.makeText(context, "下单成功", Toast.LENGTH_SHORT).show();
			// Empties the caller's cart list (ShopCartActivity.goodProductList).
			goodProductList.clear();
			// finish() comes after clear(), so the list is already empty when the previous screen
			// resumes.
			context.finish();
		} else {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is used directly as an index into goodsList.
		Goods goods = goodsList.get(position);
		String product_id = goods.getProduct_id();

		Bundle bundle = new Bundle();
		bundle.putString("product_id", product_id);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(context, PeripheralLifeDetailActivity.class);
		context.startActivity(intent);
		// Unlike PeripheralLifeTask, this also closes the current activity after opening the
		// detail screen.
		context.finish();
	}

}
