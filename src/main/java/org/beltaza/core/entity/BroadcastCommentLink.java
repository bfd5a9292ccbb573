/*
 * One page of Comment entries, with the pagination_id sent for that page.
 */
package org.beltaza.core.entity;

import java.util.List;

public class BroadcastCommentLink {
	private String pagination_id;
	private List<Comment> list;

	public String getPagination_id() {
		return pagination_id;
	}

	public List<Comment> getList() {
		return list;
	}
}
