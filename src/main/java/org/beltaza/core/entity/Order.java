/*
 * Read-only order: number, status, total, shop name and telephone as text, plus the ordered
 * products as Goods.
 */
package org.beltaza.core.entity;

import java.util.List;

public class Order {
	private String order_no;
	/**
	 * This is the only numeric field here; as a primitive long it reads 0 when unset, never null.
	 */
	private long order_time;
	private String status;
	private String sum_money;
	private String shop_name;
	private String telephone;
	private List<Goods> product_list;

	public String getOrder_no() {
		return order_no;
	}

	public long getOrder_time() {
		return order_time;
	}

	public String getStatus() {
		return status;
	}

	public String getSum_money() {
		return sum_money;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getTelephone() {
		return telephone;
	}

	public List<Goods> getProduct_list() {
		return product_list;
	}
}
