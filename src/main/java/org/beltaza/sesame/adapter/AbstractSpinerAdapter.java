/*
 * Base of list adapters that draw each item in the platform's simple_list_item_1 row, with
 * String.valueOf of the item as the text. Subclasses therefore control the shown text through the
 * item's toString.
 */
package org.beltaza.sesame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.beltaza.widget.BaseListAdapter;

/**
 * Base of the spinner popup adapters: one text row per item.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseListAdapter<T> {

	public AbstractSpinerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; a row is inflated only when none is offered.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(String.valueOf(getItem(position)));
		return convertView;
	}
}
