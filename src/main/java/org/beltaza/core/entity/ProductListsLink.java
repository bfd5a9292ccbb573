/*
 * Wraps a list of ProductLists groups, one per pay unit.
 */
package org.beltaza.core.entity;

import java.util.List;

public class ProductListsLink {
	private List<ProductLists> list;

	public List<ProductLists> getList() {
		return list;
	}
}
