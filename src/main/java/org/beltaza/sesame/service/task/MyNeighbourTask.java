/*
 * Loads the current user's neighbour list from the user service on a background thread. On the UI
 * thread it binds the list to the activity's list view through a new MyNeighbourAdapter and
 * registers this task as the item click listener. Tapping a row opens TaBroadcastActivity with
 * that neighbour's uid. The progress dialog is created and shown in onPreExecute and cancelled in
 * onPostExecute. Service errors are captured in errorCode and errorMessage and shown as a toast.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.UserService;
import org.beltaza.core.entity.Neighbour;
import org.beltaza.core.entity.NeighbourLink;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.MyNeighbourActivity;
import org.beltaza.sesame.activity.TaBroadcastActivity;
import org.beltaza.sesame.adapter.MyNeighbourAdapter;
import org.beltaza.sesame.common.Util;

public class MyNeighbourTask extends AsyncTask<Void, Void, NeighbourLink> implements AdapterView.OnItemClickListener {

	private MyNeighbourActivity context;
	private ProgressDialog mypDialog;
	private ListView listView;
	private MyNeighbourAdapter myNeighbourAdapter;
	private int errorCode;
	private String errorMessage;

	/**
	 * The adapter passed in here is replaced in onPostExecute, so onItemClick reads from the new
	 * adapter.
	 */
	public MyNeighbourTask(MyNeighbourActivity context, MyNeighbourAdapter myNeighbourAdapter) {
		this.context = context;
		this.myNeighbourAdapter = myNeighbourAdapter;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mypDialog = Util.createProgressDialog(context);
		mypDialog.show();
	}

	@Override
	protected NeighbourLink doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);

		UserService userService = ApiFactory.getUserService(auth, sysParams);

		NeighbourLink list = null;
		try {
			list = userService.getNeighbourList();
		}
		catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}

		return list;
	}

	@Override
	protected void onPostExecute(NeighbourLink result) {
		super.onPostExecute(result);
		mypDialog.cancel();
		// Only errorCode picks the branch, and the else branch calls getList on the result, so it
		// expects a non-null result whenever no LibException was raised.
		if (errorCode != 0) {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
		else {

			// The activity's content view must contain R.id.listView.
			listView = (ListView) context.findViewById(R.id.listView);
			// A fresh adapter is created on each run, so rows from an earlier run are not kept.
			myNeighbourAdapter = new MyNeighbourAdapter(context);

			listView.setAdapter(myNeighbourAdapter);

			myNeighbourAdapter.addToLast(result.getList());

			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the adapter set on this list in onPostExecute.
		Neighbour neighbour = (Neighbour) myNeighbourAdapter.getItem(position);
		Intent intent = new Intent();
		// The neighbour's uid is passed to the opened activity under the key "uId".
		intent.putExtra("uId", neighbour.getUid());
		intent.setClass(context, TaBroadcastActivity.class);
		context.startActivity(intent);
	}
}
