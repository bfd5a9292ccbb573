/*
 * One building of a community: a settable id and name plus its cells as a read-only list. It sits
 * between Community and Cell in the community, building, cell, room tree.
 */
package org.beltaza.core.entity;

import java.util.List;

public class Building {
	private String building_id;
	private String building_name;
	private List<Cell> cell;

	public String getBuilding_id() {
		return building_id;
	}

	public void setBuilding_id(String building_id) {
		this.building_id = building_id;
	}

	public String getBuilding_name() {
		return building_name;
	}

	public void setBuilding_name(String building_name) {
		this.building_name = building_name;
	}

	public List<Cell> getCell() {
		return cell;
	}
}
