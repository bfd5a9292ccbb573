/*
 * Loads the signed-in user's order list in the background and, on the UI thread, splits it into
 * two lists shown side by side in view2 and view1. The first list holds orders whose status is
 * "0", and the second holds every other order. doInBackground builds the service from the stored
 * system parameters and authorization. If the call throws, it copies the error code and
 * description into fields, and onPostExecute reads those fields after the background work returns.
 * A zero code with a non-null result counts as success; anything else shows the stored description
 * as a toast.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.BusinessAboutService;
import org.beltaza.core.entity.Order;
import org.beltaza.core.entity.OrderLink;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.MyOrdersActivity;
import org.beltaza.sesame.adapter.MyOrdersAdapter;
import org.beltaza.sesame.common.Util;

public class MyOrdersTask extends AsyncTask<Void, Void, OrderLink> implements
		AdapterView.OnItemClickListener {
	/**
	 * Stays 0 unless orderList throws, so onPostExecute can tell failure apart from an empty
	 * result.
	 */
	private int errorCode;
	private String errorMessage;
	private MyOrdersActivity context;
	private ListView listViewOther;
	private List<Order> listOther;
	private List<Order> listNoPay;
	private ProgressDialog mypDialog;
	private ListView listViewNoPay;
	private MyOrdersAdapter myOrdersAdapterOther;
	private MyOrdersAdapter myOrdersAdapterNoPay;

	public MyOrdersTask(MyOrdersActivity context,ProgressDialog mypDialog) {
		this.context = context;
		this.mypDialog=mypDialog;
	}

	@Override
	protected OrderLink doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);

		BusinessAboutService businessAboutService = ApiFactory
				.getBusinessAboutService(auth, sysParams);
		OrderLink orderLink = null;
		try {
			// If this throws, orderLink stays null and the error fields are filled, which sends
			// onPostExecute to its toast branch.
			orderLink = businessAboutService.orderList();
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return orderLink;
	}

	@Override
	protected void onPostExecute(OrderLink result) {
		super.onPostExecute(result);
		// Cancelled before the branch so the dialog closes on success and on failure alike.
		mypDialog.cancel();
		
		if (errorCode == 0 && result != null) {
			listOther=new ArrayList<Order>();
			listNoPay=new ArrayList<Order>();
			if (result != null) {
				// Keeps the server's order within each list. For example, statuses "0", "2", "0"
				// give listNoPay two orders and listOther one order.
				for (int i = 0; i < result.getList().size(); i++) {
					Order order = result.getList().get(i);
					
					// Only the exact string "0" goes to the unpaid list; any other status,
					// including other numbers, goes to listOther.
					if (order.getStatus().equals("0")){
						listNoPay.add(order);
					}else{
						listOther.add(order);
					}
					
				}
			}
			// Each list gets its own adapter, so the two views can be refreshed independently.
			myOrdersAdapterOther=new MyOrdersAdapter(context);
			myOrdersAdapterOther.addToLast(listOther);
			myOrdersAdapterOther.notifyDataSetChanged();
			listViewOther=(ListView)context.findViewById(R.id.view1);
			// The same task instance listens for clicks on both lists.
			listViewOther.setOnItemClickListener(this);
			listViewOther.setAdapter(myOrdersAdapterOther);
			
			//未支付的订单
			myOrdersAdapterNoPay=new MyOrdersAdapter(context);
			myOrdersAdapterNoPay.addToLast(listNoPay);
			myOrdersAdapterNoPay.notifyDataSetChanged();
			listViewNoPay=(ListView)context.findViewById(R.id.view2);
			listViewNoPay.setOnItemClickListener(this);
			listViewNoPay.setAdapter(myOrdersAdapterNoPay);
		} else {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
