/*
 * Wraps the list of Order records in one answer.
 */
package org.beltaza.core.entity;

import java.util.List;

public class OrderLink {
	private List<Order> list;

	public List<Order> getList() {
		return list;
	}
}
