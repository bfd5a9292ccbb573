package org.beltaza.core.http.auth;

import org.beltaza.core.ServiceProvider;

/** The app's credentials with a service provider; its consumer key is the app id. */
public class Authorization {

	private final OAuthConfig oAuthConfig;

	public Authorization(ServiceProvider serviceProvider) {
		this.oAuthConfig = new OAuthConfig("sesame_android");
	}

	public OAuthConfig getoAuthConfig() {
		return oAuthConfig;
	}
}
