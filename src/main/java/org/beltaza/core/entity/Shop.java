/*
 * Read-only shop record: id, name, logo, address, telephone and distance, all text. ShopInfo
 * extends it with the shop's goods, and ShopLink lists shops.
 */
package org.beltaza.core.entity;

public class Shop {
	private String shop_id;
	private String shop_name;
	private String logo;
	private String address;
	private String telephone;
	private String distance;

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getLogo() {
		return logo;
	}

	public String getAddress() {
		return address;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getDistance() {
		return distance;
	}
}
