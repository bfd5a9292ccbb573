/*
 * A Shop plus its goods list, read-only like every inherited field.
 */
package org.beltaza.core.entity;

import java.util.List;

public class ShopInfo extends Shop {
	private List<Goods> goods;

	public List<Goods> getGoods() {
		return goods;
	}
}
