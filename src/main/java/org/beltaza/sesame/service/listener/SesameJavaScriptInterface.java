/*
 * Holds an activity and a WebView for a share call meant for page script. share returns at once if
 * any of its four strings is empty, and otherwise matches the type against three names.
 */
package org.beltaza.sesame.service.listener;

import android.webkit.WebView;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.util.StringUtil;

public class SesameJavaScriptInterface {

	private BaseActivity mContext;
	private WebView mWebView;

	/** Instantiate the interface and set the context */
	public SesameJavaScriptInterface(BaseActivity c, WebView web) {
		mContext = c;
		mWebView = web;
	}

	// 分享
	public void share(final String shareType, final String shareContent,
			final String shareUrl, final String imgUrl) {
		if (StringUtil.isEmpty(shareType) || StringUtil.isEmpty(shareContent)
				|| StringUtil.isEmpty(shareUrl) || StringUtil.isEmpty(imgUrl))
			return;
		// Calling equals on shareType is reached only after the emptiness check above has passed.
		if (shareType.equals("sina")) {
		} else if (shareType.equals("weixin")) {
		} else if (shareType.equals("weixinfriend")) {
		}
	}


}
