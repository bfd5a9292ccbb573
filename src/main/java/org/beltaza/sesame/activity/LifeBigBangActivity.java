/*
 * Feed screen for shares. It has a banner loaded by BannerTask, a header row with a "news now"
 * entry plus share and favorite buttons, and a paged list filled by TypedShareListTask. Each list
 * task receives comEntity, the adapter, the list view, the progress dialog, isLoadMore and
 * shareList. Scrolling to the bottom asks for more while comEntity's pagination id is non-zero.
 * All three header actions work on the first element of shareList.
 */
package org.beltaza.sesame.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.entity.Share;
import org.beltaza.sesame.R;
import org.beltaza.sesame.adapter.LifeBigBangAdapter;
import org.beltaza.sesame.common.SocietyShare;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.util.ComEntity;
import org.beltaza.sesame.pagemove.MainMyPosterViewt;
import org.beltaza.sesame.service.task.BannerTask;
import org.beltaza.sesame.service.task.FavoriteTask;
import org.beltaza.sesame.service.task.TypedShareListTask;
import org.beltaza.sesame.widget.PageListView;

public class LifeBigBangActivity extends BaseActivity implements
		AbsListView.OnScrollListener, View.OnClickListener {

	private PageListView lvComment;
	private LifeBigBangAdapter lifeBigBangAdapter;
	private ComEntity comEntity = new ComEntity();
	private RelativeLayout newsNow;
	private ImageView lifeShare;
	private ImageView isFavorite;
	private int pageSize = 6;
	private boolean isLast = false;// 是否滑倒到ListView的最后
	private boolean isLoad = false;
	private boolean isLoadMore = true;
	public MainMyPosterViewt myPosterView;
	private List<Share> shareList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lifebingbang);
		// initComponents must run before initParams, which sets the adapter on the list view found
		// there; initListeners can safely attach before any data arrives.
		initComponents();
		initListeners();
		initParams();
	}

	@Override
	protected void initParams() {
		lifeBigBangAdapter = new LifeBigBangAdapter(this);
		lvComment.setAdapter(lifeBigBangAdapter);
		// The dialog is shown before the first list request starts.
		mypDialog.show();
		TypedShareListTask task = new TypedShareListTask(this, comEntity, 120,
				6, 10, lifeBigBangAdapter, lvComment, mypDialog, isLoadMore,shareList);
		task.execute();
	}

	
	@SuppressLint("InflateParams") @Override
	protected void initComponents() {
		getSupportActionBar().setTitle(R.string.sesameBigBang);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		shareList = new ArrayList<Share>();
		lvComment = (PageListView) findViewById(R.id.myListView);
		
		LayoutInflater layoutInflater = getLayoutInflater();
		// The header is inflated without a parent and added before initParams calls setAdapter;
		// older Android versions require header views to be added before the adapter is set.
		View headerView = layoutInflater.inflate(R.layout.head_lifebingbing, null);
		lvComment.addHeaderView(headerView);
		newsNow = (RelativeLayout)headerView.findViewById(R.id.newsNow);
		lifeShare = (ImageView)headerView.findViewById(R.id.lifeShare);
		isFavorite=(ImageView)headerView.findViewById(R.id.isFavorite);
		myPosterView =(MainMyPosterViewt) findViewById(R.id.main_posterView);
		BannerTask bannertask = new BannerTask(this, 6, myPosterView);
		bannertask.execute();
		
		
	}

	@Override
	protected void initListeners() {
		lvComment.setOnScrollListener(this);
		newsNow.setOnClickListener(this);
		lifeShare.setOnClickListener(this);
		isFavorite.setOnClickListener(this);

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
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.v("msg", "" + comEntity.isLoad());
		// comEntity's pagination id carries the paging cursor between requests, and a value of 0
		// blocks further loads here.
		if (scrollState == SCROLL_STATE_IDLE && isLast && isLoadMore && comEntity.getPageination_id()!=0) {
			lvComment.showMoreView();
			mypDialog.show();
			TypedShareListTask task = new TypedShareListTask(this, comEntity,
					120, 6, 10, lifeBigBangAdapter, lvComment, mypDialog, isLoadMore,shareList);
			task.execute();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Marks the list as scrolled to the end when the last row is visible.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			isLast = true;
		} else {
			isLast = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newsNow:
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			// With no shares loaded, the detail screen is opened without a "share" extra.
			if(shareList.size()>0){
				bundle.putSerializable("share", shareList.get(0));
				intent.putExtras(bundle);
			}
			intent.setClass(LifeBigBangActivity.this,
					LifeBigBangDetailsActivity.class);
			startActivity(intent);	
			break;
		case R.id.lifeShare:
			// 列表未加载时无可分享内容
			if (shareList.size() > 0) {
				Share share = shareList.get(0);
				// Shares the title, content and first image of the first share; one without images
				// shares the fixed page address, as the broadcast detail screen does.
				String url = share.getImages() != null && share.getImages().size() > 0 ? share.getImages().get(0)
						: "http://www.community-app.example/share.html";
				SocietyShare.setShareContent(this, share.getTitle(), share.getContent(), url);
			}
			break;
		case R.id.isFavorite:
			// Adding a favorite requires login; the break inside this branch skips the toast
			// below, which is reached only when the user is not logged in.
			if(Util.isLogin(LifeBigBangActivity.this)){
				if (shareList != null && shareList.size()>0){
					mypDialog.show();
					// The first share's share_id is parsed to an int, so it must be numeric.
					FavoriteTask task = new FavoriteTask(this, Integer.parseInt(shareList.get(0).getShare_id()), 0, mypDialog);
					task.execute();
				}
				break;
			}
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
