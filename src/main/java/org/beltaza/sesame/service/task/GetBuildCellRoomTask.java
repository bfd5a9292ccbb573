/*
 * Loads a community's building list off the UI thread, caches it, and opens the address popup on
 * the edit screen. doInBackground builds a service from the stored system parameters and
 * authorization. If the call throws LibException, it saves the exception's code and message in
 * fields. onPostExecute runs on the UI thread and reads those fields after dismissing the given
 * dialog. On an error it shows a toast; otherwise it refreshes the building/cell/room picker
 * before showing the popup.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.BaseUtilService;
import org.beltaza.core.entity.Community;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.activity.UserEditActivity;
import org.beltaza.sesame.common.Util;

public class GetBuildCellRoomTask extends AsyncTask<Void, Void, Community> {

	private BaseActivity context;

	private String communityId;

	private ProgressDialog mypDialog;

	/**
	 * Zero means no failure; it is set only in doInBackground and read afterwards in
	 * onPostExecute.
	 */
	private int errorCode;
	
	private String errorMessage;

	private View popupViewAddress;
	
	/**
	 * The context must be a UserEditActivity, because onPostExecute casts it to that type.
	 */
	public GetBuildCellRoomTask(BaseActivity context, String communityId, ProgressDialog mypDialog,
			View popupViewAddress){
		this.context=context;
		this.communityId=communityId;
		this.mypDialog=mypDialog;
		this.popupViewAddress=popupViewAddress;
	}
	
	@Override
	protected Community doInBackground(Void... params) {

		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
	
		Community community =null; 
			BaseUtilService service = ApiFactory.getBaseUtilService(auth,sysParams);
			try {
				community = service.getBuildingList(communityId);
			} catch (LibException e) {
				e.printStackTrace();
				errorCode = e.getErrorCode();
				errorMessage = e.getErrorDescr();
			}
		
		return community;
	}

	@Override
	protected void onPostExecute(Community result) {
		super.onPostExecute(result);
		// The dialog is cancelled before the error check, so it closes on both failure and
		// success.
		mypDialog.cancel();
		
		if (errorCode != 0) {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
			return;
		}
		// A null result with no error skips caching, but the picker is still rebuilt and the popup
		// still shown.
		if(result !=null){
			Util.saveCommunityBuilding(context, result);
		}
		
		((UserEditActivity) context).initBuilCellRoom();
		((UserEditActivity) context).showPopup(popupViewAddress);
		
	}
	
	
}
