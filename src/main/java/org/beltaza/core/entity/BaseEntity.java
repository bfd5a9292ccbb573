/*
 * Serializable abstract base that prints itself as Gson JSON and makes subclasses define equals
 * and hashCode.
 */
package org.beltaza.core.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable{

	private static final long serialVersionUID = -3248409460065397542L;

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

	@Override
	public abstract boolean equals(Object obj);

	@Override
	public abstract int hashCode();
}
