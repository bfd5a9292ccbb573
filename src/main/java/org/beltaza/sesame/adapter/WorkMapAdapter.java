/*
 * Lists BusinessMap entries as rows of title, address and telephone, with a ViewHolder cached in
 * each row's tag. Unlike the other list adapters here, it can swap its whole content through
 * setDataList.
 */
package org.beltaza.sesame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.beltaza.core.entity.BusinessMap;
import org.beltaza.sesame.R;
import org.beltaza.widget.BaseListAdapter;

/**
 * Business-map rows: title, address and telephone.
 */
public class WorkMapAdapter extends BaseListAdapter<BusinessMap> {

	public WorkMapAdapter(Context context) {
		super(context);
	}

	public void setDataList(List<BusinessMap> list) {
		// Clearing before adding makes this a replace, not an append: calling it twice with the
		// same list still shows each entry once.
		clear();
		addToLast(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusinessMap businessMap = (BusinessMap) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workmap, parent, false);
			holder = new ViewHolder();
			holder.tvWorkMapTitle = (TextView) convertView.findViewById(R.id.tvWorkMapTitle);
			holder.tvWorkMapAddress = (TextView) convertView.findViewById(R.id.tvWorkMapAddress);
			holder.tvWorkMapTelephone = (TextView) convertView.findViewById(R.id.tvWorkMapTelephone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on every bind, so a recycled row never keeps text from its
		// earlier item.
		holder.tvWorkMapTitle.setText(businessMap.getTitle());
		holder.tvWorkMapAddress.setText(businessMap.getAddress());
		holder.tvWorkMapTelephone.setText(businessMap.getTelephone());
		return convertView;
	}

	class ViewHolder {
		TextView tvWorkMapTitle;
		TextView tvWorkMapAddress;
		TextView tvWorkMapTelephone;
	}
}
