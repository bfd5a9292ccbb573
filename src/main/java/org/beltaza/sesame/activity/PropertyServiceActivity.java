/*
 * Shows the property-service screen: a banner carousel, two text shortcuts that open the notice or
 * fee-payment screens, and a staggered grid of community shares paged from the share service.
 * initComponents starts the banner and shortcut tasks, then calls loadData(0) to request the first
 * page. Pull-to-refresh calls loadData(0) and reaching the end calls loadData(1). Both run
 * CommunityShareListTask, which reads the paging cursor kept in comEntity, appends results to
 * shareList and the adapter together, and advances the cursor.
 */
package org.beltaza.sesame.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;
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
import org.beltaza.sesame.adapter.StaggeredAdapter;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.util.ComEntity;
import org.beltaza.sesame.pagemove.MainMyPosterViewt;
import org.beltaza.sesame.service.task.BannerTask;
import org.beltaza.sesame.service.task.PropertyServiceTask;

/**
 * 物业服务界面
 * 
 */
public class PropertyServiceActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		StaggeredGridView.OnLoadListener, StaggeredGridView.OnRefreshListener {

	/**
	 * Holds the two shortcut views in the order they are handed to PropertyServiceTask.
	 */
	private List<TextView> listViews = null;
	// 轮播控件
	public MainMyPosterViewt myPosterView;
	private TextView textViewOne, textViewFour;
	/**
	 * Carries the paging cursor between requests: it is reset to 0 on refresh and replaced by each
	 * response's pagination id.
	 */
	private ComEntity comEntity = new ComEntity();
	/**
	 * pageSize is both the request size and the threshold that decides whether more pages remain;
	 * errorCode and errorMessage are written by the background task and read on the UI thread;
	 * each request clears errorCode before it starts.
	 */
	private int pageSize = 10, errorCode;
	private String errorMessage;
	private StaggeredGridView stageredGridView;
	private StaggeredAdapter adapter;
	/**
	 * Kept in step with the adapter so a grid position can be mapped back to its Share in
	 * onItemClick.
	 */
	private List<Share> shareList;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_propertyservice);
		// initComponents must run before initListeners, which attaches listeners to the views it
		// looks up.
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initComponents() {
		mypDialog.show();
		getSupportActionBar().setTitle(R.string.propertyService);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		shareList = new ArrayList<Share>();
		myPosterView = (MainMyPosterViewt) findViewById(R.id.main_posterView);
		BannerTask bannertask = new BannerTask(PropertyServiceActivity.this, 2,
				myPosterView);
		bannertask.execute();
		textViewOne = (TextView) findViewById(R.id.textViewOne);
		textViewFour = (TextView) findViewById(R.id.textViewFour);
		listViews = new ArrayList<TextView>();
		listViews.add(textViewOne);
		listViews.add(textViewFour);
		PropertyServiceTask task = new PropertyServiceTask(
				PropertyServiceActivity.this, listViews, mypDialog);
		task.execute();
		stageredGridView = (StaggeredGridView) findViewById(R.id.grid_view);
		stageredGridView.setOnItemClickListener(this);
		adapter = new StaggeredAdapter(this);
		stageredGridView.setAdapter(adapter);
		stageredGridView.setOnRefreshListener(this);
		stageredGridView.setOnLoadListener(this);
		// Requests the first page through the refresh path, so the cursor starts at 0.
		loadData(0);
		sharedPreferences = getSharedPreferences("APP_SETTING", MODE_PRIVATE);
	}

	@Override
	protected void initListeners() {
		textViewOne.setOnClickListener(this);
		textViewFour.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textViewOne:
			chooseService(textViewOne);
			break;
		case R.id.textViewFour:
			chooseService(textViewFour);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据点击的文字 选择相应操作（公告公示 跳转到公示界面）
	 */
	private void chooseService(TextView view) {
		// Matches on the displayed text rather than the view, so a view whose text is neither
		// label does nothing; the two checks are independent.
		if (view.getText().equals("公告公示")) {
			Intent intent = new Intent();
			intent.putExtra("share_type", "4");
			intent.setClass(PropertyServiceActivity.this,
					NoticeShowActivity.class);
			startActivity(intent);
		}
		if (view.getText().equals("费用缴交")) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("title_name", "费用缴交");
			intent.putExtras(bundle);
			intent.setClass(PropertyServiceActivity.this,
					CostPayActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// 列表点击时跳到详细页面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid positions are one ahead of shareList: position 1 opens shareList.get(0).
		Share share = shareList.get(position - 1);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(PropertyServiceActivity.this,
				BroadcastDetailActivity.class);
		bundle.putSerializable("share", share);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}

	@Override
	public void onLoad() {
		loadData(1);
	}

	// 加载社区分享数据
	private void loadData(int type) {
		// Type 0 resets the cursor and empties both lists before fetching; type 1 fetches the next
		// page from the current cursor; any other value does nothing.
		switch (type) {
		case 0:
			comEntity.setPageination_id(0);
			shareList.clear();
			adapter.clear();
			stageredGridView.onRefreshComplete();
			CommunityShareListTask task = new CommunityShareListTask(
					PropertyServiceActivity.this);
			task.execute();
			break;
		case 1:
			CommunityShareListTask task1 = new CommunityShareListTask(
					PropertyServiceActivity.this);
			task1.execute();
			break;
		}
	}

	private class CommunityShareListTask extends
			AsyncTask<Void, Void, Object> {
		private PropertyServiceActivity context;

		public CommunityShareListTask(PropertyServiceActivity context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			errorCode = 0;
			stageredGridView.showContextMenu();
		}

		@Override
		protected Object doInBackground(Void... params) {
			SysParams sysParams = Util.getSysParams(context);
			Authorization auth = Util.getAuthorization(context);
			ShareService service = ApiFactory.getShareService(auth, sysParams);
			BroadcastShareLink index = null;
			try {
				// Requests pageSize items at the stored cursor; 240 is passed through as given.
				index = service.communityShareList(
						comEntity.getPageination_id(), pageSize, 240);
			} catch (LibException e) {
				e.printStackTrace();
				// On failure the error is recorded in the activity's fields and null is returned,
				// which onPostExecute treats as a failure.
				errorCode = e.getErrorCode();
				errorMessage = e.getErrorDescr();
			}
			return index;
		}

		@Override
		protected void onPostExecute(Object obj) {
			super.onPostExecute(obj);
			adapter.notifyDataSetChanged();
			if (errorCode == 0 && obj != null) {
				BroadcastShareLink index = (BroadcastShareLink) obj;
				if (index.getList() != null && index.getList().size() > 0) {
					// Appending to shareList and the adapter together keeps their indices aligned
					// for onItemClick.
					shareList.addAll(index.getList());
					adapter.addToLast(index.getList());
					// The response carries its pagination id as a string; it becomes the cursor
					// for the next onLoad.
					comEntity.setPageination_id(Integer.parseInt(index
							.getPagination_id()));
					// With pageSize 10, a page of 7 items sets result size 1, and a full page of
					// 10 sets 3.
					if (index.getList().size() < pageSize) {
						stageredGridView.setResultSize(1);
					} else {
						stageredGridView.setResultSize(3);
					}
				} else if (index.getList() != null
						&& index.getList().size() == 0) {
					stageredGridView.setResultSize(1);
				}
			} else {
				// Any recorded error or a null result sets 0 and toasts the stored message.
				stageredGridView.setResultSize(0);
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT)
						.show();
			}
			// Runs on every outcome, so the grid's load state is always ended.
			stageredGridView.onLoadComplete();
		}
	}

}
