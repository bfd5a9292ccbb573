/*
 * Read-only record of a business entry: id, title, content, address, telephone and an image
 * reference, all kept as text. It is Serializable with a fixed serialVersionUID of 1.
 */
package org.beltaza.core.entity;

import java.io.Serializable;

public class BusinessMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String content;
	private String address;
	private String telephone;
	private String image;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAddress() {
		return address;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getImage() {
		return image;
	}
}
