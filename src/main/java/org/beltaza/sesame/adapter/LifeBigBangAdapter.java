/*
 * Binds Share items to item_lifebigbang rows, showing each share's title and a picture built from
 * its first image id. A recycled row's views come from the ViewHolder kept in its tag, so
 * findViewById runs only when a row is first inflated.
 */
package org.beltaza.sesame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.beltaza.core.entity.Share;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.Util;
import org.beltaza.widget.BaseListAdapter;

public class LifeBigBangAdapter extends BaseListAdapter<Share> {

	/**
	 * This context reference is kept for Util.getPicUrl when image URLs are built.
	 */
	private Context context;

	public LifeBigBangAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Share share = (Share) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_lifebigbang, null);
			holder = new ViewHolder();
			holder.lifePic = (ImageView) convertView.findViewById(R.id.lifePic);
			holder.lifeTitle = (TextView) convertView.findViewById(R.id.lifeTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 // With no images, a null URL is passed so that a reused row drops the previous share's
		 // picture. Here Util.getPicUrl gets width 120 and height 0.
		 if (share.getImages() != null && share.getImages().size() > 0) {
		 String imageId = share.getImage_ids().get(0);
		 String imageUrl = Util.getPicUrl(context, 120, 0, imageId);
		 ImageLoader.getInstance().displayImage(imageUrl, holder.lifePic);
		 } else {
		 ImageLoader.getInstance().displayImage(null, holder.lifePic);
		 }

		holder.lifeTitle.setText(share.getTitle());

		return convertView;
	}

	class ViewHolder {
		TextView firstTiele;
		TextView firstContent;
		ImageView firstNew;
		ImageView lifePic;
		TextView lifeTitle;
	}
}
