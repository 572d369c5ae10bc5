/*
 * Screen that loads one article by the "contentID" intent extra and shows a progress view while
 * waiting. It then renders title, time, source, an optional image and the body as one HTML page in
 * the web view. A null result shows a network-error toast, and an empty list renders a not-found
 * page.
 */
package com.evdazo.f3.android.module.infoa;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec609710.android.R;

import java.util.List;

/**
 * 新闻详情：按列表传来的 contentID 从服务器取正文并显示
 */
public class NewsDetailUI extends UI {
	private TTWebView webView;
	private View mProgressBar;
	private int contentID;
	private String imageUrl;

	@Override
	public void initUIResource() {
		setContentView(R.layout.module_infoa_detail);
		webView = (TTWebView) findViewById(R.id.webView);
		mProgressBar = findViewById(R.id.mProgressBar);
		// A missing extra yields 0, which is still sent as the content ID.
		contentID = getIntent().getIntExtra("contentID", 0);
		imageUrl = getIntent().getStringExtra("imageUrl");
		super.initUIResource();
		// The title comes from a static field of NewsListUI, so it shows whatever that class last
		// stored; when that is empty, the bar keeps its existing text.
		if (!StringUtil.isNullOrEmpty(NewsListUI.TITLE_INFOA)) {
			tbSetBarTitleText(NewsListUI.TITLE_INFOA);
		}
	}

	@Override
	public void initUIData() {
		super.initUIData();
		mProgressBar.setVisibility(View.VISIBLE);
		new GetNewsContentFromServerTask().execute(new CallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public void doCallBack(Object obj) {
				mProgressBar.setVisibility(View.GONE);
				List<NewsContentBean> list = (List<NewsContentBean>) obj;
				if (list == null) {
					Toast.makeText(NewsDetailUI.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					// Only the first entry is shown; an empty list passes null, which selects the
					// not-found page.
					showContent(list.size() > 0 ? list.get(0) : null);
				}
			}
		}, this, contentID);
	}

	private void showContent(NewsContentBean bean) {
		String body;
		if (bean == null) {
			body = StringUtil.getHtmlString("内容不存在或已被删除", "");
		} else {
			// Title, time, source and image URL go through htmlEncode, so characters such as < or
			// & print as text instead of breaking the markup.
			body = "<h3>" + TextUtils.htmlEncode(bean.getTitle()) + "</h3>"
					+ "<p style='color:#999999;font-size:10pt'>" + TextUtils.htmlEncode(bean.getAddTime())
					+ "　来源：" + TextUtils.htmlEncode(bean.getSource()) + "</p>";
			if (!StringUtil.isNullOrEmpty(imageUrl)) {
				body += "<div style='text-align:center'><img width='90%' src='" + TextUtils.htmlEncode(imageUrl) + "'/></div>";
			}
			body += StringUtil.getHtmlString(bean.getContent(), "style='line-height:150%;color:#393939'");
		}
		String html = "<html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'></head>"
				+ "<body style='margin:10px'>" + body + "</body></html>";
		// The page is built inline, so empty base and history URLs are passed.
		webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		webView.setWebViewClient(new CustomWebViewClient(this));
	}
}
