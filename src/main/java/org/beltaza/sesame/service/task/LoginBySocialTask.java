/*
 * Logs in through a social account on a background thread, sending the constructor's account and
 * profile values to the user service. On success it saves the returned user, then saves a
 * Community built from that user's community id and name. It then starts a GetBuildingTask for
 * that community, or, when the id is "0", opens ChoiceCommunitiesActivity for a result with
 * request code 0x15. In both cases the calling activity is marked RESULT_OK and finished. Failures
 * are kept in errorCode and errorMessage and shown as a toast. The progress dialog is created in
 * the constructor, shown before the request and cancelled after it.
 */
package org.beltaza.sesame.service.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.Map;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.UserService;
import org.beltaza.core.entity.Community;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.entity.User;
import org.beltaza.core.entity.UserLink;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.activity.ChoiceCommunitiesActivity;
import org.beltaza.sesame.common.Util;

public class LoginBySocialTask extends AsyncTask<Void, Void, UserLink> {
	private Map<String, Object> map;
	private BaseActivity context;
	private String account;
	private int accountType;
	private String token;
	private String socialUId;
	private String headUrl;
	private String nickName;
	private String name;
	private int sex;
	private String signature;

	private ProgressDialog mypDialog;
	private int errorCode;
	private String errorMessage;

	public LoginBySocialTask(BaseActivity context, String account, int accountType, String token, String socialUId, String headUrl, String nickName, String name,
			int sex, String signature) {
		this.context = context;
		this.account = account;
		this.accountType = accountType;
		this.token = token;
		this.socialUId = socialUId;
		this.headUrl = headUrl;
		this.nickName = nickName;
		this.name = name;
		this.sex = sex;
		this.signature = signature;

		this.mypDialog = Util.createProgressDialog(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mypDialog.show();
	}

	@Override
	protected UserLink doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		UserService userService = ApiFactory.getUserService(auth, sysParams);
		UserLink userLink = null;
		try {
			// All nine account and profile values are passed through unchanged.
			userLink = userService.socialLogin(account, accountType, token, socialUId, headUrl, nickName, name, sex, signature);
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return userLink;
	}

	@Override
	protected void onPostExecute(UserLink result) {
		super.onPostExecute(result);
		mypDialog.cancel();
		// Success needs both a zero error code and a non-null result.
		if (errorCode == 0 && result != null) {

			Util.saveLoginUser(context, result);
			
			User user = result.getUser();
			// The community id must be non-null, since equals is called on it below.
			String communityId =  user.getCommunity_id();
			String communityName =  user.getCommunity_name();
			
			Community community = new Community();
			community.setCommunity_id(communityId);
			community.setCommunity_name(communityName);
			
			// The community is saved before branching, so it is stored even when the id is "0".
			Util.saveCurrentCommunity(context, community);
			
			// "0" marks a user without a community; e.g. id "12" fetches buildings, while "0"
			// sends the user to choose a community.
			if (!communityId.equals("0")) {
				//获取楼栋信息
				GetBuildingTask getBuildingTask = new GetBuildingTask(context, result.getUser().getCommunity_id());
				getBuildingTask.execute();
			}
			else {
				// 跳转至社区列表
				Intent intent = new Intent();
				intent.setClass(context, ChoiceCommunitiesActivity.class);
				// The same value, 0x15, goes into the extra and into the request code.
				intent.putExtra("REQUEST_CODE", 0x15);
				context.startActivityForResult(intent, 0x15);
			}
			
			// Runs after either branch, so this screen closes right after starting the follow-up
			// work.
			context.setResult(Activity.RESULT_OK);
			context.finish();
		} else {
			// Also reached when the service returned null without throwing, in which case
			// errorMessage is null.
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

}
