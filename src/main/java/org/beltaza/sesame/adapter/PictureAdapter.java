/*
 * Shows one thumbnail per ReturnSignin item: the first image id of its share, loaded at 100x100
 * through the image loader.
 */
package org.beltaza.sesame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.beltaza.core.entity.ReturnSignin;
import org.beltaza.core.util.ListUtil;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.Util;
import org.beltaza.widget.BaseListAdapter;

/**
 * Sign-in pictures: the first image of each returned share.
 */
public class PictureAdapter extends BaseListAdapter<ReturnSignin> {

	public PictureAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture, parent, false);
		}
		ImageView ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
		List<String> imageIds = ((ReturnSignin) getItem(position)).getData().getImage_ids();
		// Clearing first matters on recycled rows: without it, a share with no images would keep
		// the picture of the item the view last showed.
		ivPicture.setImageDrawable(null);
		// Only the first image id is used; an empty list leaves the picture blank.
		if (ListUtil.isNotEmpty(imageIds)) {
			ImageLoader.getInstance().displayImage(Util.getPicUrl(context, 100, 100, imageIds.get(0)), ivPicture);
		}
		return convertView;
	}
}
