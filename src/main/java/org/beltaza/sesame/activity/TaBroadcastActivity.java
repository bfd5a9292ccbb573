/*
 * Shows another user's profile and a staggered grid of that user's shares, and switches between
 * two list types through the two tab layouts. The user id comes from the launching intent's "uId"
 * extra, so onCreate must run initComponents before initParams, which sets up the grid and starts
 * the first load. Every load goes through CommonShareListTask, whether it comes from a tab tap,
 * pull-to-refresh or load-more. The task calls ShareService.userShareList in the background and,
 * on the UI thread, appends the results to the adapter and to the list that matches getType.
 * getType and the two pagination ids are activity fields shared with the task; only the task
 * started last uses its result, so the type in effect then is still the one it was started for.
 */
package org.beltaza.sesame.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.etsy.android.grid.StaggeredGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.ShareService;
import org.beltaza.core.entity.BroadcastShareLink;
import org.beltaza.core.entity.Share;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.entity.User;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.adapter.StaggeredAdapter;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.util.circle.CircleBitmapDisplayer;

/**
 * 
 * 其他人分享页面的Activity
 * 
 */
public class TaBroadcastActivity extends BaseActivity implements
		View.OnClickListener,  AdapterView.OnItemClickListener,
		 StaggeredGridView.OnLoadListener, StaggeredGridView.OnRefreshListener {
	private LinearLayout myShare, aboutShare;
	private TextView myShareText, aboutShareText, textView1, textView2,
			textView3, textView4;
	private ImageView myShareImg, aboutShareImg;
	private Intent intent = null;
	/**
	 * Target user id passed to userShareList; it stays 0 when the intent carries no "uId" extra.
	 */
	private int uId = 0;
	private StaggeredAdapter adapter;
	private StaggeredGridView stageredGridView;
	private ImageView personImage;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.displayer(new CircleBitmapDisplayer()).build();
	/**
	 * Mirrors the adapter contents for type 0 so onItemClick can map a grid position back to a
	 * Share.
	 */
	private List<Share> myShareList = new ArrayList<Share>();
	private List<Share> aboutShareList = new ArrayList<Share>();
	private int imageWidth = 240;
	/**
	 * Selected list type: 0 for the myShare tab and 1 for aboutShare. It is sent to the server and
	 * picks which list and pagination id a result updates.
	 */
	private int getType = 0;
	/**
	 * Pagination id returned with the last type 0 page and sent with the next load-more; 0 means
	 * start from the first page.
	 */
	public int myPageinationId = 0;
	public int aboutPageinationId = 0;
	/**
	 * Page size sent to the server; a page shorter than this is taken as the last one.
	 */
	private int pageSize = 5;
	/**
	 * The list task started last; an earlier one, such as the other tab's, drops its result.
	 */
	private CommonShareListTask lastTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ta_broadcast);
		initComponents();
		initListeners();
		initParams();
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initComponents() {

		myShare = (LinearLayout) findViewById(R.id.myShare);
		aboutShare = (LinearLayout) findViewById(R.id.aboutShare);
		myShareText = (TextView) findViewById(R.id.myShareText);
		aboutShareText = (TextView) findViewById(R.id.aboutShareText);
		myShareImg = (ImageView) findViewById(R.id.myShareImg);
		aboutShareImg = (ImageView) findViewById(R.id.aboutShareImg);
		personImage = (ImageView) findViewById(R.id.myself_image);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		intent = getIntent();
		if (intent != null && intent.getStringExtra("uId") != null) {
			// The extra must be a decimal integer string, otherwise parseInt throws
			// NumberFormatException.
			uId = Integer.parseInt(intent.getStringExtra("uId"));
		}
	}

	/**
	 * 初始化参数
	 */
	@Override
	protected void initParams() {
		getSupportActionBar().setTitle(R.string.title_broadcast_other);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		stageredGridView = (StaggeredGridView) findViewById(R.id.grid_view);
		stageredGridView.setOnItemClickListener(this);
		View headerView = View.inflate(this, R.layout.head_null, null);
		// The grid's refresh header and this header come before the shares, which is why
		// onItemClick subtracts two from the position.
		stageredGridView.addHeaderView(headerView);
		adapter = new StaggeredAdapter(this);
		stageredGridView.setAdapter(adapter);
		// The dialog is cancelled in onPostExecute of the task that loadData(0) starts.
		mypDialog.show();
		stageredGridView.setOnRefreshListener(this);
		stageredGridView.setOnLoadListener(this);
		loadData(0);

	}

	/**
	 * 监听事件
	 */
	@Override
	protected void initListeners() {
		myShare.setOnClickListener(this);
		aboutShare.setOnClickListener(this);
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
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/************************* 系统内置方法重写 **********************************/
	/**
	 * 控件监听事件
	 */
	@Override
	public void onClick(View v) {
		// Ends any pending load-more state before the list is swapped.
		stageredGridView.onLoadComplete();
		switch (v.getId()) {
		case R.id.myShare: {
			getType = 0;
			// Clears the grid and restarts the chosen type from page 0 with a fresh list, so the
			// new task's results fill an empty adapter.
			adapter.clear();
			myPageinationId = 0;
			myShareList = new ArrayList<Share>();
			myShareImg.setImageResource(R.drawable.parking);
			myShareText.setTextColor(getResources().getColor(
					R.color.actionBar_bg));
			aboutShareText
					.setTextColor(getResources().getColor(R.color.my_title));
			aboutShareImg.setImageResource(R.drawable.shake_line);
			CommonShareListTask task = new CommonShareListTask(this,
					myPageinationId);
			task.execute();
		}
			break;
		case R.id.aboutShare: {
			getType = 1;
			adapter.clear();
			aboutPageinationId = 0;
			aboutShareList = new ArrayList<Share>();
			aboutShareImg.setImageResource(R.drawable.parking);
			aboutShareText.setTextColor(getResources().getColor(
					R.color.actionBar_bg));
			myShareText
					.setTextColor(getResources().getColor(R.color.my_title));
			myShareImg.setImageResource(R.drawable.shake_line);
			CommonShareListTask task = new CommonShareListTask(this,
					aboutPageinationId);
			task.execute();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 瀑布流的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Share shareItem = null;
		if (getType == 0)
			shareItem = myShareList.get(position - 2);
		if (getType == 1)
			shareItem = aboutShareList.get(position - 2);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(this, BroadcastDetailActivity.class);
		bundle.putSerializable("share", shareItem);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/******************************* 分享列表的刷新以及上拉加载***************************************/
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		loadData(0);
	}

	/**
	 * 加载
	 */
	@Override
	public void onLoad() {
		loadData(1);
	}

	private void loadData(int num) {
		switch (num) {
		case 0: {
			// Refresh resets only the aboutShare pagination id, empties both lists and the
			// adapter, then fetches page 0 of the current getType.
			aboutPageinationId = 0;
			CommonShareListTask tasks = new CommonShareListTask(this,
					aboutPageinationId);
			myShareList.clear();
			aboutShareList.clear();
			adapter.clear();
			stageredGridView.onRefreshComplete();
			tasks.execute();
		}
			break;
		case 1: {
			// 按当前列表类型取下一页的分页id
			CommonShareListTask tasks = new CommonShareListTask(this,
					getType == 0 ? myPageinationId : aboutPageinationId);
			tasks.execute();
		}
			break;
		default:
			break;
		}
	}

	/************************** 分享列表的数据操作******************************************/

	/**
	 * 加载分享列表的异步请求任务
	 * 
	 */
	private class CommonShareListTask extends
			AsyncTask<Void, Void, BroadcastShareLink> {
		private BaseActivity context;
		private int pageination_id;
		/**
		 * Written by the background task on LibException; onPostExecute treats any non-zero value
		 * as failure.
		 */
		private int errorCode; // 错误代码

		public CommonShareListTask(BaseActivity context, int pageination_id) {
			this.context = context;
			this.pageination_id = pageination_id;
			lastTask = this;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Starts with no error; errorCode belongs to this task alone.
			errorCode = 0;
		}

		@Override
		protected BroadcastShareLink doInBackground(Void... params) {
			// 查询分享列表
			SysParams sysParams = Util.getSysParams(context);
			Authorization auth = Util.getAuthorization(context);
			ShareService service = ApiFactory.getShareService(auth, sysParams);
			BroadcastShareLink broadcastShareLink = null;
			try {
				// Reads the activity's getType at the moment the request runs, not the value it
				// had when the task was created.
				broadcastShareLink = service.userShareList(uId, getType,
						pageination_id, pageSize, imageWidth);
			} catch (LibException e) {
				e.printStackTrace();
				// The result stays null on failure; onPostExecute checks both errorCode and null.
				errorCode = e.getErrorCode();
			}
			return broadcastShareLink;
		}

		@Override
		protected void onPostExecute(BroadcastShareLink result) {
			super.onPostExecute(result);
			mypDialog.cancel();
			if (lastTask != this) {
				return;
			}
			if (errorCode == 0 && result != null) {
				// User header fields are filled only for a first-page result (pageination_id 0),
				// so load-more pages don't redraw the profile.
				if (result.getUser_info() != null && pageination_id == 0) {
					User user = result.getUser_info();
					String imageUrl = Util.getPicUrl(context, 120, 120,
							user.getHead());
					ImageLoader.getInstance().displayImage(imageUrl, personImage, options);
					textView1.setText(user.getName());
					textView2.setText(user.getAddress());
					textView3.setText("常去: " + user.getFavorite_place());
					textView4.setText("爱好: " + user.getInterest());

				}
				List<Share> share = result.getList();
				if (share.size() != 0) {
					if (getType == 0) {
						// The server's pagination id string becomes the cursor for the next
						// load-more and must parse as an integer.
						myPageinationId = Integer.parseInt(result
								.getPagination_id());
						myShareList.addAll(share);
						adapter.addToLast(share);
						adapter.notifyDataSetChanged();
					}
					if (getType == 1) {
						aboutPageinationId = Integer.parseInt(result
								.getPagination_id());
						aboutShareList.addAll(share);
						adapter.addToLast(share);
					}
					// With pageSize 5, a page of 3 shares passes 1 to setResultSize and a full
					// page of 5 passes 3.
					if (share.size() < pageSize) {
						stageredGridView.setResultSize(1);
					} else {
						stageredGridView.setResultSize(3);
					}

				} else {
					// An empty page passes 1 and shows the all-loaded toast; a failed request
					// passes 0 instead.
					stageredGridView.setResultSize(1);
					adapter.notifyDataSetChanged();
					Toast.makeText(context, "数据加载完毕", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				stageredGridView.setResultSize(0);
				Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// Always ends the load-more state, whether the load succeeded, returned nothing or
			// failed.
			stageredGridView.onLoadComplete();
		}

	}
}
