/*
 * Loads the payment units and their products for one fee type and wires up the calling activity's
 * selection views. doInBackground queries the pay service with "0", "0" and the fee type.
 * onPostExecute cancels the dialog and sets click listeners. tvChoPay opens a list of unit names;
 * picking one stores its index in itemNum and calls showBus, which fills tvShowItem with that
 * unit's products. tvNext opens CostPayOrderActivity with the fee type, product id, unit name and
 * the unit as JSON, once a unit with products has been picked.
 */
package org.beltaza.sesame.service.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.CostPayService;
import org.beltaza.core.entity.Product;
import org.beltaza.core.entity.ProductLists;
import org.beltaza.core.entity.ProductListsLink;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.CostPayOrderActivity;
import org.beltaza.sesame.common.GoogleJsonUtil;
import org.beltaza.sesame.common.Util;

/**
 *         获取缴费所有内容和项目
 */
public class CostPayTask extends
		AsyncTask<Void, Void, ProductListsLink> {

	private BaseActivity context;
	private int feeType;
	private int errorCode;
	private String errorMessage;
	private TextView tvChoPay;
	private TextView tvShowItem;
	private TextView tvNext;
	private String provinceid;
	private String cityid;
	private ProductListsLink productlist = null;
	/**
	 * Index of the chosen payment unit; -1 until the user picks one from the tvChoPay dialog.
	 */
	private int itemNum = -1;
	/**
	 * Number of products in the chosen unit. tvNext treats 0 as nothing selected, so a unit with
	 * no products also blocks the next step.
	 */
	private int item2Num = 0 ;
	private int itemBusNum = 0 ;
	/**
	 * Product id passed on; showBus sets it to the unit's first product, and a pick from the
	 * product dialog replaces it.
	 */
	private String productid = "";
	private ProgressDialog mypDialog;

	public CostPayTask(BaseActivity context, ProgressDialog mypDialog,
			int feeType) {
		this.context = context;
		this.feeType = feeType;
		this.mypDialog = mypDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ProductListsLink doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		CostPayService service = ApiFactory.getCostPayService(auth, sysParams);
		ProductListsLink productListsLink = null;
		try {
			productListsLink = service.officeQuery("0", "0", feeType);
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return productListsLink;
	}

	protected void onPostExecute(final ProductListsLink result) {
		super.onPostExecute(result);
		mypDialog.cancel();
		if (errorCode == 0 && result != null) {
			productlist = result;
			tvChoPay = (TextView) context.findViewById(R.id.tvChoPay);
			tvShowItem = (TextView) context.findViewById(R.id.tvShowItem);
			tvNext = (TextView)context.findViewById(R.id.tvNext);
			// With an empty list tvChoPay gets no listener, so itemNum stays -1 and tvNext keeps
			// showing the hint.
			if (result.getList().size() > 0) {
				final String[] items = new String[result.getList().size()];
				for (int i = 0; i < result.getList().size(); i++) {
					items[i] = result.getList().get(i).getPayunitname();
				}
				tvChoPay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle("请选择缴费单位").setItems(items,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int item) {
										tvChoPay.setText(items[item]);
										itemNum = item;
										// Rebuilds the product list for the new unit, so the
										// product choice returns to that unit's first product.
										showBus(result);
									}
								}).show();
					}
				});
			}
			tvNext.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// item2Num becomes nonzero only in showBus's branch that requires itemNum !=
					// -1, so itemNum has been set by the time it is used below.
					if(item2Num == 0){
						Toast.makeText(context, "请选择缴交单位和商品", Toast.LENGTH_SHORT).show();
					} else{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("type", feeType+"");
						bundle.putString("productid", productid);
						bundle.putString("typeName", result.getList().get(itemNum).getPayunitname());
						// The whole unit, products included, is passed as JSON so the order screen
						// needs no second query.
						bundle.putString("ProductLists",GoogleJsonUtil.toJson(result.getList().get(itemNum)));
						intent.putExtras(bundle);
						intent.setClass(context, CostPayOrderActivity.class);
						context.startActivity(intent);
					}
				}
			});
		} else {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Shows the products of the unit at itemNum in tvShowItem and sets up the product dialog. For
	 * a unit with 3 products, items holds their 3 names, item2Num becomes 3 and productid is the
	 * first product's id. With no products the hint text is shown and item2Num and productid are
	 * cleared.
	 */
	public void showBus(final ProductListsLink result){
		final List<Product> productLists = result.getList().get(itemNum).getProducts();
		final String[] items;
		if(itemNum != -1 && productLists != null && productLists.size() > 0){
			items = new String[productLists.size()];
			tvShowItem.setText(productLists.get(0).getProductname());
			for(int j =0;j<productLists.size();j++){
				items[j] = productLists.get(j).getProductname();
			}
			item2Num = productLists.size();
			productid = productLists.get(0).getProductid();
		}else{
			items = new String[0];
			tvShowItem.setText(R.string.hint_contets);
			item2Num = 0;
			productid = "";
		}
		// The listener is replaced on each call, so the dialog always lists the current unit's
		// products; with none it opens empty.
		tvShowItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setTitle("请选择缴费商品").setItems(items,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								tvShowItem.setText(productLists.get(item).getProductname());
								productid = productLists.get(item).getProductid();
								itemBusNum = item;
							}
						}).show();
			}
		});
	}
}
