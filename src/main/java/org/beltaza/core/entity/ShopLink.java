/*
 * Wraps a list of Shop records and has no paging field.
 */
package org.beltaza.core.entity;

import java.util.List;

public class ShopLink {
	private List<Shop> list;

	public List<Shop> getList() {
		return list;
	}
}
