/*
 * Fetches the banner list for one position, builds one picture URL per banner in list order, and
 * hands them to a MainMyPosterViewt with this task as click handler. A click at position i opens
 * banner i's title and URL in a web activity. A failed call is logged through SLF4J, and a toast
 * appears only when the error message is non-empty.
 */
package org.beltaza.sesame.service.task;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.BaseUtilService;
import org.beltaza.core.entity.BannerList;
import org.beltaza.core.entity.ImgInfo;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.core.util.StringUtil;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.pagemove.MainMyPosterViewt;
import org.beltaza.sesame.pagemove.MyPosterOnClick;
import org.beltaza.util.HardwareUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BannerTask extends AsyncTask<Void, Void, Object> implements MyPosterOnClick {

	private BaseActivity context;

	private int bannerPos;

	/**
	 * Logger named after the runtime class, so a subclass logs under its own name.
	 */
	private Logger logger = LoggerFactory.getLogger(getClass());
	private int errorCode;
	private String errorMessage;
	private List<ImgInfo> banner = null;
	private MainMyPosterViewt mainMyPosterViewt;

	public BannerTask(BaseActivity context, int banner_pos, MainMyPosterViewt mainMyPosterViewt) {
		this.context = context;
		this.bannerPos = banner_pos;
		this.mainMyPosterViewt = mainMyPosterViewt;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		// Created outside the try, so only a LibException from bannerList itself is caught.
		BaseUtilService service = ApiFactory.getBaseUtilService(auth, sysParams);
		BannerList list = null;
		try {

			list = service.bannerList(bannerPos);
		} catch (LibException e) {
			logger.error(e.getErrorDescr(), e);
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return list;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// A null result covers both a failed call and an empty response; an error with an empty
		// description shows no toast.
		if (result == null) {
			if (StringUtil.isNotEmpty(errorMessage)) {
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		BannerList bannerList = (BannerList) result;
		banner = bannerList.getList();
		if (banner != null && banner.size() > 0) {
			List<String> imgUrlList = new ArrayList<String>();
			// Index i of the URL list matches index i of banner, which is what onMyclick relies
			// on.
			for (int i = 0; i < banner.size(); i++) {
				String imageId = banner.get(i).getImage();
				String url = Util.getPicUrl(context, 320, 0, imageId);
				imgUrlList.add(url);
			}
			int width = HardwareUtil.getDisplay(context).widthPixels;
			mainMyPosterViewt.setData(imgUrlList, this, true, 5, width, context);
		}
	}

	@Override
	public void onMyclick(int position) {
		if (banner != null) {
			// banner is assigned only in onPostExecute; a click before that finds null and does
			// nothing.
			Util.goWebActivity(banner.get(position).getTitle(), banner.get(position).getUrl(), context);
		}
	}
}
