/*
 * Loads the business-map entries for one business type, shows them in the activity's list, and
 * opens a detail screen when an entry is tapped. The task object is both the loader and the list's
 * click listener. onPostExecute keeps the returned entries in list and registers itself on the
 * ListView, and onItemClick later indexes that same list by position. So taps can only be handled
 * after a successful load.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.ServingService;
import org.beltaza.core.entity.BusinessMap;
import org.beltaza.core.entity.BusinessMapLink;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.WorkMapDetailActivity;
import org.beltaza.sesame.activity.WorkMapListActivity;
import org.beltaza.sesame.adapter.WorkMapAdapter;
import org.beltaza.sesame.common.Util;

/**
 * 
 * 商业地图
 * 
 */
public class WorkMapDetailTask extends AsyncTask<Void, Void, BusinessMapLink>
		implements AdapterView.OnItemClickListener {
	private WorkMapListActivity context;
	private ProgressDialog mypDialog;
	/**
	 * Numeric text parsed with Integer.parseInt in doInBackground. Non-numeric text throws
	 * NumberFormatException, which the LibException catch does not cover.
	 */
	private String businessType;
	private int errorCode;
	private String errorMessage;
	private List<BusinessMap> list = null;
	private ListView listView;
	private WorkMapAdapter workMapAdapter;

	public WorkMapDetailTask(WorkMapListActivity workMapListActivity,
			ProgressDialog mypDialog, String businessType) {
		super();
		this.context = workMapListActivity;
		this.mypDialog = mypDialog;
		this.businessType = businessType;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected BusinessMapLink doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		ServingService servingService = ApiFactory.getServingService(auth,
				sysParams);
		// Stays null when the service throws, so onPostExecute shows the error toast instead of a
		// list.
		BusinessMapLink businessMapLink = null;
		try {
			businessMapLink = servingService.businessMap(Integer
					.parseInt(businessType));
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return businessMapLink;
	}

	@Override
	protected void onPostExecute(BusinessMapLink result) {
		super.onPostExecute(result);
		mypDialog.cancel();
		if (errorCode == 0 && result != null) {
			// The adapter gets the same list, so each adapter position matches an index in list.
			list = result.getList();
			workMapAdapter = new WorkMapAdapter(context);
			workMapAdapter.setDataList(result.getList());
			listView = (ListView) context.findViewById(R.id.lv);
			listView.setOnItemClickListener(this);
			listView.setAdapter(workMapAdapter);
		} else {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The chosen entry is passed whole to WorkMapDetailActivity as a Serializable extra named
		// "businessMap".
		BusinessMap businessMap = list.get(position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("businessMap", businessMap);
		intent.putExtras(bundle);
		intent.setClass(context, WorkMapDetailActivity.class);
		context.startActivity(intent);
	}
}
