/*
 * A read-only product id and name; the items of ProductLists.
 */
package org.beltaza.core.entity;

public class Product {
	private String productid;
	private String productname;

	public String getProductid() {
		return productid;
	}

	public String getProductname() {
		return productname;
	}
}
