package org.beltaza.sesame.common.util;

/** Paging cursor shared by a screen and its list tasks; 0 asks for the first page. */
public class ComEntity {

	private int pageination_id;

	public int getPageination_id() {
		return pageination_id;
	}

	public void setPageination_id(int pageination_id) {
		this.pageination_id = pageination_id;
	}

	/** Whether a page has been loaded (the cursor has moved on from the first page). */
	public boolean isLoad() {
		return pageination_id != 0;
	}
}
