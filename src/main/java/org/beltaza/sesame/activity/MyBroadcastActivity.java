/*
 * Shows the user's profile from cached JSON above a staggered grid of shares with two tabs:
 * getType 0 for the user's own shares and 1 for shares about the user. Tab clicks, pull-to-refresh
 * and load-more all go through CommonShareListTask. It passes getType and a per-tab pagination id
 * to shareList, then appends the results to both that tab's list and the adapter. The tab lists
 * mirror the adapter rows so item clicks can map a position to a Share. The task reads getType
 * when it runs and when it finishes; only the task started last uses its result, so that is still
 * the tab it was started for.
 */
package org.beltaza.sesame.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import org.beltaza.sesame.common.GoogleJsonUtil;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.util.circle.CircleBitmapDisplayer;

public class MyBroadcastActivity extends BaseActivity implements View.OnClickListener,StaggeredGridView.OnLoadListener,StaggeredGridView.OnRefreshListener {
	private LinearLayout myShare;
	private LinearLayout aboutShare;
	private TextView myShareText;
	private TextView aboutShareText;
	private ImageView myShareImg;
	private ImageView aboutShareImg;

	private SharedPreferences sharedPreferences;
	private ImageView personImage;
	/**
	 * Avatar images are cached in memory and on disk and drawn as circles.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.displayer(new CircleBitmapDisplayer()).build();
	private TextView textView1,textView2,textView3,textView4;
	private StaggeredGridView stageredGridView;
	private StaggeredAdapter adapter;
	/**
	 * Mirror the adapter rows for each tab so onItemClick can look up the tapped Share; tab
	 * switches replace them with fresh lists.
	 */
	private List<Share> myShareList = new ArrayList<Share>();
	private List<Share> aboutShareList = new ArrayList<Share>();
	
	private int imageWidth = 240;
	/**
	 * Sent as the first argument to shareList, and selects which list and cursor onPostExecute
	 * updates.
	 */
	private int getType = 0;//0代表我以分享，1代表关于我的
	/**
	 * Per-tab paging cursors: reset to 0 on a tab switch or refresh and replaced by the response's
	 * pagination id after each non-empty page.
	 */
	public int myPageinationId = 0;
	public int aboutPageinationId = 0;
	
	/**
	 * A page shorter than this is taken as the last page when the grid's result size is set.
	 */
	private int pageSize = 5;
	/**
	 * The list task started last; an earlier one, such as the other tab's, drops its result.
	 */
	private CommonShareListTask lastTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_broadcast);
		getSupportActionBar().setTitle(R.string.title_broadcast);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// initComponents must run before initListeners, because the listeners attach to views it
		// looks up.
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {

	}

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
		/** 填充用户信息 */
		sharedPreferences = getSharedPreferences("APP_SETTING", Context.MODE_PRIVATE);
		User user = GoogleJsonUtil.fromJson(sharedPreferences.getString("LOCAL_USER_MSG", null),
				User.class);
		if (user != null) {
			String imageId = user.getHead();
			// Builds a 70x70 URL for the user's head image id.
			String imageUrl = Util.getPicUrl(this, 70, 70, imageId);
			ImageLoader.getInstance().displayImage(imageUrl, personImage,
					options);
			textView1.setText(user.getName());
			textView2.setText(user.getAddress());
			textView3.setText("常去: " + user.getFavorite_place());
			textView4.setText("爱好: " + user.getInterest());
		}
		stageredGridView = (StaggeredGridView) findViewById(R.id.grid_view);
		
		// An empty header goes at the top of the grid; grid positions are offset from list
		// indexes, as onItemClick shows.
		View headerView = View.inflate(this, R.layout.head_null, null);
		stageredGridView.addHeaderView(headerView);
		
		adapter = new StaggeredAdapter(this);
		stageredGridView.setAdapter(adapter);
		// The dialog stays up until a CommonShareListTask finishes and cancels it.
		mypDialog.show();
		//刷新和加载事件监听
		stageredGridView.setOnRefreshListener(this);
		stageredGridView.setOnLoadListener(this);
        //开始加载数据
		loadData(0);
		
	}

	@Override
	protected void initListeners() {
		myShare.setOnClickListener(this);
		aboutShare.setOnClickListener(this);
		stageredGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Share shareItem = null;
				if(getType == 0){
					// Position 2 maps to element 0 of the current tab's list.
					shareItem = myShareList.get(position-2);
				}
				if(getType == 1){
					shareItem = aboutShareList.get(position-2);
				}
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(view.getContext(), BroadcastDetailActivity.class);
				bundle.putSerializable("share", shareItem);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}});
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

	@Override
	public void onClick(View arg0) {
		// Ends any load-more state before the grid is cleared for the other tab.
		stageredGridView.onLoadComplete();
		switch (arg0.getId()) {
		case R.id.myShare:
			getType = 0;
			// Switching tabs clears the adapter, resets this tab's cursor and list, and fetches
			// its first page.
			adapter.clear();
			myPageinationId = 0;
			myShareList = new ArrayList<Share>();
			myShareImg.setImageResource(R.drawable.parking);
			myShareText.setTextColor(getResources().getColor(
					R.color.actionBar_bg));
			aboutShareText.setTextColor(getResources().getColor(
					R.color.my_title));
			aboutShareImg.setImageResource(R.drawable.shake_line);
			CommonShareListTask task = new CommonShareListTask(this,myPageinationId);
			task.execute();
			break;
		case R.id.aboutShare:
			
			getType = 1;
			adapter.clear();
			aboutPageinationId = 0;
			aboutShareList = new ArrayList<Share>();
			aboutShareImg.setImageResource(R.drawable.parking);
			aboutShareText.setTextColor(getResources().getColor(
					R.color.actionBar_bg));
			myShareText.setTextColor(getResources().getColor(R.color.my_title));
			myShareImg.setImageResource(R.drawable.shake_line);
			CommonShareListTask task1 = new CommonShareListTask(this,aboutPageinationId);
			task1.execute();
			break;
		}
	}

	// 刷新数据
	@Override
	public void onRefresh() {
		loadData(0);
	}

	// 加载更多
	@Override
	public void onLoad() {
		loadData(1);
	}

	private void loadData(int num) {
		switch (num) {
		// 刷新数据
		case 0:
			// Refresh clears both mirror lists and the adapter and requests page 0, which is what
			// aboutPageinationId holds after this reset, for the current getType.
			aboutPageinationId = 0;
			CommonShareListTask tasks = new CommonShareListTask(MyBroadcastActivity.this,aboutPageinationId);
			myShareList.clear();
			aboutShareList.clear();
			adapter.clear();
			// The refresh indicator is dismissed before the request starts; rows reappear when the
			// task appends them.
			stageredGridView.onRefreshComplete();
			tasks.execute();
			break;
		case 1:
			// Load-more continues from the selected tab's cursor.
			CommonShareListTask tasks2 = new CommonShareListTask(MyBroadcastActivity.this,
					getType == 0 ? myPageinationId : aboutPageinationId);
			tasks2.execute();
			break;
		}
	}
	/**
	 * 获取分享列表
	 *
	 */
	private class CommonShareListTask extends AsyncTask<Void, Void, BroadcastShareLink>{
		private BaseActivity context;
		private int pageination_id;
		private int errorCode;
		public CommonShareListTask(BaseActivity context,int pageination_id) {
			this.context = context;
			this.pageination_id = pageination_id;
			lastTask = this;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			errorCode = 0;
		}
		
		@Override
		protected BroadcastShareLink doInBackground(Void... arg0) {
			SysParams sysParams = Util.getSysParams(context);
			Authorization auth = Util.getAuthorization(context);
			ShareService service = ApiFactory.getShareService(auth, sysParams);
			BroadcastShareLink broadcastShareLink = null;
			try {
				// Asks for pageSize items, with images sized for imageWidth (240).
				broadcastShareLink = service.shareList(getType,pageination_id, pageSize, imageWidth);
			} catch (LibException e) {
				e.printStackTrace();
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
			// Success needs both a non-null result and errorCode still 0.
			if (errorCode == 0 && result!=null) {
				//分享列表
				List<Share> share = result.getList();
				if ( share.size() != 0) {
					/*分享列表处理*/
					if(getType == 0){
						// The cursor moves to the server's id, so the next load-more continues
						// after this page.
						myPageinationId = Integer.parseInt(result.getPagination_id());
						myShareList.addAll(share);
						adapter.addToLast(share);
						adapter.notifyDataSetChanged();
					}
					if(getType == 1){
						aboutPageinationId = Integer.parseInt(result.getPagination_id());
						aboutShareList.addAll(share);
						adapter.addToLast(share);
					}
					// A short page such as 3 of 5 passes 1 to the grid, and a full page of 5
					// passes 3. An empty page passes 1 and a failure passes 0.
					if(share.size()<pageSize){
						stageredGridView.setResultSize(1);
					}else{
						stageredGridView.setResultSize(3);
					}
				}else{
					stageredGridView.setResultSize(1);
					adapter.notifyDataSetChanged();
					Toast.makeText(context, "数据加载完毕", Toast.LENGTH_SHORT).show();
				}
			}else{
				stageredGridView.setResultSize(0);
				Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// Always called so the grid leaves its loading state, whether the request succeeded or
			// failed.
			stageredGridView.onLoadComplete();
		}
	}
}
