/*
 * Fetches the building list for a community in the background and stores it locally.
 * doInBackground queries the base utility service with the community id and keeps any
 * LibException's code and description. onPostExecute saves the returned Community through
 * Util.saveCommunityBuilding only when no error occurred and a result came back. In neither case
 * does it show anything to the user.
 */
package org.beltaza.sesame.service.task;

import android.os.AsyncTask;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.BaseUtilService;
import org.beltaza.core.entity.Community;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.common.Util;

/**
 * 自动获取楼号
 */
public class GetBuildingTask extends AsyncTask<Void, Void, Community> {

	private BaseActivity context;
	private int errorCode;
	private String errorMessage;
	private String communityId;

	public GetBuildingTask(BaseActivity context,String communityId) {
		this.context = context;
		this.communityId = communityId;
	}

	@Override
	protected Community doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		BaseUtilService service = ApiFactory.getBaseUtilService(auth, sysParams);
		Community community = null;
		try {
			community = service.getBuildingList(communityId);
		} catch (LibException e) {
			// On failure the task returns null, so onPostExecute saves nothing.
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return community;
	}

	@Override
	protected void onPostExecute(Community result) {
		super.onPostExecute(result);
		if (errorCode == 0 && result != null) {
			Util.saveCommunityBuilding(context, result);
		}
	}
}
