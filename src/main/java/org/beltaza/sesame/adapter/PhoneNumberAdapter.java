/*
 * Shows phone-book groups in an ExpandableListView. Each CommonNumbers entry is a group headed by
 * its type name, and its own getList() supplies the child rows of name and telephone. The groups
 * list is kept as passed, not copied, so changes the caller makes to it show after
 * notifyDataSetChanged.
 */
package org.beltaza.sesame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import org.beltaza.core.entity.CommonNumber;
import org.beltaza.core.entity.CommonNumbers;
import org.beltaza.sesame.R;

/**
 * Phone-book groups, each with its own numbers.
 */
public class PhoneNumberAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<CommonNumbers> groups;

	/** Each group's children come from the group itself; PhoneNumberTask's child list holds only the last group's. */
	public PhoneNumberAdapter(Context context, List<CommonNumbers> groups, List<CommonNumber> childList) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes straight from the group's own list, so the counts and getChild
		// read the same data.
		return groups.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Positions are not checked here; the list view asks only within the counts reported
		// above.
		return groups.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions; with hasStableIds false, the list does not rely on them after
		// the data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row keeps its layout, and the text is reset on each call so a reused view
			// never shows an earlier group's name.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_phonenumber_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvPhoneGroup)).setText(groups.get(groupPosition).getType_name());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_phonenumber, parent, false);
		}
		// The cast holds because getChild returns an element of the group's CommonNumber list.
		CommonNumber number = (CommonNumber) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.tvPhoneName)).setText(number.getName());
		((TextView) convertView.findViewById(R.id.tvPhoneNumber)).setText(number.getTelephone());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
