/*
 * One page of Messages, with the pagination_id returned for that page.
 */
package org.beltaza.core.entity;

import java.util.List;

public class MessageLink {
	private String pagination_id;
	private List<Messages> list;

	public String getPagination_id() {
		return pagination_id;
	}

	public List<Messages> getList() {
		return list;
	}
}
