package org.beltaza.sesame.widget;

/** A cart line: a product and how many of it. */
public class ProductInFo {

	private String product_id;
	private int count;

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
