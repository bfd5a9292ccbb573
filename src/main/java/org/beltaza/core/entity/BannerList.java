/*
 * Wraps the ImgInfo banner list that bannerList maps its answer into.
 */
package org.beltaza.core.entity;

import java.util.List;

public class BannerList {
	private List<ImgInfo> list;

	public List<ImgInfo> getList() {
		return list;
	}
}
