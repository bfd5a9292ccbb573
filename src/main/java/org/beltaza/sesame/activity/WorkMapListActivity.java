/*
 * Shows the entries of one work-map category chosen on the previous screen. initComponents reads
 * the workMapName and business_type extras, puts the name in the action bar, shows the progress
 * dialog and starts WorkMapDetailTask with the dialog and type, so loading and display happen
 * inside that task.
 */
package org.beltaza.sesame.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;
import org.beltaza.sesame.service.task.WorkMapDetailTask;

/**
 * 工作地图内容列表
 */
public class WorkMapListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workmaplist);
        initComponents();
        initListeners();
        initParams();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initComponents() {
        // 获取工作地图首页传过来的参数business_type
        Bundle bundle = getIntent().getExtras();
        // Expects the extras that WorkMapActivity.onClickListItem puts in the intent.
        String workMapName = bundle.getString("workMapName");
        String business_type = bundle.getString("business_type");
        getSupportActionBar().setTitle(workMapName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mypDialog.show();
        // 调用异步任务
        WorkMapDetailTask workMapDetailTask = new WorkMapDetailTask(this, mypDialog, business_type);
        workMapDetailTask.execute();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The up arrow closes this screen and returns to the work-map home.
        case android.R.id.home:
            finish();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }
}
