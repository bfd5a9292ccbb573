// Stand-in for the Umeng social SDK (com.umeng.socialize): share settings, kept by nobody since no share service is here.
package com.umeng.socialize.bean;

public class SocializeConfig {

	public void removePlatform(SHARE_MEDIA... platforms) {
	}

	public void setSinaCallbackUrl(String url) {
	}
}
