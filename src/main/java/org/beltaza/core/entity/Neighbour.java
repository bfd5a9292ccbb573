/*
 * Read-only, Serializable record of a neighbour: uid, name, head, interest and distance, all text,
 * so distance must be parsed before any numeric sorting.
 */
package org.beltaza.core.entity;

import java.io.Serializable;

public class Neighbour implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String name;
	private String head;
	private String interest;
	private String distance;

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getHead() {
		return head;
	}

	public String getInterest() {
		return interest;
	}

	public String getDistance() {
		return distance;
	}
}
