/*
 * An image reference with a title and url, read-only and Serializable; the item type of BannerList
 * and Index.
 */
package org.beltaza.core.entity;

import java.io.Serializable;

public class ImgInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String image;
	private String title;
	private String url;

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
