/*
 * One cell of a building: a settable id and name plus its rooms, read-only; it sits between
 * Building and Room in the tree.
 */
package org.beltaza.core.entity;

import java.util.List;

public class Cell {
	private String cell_id;
	private String cell_name;
	private List<Room> room;

	public String getCell_id() {
		return cell_id;
	}

	public void setCell_id(String cell_id) {
		this.cell_id = cell_id;
	}

	public String getCell_name() {
		return cell_name;
	}

	public void setCell_name(String cell_name) {
		this.cell_name = cell_name;
	}

	public List<Room> getRoom() {
		return room;
	}
}
