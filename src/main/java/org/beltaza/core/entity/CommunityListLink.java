/*
 * One page of communities from getCommunityList, with the pagination_id the server sent for that
 * page.
 */
package org.beltaza.core.entity;

import java.util.List;

public class CommunityListLink {
	private String pagination_id;
	private List<Community> community;

	public String getPagination_id() {
		return pagination_id;
	}

	public List<Community> getCommunity() {
		return community;
	}
}
