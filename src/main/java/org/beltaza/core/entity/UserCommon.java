/*
 * Serializable, read-only holder of a uid, token and sessionId; User exposes one through getCommon
 * and has no setter for it.
 */
package org.beltaza.core.entity;

import java.io.Serializable;

public class UserCommon implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String token;
	private String sessionId;

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public String getSessionId() {
		return sessionId;
	}
}
