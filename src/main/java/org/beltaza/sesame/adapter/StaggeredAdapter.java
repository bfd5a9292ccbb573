/*
 * Binds Share entries to grid cells of the intm_grid layout. Each cell shows the time, the first
 * image if there is one, the content text, the comment and favorite counts, and a type icon with a
 * label chosen from share_type. Cells are recycled through a ViewHolder kept in the view's tag, so
 * every shown field is set again on each bind.
 */
package org.beltaza.sesame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.beltaza.core.entity.Share;
import org.beltaza.core.util.ListUtil;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.util.TimeUtils;
import org.beltaza.widget.BaseListAdapter;

public class StaggeredAdapter extends BaseListAdapter<Share> {

	public StaggeredAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Share share = (Share) getItem(position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.intm_grid, null);

			holder = new ViewHolder();
			holder.ivShare = (ImageView) convertView.findViewById(R.id.ivShare);
			holder.ivShareMdedio = (ImageView) convertView.findViewById(R.id.ivShareMdedio);
			holder.ivShareHelp = (ImageView) convertView.findViewById(R.id.ivShareHelp);
			holder.ivShareComment = (ImageView) convertView.findViewById(R.id.ivShareComment);
			holder.ivShareFavourate = (ImageView) convertView.findViewById(R.id.ivShareFavourate);
			holder.tvShare = (TextView) convertView.findViewById(R.id.tvShare);
			holder.tvShareHelp = (TextView) convertView.findViewById(R.id.tvShareHelp);
			holder.tvShareComment = (TextView) convertView.findViewById(R.id.tvShareComment);
			holder.tvShareFavourate = (TextView) convertView.findViewById(R.id.tvShareFavourate);
			holder.tvShareTime = (TextView) convertView.findViewById(R.id.tvShareTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getTime must hold a decimal long string, because Long.valueOf throws on a null or
		// non-numeric value.
		holder.tvShareTime.setText(TimeUtils.format(Long.valueOf(share.getTime())));
		// Visibility is reset on every bind because a recycled cell may have been hidden by an
		// earlier entry that had no image.
		holder.ivShare.setVisibility(View.VISIBLE);
		List<String> imageIds = share.getImage_ids();
		if (ListUtil.isNotEmpty(imageIds)) {
			String imageId = imageIds.get(0);
			// Only the first image id is used, requested with the size arguments 150 and 0 and
			// loaded asynchronously.
			String imageUrl = Util.getPicUrl(context, 150, 0, imageId);
			ImageLoader.getInstance().displayImage(imageUrl, holder.ivShare);
		} else {
			holder.ivShare.setVisibility(View.GONE);
		}

		holder.tvShare.setText(share.getContent());
		holder.tvShareComment.setText(share.getComment_count());
		holder.tvShareFavourate.setText(share.getFavorite_count());

		// share_type picks the icon and label: "1" gives the repair icon with "报修", "2" the help
		// icon with "互助", "3" the floating-lights icon with "漂游灯", and "4" the announcement icon
		// with "公告". Any other value gets the announcement icon with "资讯". share_type must not be
		// null, since equals is called on it.
		String share_type = share.getShare_type();
		if (share_type.equals("1")) {
			holder.ivShareHelp.setImageResource(R.drawable.homepage_repair);
			holder.tvShareHelp.setText("报修");
		} else if (share_type.equals("2")) {
			holder.ivShareHelp.setImageResource(R.drawable.homepage_help);
			holder.tvShareHelp.setText("互助");
		} else if (share_type.equals("3")) {
			holder.ivShareHelp.setImageResource(R.drawable.homepage_floatinglights);
			holder.tvShareHelp.setText("漂游灯");
		} else if (share_type.equals("4")) {
			holder.ivShareHelp.setImageResource(R.drawable.homepage_announcement);
			holder.tvShareHelp.setText("公告");
		} else {
			holder.ivShareHelp.setImageResource(R.drawable.homepage_announcement);
			holder.tvShareHelp.setText("资讯");
		}

		return convertView;

	}

	class ViewHolder {
		TextView contentView;
		ImageView imageView;

		ImageView ivShare;
		ImageView ivShareMdedio;
		ImageView ivShareHelp;
		ImageView ivShareComment;
		ImageView ivShareFavourate;
		TextView tvShare;
		TextView tvShareHelp;
		TextView tvShareComment;
		TextView tvShareFavourate;
		TextView tvShareTime;

	}
}
