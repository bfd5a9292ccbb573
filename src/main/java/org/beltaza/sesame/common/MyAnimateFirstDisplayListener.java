package org.beltaza.sesame.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Sizes a loaded image to width x height (height 0: kept to the picture's proportions), fades it
 * in the first time an address is shown and hides the given progress view, if any.
 */
public class MyAnimateFirstDisplayListener extends SimpleImageLoadingListener {

	private static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());
	private int width;
	private int height;
	private View progress;

	public MyAnimateFirstDisplayListener(Activity activity, int width, int height, View progress) {
		this.width = width;
		this.height = height;
		this.progress = progress;
	}

	public MyAnimateFirstDisplayListener(Activity activity, int width, View progress) {
		this(activity, width, 0, progress);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		if (loadedImage == null || view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null && loadedImage.getWidth() > 0) {
			params.width = width;
			params.height = height > 0 ? height : width * loadedImage.getHeight() / loadedImage.getWidth();
			view.setLayoutParams(params);
		}
		if (displayedImages.add(imageUri)) {
			FadeInBitmapDisplayer.animate(view, 500);
		}
	}
}
