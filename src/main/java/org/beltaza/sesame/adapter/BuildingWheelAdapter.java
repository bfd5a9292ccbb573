/*
 * Feeds Building names to a wheel picker and keeps at least one entry, so the wheel is never
 * empty; the fallback entry is a placeholder whose id is "-1". setDataList replaces the contents
 * and calls notifyDataChangedEvent so the wheel redraws, and getItem returns the Building at a
 * wheel index.
 */
package org.beltaza.sesame.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.beltaza.core.entity.Building;
import org.beltaza.core.util.ListUtil;

public class BuildingWheelAdapter extends AbstractWheelTextAdapter {

	private List<Building> buildingList = new ArrayList<Building>();

	public BuildingWheelAdapter(Context context) {
		super(context);
		Building building = new Building();
		building.setBuilding_id("-1");
		building.setBuilding_name("请选择");
		buildingList.add(building);
	}

	public int getItemsCount() {
		return buildingList.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		Building building = buildingList.get(index);
		return building.getBuilding_name();
	}
	public Building getItem(int index){
		return buildingList.get(index);
	}
	/**
	 * A list that ListUtil.isEmpty reports as empty becomes the single placeholder. Otherwise the
	 * given entries are copied in with no placeholder, so index 0 is then a real building.
	 */
	public void setDataList(List<Building> dataList) {
		if(ListUtil.isEmpty(dataList)){
			Building building = new Building();
			building.setBuilding_id("-1");
			building.setBuilding_name("请选择");
			dataList = new ArrayList<Building>();
			dataList.add(building);
		}
		buildingList.clear();
		buildingList.addAll(dataList);
		notifyDataChangedEvent();
	}
}
