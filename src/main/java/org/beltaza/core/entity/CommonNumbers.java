/*
 * A group of CommonNumber entries, identified by type_id and labelled by type_name, all read-only.
 */
package org.beltaza.core.entity;

import java.util.List;

public class CommonNumbers {
	private String type_id;
	private String type_name;
	private List<CommonNumber> list;

	public String getType_id() {
		return type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public List<CommonNumber> getList() {
		return list;
	}
}
