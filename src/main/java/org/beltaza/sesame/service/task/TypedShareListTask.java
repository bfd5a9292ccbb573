/*
 * Loads one page of shares of a given type, appends it to a paged list and handles taps on that
 * list. doInBackground registers this task as the list's item click listener and fetches the page
 * at the cursor held in the shared ComEntity. onPostExecute hides the list's more view, appends
 * the items to both the caller's shareList and the adapter, and advances the cursor. On the first
 * page of type 6 the first item is also shown in header views of the activity. onItemClick opens a
 * details screen, chosen by type, for the share at the tapped position.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.ShareService;
import org.beltaza.core.entity.BroadcastShareLink;
import org.beltaza.core.entity.Share;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.LifeBigBangDetailsActivity;
import org.beltaza.sesame.activity.SesanePackDetailsActivity;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.util.ComEntity;
import org.beltaza.sesame.widget.PageListView;
import org.beltaza.widget.BaseListAdapter;

public class TypedShareListTask extends
		AsyncTask<Void, Void, BroadcastShareLink> implements
		AdapterView.OnItemClickListener {
	private BaseActivity context;
	private int imageWidth;
	/**
	 * Shared with the caller and with later tasks. Its pagination id is the cursor for the next
	 * request and is overwritten after each non-empty page.
	 */
	private ComEntity comEntity;
	private BaseListAdapter<Share> adapter;
	private int shareType;
	private int pageSize;
	private PageListView myListView;
	protected ProgressDialog mypDialog;
	private int errorCode;
	private String errorMessage;
	private ImageView firstNew;
	private TextView firstTiele;
	private boolean isLoadMore;
	private TextView firstContent;
	/**
	 * The caller's list, which onItemClick indexes by tapped position. This task only appends to
	 * it.
	 */
	private List<Share> shareList;

	public TypedShareListTask(BaseActivity context, ComEntity comEntity,
			int imageWidth, int share_type, int pagesize,
			BaseListAdapter<Share> adapter, PageListView myListView,
			ProgressDialog mypDialog, boolean isLoadMore, List<Share> shareList) {
		this.context = context;
		this.comEntity = comEntity;
		this.imageWidth = imageWidth;
		shareType = share_type;
		pageSize = pagesize;
		this.adapter = adapter;
		this.myListView = myListView;
		this.mypDialog = mypDialog;
		this.isLoadMore = isLoadMore;
		this.shareList = shareList;
	}

	@Override
	protected BroadcastShareLink doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		ShareService service = ApiFactory.getShareService(auth, sysParams);
		BroadcastShareLink broadcastShareLink = null;
		myListView.setOnItemClickListener(this);
		try {
			broadcastShareLink = service.typedShareList(
					comEntity.getPageination_id(), pageSize, shareType,
					imageWidth);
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
		// Hidden before the result is checked, so it goes away on success, on an empty page and on
		// error alike.
		myListView.hideMoreView();
		if (errorCode == 0 && result != null) {
			List<Share> shares = result.getList();
			// An empty page means there is no more data. It shows the load-over hint instead of
			// advancing the cursor.
			if (shares.size() != 0) {
				// 生活大爆炸第一页：首条显示在头部
				if (comEntity.getPageination_id() == 0
						&& shareType == 6) {
					LayoutInflater.from(context).inflate(
							R.layout.head_lifebingbing, null);
					firstNew = (ImageView) context.findViewById(R.id.firstNew);
					firstTiele = (TextView) context
							.findViewById(R.id.firstTiele);
					firstContent = (TextView) context
							.findViewById(R.id.firstContent);
					Share share = shares.get(0);
					if (share.getImages() != null
							&& share.getImages().size() > 0) {
						// Only the first image URL is shown, and only when the share has at least
						// one image.
						String imageUrl = share.getImages().get(0);
						ImageLoader.getInstance().displayImage(imageUrl,
								firstNew);
					}
					firstTiele.setText(share.getTitle());
					firstContent.setText(share.getContent());
					// Appending before the removal keeps the first share in shareList, while the
					// adapter below receives the page without it. For a page of five items,
					// shareList gains five and the adapter four.
					shareList.addAll(shares);
					shares.remove(0);
				} else {
					shareList.addAll(shares);
				}
				// The server returns the next cursor as a string. For example, a reply of "20"
				// makes the next task request from cursor 20 instead of 0.
				comEntity.setPageination_id(Integer.parseInt(result
						.getPagination_id()));
				adapter.addToLast(shares);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(context,
						context.getString(R.string.hint_loadOver),
						Toast.LENGTH_SHORT).show();
				isLoadMore = false;
			}
		} else {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("share", shareList.get(position));
		intent.putExtras(bundle);
		// 生活大爆炸的详情页
		if (shareType == 6) {
			intent.setClass(context, LifeBigBangDetailsActivity.class);
			context.startActivity(intent);
		}
		// 芝麻开门的详情页
		if (shareType == 7) {
			intent.setClass(context, SesanePackDetailsActivity.class);
			context.startActivity(intent);
		}
	}
}
