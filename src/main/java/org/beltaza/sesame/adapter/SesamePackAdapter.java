/*
 * Binds Share entries to rows of the item_sesamepack layout. Each row shows the first image, the
 * formatted time, the title and the content. The shared ImageLoader loads the image, and rows are
 * recycled through a ViewHolder kept in the view's tag.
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
import org.beltaza.sesame.common.util.TimeUtils;
import org.beltaza.widget.BaseListAdapter;

public class SesamePackAdapter extends BaseListAdapter<Share> {

	public SesamePackAdapter(Context context) {
		super(context);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Share share = (Share) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_sesamepack, null);
			holder = new ViewHolder();
			holder.packPic = (ImageView) convertView
					.findViewById(R.id.packPic);
			holder.packTime = (TextView) convertView
					.findViewById(R.id.packTime);
			holder.packTitle = (TextView) convertView
					.findViewById(R.id.packTitle);
			holder.packCont = (TextView) convertView
					.findViewById(R.id.packCont);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Without an image the view is cleared, so a recycled row shows no earlier entry's picture.
		if(share.getImages() != null && share.getImages().size() > 0){
			// Only the first of the entry's images is shown; any others are ignored.
			String imageUrl = share.getImages().get(0);
			ImageLoader.getInstance().displayImage(imageUrl, holder.packPic);
		}else{
			ImageLoader.getInstance().displayImage(null, holder.packPic);
		}
		// The time field must be a decimal string of a long, which is parsed and handed to
		// TimeUtils.format. A null or non-numeric value makes parseLong throw, so that row cannot
		// be built.
		holder.packTime.setText(TimeUtils.format(Long.parseLong(share.getTime())));
		// Title and content are overwritten on every bind, so a recycled row never keeps an
		// earlier entry's text.
		holder.packTitle.setText(share.getTitle());
		holder.packCont.setText(share.getContent());
		return convertView;

	}


	class ViewHolder {
		ImageView packPic;
		TextView packTime;
		TextView packTitle;
		TextView packCont;

	}
}
