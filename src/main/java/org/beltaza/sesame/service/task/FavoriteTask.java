/*
 * Marks a share, with a comment id, as a favorite on the server and reports the outcome in a
 * toast. doInBackground calls the share service's favorite method and keeps any LibException's
 * code and description. onPostExecute cancels the progress dialog, then shows the success string
 * while errorCode is still 0 and the error text otherwise. The class also implements
 * MyPosterOnClick to open a web page for a banner entry.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.List;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.ShareService;
import org.beltaza.core.entity.ImgInfo;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.pagemove.MyPosterOnClick;

/**
 * 广播收藏
 */
public class FavoriteTask extends AsyncTask<Void, Void, Object> implements
		MyPosterOnClick {

	private BaseActivity context;
	private List<ImgInfo> banner = null;
	private int shareId;
	private int commentId;
	private int errorCode;
	private String errorMessage;
	private ProgressDialog mypDialog;

	public FavoriteTask(BaseActivity context, int shareId, int commentId,
			ProgressDialog mypDialog) {
		this.context = context;
		this.shareId = shareId;
		this.commentId = commentId;
		this.mypDialog = mypDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		ShareService service = ApiFactory.getShareService(auth, sysParams);
		// Boxed on return, so the result is never null; success depends only on errorCode, not on
		// the boolean the service returned.
		boolean isFavorite = false;
		try {
			isFavorite = service.favorite(shareId, commentId);
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return isFavorite;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		mypDialog.cancel();
		if (errorCode == 0 && result != null) {
			Toast.makeText(context,
					context.getString(R.string.hint_favoriteSuccess),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the title and URL of the banner entry at index in a web activity, and does nothing
	 * while banner is null.
	 */
	@Override
	public void onMyclick(int index) {
		if (banner != null) {
			Util.goWebActivity(banner.get(index).getTitle(),
					banner.get(index).getUrl(), context);
		}
	}
}
