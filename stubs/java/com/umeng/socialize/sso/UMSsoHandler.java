// Stand-in for the Umeng social SDK (com.umeng.socialize): a share platform's settings; with no share service it keeps nothing.
package com.umeng.socialize.sso;

public class UMSsoHandler {

	public void setTargetUrl(String url) {
	}

	public void setTitle(String title) {
	}

	public void addToSocialSDK() {
	}
}
