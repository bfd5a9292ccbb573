/*
 * Loads the banner list for one position through BaseUtilService and passes its image URLs to a
 * MainMyPosterViewt, with this task as the click handler. Position 4 shows only the first banner;
 * other positions show all of them, in list order. A click opens the banner's title and URL in a
 * web activity through the fragment's current activity. A LibException shows its message as a
 * toast.
 */
package org.beltaza.sesame.service.task;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.BaseUtilService;
import org.beltaza.core.entity.BannerList;
import org.beltaza.core.entity.ImgInfo;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.pagemove.MainMyPosterViewt;
import org.beltaza.sesame.pagemove.MyPosterOnClick;
import org.beltaza.util.HardwareUtil;

public class BannerFramentTask extends AsyncTask<Void, Void, Object> implements MyPosterOnClick {

	private FragmentActivity context;
	private Fragment fragment;
	/**
	 * Sent to bannerList and compared with 4 to decide between one image and all images.
	 */
	private int bannerPos;

	private int errorCode;
	private String errorMessage;
	private List<ImgInfo> banner = null;
	private MainMyPosterViewt mainMyPosterViewt;

	public BannerFramentTask(Fragment fragment, int banner_pos, MainMyPosterViewt mainMyPosterViewt) {
		this.fragment = fragment;
		// The activity is taken once here, while the fragment is attached, and used after it leaves.
		this.context = fragment.getActivity();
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
		BannerList list = null;
		try {
			BaseUtilService service = ApiFactory.getBaseUtilService(auth, sysParams);
			list = service.bannerList(bannerPos);
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		// Stays null when bannerList threw, so a failed call reaches onPostExecute with a null
		// result and a non-zero errorCode.
		return list;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Three outcomes: a list with no error fills the poster view, an error shows a toast, and
		// a null result with errorCode 0 does nothing.
		if (errorCode == 0 && result != null) {
			BannerList bannerList = (BannerList) result;
			banner = bannerList.getList();
			if (banner != null && banner.size() > 0) {
				List<String> imgUrlList = new ArrayList<String>();
				// Example: position 4 with 3 banners gives one URL and so one page, whose click
				// index 0 maps to banner.get(0).
				if (bannerPos == 4) { // 只显示第一张图片
					String imageId = banner.get(0).getImage();
					String url = Util.getPicUrl(context, 320, 0, imageId);
					imgUrlList.add(url);
				} else {
					// URL i comes from banner i, so a click position can index banner directly in
					// onMyclick.
					for (int i = 0; i < banner.size(); i++) {
						String imageId = banner.get(i).getImage();
						String url = Util.getPicUrl(context, 320, 0, imageId);
						imgUrlList.add(url);
					}
				}
				int width = HardwareUtil.getDisplay(context).widthPixels;
				mainMyPosterViewt.setData(imgUrlList, this, true, 5, width, context);
			}
		} else if (errorCode != 0) {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onMyclick(int position) {
		if (banner != null) {
			// Looks up the fragment's activity at click time, not the context captured in the
			// constructor.
			Util.goWebActivity(banner.get(position).getTitle(), banner.get(position).getUrl(), fragment.getActivity());
		}
	}
}
