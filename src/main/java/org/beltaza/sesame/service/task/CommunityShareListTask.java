/*
 * Loads one page of community shares in the background and appends it to a staggered grid.
 * doInBackground reads system params and authorization from the context and asks the share service
 * for up to pageSize items, starting at the pagination id held in the shared ComEntity; a
 * LibException's code and description are kept in fields. onPostExecute runs on the UI thread and
 * checks those fields. On success it appends the items to the adapter, moves the ComEntity's
 * pagination id forward for the next task, and reports a result size to the grid.
 */
package org.beltaza.sesame.service.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.etsy.android.grid.StaggeredGridView;

import java.util.List;

import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.ShareService;
import org.beltaza.core.entity.BroadcastShareLink;
import org.beltaza.core.entity.Share;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.core.util.ListUtil;
import org.beltaza.sesame.adapter.StaggeredAdapter;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.util.ComEntity;

public class CommunityShareListTask extends AsyncTask<Void, Void, Object>{
	private Context context;
	private StaggeredGridView stageredGridView;
	private StaggeredAdapter staggeredAdapter;
	private ComEntity comEntity;
	/**
	 * Page size sent to the service; a page shorter than this is treated as the last one in
	 * onPostExecute.
	 */
	private int pageSize = 10;
	/**
	 * Stays 0 unless the service call throws; onPostExecute uses it, together with a null result,
	 * to choose the error branch.
	 */
	private int errorCode;
	private String errorMessage;
	
	public CommunityShareListTask(Context context,StaggeredGridView stageredGridView,StaggeredAdapter staggeredAdapter, ComEntity comEntity){
		this.context = context;
		this.stageredGridView = stageredGridView;
		this.staggeredAdapter = staggeredAdapter;
		this.comEntity = comEntity;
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
		BroadcastShareLink broadcastShareLink = null;
		try {
			// comEntity belongs to the caller, so the next task starts from the pagination id this
			// one stored.
			broadcastShareLink = service.communityShareList(comEntity.getPageination_id(),pageSize,240);
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return broadcastShareLink;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Called before any branch, so the grid's loading state ends whatever the outcome.
		stageredGridView.onLoadComplete();
		if (errorCode == 0 && result != null) {
			BroadcastShareLink shareLink = (BroadcastShareLink)result;
			List<Share> shareList = shareLink.getList();
			if (ListUtil.isEmpty(shareList)) {
				stageredGridView.setResultSize(1);
			}else {
				staggeredAdapter.addToLast(shareList);
				// Stores the cursor the server returned so the next page follows this one;
				// parseInt throws if the returned id is not an integer string.
				comEntity.setPageination_id(Integer.parseInt(shareLink.getPagination_id()));
				// For example, 7 items with pageSize 10 reports size 1, and a full 10 reports 3.
				if (shareLink.getList().size() < pageSize) {
					stageredGridView.setResultSize(1);
				}else {
					stageredGridView.setResultSize(3);
				}
			}
		}else {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
			stageredGridView.setResultSize(0);
		}
	}
	
	

}
