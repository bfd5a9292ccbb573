/*
 * Fetches launch-page data from the base utility service in the background. It shows the first
 * current image in the given ImageView through Universal Image Loader and caches the whole
 * response as JSON under the "getInitPage" key of the "APP_SETTING" preferences. The caller
 * supplies the progress dialog, which this task only cancels and never shows. Service errors are
 * stored during doInBackground and shown as a toast afterwards. As a poster click handler, it
 * opens a web page for the banner entry at the tapped position.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.BaseUtilService;
import org.beltaza.core.entity.ImgInfo;
import org.beltaza.core.entity.InitPageLink;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.common.GoogleJsonUtil;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.pagemove.MyPosterOnClick;

public class InitPageTask extends AsyncTask<Void, Void, InitPageLink> implements MyPosterOnClick {

	private BaseActivity context;
	private int errorCode;
	private String errorMessage;
	private ImageView ivInitPage;
	private ProgressDialog mypDialog;
	/**
	 * Starts null, and onMyclick acts only once it holds a list.
	 */
	private List<ImgInfo> banner = null;

	public InitPageTask(BaseActivity context, ProgressDialog mypDialog, ImageView ivInitPage) {
		this.context = context;
		this.mypDialog = mypDialog;
		this.ivInitPage = ivInitPage;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected InitPageLink doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		BaseUtilService service = ApiFactory.getBaseUtilService(auth, sysParams);
		InitPageLink initPageLink = null;
		try {
			initPageLink = service.initPage();
		}
		catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return initPageLink;
	}

	@Override
	protected void onPostExecute(InitPageLink result) {
		super.onPostExecute(result);
		// The dialog is cancelled on every outcome, before the result is examined.
		mypDialog.cancel();
		if (result != null && errorCode == 0) {
			// A missing or empty current list skips the image, but the response is still cached
			// below.
			if (result.getCurrent() != null && result.getCurrent().size() > 0) {
				String imageId = result.getCurrent().get(0).getImage();

				String imageUrl = Util.getPicUrl(context, 0, 0, imageId);

				ImageLoader.getInstance().displayImage(imageUrl, ivInitPage);

			}

			// 缓存启动页信息
			SharedPreferences prefs = context.getSharedPreferences("APP_SETTING", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();// 获取编辑器
			// The whole result is stored as a JSON string, replacing any earlier value under the
			// same key.
			String initPageLinkStr = GoogleJsonUtil.toJson(result);
			editor.putString("getInitPage", initPageLinkStr);
			// commit writes synchronously on the UI thread and returns whether it succeeded; that
			// return value is ignored here.
			editor.commit();// 提交修改

		}
		else {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onMyclick(int position) {
		// position indexes banner directly, so it must lie within the list's range.
		if (banner != null) {
			Util.goWebActivity(banner.get(position).getTitle(), banner.get(position).getUrl(), context);
		}

	}

}
