/*
 * Shows a product's HTML description in a web view: it reads the product id from the launching
 * intent, requests the detail from the server, and wraps the returned details text in a fixed HTML
 * page. The network callbacks do not change the progress bar themselves; they post message codes
 * to mHandler, which shows or hides the bar or renders the page. The success callback must assign
 * bean before posting SHOW_WEBVIEW_DETAIL, because the handler reads bean when that message
 * arrives.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec609710.android.R;

import org.json.JSONObject;

public class ShoppingDetailUI extends UI {

	TTWebView webView;
	private View mProgressBar;
	/**
	 * Message codes understood by mHandler; they only need to be distinct from each other.
	 */
	private final static int SHOW_PROGROSS_BAR = 1;
	private final static int HIDE_PROGROSS_BAR = 2;
	private final static int SHOW_WEBVIEW_DETAIL = 3;

	private int productId;

	/**
	 * Created without a looper argument, so it binds to the thread that constructs the activity,
	 * and every message below runs there.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGROSS_BAR:
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			case HIDE_PROGROSS_BAR:
				mProgressBar.setVisibility(View.GONE);
				break;
			case SHOW_WEBVIEW_DETAIL:
				// When the details text is empty, no page is loaded and the progress bar is hidden
				// instead.
				if (!StringUtil.isNullOrEmpty(bean.getDetails())) {
					String detail = bean.getDetails();
					getHtml(detail);
				} else {
					mProgressBar.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_shopping_detail);
		super.onCreate(savedInstanceState);
		// 0 is the getIntExtra default, so it stands for no product id having been passed.
		productId = getIntent().getIntExtra("productid", 0);
		if (productId == 0) {
			showToast("获取商品详情信息失败");
			finish();
		}
		initLayout();
		getDetailContent();
	}

	private void initLayout() {
		tbSetBarTitleText("商品详情");
		webView = (TTWebView) findViewById(R.id.webView);
		mProgressBar = findViewById(R.id.mProgressBar);
		// Any link the page navigates to is handed to the system as an ACTION_VIEW intent;
		// returning true stops the web view from loading it itself. getHtml later replaces this
		// client.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
				return true;
			}
		});
	}

	// 获取详情内容
	private void getDetailContent() {
		try {
			JsonRequestParams params = new JsonRequestParams();
			// The request carries the module type from HomeUI, a fixed ecid and the product id as
			// a string.
			params.put("moduletype", HomeUI.ECB_MODULETYPE);
			params.put("ecid", "609710");
			params.put("productid", "" + productId);
			ResponseJsonClient.get(
					Constants.getEcb.MODULE_ECB_SHOW_WAPDETAIL, params,
					new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				if (null != json) {
					try {
						// Only a true result is rendered; "info" holds JSON text that is parsed a
						// second time. Any parse error is printed and dropped, which leaves bean
						// unset and posts nothing.
						if (json.getBoolean("result")) { // 可用时
							String info = json.getString("info");
							bean = new ShopBean(new JSONObject(info));
							mHandler.sendEmptyMessage(SHOW_WEBVIEW_DETAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onStart() {
				try {
					// Without a connection, a toast is shown and the method returns before
					// super.onStart, so the progress bar stays hidden.
					if (!Engine.hasInternet(ShoppingDetailUI.this)) {
						showToast(getString(R.string.loading_server_failure));
						return;
					} else {
						mHandler.sendEmptyMessage(SHOW_PROGROSS_BAR);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onStart();
			}

			@Override
			public void onFinish() {
				// Hides the progress bar that onStart showed.
				mHandler.sendEmptyMessage(HIDE_PROGROSS_BAR);
				super.onFinish();
			}

		});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Assigned by the success callback and read by mHandler when it renders.
	 */
	private ShopBean bean; 

	public void getHtml(String content) {
		try {
			// Builds a UTF-8 page with a device-width, non-zoomable viewport and no-cache headers,
			// then appends the details HTML unchanged.
			String str = "<html><head><meta charset='utf-8'>"
							+ "<meta name='viewport' content='width=device-width, "
							+ "initial-scale=1, maximum-scale=1, user-scalable=no'>"
							+ "<meta http-equiv='Cache-Control' content='max-age=0'>"
							+ "<meta http-equiv='Cache-Control' content='must-revalidate'>"
							+ "<meta http-equiv='Cache-Control' content='no-cache'>"
							+ "<title>详情页</title></head>"
							+ "<body><div class='container'>" + content;
			str += "</body></html>";
			webView.loadDataWithBaseURL("", str, "text/html", "UTF-8", "");
			// From here on, link handling moves from the ACTION_VIEW client to
			// CustomWebViewClient.
			webView.setWebViewClient(new CustomWebViewClient(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
