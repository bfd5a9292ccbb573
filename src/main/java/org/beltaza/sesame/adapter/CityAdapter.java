/*
 * Draws each CityCommunityLink held by BaseListAdapter in an item_city row, showing only its area
 * name.
 */
package org.beltaza.sesame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.beltaza.core.entity.CityCommunityLink;
import org.beltaza.sesame.R;
import org.beltaza.widget.BaseListAdapter;

/**
 * One row per city.
 */
public class CityAdapter extends BaseListAdapter<CityCommunityLink> {

	public CityAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered, with the parent used for layout
			// params but not attached to it.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
		}
		// The name is set on every call, so recycled rows always show the current item.
		CityCommunityLink city = (CityCommunityLink) getItem(position);
		((TextView) convertView.findViewById(R.id.tvCityName)).setText(city.getArea_name());
		return convertView;
	}
}
