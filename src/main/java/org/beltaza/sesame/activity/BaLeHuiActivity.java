/*
 * Shows a paged list of shares of one fixed category through a PageListView and BaLeHuiAdapter.
 * TypedShareListTask loads the first page when the listeners are set up and each later page when
 * scrolling stops at the end of the list. The same comEntity, shareList, adapter and progress
 * dialog are handed to every task, so state carries across pages. onScroll records whether the
 * last row is visible, and onScrollStateChanged reads that flag.
 */
package org.beltaza.sesame.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.entity.Share;
import org.beltaza.sesame.R;
import org.beltaza.sesame.adapter.BaLeHuiAdapter;
import org.beltaza.sesame.common.util.ComEntity;
import org.beltaza.sesame.service.task.TypedShareListTask;
import org.beltaza.sesame.widget.PageListView;

/**
 * 八乐会
 * 
 */
public class BaLeHuiActivity extends BaseActivity implements AbsListView.OnScrollListener{

	private PageListView lvComment;
	private BaLeHuiAdapter baLeHuiAdapter;
	
	/**
	 * One list for the whole activity, passed to every task, so it builds up across page loads.
	 */
	private List<Share> shareList = new ArrayList<Share>();
	/**
	 * Paging state shared with every task; its pageination id is checked before a further page is
	 * requested.
	 */
	private ComEntity comEntity = new ComEntity();
	
	private int pageSize = 6;
	/**
	 * Set in onScroll when the final row is on screen.
	 */
	private boolean isLast = false;
	private boolean isLoad = false;
	private boolean isLoadMore = true;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balehui);
        
        this.getSupportActionBar().setTitle(R.string.balehui);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
		initParams();
		initComponents();
		initListeners();
    }

	@Override
	protected void initParams() {
		
	}

	@Override
	protected void initComponents() {
		lvComment = (PageListView)findViewById(R.id.myListView);
	}

	@Override
	protected void initListeners() {
		
		lvComment.setOnScrollListener(this); // 设置监听
		
		baLeHuiAdapter = new BaLeHuiAdapter(this);
		lvComment.setAdapter(baLeHuiAdapter);
		// The progress dialog is shown before the first load and passed to the task together with
		// the list and the adapter.
		mypDialog.show();
		TypedShareListTask typedShareListTask = new TypedShareListTask(
				BaLeHuiActivity.this, comEntity, 120, 8, pageSize, baLeHuiAdapter, lvComment, mypDialog, isLoadMore, shareList);
		typedShareListTask.execute();
	}
	
	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	// More is requested only when scrolling has come to rest at the end of the list and the
    	// pageination id is non-zero, so a zero id blocks paging.
    	if (scrollState == SCROLL_STATE_IDLE && isLast && isLoadMore && comEntity.getPageination_id()!=0) {
			
			lvComment.showMoreView();// 显示更多
			
			mypDialog.show();
			TypedShareListTask typedShareListTask = new TypedShareListTask(
					BaLeHuiActivity.this, comEntity, 120, 8, pageSize, baLeHuiAdapter, lvComment, mypDialog, isLoadMore, shareList);
			typedShareListTask.execute();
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

		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
    
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True exactly when the visible window reaches the last item, e.g. first 4 + 6 visible ==
		// 10 total.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			isLast = true;
		} else {
			isLast = false;
		}
		
	}
    
}
