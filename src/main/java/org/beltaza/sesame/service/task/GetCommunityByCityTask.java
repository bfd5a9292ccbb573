/*
 * Loads one page of communities for a city code on a background thread. On the UI thread it
 * appends them to the activity's community adapter and expands every group of the expandable list.
 * The activity's loading flag is set while the request runs, and its load-more flag is reset
 * afterwards, becoming false when the server returns an empty page. The pagination id returned by
 * the server is written back to the activity so a later request can continue from it. Service
 * errors are captured in doInBackground and reported as a toast.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.List;

import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.BaseUtilService;
import org.beltaza.core.entity.Community;
import org.beltaza.core.entity.CommunityListLink;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.core.util.ListUtil;
import org.beltaza.sesame.activity.ChoiceCommunitiesActivity;
import org.beltaza.sesame.adapter.CommunityAdapter;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.widget.ExpandPageListView;

public class GetCommunityByCityTask extends AsyncTask<Void, Void, Object> {

	private ChoiceCommunitiesActivity context;
	private int errorCode;
	private String errorMessage;
	private ExpandPageListView elvCommunity;

	private ProgressDialog mypDialog;

	private CommunityAdapter communityAdapter;
	private String cityCode;
	/**
	 * The pagination id sent with the request; onPostExecute overwrites it with the id the server
	 * returns.
	 */
	int pageination_id;

	public GetCommunityByCityTask(ChoiceCommunitiesActivity context, String cityCode, int pageination_id) {
		this.context = context;

		// The list view and adapter are read from the activity at construction, so the activity
		// must have created them before this task is built.
		this.elvCommunity = context.getElvCommunity();

		this.communityAdapter = context.getCommunityAdapter();

		this.cityCode = cityCode;
		this.pageination_id = pageination_id;
	};

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		context.setLoading(true);

		mypDialog = Util.createProgressDialog(context);
		try {
			mypDialog.show();
		} catch (Exception e) {

		}
	}

	@Override
	protected Object doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		BaseUtilService service = ApiFactory.getBaseUtilService(auth, sysParams);
		CommunityListLink communityList = null;
		try {
			communityList = service.getCommunityList(pageination_id, cityCode);
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}

		return communityList;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Loading is cleared and load-more re-enabled on every outcome, so a failed page does not
		// leave paging blocked.
		context.setLoading(false);
		context.setLoadMore(true);
		mypDialog.cancel();
		elvCommunity.hideMoreView();
		if (errorCode == 0 && result != null) {
			CommunityListLink communityList = (CommunityListLink) result;
			// The server's pagination id must be a numeric string, or Integer.valueOf throws
			// NumberFormatException.
			pageination_id = Integer.valueOf(communityList.getPagination_id());
			context.setPageination_id(pageination_id);
			List<Community> list = communityList.getCommunity();
			// An empty page marks the end of the data: a no-more-data toast appears and further
			// paging is switched off.
			if (ListUtil.isEmpty(list)) {
				Toast.makeText(context, "无更多数据", Toast.LENGTH_SHORT).show();
				context.setLoadMore(false);
			} else {
				communityAdapter.addChildList(list);
				// Every group is expanded after each append; e.g. with 3 groups, indices 0, 1 and
				// 2 are expanded.
				int length = communityAdapter.getGroupCount();
				for (int i = 0; i < length; i++) {
					elvCommunity.expandGroup(i);
				}
			}
		} else {
			// Reached when the service threw or returned null; the toast shows whatever
			// errorMessage holds.
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

}
