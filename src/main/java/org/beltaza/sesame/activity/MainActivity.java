package org.beltaza.sesame.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;
import org.beltaza.sesame.service.task.InitPageTask;

/**
 * 启动页: the start page image (InitPageTask) over the home page, MainFragment, which the layout
 * holds; the image is hidden after three seconds.
 */
public class MainActivity extends BaseActivity {
	private ImageView ivInitPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
	}

	@Override
	protected void initComponents() {
		ivInitPage = (ImageView) findViewById(R.id.ivInitPage);
		mypDialog.show();
		new InitPageTask(this, mypDialog, ivInitPage).execute();
	}

	@Override
	protected void initListeners() {
		ivInitPage.postDelayed(new Runnable() {
			@Override
			public void run() {
				ivInitPage.setVisibility(View.GONE);
			}
		}, 3000);
	}
}
