/*
 * Holds the open-platform app id, merchant number and merchant API key as shared static string
 * constants.
 */
package org.beltaza.sesame.common.weixin;

public class Constants {
	public static final String APP_ID="YOUR_APP_ID";  //微信开放平台应用id
	public static final String MCH_ID="YOUR_MCH_ID";   //商户号

	public static final String API_KEY="YOUR_API_KEY";  //商户API密钥
	
}
