/*
 * Shows one Share received as a serialized extra: its first image, title, formatted time and
 * content, each written once. onCreate runs initParams before initComponents because initParams
 * reads the share that initComponents fills the views from. The up arrow finishes the activity.
 */
package org.beltaza.sesame.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.entity.Share;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.util.TimeUtils;

/**
 * 生活大爆炸详情: the article of the share extra (absent when LifeBigBangActivity had none to pass).
 */
public class LifeBigBangDetailsActivity extends BaseActivity {
	private Share share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lifebigbang_details);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle(R.string.sesameBigBang);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// getSerializableExtra gives null when the extra is absent, and initComponents checks for
		// that.
		share = (Share) getIntent().getSerializableExtra("share");
	}

	@Override
	protected void initComponents() {
		// With no share, every view keeps its layout default and nothing else runs.
		if (share == null) {
			return;
		}
		// Only the first image is loaded. A null or empty image list leaves ivPic as laid out.
		if (share.getImages() != null && share.getImages().size() > 0) {
			ImageLoader.getInstance().displayImage(share.getImages().get(0), (ImageView) findViewById(R.id.ivPic));
		}
		((TextView) findViewById(R.id.tvTitle)).setText(share.getTitle());
		((TextView) findViewById(R.id.tvTime)).setText(TimeUtils.format(Long.parseLong(share.getTime())));
		((TextView) findViewById(R.id.tvContent)).setText(share.getContent());
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
