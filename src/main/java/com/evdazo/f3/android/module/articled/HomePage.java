/*
 * Shows one article's detail in a web view. onCreate reads the module type from the intent and
 * starts getNewsContent, which builds the request JSON and runs GetNewsContentFromServerTask. Its
 * callback either renders the result through getHtml or shows a network error toast. In both cases
 * it then hides the progress bar that was shown before the request. The handler toggles the bar,
 * and pressing back inside the web view also reloads the content.
 */
package com.evdazo.f3.android.module.articled;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec609710.android.R;

import org.json.JSONObject;

public class HomePage extends UI {
	/**
	 * Inline CSS placed in the page head by getHtml; the ids and classes here match the markup
	 * getHtml builds.
	 */
	static String style = "body{font-family:arial,sans-serif;margin: 0; padding: 0;word-wrap: break-word;background-color:#f3f3f0;}" + "p{margin-top:0;margin-bottom:3pt}"
			+ "#title_section{padding-top:6pt; repeat-x scroll center bottom;-webkit-background-size:480px 1px;}" + "#title{color:#333333;text-align:left;font-size:16pt;padding:0 10;}"
			+ "#subtitle{color:#7e7e7e;font-size:12pt;text-align:left;padding-top:3pt;padding-left:10pt}"
			+ "hr{display: block;position: relative;padding:0;margin: 0px auto;width: 90%;clear: both;border: none;border-top: 1px solid #cbcbcb;"
			+ "border-bottom: 1px solid #FFF;font-size: 1px;line-height: 0;overflow: visible;margin-bottom:12px;margin-top:12px} "
			+ ".photo{max-width:98%;text-algin:center; margin:5 0 5 0;padding:2px;} .photo_des{width:100%;font-size:10pt; color:#9A9A9A; text-align:center;} .photo_box{"
			+ "margin-top:2px;margin-left:2px;overflow:hidden;display:block;border:none; text-align:center;}"
			+ "*{-webkit-touch-callout: none; -webkit-tap-highlight-color: rgba(0,0,0,0.15); /*-webkit-user-select: none; }"
			+ "@media screen and (-webkit-device-pixel-ratio: 2) {#title_section {"
			+ "repeat-x scroll center bottom;" + "}" + "body.night #title_section {" + "repeat-x scroll center bottom;" + "}"
			+ "    .image {max-width: 110px;max-height:110px}* html .image {width: expression(this.width > 110 ? 110 : true);height: expression(this.hetght> 110 ? 110 : true);"
			+ "}";

	private int moduleType;
	private static final int SHOW_PROGROSS_BAR = 1;
	private static final int HIDE_PROGROSS_BAR = 2;
	private View mProgressBar;
	TTWebView webView;

	PreferencesManager preferences = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.module_articled_homepage);
		// Module type defaults to 1 when the intent carries none; it becomes the ModuleType query
		// parameter of the request.
		moduleType = getIntent().getIntExtra("module_type", 1);
		webView = (TTWebView) findViewById(R.id.webView);
		mProgressBar = findViewById(R.id.mProgressBar);
		// Until content loads, every link tap opens the URL through an ACTION_VIEW intent, and
		// returning true keeps the web view from loading it itself.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				// 自己定义的点击超链接后使用第三方浏览器打开网页
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				// 打开网页的url
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
				return true;
			}
		});
		preferences = new PreferencesManager(this);
		getNewsContent();
		super.onCreate(savedInstanceState);
	}

	/**
	 * The inner try lets the request go out even if adding a field fails; msisdn falls back to
	 * "9999" when no user id is stored.
	 */
	private void getNewsContent() {
		try {
			JSONObject json = new JSONObject();
			try {
				json.put("ecid", "609710");
				json.put("msisdn", preferences.getUserId("9999"));
				json.put("imei", Constants.imei);
			} catch (Exception e) {
				e.printStackTrace();
			}
			preferences.getInt("PACKAGETYPE_PREFERENCE", 2);
			// The bar is shown before the task starts; the callback hides it on success and on
			// failure alike.
			mHandler.sendEmptyMessage(SHOW_PROGROSS_BAR);
			// 开启异步线程加载文章详情
			GetNewsContentFromServerTask task = new GetNewsContentFromServerTask();
			task.execute(new CallBack() {
				NewsContentBean contents = null;

				@Override
				public void doCallBack(final Object obj) {
					contents = (NewsContentBean) obj;
					if (obj != null) {
						getHtml(contents);
					} else {
						Toast.makeText(HomePage.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					}
					mHandler.sendEmptyMessage(HIDE_PROGROSS_BAR);
				}
			}, this, json, moduleType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the whole page as one HTML string: the escaped title, a rule, then per content item
	 * an optional linked image, phone link, text paragraph and map image. Any exception, for
	 * example a null content list, is printed and nothing is loaded.
	 */
	public void getHtml(final NewsContentBean contents) {
		try {
			String innerimg = "";
			String inner = "<html>" + "<head>" + "<style type='text/css'>" + style + "</style>" + "</head>" + "<body>" + "<div id='title_section'>" + "<div id='title'>"
					+ escapeHtml(contents.getTitle()) + "</div>" + "<div id='subtitle'></div>" + "</div>" + "<hr/>";
			for (int i = 0; i < contents.getContentList().size(); i++) {
				String imageurl = contents.getContentList().get(i).getImageurl();
				// Escaped once and reused in both href and src, so quotes in the URL cannot end
				// the attribute.
				String imageurlAttr = escapeHtml(imageurl);
				innerimg = "<div style='text-align:center;padding-bottom:10px'>" + "<a href ='" + imageurlAttr + "'>" + "<img width='90%' src='" + imageurlAttr + "'/>" + "</a>"
						+ "</div>";
				inner = inner + "<div>";
				if (!TextUtils.isEmpty(imageurl)) {
					inner = inner + innerimg + "</div>";
				}
				String phone = contents.getContentList().get(i).getPhone();
				String innercall = "";

				// A phone line is skipped when it is null, empty or the literal text "null".
				if (!StringUtil.isNullOrEmpty(phone) && !"null".equals(phone))
					innercall = innercall + "<div style='color: red;font-size:12pt;margin-left:10px'><img src=' file:///android_asset/module_articlec_icon_phone.png' style='vertical-align:middle'> "
							+ "<a href='tel:"
							+ escapeHtml(phone)
							+ "' style='color:#333333;font-weight:bold; text-decoration:none; line-height:15px; vertical-align :middle'>"
							+ escapeHtml(phone) + "</a>" + "</div>";
				inner += innercall;

				String longitude = escapeHtml(contents.getContentList().get(i).getLongitude());
				String latitude = escapeHtml(contents.getContentList().get(i).getLatitude());
				String address = escapeHtml(contents.getContentList().get(i).getAddress());
				if (!StringUtil.isNullOrEmpty(contents.getContentList().get(i).getLetter()))
					inner += getHtmlString(contents.getContentList().get(i).getLetter());
				// The map link and static map image appear only when both coordinates are present;
				// the address goes only into the link.
				if (!StringUtil.isNullOrEmpty(longitude) && !StringUtil.isNullOrEmpty(latitude)) {
					inner += "<div class='map' style='padding:5px;'><a href='" + Constants.domainUrl + "ArticleDWap/ShowMap.aspx?lng=" + longitude + "&lat=" + latitude + "&address=" + address
							+ "' target='_blank'> <img width='90%' src='http://api.map.baidu.com/staticimage?center=" + longitude + "," + latitude
							+ "&width=800&height=500&zoom=15&markers=" + longitude + "," + latitude + "&markerStyles=l' /> </a> </div>";
				}
			}
			inner = inner + "</div>\t";
			inner = inner + "</body>" + "</html>";
			// With an empty base URL the page has no origin of its own, and the phone icon is
			// referenced by an absolute asset URL.
			webView.loadDataWithBaseURL("", inner, "text/html", "UTF-8", "");
			// Replaces the external-browser client from onCreate, so link handling after the first
			// render follows CustomWebViewClient.
			webView.setWebViewClient(new CustomWebViewClient(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Escaping runs before the line-break swap, so the inserted tags stay markup. For example,
	 * "a<b\r\nc" becomes "a&lt;b<br />c".
	 */
	public String getHtmlString(final String letter) {
		if (!TextUtils.isEmpty(letter)) {
			String htmlString = "<p style='line-height:150%;color:#393939;margin-left:10px;margin-right:10px;padding-top:10px;padding-bottom:10px;font-size:12pt'>"
					+ escapeHtml(letter).replace("\r", "").replace("\n", "<br />") + "</p>";
			return htmlString;
		}
		return "";
	}

	private static String escapeHtml(final String text) {
		// Null maps to an empty string, so callers can concatenate any getter result.
		return text == null ? "" : TextUtils.htmlEncode(text);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back inside the web view also reloads the article, rebuilding the page from the server.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回webView的上一页面
			getNewsContent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only the two progress-bar codes change anything; other message codes are ignored.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
				case SHOW_PROGROSS_BAR:
					mProgressBar.setVisibility(View.VISIBLE);
					break;
				case HIDE_PROGROSS_BAR:
					mProgressBar.setVisibility(View.GONE);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		};
	};
}
