/*
 * Holds the adapter's rows in a private list and answers count and item from it, with the position
 * used as the id. Each mutating method changes the list and then calls notifyDataSetChanged so
 * attached views redraw.
 */
package org.beltaza.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A BaseAdapter over a list of T; subclasses only draw the rows (getView). */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;
	private List<T> list = new ArrayList<T>();

	public BaseListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean addToLast(List<T> data) {
		boolean changed = list.addAll(data);
		notifyDataSetChanged();
		return changed;
	}

	public void addToFirst(List<T> data) {
		// Inserts the batch ahead of the existing rows, keeping its own order.
		list.addAll(0, data);
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}
}
