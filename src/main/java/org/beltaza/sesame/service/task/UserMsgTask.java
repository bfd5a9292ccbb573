/*
 * Sends the edited profile fields from a string map to the user service, and on success updates
 * the stored user in two places and the on-screen views. doInBackground only records a
 * LibException's code and description, and onPostExecute uses errorCode to choose between the
 * update path and an error toast. On success, the JSON under LOCAL_USER_MSG in the APP_SETTING
 * preferences is parsed, patched with the new fields and written back. The same User object then
 * replaces the user in the saved login link. The four TextViews are read in the order name,
 * address, favourite place, interest.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.UserService;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.entity.User;
import org.beltaza.core.entity.UserLink;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.common.GoogleJsonUtil;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.util.circle.CircleBitmapDisplayer;

public class UserMsgTask extends AsyncTask<Void, Void, Object> {
	private List<TextView> textViews;

	private Context context;
	private int errorCode;
	private String errorMessage;
	private Map<String, String> map;
	private ProgressDialog mypDialog;
	private ImageView person_image;
	// 创建默认的ImageLoader配置参数
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true)
		.displayer(new CircleBitmapDisplayer()).build();

	public UserMsgTask(Context context, Map<String, String> map,
			List<TextView> textViews, ImageView person_image,
			ProgressDialog mypDialog) {
		super();
		this.context = context;
		this.map = map;
		this.textViews = textViews;
		this.person_image = person_image;
		this.mypDialog = mypDialog;
	}

	@Override
	protected Object doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		UserService userService = ApiFactory.getUserService(auth, sysParams);
		try {
			// Map keys must match these names. "sex" must hold integer text, because
			// Integer.parseInt throws NumberFormatException on null or non-numeric input, and only
			// LibException is caught here.
			userService.setProfile(map.get("name"), map.get("mobile"),
					map.get("address"), Integer.parseInt(map.get("sex")),
					map.get("interest"), map.get("favorite_place"),
					map.get("community_id"), map.get("cell_id"),
					map.get("room_id"), map.get("building_id"));
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		// The result is true whether or not the call failed; errorCode is what tells the outcomes
		// apart.
		return true;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		mypDialog.cancel();
		if (errorCode == 0 && result != null) {
			Toast.makeText(context, "资料修改成功", Toast.LENGTH_LONG).show();
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("APP_SETTING", Context.MODE_PRIVATE);
			// 更新本地存储的用户信息
			String personJson = sharedPreferences.getString(
					"LOCAL_USER_MSG", null);
			// Fields not set below, such as head, keep the values already stored in this JSON.
			User user = GoogleJsonUtil.fromJson(personJson,
					User.class);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// String.valueOf turns a missing key into the text "null" rather than a null field.
			user.setAddress(String.valueOf(map.get("address")));
			user.setFavorite_place(String.valueOf(map.get("favorite_place")));
			user.setInterest(String.valueOf(map.get("interest")));
			user.setMobile(String.valueOf(map.get("mobile")));
			user.setName(String.valueOf(map.get("name")));
			user.setSex(String.valueOf(map.get("sex")));
			// This task does not change the picture; the stored head is redisplayed at 120 by 120
			// with the circular displayer.
			String u = Util.getPicUrl(context, 120, 120, user.getHead());
			ImageLoader.getInstance().displayImage(u, person_image, options);
			textViews.get(0).setText(map.get("name"));
			textViews.get(1).setText(map.get("address"));
			textViews.get(2)
					.setText("常去:" + map.get("favorite_place"));
			textViews.get(3).setText("爱好: " + map.get("interest"));
			// commit writes synchronously on the UI thread, before the login link is updated.
			editor.putString("LOCAL_USER_MSG", GoogleJsonUtil.toJson(user));
			editor.commit();
			// The user centre reads the user from LOCAL_USER_LINK_MSG.
			UserLink link = Util.getLoginUserLink(context);
			link.setUser(user);
			Util.saveLoginUser(context, link);
		} else {
			Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
		}
	}
}
