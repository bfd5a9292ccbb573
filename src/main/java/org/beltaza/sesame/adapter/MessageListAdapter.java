/*
 * Binds Messages items from the BaseListAdapter to rows holding an avatar, the content and a
 * relative time label. Row views are recycled through a ViewHolder stored as the view's tag, so
 * findViewById runs only once per inflated row.
 */
package org.beltaza.sesame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

import org.beltaza.core.entity.Messages;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.util.TimeUtils;
import org.beltaza.widget.BaseListAdapter;

/**
 * Message board rows: head, content and time (epoch milliseconds).
 */
public class MessageListAdapter extends BaseListAdapter<Messages> {

	public MessageListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Messages message = (Messages) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
			holder = new ViewHolder();
			holder.ivMessageHead = (ImageView) convertView.findViewById(R.id.ivMessageHead);
			holder.tvMessageContent = (TextView) convertView.findViewById(R.id.tvMessageContent);
			holder.tvMessageTime = (TextView) convertView.findViewById(R.id.tvMessageTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Util builds a 50x50 picture address from the head id, using the context inherited from
		// BaseListAdapter.
		ImageLoader.getInstance().displayImage(Util.getPicUrl(context, 50, 50, message.getHead()), holder.ivMessageHead);
		holder.tvMessageContent.setText(message.getContent());
		// The time string is parsed as epoch milliseconds and passed as a Date, so no seconds
		// conversion happens here. A message from 90 minutes ago gives 90/60 = 1 and reads "1小时前".
		// A non-numeric time throws NumberFormatException while the row is bound.
		holder.tvMessageTime.setText(TimeUtils.format(new Date(Long.parseLong(message.getTime()))));
		return convertView;
	}

	class ViewHolder {
		ImageView ivMessageHead;
		TextView tvMessageContent;
		TextView tvMessageTime;
	}
}
