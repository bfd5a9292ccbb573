/*
 * Leaf of the community tree: a room id and name, both settable, held in a Cell's room list.
 */
package org.beltaza.core.entity;

public class Room {
	private String room_id;
	private String room_name;

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public String getRoom_name() {
		return room_name;
	}

	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}
}
