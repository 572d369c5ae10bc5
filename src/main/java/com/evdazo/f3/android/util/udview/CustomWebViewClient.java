/*
 * Sends every link the user follows in the WebView to an external viewer through an ACTION_VIEW
 * intent instead of loading it in place.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 点击网页中的超链接时用浏览器打开
 */
public class CustomWebViewClient extends WebViewClient {
	private Context context;

	public CustomWebViewClient(Context context) {
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
		// Returning true tells the WebView not to load the url itself.
		return true;
	}
}
