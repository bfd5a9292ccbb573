/*
 * Sends the user's chosen community, building, cell and room to the server off the UI thread and
 * reports the result in a toast. On success it also marks the choice as made by writing isChoose =
 * true into the APP_SETTING preferences, the same flag the community-only update writes.
 */
package org.beltaza.sesame.service.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.UserService;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.common.Util;

public class UpdateLivingBuildingTask extends AsyncTask<Void, Void, Object> {

	private BaseActivity context;
	private String communityId;
	private int buildingId;
	private int cellId;
	private int roomId;
	/**
	 * Non-zero only after setCommunity threw LibException, and onPostExecute uses it to pick the
	 * failure branch.
	 */
	private int errorCode;
	private String errorMessage;

	public UpdateLivingBuildingTask(BaseActivity context, String communityId,
			int buildingId, int cellId, int roomId) {
		this.context = context;
		this.communityId = communityId;
		this.buildingId = buildingId;
		this.cellId = cellId;
		this.roomId = roomId;
	}

	@Override
	protected Object doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		UserService userService = ApiFactory.getUserService(auth, sysParams);
		try {
			// communityId arrives as text and must parse as a decimal int. A NumberFormatException
			// here is not caught by the LibException handler.
			userService.setCommunity(Integer.parseInt(communityId), buildingId, cellId, roomId);
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (errorCode != 0) {
			// 修改失败
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		} else {
			// 修改成功
			Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
			//写入已选择的SharedPreferences
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("APP_SETTING", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isChoose", true);
			// commit writes the preference synchronously and returns only after the flag is
			// stored.
			editor.commit();
		}
	}

}
