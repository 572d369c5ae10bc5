/*
 * Shows the payment page for one order inside a WebView. initUIResource builds the layout, shows a
 * progress dialog and enables JavaScript and zoom. initUIData then reads the "order" extra from
 * the launching Intent and loads Constants.SUBMIT_ORDER_PATH followed by that value. wClient
 * closes the dialog when a page finishes and turns any link containing "clientback" into a jump
 * back to EcaCategoryUI.
 */
package com.evdazo.f3.android.module.eca;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec609710.android.R;

/**
 * 本类功能：ECA在线支付
 * 
 */
public class EcaWebUI extends UI {
	private TTWebView webView = null;
	/**
	 * Replaced in initUIData by the Intent's "order" extra, which becomes the tail of the payment
	 * URL.
	 */
	private String orderNO = "0";
	private Button backBtn = null;
	private ProgressDialog dialog=null;

	@Override
	public void initUIResource() {
		setContentView(R.layout.module_eca_webview);
		backBtn = (Button) findViewById(R.id.btn_exit);
		backBtn.setOnClickListener(this);
		// The dialog is indeterminate and the user can cancel it; otherwise it stays up until
		// onPageFinished cancels it.
		dialog = ProgressDialog.show(this, "正在加载支付宝界面", "加载中...", true, true);
		dialog.show();
		webView = (TTWebView) findViewById(R.id.eca_webview);
		WebSettings webSettings = webView.getSettings();
		// 支持Javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		super.initUIResource();
	}

	@Override
	public void initUIData() {
		Intent intent=this.getIntent();
		orderNO=intent.getStringExtra("order");
		webView.loadUrl(Constants.SUBMIT_ORDER_PATH + orderNO);
		webView.setWebViewClient(wClient);
		super.initUIData();
	}

	/**
	 * 监听OnKeyDown 防止直接退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the page history, and the default handling runs only when there
		// is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			break;
		default:
			break;
		}
	}
	WebViewClient wClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Lower-casing makes the match case-insensitive, so "ClientBack" also matches;
			// returning true keeps the WebView from loading that URL.
			if (url.toLowerCase().contains("clientback")) {
				Intent intent = new Intent();
				// CLEAR_TOP closes any activities above an existing EcaCategoryUI in the task,
				// this page included.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(EcaWebUI.this, EcaCategoryUI.class);
				startActivity(intent);
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			EcaWebUI.this.dialog.cancel();

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
		}
	};
}
