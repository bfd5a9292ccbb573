/*
 * An area code and name pair, the items of the list cityList returns.
 */
package org.beltaza.core.entity;

public class CityCommunityLink {
	private String area_code;
	private String area_name;

	public String getArea_code() {
		return area_code;
	}

	public String getArea_name() {
		return area_name;
	}
}
