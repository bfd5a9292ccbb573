/*
 * Uploads a profile picture file off the UI thread. On success it records the returned id as the
 * logged-in user's head image, redraws the given ImageView through the image loader and broadcasts
 * the change. doInBackground stores any LibException's code and description in fields, and
 * onPostExecute reads them on the UI thread, so a nonzero errorCode is what selects the failure
 * toast. The caller's progress dialog is cancelled in every outcome.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.UserService;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.entity.UserLink;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.util.circle.CircleBitmapDisplayer;

public class UploadImageCommonTask extends AsyncTask<Void, Void, Long> {
	private File file;
	private BaseActivity context;
	/**
	 * Stays 0 unless the upload throws; onPostExecute reads 0 as success.
	 */
	private int errorCode;
	private String errorMessage;
	private ProgressDialog mypDialog;
	private ImageView person_image;
	// 创建默认的ImageLoader配置参数
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.displayer(new CircleBitmapDisplayer()).build();

	public UploadImageCommonTask(BaseActivity context, File file,
			ProgressDialog mypDialog, ImageView person_image) {
		super();
		this.context = context;
		this.file = file;
		this.mypDialog = mypDialog;
		this.person_image = person_image;
	}

	@Override
	protected Long doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		UserService service = ApiFactory.getUserService(auth, sysParams);
		// If uploadHead throws, 0 is returned, but onPostExecute then takes the error branch
		// because errorCode is set.
		long id = 0;
		try {
			id = service.uploadHead(file);
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return id;
	}

	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		mypDialog.cancel();
		if (errorCode == 0) {
			Toast.makeText(context, "图片修改成功", Toast.LENGTH_SHORT).show();
			UserLink userLink = Util.getLoginUserLink(context);
			if (userLink != null) {
				// The id is stored as its decimal text, for example 42L becomes "42", and that
				// text is then used to build the 120 by 120 picture URL.
				userLink.getUser().setHead(result + "");
				Util.saveLoginUser(context, userLink);
				// 将更改的头像更新到imageloader缓存中
				String u = Util.getPicUrl(context, 120, 120, userLink.getUser()
						.getHead());
				ImageLoader.getInstance().displayImage(u, person_image, options);
			}
			// Receivers for the CHANGE_PERSON_IMAGE action get the new id as a long extra named
			// "id"; the broadcast is sent even when no login link was found.
			Intent intent1 = new Intent();
			intent1.putExtra("id", result);
			intent1.setAction("CHANGE_PERSON_IMAGE");
			context.sendBroadcast(intent1);
		} else {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
}
