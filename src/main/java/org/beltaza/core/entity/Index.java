/*
 * Holds the banner images as a read-only list of ImgInfo.
 */
package org.beltaza.core.entity;

import java.util.List;

public class Index {
	private List<ImgInfo> banner;

	public List<ImgInfo> getBanner() {
		return banner;
	}
}
