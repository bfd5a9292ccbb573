/*
 * One page of Goods, with the pagination_id the server sent along.
 */
package org.beltaza.core.entity;

import java.util.List;

public class GrouponListLink {
	private String pagination_id;
	private List<Goods> list;

	public String getPagination_id() {
		return pagination_id;
	}

	public List<Goods> getList() {
		return list;
	}
}
