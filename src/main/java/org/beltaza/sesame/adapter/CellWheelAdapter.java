/*
 * Uses the same pattern for Cell entries: the wheel shows cell names and starts with a placeholder
 * whose id is "-1". setDataList swaps in new cells, or falls back to that lone placeholder, before
 * notifying the wheel.
 */
package org.beltaza.sesame.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.beltaza.core.entity.Cell;
import org.beltaza.core.util.ListUtil;

public class CellWheelAdapter extends AbstractWheelTextAdapter {

	private List<Cell> cellList = new ArrayList<Cell>();

	public CellWheelAdapter(Context context) {
		super(context);
		Cell cell = new Cell();
		cell.setCell_id("-1");
		cell.setCell_name("请选择");
		cellList.add(cell);
	}

	public int getItemsCount() {
		return cellList.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		Cell cell = cellList.get(index);
		return cell.getCell_name();
	}
	/**
	 * The index must be below getItemsCount(), or List.get throws IndexOutOfBoundsException. The
	 * placeholder can be told apart by its cell id "-1".
	 */
	public Cell getItem(int index){
		return cellList.get(index);
	}
	public void setDataList(List<Cell> dataList) {
		if(ListUtil.isEmpty(dataList)){
			Cell cell = new Cell();			
			cell.setCell_id("-1");
			cell.setCell_name("请选择");
			dataList = new ArrayList<Cell>();
			dataList.add(cell);
		}
		cellList.clear();
		cellList.addAll(dataList);
		notifyDataChangedEvent();
	}
}
