/*
 * Loads one page of shares of a given type from ShareService and appends it to the caller's list
 * and StaggeredAdapter. doInBackground requests typedShareList and records the details of any
 * LibException. onPostExecute cancels the dialog, then appends a non-empty page and refreshes the
 * adapter, or shows a "no data" or error toast. Updates to pageinationId, pageCount and isLoading
 * change only this task's fields, because Java passes ints and booleans by value.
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
import org.beltaza.core.entity.BroadcastShareLink;
import org.beltaza.core.entity.Share;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.adapter.StaggeredAdapter;
import org.beltaza.sesame.common.Util;

/**
 * 加载城事列表
 * 
 */
public class CommonShareListTask extends
		AsyncTask<Void, Void, BroadcastShareLink> {

	/**
	 * Cursor sent as the start of the page; replaced by the id the response returns.
	 */
	private int pageinationId;
	private int errorCode;
	private String errorMessage;
	private BaseActivity context;
	private StaggeredAdapter adapter;
	private int pageSize;
	private List<Share> shareList;
	private ProgressDialog mypDialog;
	private boolean isLoading;
	private int pageCount;
	private int shareType;

	private int imageWidth;

	public CommonShareListTask(BaseActivity context, int pageination_id,
			StaggeredAdapter adapter, List<Share> shareList,
			ProgressDialog mypDialog, boolean isLoading, int pageCount,
			int share_type, int pagesize) {
		this.context = context;
		this.shareList = shareList;
		this.pageinationId = pageination_id;
		this.adapter = adapter;
		this.mypDialog = mypDialog;
		this.isLoading = isLoading;
		this.pageCount = pageCount;
		this.shareType = share_type;
		this.pageSize = pagesize;
	}

	@Override
	protected BroadcastShareLink doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		ShareService service = ApiFactory.getShareService(auth, sysParams);
		BroadcastShareLink broadcastShareLink = null;
		try {
			// Page size and share type are passed as given by the caller.
			broadcastShareLink = service.typedShareList(pageinationId,
					pageSize, shareType, imageWidth);
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return broadcastShareLink;
	}

	@Override
	protected void onPostExecute(BroadcastShareLink result) {
		super.onPostExecute(result);
		mypDialog.cancel();
		if (errorCode == 0 && result != null) {
			// The response carries the next cursor as a string; a non-numeric value throws
			// NumberFormatException on the UI thread.
			pageinationId = Integer.parseInt(result.getPagination_id());
			List<Share> share = result.getList();
			if (share.size() != 0) {
				// The same page goes to both shareList and the adapter so the two stay in step.
				shareList.addAll(share);
				adapter.addToLast(share);
				adapter.notifyDataSetChanged();
				// Running count of loaded items, e.g. 20 already loaded plus a page of 10 gives
				// 30.
				pageCount = pageCount + share.size();
			} else {
				Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Also reached when the result is null without an error code.
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
		// Set on every outcome, success or failure.
		isLoading = true;
	}

}
