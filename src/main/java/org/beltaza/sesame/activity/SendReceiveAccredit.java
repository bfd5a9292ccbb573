/*
 * Loads an authorization page into a WebView for a mobile number and exposes a JavaScript bridge
 * named yibao. When the page calls getResult, the app opens SendReceive and closes this screen.
 */
package org.beltaza.sesame.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.Constants;

/*
 * 代领代收授权
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class SendReceiveAccredit extends BaseActivity {

	private WebView webView;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_receive_accredit);
		// Components come first because setHtml, called from initListeners, needs webView.
		initComponents();
		initListeners();
		initParams();
	}

	@Override
	protected void initParams() {

	}

	@Override
	protected void initComponents() {
		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void initListeners() {
		setHtml();
	}

	private void setHtml() {
		String mobile = "1822222222";
		// JavaScript and the bridge are set up before any load, so the page can call getResult.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JSInterface(), "yibao");
		if ("".equals(mobile)) {
			webView.loadDataWithBaseURL(null, "当前用户未注册，请先注册。",
					"text/html", "utf-8", null);
		} else {
			webView.loadData("", "text/html", null);
			// The URL joins the service base, the preAuth path, and the mobile number and api key
			// as query parameters.
			webView.loadUrl(Constants.NIAO_PORT
					+ "/appUserAuth/preAuth.shtml?mobile=" + mobile
					+ "&api_key=" + Constants.api_key);
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
				}
			});
		}
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// 证书校验失败时拒绝加载
				handler.cancel();
			}
		});
	}

	class JSInterface {
		@JavascriptInterface
		public void getResult(String authToken) {
			// Opens SendReceive and finishes this screen, so pressing back does not return to the
			// authorization page.
			Intent intent = new Intent(SendReceiveAccredit.this, SendReceive.class);
			startActivity(intent);
			finish();
		}

		public JSInterface() {

		}
	}

}
