package com.evdazo.f3.android.corea.ui;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.ec609710.android.R;

/**
 * 内置浏览器：打开 extra url，标题 extra title；本应用服务器的页面可经 JS 调用 android.invoke(...)（如上传本地图片）
 */
public class WebViewUI extends UI {
	private WebView webView;
	/** 当前页面来自本应用服务器 */
	private volatile boolean ownPage;

	@Override
	public void initUIResource() {
		setContentView(R.layout.framework_webview);
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		// 支持Javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// 只为本应用服务器的页面执行 android.invoke
		webView.addJavascriptInterface(new WebViewJSInvokeService(this, webView) {
			@Override
			@JavascriptInterface
			public String invoke(String apiName, String dataJsonStr, String callback) {
				return ownPage ? super.invoke(apiName, dataJsonStr, callback) : "";
			}
		}, "android");
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				ownPage = url.startsWith(Constants.domainUrl);
			}
		});
		super.initUIResource();
	}

	@Override
	public void initUIData() {
		super.initUIData();
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
