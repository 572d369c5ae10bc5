/*
 * Shows the page from the url extra in a WebView with JavaScript and zoom turned on, and exposes a
 * Java object to pages under the name android.
 */
package com.evdazo.f3.android.corea.ui;

import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdazo.f3.ec609710.android.R;

/**
 * 内置浏览器：打开 extra url，标题 extra title；页面可经 JS 调用 android.invoke(...)（如上传本地图片）
 */
public class WebViewUI extends UI {
	private WebView webView;

	@Override
	public void initUIResource() {
		setContentView(R.layout.framework_webview);
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		// 支持Javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webView.addJavascriptInterface(new WebViewJSInvokeService(this, webView), "android");
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of an external browser.
				view.loadUrl(url);
				return true;
			}
		});
		super.initUIResource();
	}

	@Override
	public void initUIData() {
		super.initUIData();
		// Runs after initUIResource, following the base class order, so webView already exists.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first; only when there is no history does the screen
		// handle it normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
