/*
 * Sets only the user's community on the server, off the UI thread. When that succeeds it copies
 * the community id and name into the stored login user and flags the choice in APP_SETTING. The
 * saved UserLink is read, changed and written back through Util in onPostExecute, so this happens
 * on the UI thread after the server call.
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
import org.beltaza.core.entity.Community;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.entity.UserLink;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.common.Util;

public class UpdateLivingCommunityTask extends AsyncTask<Void, Void, Object> {

	private BaseActivity context;
	private Community community;
	private int errorCode;
	private String errorMessage;

	public UpdateLivingCommunityTask(BaseActivity context, Community community) {
		this.context = context;
		this.community = community;
	}

	@Override
	protected Object doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		UserService userService = ApiFactory.getUserService(auth, sysParams);
		try {
			// community_id is held as a string and is parsed to an int for the request.
			userService.setCommunityOnly(Integer.parseInt(community.getCommunity_id()));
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
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		} else {
			// 保存登录用户的小区信息
			UserLink userLink = Util.getLoginUserLink(context);
			userLink.getUser().setCommunity_id(community.getCommunity_id());
			userLink.getUser().setCommunity_name(community.getCommunity_name());
			Util.saveLoginUser(context, userLink);
			//写入已选择的SharedPreferences
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("APP_SETTING", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Same key and file as the building update, so either task marks the choice as done.
			editor.putBoolean("isChoose", true);
			editor.commit();
		}
	}

}
