/*
 * Serializable, read-only pair of an id and a title, both kept as text.
 */
package org.beltaza.core.entity;

import java.io.Serializable;

public class WorkMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
