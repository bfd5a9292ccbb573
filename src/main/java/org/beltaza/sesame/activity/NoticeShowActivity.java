/*
 * Reads the share type from a string extra, binds a StaggeredAdapter to the lvNotice list, then
 * loads the shares with CommonShareListTask. The order in onCreate matters: initComponents creates
 * the adapter that initListeners passes to the task, so swapping them would hand the task a null
 * adapter.
 */
package org.beltaza.sesame.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.entity.Share;
import org.beltaza.sesame.R;
import org.beltaza.sesame.adapter.StaggeredAdapter;
import org.beltaza.sesame.service.task.CommonShareListTask;

/**
 * 公告公示: the shares of the share_type extra (CommonShareListTask).
 */
public class NoticeShowActivity extends BaseActivity {
	private ListView lvNotice;
	private StaggeredAdapter adapter;
	/**
	 * Starts empty and is handed to the task with the adapter. This class never reads it itself.
	 */
	private List<Share> shareList = new ArrayList<Share>();
	private int shareType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticeshow);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle(R.string.notice);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The extra must be a decimal integer string. It is parsed once here, so a missing or
		// non-numeric value stops the activity at creation.
		shareType = Integer.parseInt(getIntent().getStringExtra("share_type"));
	}

	@Override
	protected void initComponents() {
		lvNotice = (ListView) findViewById(R.id.lvNotice);
		adapter = new StaggeredAdapter(this);
		lvNotice.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		// The dialog is shown before the task starts and is passed to it along with the adapter
		// and shareList.
		mypDialog.show();
		new CommonShareListTask(this, 0, adapter, shareList, mypDialog, false, 0, shareType, 10).execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
