package org.beltaza.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.beltaza.sesame.common.Util;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the app's screens: a progress dialog and a logger ready before the subclass's onCreate
 * body runs, and Universal Image Loader set up, since any screen may be the first one started.
 */
public abstract class BaseActivity extends AppCompatActivity {

	protected Logger logger = LoggerFactory.getLogger(getClass());
	protected ProgressDialog mypDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		mypDialog = Util.createProgressDialog(this);
	}

	protected abstract void initParams();

	protected abstract void initComponents();

	protected abstract void initListeners();
}
