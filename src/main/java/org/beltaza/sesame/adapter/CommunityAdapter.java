/*
 * Feeds an ExpandableListView with community names grouped under index letters. Pages of Community
 * objects arrive through addChildList. It keeps the full objects in a list for lookup by name and
 * pushes only their names into the AssortPinyinList. That list's HashList supplies the groups
 * (letters) and the children (names) to every getter. Click handling can map a shown name back to
 * its Community with getCommunityByName.
 */
package org.beltaza.sesame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.beltaza.core.entity.Community;
import org.beltaza.sesame.R;
import org.beltaza.sesame.widget.AssortPinyinList;
import org.beltaza.sesame.widget.LanguageComparator_EN;

/**
 * Communities of one city grouped by the index letter of their names.
 */
public class CommunityAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Also handed out through getAssort, so callers see the same grouping the list draws.
	 */
	private AssortPinyinList assort = new AssortPinyinList();
	/**
	 * Every page ever added, in arrival order; it is read only by name lookups.
	 */
	private List<Community> communities = new ArrayList<Community>();

	public CommunityAdapter(Context context) {
		this.context = context;
	}

	public AssortPinyinList getAssort() {
		return assort;
	}

	/** Adds a page of communities and regroups them. */
	public void addChildList(List<Community> list) {
		communities.addAll(list);
		for (Community community : list) {
			// Each name is filed under the key that the AssortPinyinList's KeySort computes; for
			// example, a name whose pinyin starts with B goes under "B".
			assort.getHashList().add(community.getCommunity_name());
		}
		// Re-sorting after every page keeps the letter groups in order even when a later page
		// brings an earlier letter.
		assort.getHashList().sortKeyComparator(new LanguageComparator_EN());
		notifyDataSetChanged();
	}

	public Community getCommunityByName(String name) {
		// A linear scan: the first community whose name equals the text wins, and null comes back
		// when none matches, so callers must check for it.
		for (Community community : communities) {
			if (community.getCommunity_name().equals(name)) {
				return community;
			}
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return assort.getHashList().getKeyIndex(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions; with hasStableIds false, the list does not rely on them across
		// notifyDataSetChanged.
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
			// Rows are recycled: the layout is inflated only when no old view is handed in, and
			// the text is reset on every call.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_community_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvCommunityLetter)).setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_community, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvCommunityName)).setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
