/*
 * Requests the home-page index from the open service on a background thread. On the UI thread it
 * collects the image value of each banner entry and passes that list to the poster view, together
 * with this task as the click handler, a flag of true, a count of 5 and the screen width in
 * pixels. A LibException is captured in errorCode and errorMessage and shown as a toast instead.
 */
package org.beltaza.sesame.service.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;

import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.SesameOpenService;
import org.beltaza.core.entity.ImgInfo;
import org.beltaza.core.entity.Index;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.activity.MainFragment;
import org.beltaza.sesame.adapter.StaggeredAdapter;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.pagemove.MainMyPosterViewt;
import org.beltaza.sesame.pagemove.MyPosterOnClick;
import org.beltaza.util.HardwareUtil;

public class IndexTask extends AsyncTask<Void, Void, Object> implements MyPosterOnClick {

	private MainFragment context;
	public MainMyPosterViewt myPosterView;
	private StaggeredAdapter adapter;
	private StaggeredGridView stageredGridView;

	private int errorCode;
	private String errorMessage;

	public IndexTask(MainFragment context, MainMyPosterViewt myPosterView, StaggeredGridView stageredGridView) {
		this.context = context;
		this.myPosterView = myPosterView;
		this.stageredGridView = stageredGridView;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Void... params) {

		// The Util helpers take a Context, so the fragment's activity is used, and the fragment
		// must be attached while the task runs.
		SysParams sysParams = Util.getSysParams(context.getActivity());
		Authorization auth = Util.getAuthorization(context.getActivity());
		SesameOpenService service = ApiFactory.getSesameOpenService(auth, sysParams);
		Index index = null;
		try {
			index = service.index();
		}
		catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return index;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Success is judged by errorCode alone.
		if (errorCode == 0) {
			Index index = (Index) result;
			// 首页广告
			List<ImgInfo> banner = index.getBanner();
			// imgStr is created lazily, so an empty banner list leaves it null, and setData then
			// receives null instead of an empty list.
			List<String> imgStr = null;
			for (int i = 0; i < banner.size(); i++) {
				if (imgStr == null) {
					imgStr = new ArrayList<String>();
				}
				// Only each banner's image value is kept, in banner order; e.g. two banners give a
				// two-element list.
				String url = banner.get(i).getImage();
				imgStr.add(url);
			}

			// Passing this task as the listener routes poster taps to onMyclick below.
			myPosterView.setData(imgStr, this, true, 5, HardwareUtil.getDisplay(context.getActivity()).widthPixels, context.getActivity());

		}
		else {
			Toast.makeText(context.getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onMyclick(int position) {

	}

}
