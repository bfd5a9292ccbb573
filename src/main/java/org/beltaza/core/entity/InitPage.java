/*
 * Serializable holder of a single image reference, exposed read-only.
 */
package org.beltaza.core.entity;

import java.io.Serializable;

public class InitPage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String image;

	public String getImage() {
		return image;
	}
}
