/*
 * A pay unit, given by payunitid and payunitname, with the Product entries under it;
 * ProductListsLink holds a list of these.
 */
package org.beltaza.core.entity;

import java.util.List;

public class ProductLists {
	private String payunitid;
	private String payunitname;
	private List<Product> products;

	public String getPayunitid() {
		return payunitid;
	}

	public String getPayunitname() {
		return payunitname;
	}

	public List<Product> getProducts() {
		return products;
	}
}
