/*
 * One entry of a phone list: name, telephone and address, all read-only text.
 */
package org.beltaza.core.entity;

public class CommonNumber {
	private String name;
	private String telephone;
	private String address;

	public String getName() {
		return name;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getAddress() {
		return address;
	}
}
