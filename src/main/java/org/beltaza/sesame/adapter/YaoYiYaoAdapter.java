/*
 * Shows ReturnSignin items as notice rows, reading the title and time from the Share each item
 * wraps.
 */
package org.beltaza.sesame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.beltaza.core.entity.ReturnSignin;
import org.beltaza.core.entity.Share;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.util.TimeUtils;
import org.beltaza.widget.BaseListAdapter;

/**
 * Notice rows of a sign-in result: title and time.
 */
public class YaoYiYaoAdapter extends BaseListAdapter<ReturnSignin> {

	/** type: the sign-in result type; only "4" (notices) is shown this way */
	public YaoYiYaoAdapter(Context context, String type) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The share's time is a string of Unix seconds, which TimeUtils.format(long) multiplies by
		// 1000, so a share from 3 hours ago reads "3小时前". A non-numeric time throws
		// NumberFormatException while the row is bound.
		Share share = ((ReturnSignin) getItem(position)).getData();
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yaoyiyao, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvNoticeTitle)).setText(share.getTitle());
		((TextView) convertView.findViewById(R.id.tvNoticeTime)).setText(TimeUtils.format(Long.parseLong(share.getTime())));
		return convertView;
	}
}
