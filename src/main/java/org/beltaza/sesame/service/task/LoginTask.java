/*
 * Logs in with an account and password on a background thread through the user service, disabling
 * the login button while the request runs. On success it saves the returned user, then saves a
 * Community built from that user's community id and name. It then starts a GetBuildingTask for
 * that community, or, when the id is "0", opens ChoiceCommunitiesActivity for a result with
 * request code 0x15. In both cases the activity is marked RESULT_OK and finished. Errors from the
 * service are captured in errorCode and errorMessage and shown as a toast.
 */
package org.beltaza.sesame.service.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.Toast;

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

public class LoginTask extends AsyncTask<Void, Void, UserLink> {

	private BaseActivity context;
	private String account;
	private String password;
	private Button btnLogin;
	private ProgressDialog mypDialog;
	private int errorCode;
	private String errorMessage;

	public LoginTask(BaseActivity context, String account, String password, Button btnLogin, ProgressDialog mypDialog) {

		this.context = context;
		this.account = account;
		this.password = password;
		this.btnLogin = btnLogin;
		this.mypDialog = mypDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Disabling the button prevents repeated taps from starting a second login while this one
		// runs.
		btnLogin.setEnabled(false);
	}

	@Override
	protected UserLink doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		UserService userService = ApiFactory.getUserService(auth, sysParams);

		UserLink userLink = null;
		try {
			userLink = userService.login(account, password);
		}
		catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return userLink;
	}

	@Override
	protected void onPostExecute(UserLink result) {
		super.onPostExecute(result);
		// Re-enabled on every outcome, so a failed login can be retried.
		btnLogin.setEnabled(true);
		mypDialog.cancel();
		// Success needs both a zero error code and a non-null result.
		if (errorCode == 0 && result != null) {
			Util.saveLoginUser(context, result);

			User user = result.getUser();
			// The community id must be non-null, since equals is called on it below.
			String communityId = user.getCommunity_id();
			String communityName = user.getCommunity_name();

			Community community = new Community();
			community.setCommunity_id(communityId);
			community.setCommunity_name(communityName);

			// Saved before branching, so the community is stored even when its id is "0".
			Util.saveCurrentCommunity(context, community);

			// "0" marks a user without a community; any other id, e.g. "12", fetches that
			// community's buildings.
			if (!communityId.equals("0")) {
				// 获取楼栋信息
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

			// Runs after either branch, so the login screen closes right after starting the
			// follow-up work.
			context.setResult(Activity.RESULT_OK);
			context.finish();
		}
		else {
			// Also reached when the service returned null without throwing, in which case
			// errorMessage is null.
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

}
