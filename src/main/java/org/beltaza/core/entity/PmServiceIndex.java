/*
 * An address and telephone pair, both text and read-only.
 */
package org.beltaza.core.entity;

public class PmServiceIndex {
	private String address;
	private String telephone;

	public String getAddress() {
		return address;
	}

	public String getTelephone() {
		return telephone;
	}
}
