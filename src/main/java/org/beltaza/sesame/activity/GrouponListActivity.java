/*
 * Paged list of group-buy goods for one category. initComponents reads the category id and title
 * from the intent, and initListeners then requests the first page with pagination id 0 and page
 * size 10. When scrolling stops with the last row visible, the next page is requested using the
 * pagination id stored from the previous response. isLoad keeps requests from overlapping, and
 * isLoadMore stops paging once a page comes back empty. Tapping a row opens
 * PeripheralLifeDetailActivity with that item's product id.
 */
package org.beltaza.sesame.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.BusinessAboutService;
import org.beltaza.core.entity.Goods;
import org.beltaza.core.entity.GrouponListLink;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.adapter.GroupOnListAdapter;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.widget.PageListView;

/**
 * 周边生活-团购列表页
 *
 */
public class GrouponListActivity  extends BaseActivity implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener{

	
	private PageListView lvGroupONList;
	private GroupOnListAdapter adapter;
	private List<Goods> shopList;
	/**
	 * Paging cursor taken from the server's last non-empty page; it stays 0 until the first such
	 * response.
	 */
	private int pageinationId;
	private int typeId = 0;
	/**
	 * Reset before each request, set from a LibException in the background task and checked in
	 * onPostExecute.
	 */
	private int errorCode;
	private String errorMessage;
	private int pageSize = 10;
	private boolean isLast=false;//是否滑倒到ListView的最后
	private boolean isLoad=false;//是否正在加载
	/**
	 * Turns false once an empty page arrives and is never set back to true here, so paging ends
	 * for the life of the screen.
	 */
	private boolean isLoadMore=true;
	private int lastItem;//最后item
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grouponlist);
		// initComponents has to run first, because initListeners starts the first request with the
		// typeId that initComponents parses.
		initComponents();
		initListeners();
		initParams();
	}

	@Override
	protected void initParams() {
	}

	@Override
	protected void initComponents() {
		getSupportActionBar().setTitle(R.string.PeripheralLifeGroupon);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		shopList = new ArrayList<Goods>();
		lvGroupONList = (PageListView) findViewById(R.id.lvGroupONList);
		adapter = new GroupOnListAdapter(this);
		lvGroupONList.setAdapter(adapter);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			String typeIdStr = bundle.getString("typeId");
			if (typeIdStr != null){
				// typeId is sent as a string and parsed here; non-numeric text would throw
				// NumberFormatException.
				typeId = Integer.parseInt(typeIdStr);
			}
			String typeName = bundle.getString("typeName");
			// Whenever extras are present, the typeName extra replaces the default title set
			// above.
			getSupportActionBar().setTitle(typeName);
		}
	}

	@Override
	protected void initListeners() {
		lvGroupONList.setOnItemClickListener(this);
		lvGroupONList.setOnScrollListener(this);
		GroupOnListTask task = new GroupOnListTask(typeId, 0, pageSize);
		task.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 返回
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes shopList, which holds every loaded item in the order it was received;
		// the loading row below them opens nothing.
		if (position >= shopList.size()) {
			return;
		}
		Goods goods = shopList.get(position);
		String product_id = goods.getProduct_id();
		Bundle bundle = new Bundle();
		bundle.putString("product_id", product_id);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(GrouponListActivity.this,
				PeripheralLifeDetailActivity.class);
		startActivity(intent);
	}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Remembers the last row index so the list can be kept on it while the loading footer is
		// shown.
		lastItem = totalItemCount - 1;
		// True when the last row is on screen; for example, first visible 5 plus 6 visible equals
		// a total of 11.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			isLast = true;
		} else {
			isLast = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when scrolling has come to rest at the bottom, no request is in flight, and
		// more pages are still expected.
		if (scrollState == SCROLL_STATE_IDLE && isLast && !isLoad && isLoadMore) {
			isLoad = true;
			lvGroupONList.showMoreView();
			lvGroupONList.setSelection(lastItem);
			GroupOnListTask task = new GroupOnListTask(typeId, pageinationId, pageSize);
			task.execute();
		}
	}

	private class GroupOnListTask extends AsyncTask<Void, Void, Object> {

		int type;
		int paginationId;
		int pagesize;
		
		public GroupOnListTask(int type,int pagination_id,int pagesize){
			this.pagesize = pagesize;
			this.type = type;
			this.paginationId = pagination_id;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... params) {
			// Builds the service from the stored system parameters and authorization on the
			// background thread. A LibException records its code and message in the activity and
			// leaves null as the result.
			SysParams sysParams = Util.getSysParams(GrouponListActivity.this);
			Authorization auth = Util.getAuthorization(GrouponListActivity.this);
			BusinessAboutService service = ApiFactory.getBusinessAboutService(auth, sysParams);
			GrouponListLink link = null;
			errorCode = 0;
			try {
				link = service.grouponList(type, pageinationId, pagesize);
			} catch (LibException e) {
				e.printStackTrace();
				errorCode = e.getErrorCode();
				errorMessage = e.getErrorDescr();
			}

			return link;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Only a request that ended with error code 0 changes the list; a failed one is shown
			// and, like any other, clears the loading state.
			if (errorCode == 0) {
				GrouponListLink shopLink = (GrouponListLink) result;
				List<Goods> tempList = shopLink.getList();
				shopList.addAll(tempList);
                // The pagination cursor moves forward only on a non-empty page; an empty page
                // instead stops further loads.
                if (tempList.size()!= 0){
    				pageinationId = Integer.parseInt(shopLink.getPagination_id());
    				adapter.addToLast(tempList);
    				adapter.notifyDataSetChanged();
                } else{
                	isLoadMore = false;
                }
			} else {
				Toast.makeText(GrouponListActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}
			isLoad = false;
			lvGroupONList.hideMoreView();
		}
	}
	
}
