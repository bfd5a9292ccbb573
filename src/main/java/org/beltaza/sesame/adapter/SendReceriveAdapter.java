/*
 * Lists parcel records in the item_send_receiver layout, one row per SendReceiveInfo, showing the
 * company name, the express number in parentheses and the delivery time. The adapter holds the
 * caller's list by reference, so changes to that list appear once the view is redrawn.
 */
package org.beltaza.sesame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.beltaza.sesame.R;
import org.beltaza.sesame.widget.SendReceiveInfo;

/**
 * 快递物流列表
 * 
 */
public class SendReceriveAdapter extends BaseAdapter {

	private Context context;
	private List<SendReceiveInfo> data;

	public SendReceriveAdapter(Context context, List<SendReceiveInfo> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view asks for no rows and getView is never reached.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			// A new row is inflated only when there is no view to recycle, and its ViewHolder is
			// stored in the tag for reuse.
			convertView = View.inflate(context, R.layout.item_send_receiver,
					null);
			viewHolder = new ViewHolder();

			viewHolder.companyName = (TextView) convertView
					.findViewById(R.id.companyName);
			viewHolder.expressNumber = (TextView) convertView
					.findViewById(R.id.expressNumber);
			viewHolder.deliveryTime = (TextView) convertView
					.findViewById(R.id.deliveryTime);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.companyName.setText(data.get(position).companyName);
		// The number is wrapped in parentheses, so "123" becomes "(123)"; by string concatenation,
		// a null field would show as "(null)".
		viewHolder.expressNumber.setText("("+data.get(position).expressNumber+")");
		viewHolder.deliveryTime.setText(data.get(position).deliveryTime);

		return convertView;
	}

	class ViewHolder {
		TextView companyName;
		TextView expressNumber;
		TextView deliveryTime;
	}

}
