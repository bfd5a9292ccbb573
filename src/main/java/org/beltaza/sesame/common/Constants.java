package org.beltaza.sesame.common;

import org.beltaza.core.LibConstants;

/** Keys of the share/sign-in services and the parcel site's address (the server setting, no trailing slash). */
public class Constants {
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
	public static final String api_key = "YOUR_API_KEY";
	public static final String NIAO_PORT = LibConstants.getServer().replaceAll("/$", "");
}
