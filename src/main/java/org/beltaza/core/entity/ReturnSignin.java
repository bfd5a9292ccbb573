/*
 * Serializable answer pairing a type string with a Share payload in data, both read-only.
 */
package org.beltaza.core.entity;

import java.io.Serializable;

public class ReturnSignin implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private Share data;

	public String getType() {
		return type;
	}

	public Share getData() {
		return data;
	}
}
