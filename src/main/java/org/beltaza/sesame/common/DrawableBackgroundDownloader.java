/*
 * Offers one shared instance whose loadDrawable hands an address to the image loader. The
 * placeholder shows while loading and also on failure, and the results are cached in memory and on
 * disk.
 */
package org.beltaza.sesame.common;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Loads a picture into an ImageView in the background, showing the placeholder until then. */
public class DrawableBackgroundDownloader {

	private static final DrawableBackgroundDownloader instance = new DrawableBackgroundDownloader();

	public static DrawableBackgroundDownloader getInstance() {
		return instance;
	}

	public void loadDrawable(String url, ImageView imageView, Drawable placeholder, String tag) {
		// Options are built on each call, so each caller's placeholder applies only to its own
		// load.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
