/*
 * Fetches common phone numbers grouped by category and shows them in an expandable list through
 * PhoneNumberAdapter. The child-click listener is registered in onPreExecute, before the request
 * runs. On success the groups and a child list taken from them go to a new adapter. On failure the
 * recorded error description is shown as a toast. Unlike the other tasks here, no progress dialog
 * is involved.
 */
package org.beltaza.sesame.service.task;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.List;

import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.ServingService;
import org.beltaza.core.entity.CommonNumber;
import org.beltaza.core.entity.CommonNumberLink;
import org.beltaza.core.entity.CommonNumbers;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.activity.PhoneNumberActivity;
import org.beltaza.sesame.adapter.PhoneNumberAdapter;
import org.beltaza.sesame.common.Util;

public class PhoneNumberTask extends AsyncTask<Void, Void, Object> implements
		ExpandableListView.OnChildClickListener {
	private int errorCode;
	private String errorMessage;
	private PhoneNumberActivity context;
	private PhoneNumberAdapter phoneNumberAdapter;
	private ExpandableListView mExpandableListView;
	/**
	 * Package-private and set only in onPostExecute; it stays null until a successful load.
	 */
	List<CommonNumbers> parentList;

	public PhoneNumberTask(PhoneNumberActivity context,
			ExpandableListView mExpandableListView) {
		this.context = context;
		this.mExpandableListView = mExpandableListView;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		mExpandableListView.setOnChildClickListener(this);
	}

	@Override
	protected Object doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		ServingService servingService = ApiFactory.getServingService(auth,
				sysParams);

		CommonNumberLink commonNumberLink = null;
		try {
			// commonNumber() returns the whole grouped structure in one call.
			commonNumberLink = servingService.commonNumber();
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();

		}
		return commonNumberLink;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (errorCode == 0 && result != null) {
			// This cast holds because doInBackground returns only a CommonNumberLink or null, and
			// the check above excludes null.
			CommonNumberLink mCommonNumberLink = (CommonNumberLink) result;
			parentList = mCommonNumberLink.getList();
			List<CommonNumber> childList = null;
			for (CommonNumbers com : parentList) {
				childList = com.getList();
			}
			phoneNumberAdapter = new PhoneNumberAdapter(context, parentList,
					childList);
			mExpandableListView.setAdapter(phoneNumberAdapter);
		} else {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		// Returning false reports the click as unhandled, so ExpandableListView carries on with
		// its default handling.
		return false;
	}

}
