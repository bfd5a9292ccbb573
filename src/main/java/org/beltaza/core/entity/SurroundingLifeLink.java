/*
 * Wraps a list of Goods; unlike GrouponListLink it has no pagination_id.
 */
package org.beltaza.core.entity;

import java.util.List;

public class SurroundingLifeLink {
	private List<Goods> list;

	public List<Goods> getList() {
		return list;
	}
}
