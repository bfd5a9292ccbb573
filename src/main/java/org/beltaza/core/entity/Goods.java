/*
 * Read-only product record: ids and names, description, distance, logo, two prices, a favorite
 * count and image references. ProductInfo extends it, and GrouponListLink, SurroundingLifeLink,
 * ShopInfo and Order hold lists of it.
 */
package org.beltaza.core.entity;

import java.util.List;

public class Goods {
	private String product_id;
	private String product_name;
	private String name;
	private String description;
	private String distance;
	private String logo;
	/**
	 * Prices and counts stay strings as received, so parse them before comparing or summing.
	 */
	private String org_price;
	private String discount_price;
	private String favorite_count;
	private List<String> images;

	public String getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getDistance() {
		return distance;
	}

	public String getLogo() {
		return logo;
	}

	public String getOrg_price() {
		return org_price;
	}

	public String getDiscount_price() {
		return discount_price;
	}

	public String getFavorite_count() {
		return favorite_count;
	}

	public List<String> getImages() {
		return images;
	}
}
