/*
 * Feeds Room names to a wheel picker and always keeps at least one entry. Until real rooms are
 * supplied, that entry is a placeholder with id "-1" and the label "请选择".
 */
package org.beltaza.sesame.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.beltaza.core.entity.Room;
import org.beltaza.core.util.ListUtil;

public class RoomWheelAdapter extends AbstractWheelTextAdapter{
	//房间数据
	private List<Room> roomList = new ArrayList<Room>();
	
	/**
	 * Constructor
	 * @param context the current context
	 */
	public RoomWheelAdapter(Context context){
		super(context);
		Room room = new Room();
		room.setRoom_id("-1");
		room.setRoom_name("请选择");
		roomList.add(room);
	}

	@Override
	public int getItemsCount(){
		return roomList.size();
	}

	
	@Override
	protected CharSequence getItemText(int index){
		Room room = roomList.get(index);
		return room.getRoom_name();
	}
	
	public Room getItem(int index){
		return roomList.get(index);
	}
	
	/**
	 * When ListUtil reports the input empty, a fresh placeholder list replaces it, so the wheel is
	 * never left with zero items. The entries are copied into roomList, and the wheel is then told
	 * to redraw.
	 */
	public void setDataList(List<Room> dataList){
		if(ListUtil.isEmpty(dataList)){
			Room room = new Room();
			room.setRoom_id("-1");
			room.setRoom_name("请选择");
			dataList = new ArrayList<Room>();
			dataList.add(room);
		}
		roomList.clear();
		roomList.addAll(dataList);
		notifyDataChangedEvent();
	}
}
