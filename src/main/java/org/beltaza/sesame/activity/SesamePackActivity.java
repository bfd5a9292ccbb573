/*
 * Shows a paged list of shares loaded by TypedShareListTask, always called with the fixed
 * arguments 120, 7 and 10 and appending into one adapter and one list. The first page is requested
 * when listeners are set up. Later pages are requested when scrolling stops with the last row on
 * screen and comEntity's pagination id is nonzero. comEntity is private and passed only to these
 * tasks, so any change to that id can only come from a task.
 */
package org.beltaza.sesame.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.entity.Share;
import org.beltaza.sesame.R;
import org.beltaza.sesame.adapter.SesamePackAdapter;
import org.beltaza.sesame.common.util.ComEntity;
import org.beltaza.sesame.service.task.TypedShareListTask;
import org.beltaza.sesame.widget.PageListView;

/**
 * 芝麻包: the type-7 feed, paged by TypedShareListTask, whose row tap opens SesanePackDetailsActivity.
 */
public class SesamePackActivity extends BaseActivity implements AbsListView.OnScrollListener {
	private PageListView lvPack;
	private SesamePackAdapter adapter;
	private List<Share> shareList = new ArrayList<Share>();
	private ComEntity comEntity = new ComEntity();
	/**
	 * Written by onScroll on every scroll callback and read only when scrolling settles.
	 */
	private boolean isLast = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sesamepack);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle("芝麻包");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initComponents() {
		lvPack = (PageListView) findViewById(R.id.lvPack);
		adapter = new SesamePackAdapter(this);
		lvPack.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		lvPack.setOnScrollListener(this);
		// The first page is loaded only after the scroll listener is attached.
		loadPage();
	}

	private void loadPage() {
		mypDialog.show();
		// Each call shows the dialog and starts a new task with the same comEntity and shareList,
		// so pages accumulate rather than replace each other.
		new TypedShareListTask(this, comEntity, 120, 7, 10, adapter, lvPack, mypDialog, true, shareList).execute();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// All three conditions are needed: the scroll has stopped, the last row is visible, and a
		// nonzero pagination id reports that there is more to load. A zero id stops further loads.
		if (scrollState == SCROLL_STATE_IDLE && isLast && comEntity.getPageination_id() != 0) {
			// The more footer is shown before the request starts.
			lvPack.showMoreView();
			loadPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Equality means the last adapter row is on screen. Example: first 4 plus 6 visible rows
		// equals a total of 10, so isLast is true; first 3 plus 6 makes 9, which is less than 10,
		// so it is false.
		isLast = firstVisibleItem + visibleItemCount == totalItemCount;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
