/*
 * Answer holding a User with its uid and token, each settable; the field here is spelled
 * sessionid, unlike sessionId in UserCommon.
 */
package org.beltaza.core.entity;

public class UserLink {
	private User user;
	private String uid;
	private String token;
	private String sessionid;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
}
