/*
 * Loads the "url" extra in a WebView under the "title" extra. JavaScript is on, a
 * SesameJavaScriptInterface is exposed under the name "sesame", and a progress bar is shown while
 * the page loads. Setting a plain WebViewClient keeps link navigation inside this WebView instead
 * of handing it to another app. The url is loaded last, after both clients are set, so the first
 * progress callbacks reach the bar.
 */
package org.beltaza.sesame.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;
import org.beltaza.sesame.service.listener.SesameJavaScriptInterface;
import org.beltaza.sesame.widget.WebProgressBar;

/**
 * Shows the page of the url extra under the title extra.
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class WebActivity extends BaseActivity {
	private WebView webView;
	private WebProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initComponents() {
		progressBar = (WebProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach this object as window.sesame; the interface also receives the WebView
		// itself.
		webView.addJavascriptInterface(new SesameJavaScriptInterface(this, webView), "sesame");
	}

	@Override
	protected void initListeners() {
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
				// The bar hides only at full progress. Example: 40 keeps it visible, and 100 sets
				// it to GONE.
				progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
