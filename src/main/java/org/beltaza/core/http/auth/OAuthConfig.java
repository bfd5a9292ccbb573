/*
 * Immutable holder of a consumer key; Authorization builds one with its app id.
 */
package org.beltaza.core.http.auth;

public class OAuthConfig {

	private final String consumerKey;

	public OAuthConfig(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	public String getConsumerKey() {
		return consumerKey;
	}
}
