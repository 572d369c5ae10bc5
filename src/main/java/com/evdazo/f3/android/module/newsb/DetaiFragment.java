/*
 * Shows one news article inside a WebView page of the detail pager. The article ID is resolved,
 * persisted under "msgid" and passed to GetNewsContentTask, whose callback stores the returned
 * DetailBean and turns it into an HTML page. The page uses bundled stylesheet and scripts and is
 * loaded into the WebView. Progress-bar and font-size changes reach the view through mHandler,
 * including changes that arrive as CHANGE_FONT_SIZE broadcasts from DetailUI. The page's "read
 * original" link calls back into the fragment through a JavaScript bridge named "android".
 */
package com.evdazo.f3.android.module.newsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec609710.android.R;

import java.util.List;

import org.json.JSONObject;

public final class DetaiFragment extends Fragment {

	/**
	 * Bundle key under which onSaveInstanceState stores msgId so onCreate can restore it after the
	 * fragment is re-created.
	 */
	private static final String CURR_ARTICLE_ID = "CURR_ARTICLE_ID";
	private int index;
	public String msgId = "0"; // 默认为0，为0时从配置中读取
	private TextView tvIsTitle;
	private TextView tvNoImgSource;
	private TextView tvNoImgTitle;
	TTWebView webView;
	private ProgressBar mProgressBar;
	/**
	 * Message codes handled by mHandler; ChangeFontSizeReceiver sets the font code on broadcast
	 * messages.
	 */
	public static final int HANDLER_NEWSB_SHOW_PROGROSS_BAR = 3;
	public static final int HANDLER_NEWSB_HIDE_PROGROSS_BAR = 4;
	public static final int HANDLER_NEWSB_CHANGE_FONT = 5;
	private PreferencesManager manager = null;
	int moduleType = 0;
	/**
	 * Font level that selects the body's font_N class; 2 until the stored per-module preference or
	 * a broadcast replaces it.
	 */
	public int fontSize = 2;
	private ImageView ivIcon;
	static final String strJs = "<script type='text/javascript'>"
			+ "function changeFontSize(cssName) {"
			+ "var allP = document.getElementById('body_section');"
			+ "allP.className = cssName; "
			+ "alert(cssName);"
			+ "}"
			+ "</script>";

	static String style = "#body_section.font_4{font-size:16pt;line-height:22pt;}        #body_section.font_3{font-size:14pt;line-height:19pt;}        #body_section.font_2{font-size:12pt;line-height:16.5pt;}        #body_section.font_small{font-size:10pt;line-height:13.5pt;}                body {            font-family: arial,sans-serif;            margin: 0;            padding: 0;            word-wrap:break-word;        }        p {            margin-top: 0;            margin-bottom: 5pt;        }        #title_section {            repeat-x: scroll center bottom;        }        #title {            color: #FFFFFF;            font-size: 12pt;            padding-left: 10px;            height: 50px;            margin-top: -44px;        }\t\t\t        #imgBg {            margin-top: -52px;            height: 54px;            width: 100%;        }        #subtitle {\t\t\tline-height: 1.2;        }        #body_section {            padding-top: 3pt;            padding-bottom: 10px;            color: #595959;            font-size: 12pt;            line-height: 16.5pt;        }\t\t#body_section p {\t\t\tmargin-left: 10px;            padding-right: 10px;\t\t\tline-height: 30px;\t\t}        #body_section img {\t\t\tpadding-top: 2px;            width: 100%;        }\t\t\t\t#nopic_title {\t\t\tcolor:#6a6a6a;            padding-left: 10px;            height: 110px;            margin-top: -100px;\t\t\tvertical-align:middle; \t\t\ttext-align:left;\t\t\tfont-size: 14pt;\t\t\tfont-weight: bold;\t\t\tletter-spacing:2;        }\t\t        #source {            font-size: 8pt;\t\t\ttext-align:left;\t\t\tpadding-left:10px;        }\t\t#original {\t\t\ttext-align:left;\t\t\tpadding-left:10px;\t\t\tcolor:#595959;\t\t\tfont-size:11pt;\t\t\tline-height:30px;\t\t}\t\t\t\ta:link { text-decoration: none;color:#595959}\t\u3000\u3000a:active { text-decoration:blink}\u3000\u3000    a:hover { text-decoration:underline;color:#595959} \u3000\u3000    a:visited { text-decoration: none;color:#595959}";
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	private ChangeFontSizeReceiver receiver;

	public DetailBean detail;

	/**
	 * Created with the no-argument constructor, so it runs on the thread that builds the fragment,
	 * and all progress-bar and font changes touch the views from there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_NEWSB_SHOW_PROGROSS_BAR:
				mProgressBar.setVisibility(View.VISIBLE);
				break;

			case HANDLER_NEWSB_HIDE_PROGROSS_BAR:
				mProgressBar.setVisibility(View.GONE);
				break;

			case HANDLER_NEWSB_CHANGE_FONT: {
				Bundle data = msg.getData();
				// Bundle.getInt returns 0 when the broadcast carried no "fontSize" extra.
				fontSize = data.getInt("fontSize");
				LogManager.d("TT", "fontSize=" + fontSize);
				resetFontSize(fontSize);
			}

				break;
			default:
				break;
			}
		}
	};

	public DetailBean getDetail() {
		return this.detail;
	}

	public void setDetail(DetailBean detail) {
		this.detail = detail;
	}

	/**
	 * 创建实例
	 * 
	 * @param position
	 *            文章在viewpager中的位置
	 * @param articleId
	 *            文章id
	 * @param articleModuleType
	 *            模块类型
	 * @return
	 */
	public static DetaiFragment newInstance(int position, String articleId,
			int articleModuleType) {
		// Fields are set directly rather than through an arguments bundle, so after re-creation
		// only msgId comes back (via CURR_ARTICLE_ID); index and moduleType return to 0.
		DetaiFragment f = new DetaiFragment();
		f.index = position;
		f.msgId = articleId;
		f.moduleType = articleModuleType;
		LogManager.d("GG","msgId = " + articleId);
		return f;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here because onCreateView and onResume both read preferences through it.
		manager = new PreferencesManager(getActivity());
		if (savedInstanceState != null
				&& savedInstanceState.getString(CURR_ARTICLE_ID) != null) {
			msgId = savedInstanceState.getString(CURR_ARTICLE_ID);
		}
	}

	@Override
	public void onResume() {
		Constants.InitValue(getActivity());
		// "0" means no article was given, so the last ID stored under "msgid" is reused; any other
		// ID becomes the stored one, and a later fragment built with "0" reopens this article.
		if ("0".equals(msgId)) {
			msgId = manager.getString("msgid");
		}else{
			manager.savePreference("msgid", msgId);
		}
		// Runs on every resume, so the article is requested again each time, on top of the request
		// made in onCreateView; a non-numeric ID makes parseInt throw here.
		int articleId = Integer.parseInt(msgId);
		getNewsContent(articleId);
		super.onResume();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = initWebView(inflater);
		// Same key that DetailUI writes, e.g. "NewsB_7_fontsize" for module type 7.
		fontSize = manager.getInt("NewsB_" + moduleType + "_fontsize", 2);
		receiver = new ChangeFontSizeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(DetailUI.CHANGE_FONT_SIZE);
		// One receiver per view; onDestroyView unregisters it, so registration must stay paired
		// with that callback.
		getActivity().registerReceiver(receiver, filter);
		int articleId = Integer.parseInt(msgId);
		getNewsContent(articleId);
		return view;
	}

	private View initWebView(final LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.module_newsb_detail_page, null);
		webView = (TTWebView) view.findViewById(R.id.webView);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存
		// JavaScript is required both for the changeFontSize call in resetFontSize and for the
		// openOriginal link in the footer.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.setHapticFeedbackEnabled(false);
		webView.getSettings().setUserAgentString("0");
		// Exposed to page scripts as window.android; openOriginal(url) starts WebViewUI with the
		// URL under the "url" extra.
		webView.addJavascriptInterface(new Object() {
			@android.webkit.JavascriptInterface
			public void openOriginal(String s) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebViewUI.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", s);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}, "android");
		mProgressBar = (ProgressBar) view.findViewById(R.id.mProgressBar);
		return view;
	}

	public void getNewsContent(int msgid) {
		try {
			// Pictures inside the body are emitted only when this preference is 2, which is also
			// the default.
			int isAllowPic = manager.getInt("PACKAGETYPE_PREFERENCE", 2);
			// Shown before the request; the callback hides it after each of its three outcomes.
			mHandler.sendEmptyMessage(HANDLER_NEWSB_SHOW_PROGROSS_BAR);
			JSONObject json = new JSONObject();
			json.put("msgid", msgid);
			json.put("ecid", "609710");

			new GetNewsContentTask().execute(new CallBack() {

				@Override
				public void doCallBack(Object obj) {
					// Connectivity is checked when the result arrives, so without a network any
					// returned result is dropped and a failure message is shown.
					if (Engine.hasInternet(getActivity())) {
						detail = null;
						detail = (DetailBean) obj;
						if(detail!=null){
							setDetail(detail);
							setHtml(detail, isAllowPic);
						}else{
							showMessage(getString(R.string.global_request_nodata));
						}
					} else {
						showMessage(getString(R.string.global_failed_network));

					}
					mHandler.sendEmptyMessage(HANDLER_NEWSB_HIDE_PROGROSS_BAR);
				}
			}, getActivity(), json, msgid, moduleType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the full page as one string: head with asset CSS and scripts, a body tagged with the
	 * current font class, the title, the top figure, one block per content item, and an optional
	 * footer. The page is then loaded with an empty base URL. A null detail shows an error
	 * message. Any exception, such as a null title, is printed and leaves the WebView unchanged.
	 */
	public  void setHtml(DetailBean detail, int packtype) {
		
	try {
		
		if (detail != null) {
			List<Content> contents = detail.getContent();
			String letter = "";
			String titleIcon = detail.getTopFigureUrl();
			String title = detail.getTitle();
			// Titles longer than 30 characters are cut to 27 plus "...", so a 40-character title
			// becomes exactly 30 characters.
			title = title.length()<=30? title :title.substring(0,27)+"...";
			String source = detail.getSource();
			String getOriginalUrl=detail.getOriginalUrl();
			String strTime = detail.getAddTime();

			if (contents != null && contents.size() > 0) { // 有正文内容
				for (int i = 0; i < contents.size(); i++) {
					String imageUrl = contents.get(i).getImageUrl();
						// packtype comes from PACKAGETYPE_PREFERENCE; any value other than 2 hides
						// every content image.
						String img = packtype == 2 && !TextUtils.isEmpty(imageUrl) ?
								"<div class=\"content-imgbox\"><img src='"
										+ imageUrl
										+ "'/><i></i></div>"
										: "";
					letter += "<div class=\"content-txtbox\">"
								+ contents.get(i).getLetter().replaceAll("\\r\\n", "<br/>")
								+ "</div>" + img;
				}
			} else { // 内容不存在
				// Placeholder shown when the content list is null or empty, wrapped with the same
				// font_N class as the body.
				letter = StringUtil.getHtmlString("内容不存在或已被删除", "class='font_" + fontSize
						+ "'");
			}
			// The body class font_N is what resetFontSize later swaps, e.g. fontSize 3 gives class
			// 'font_3'.
			String bodyHtml = "<body class='font_" + fontSize + "'>" + "<div class='container'>" 
					+ "<div class='title'>"+title+"</div>"
					+ "<div class='content'>"
					+"<div class='content-imgbox'><img src='"
					+ titleIcon + "'><i></i></div>" + letter;

			String footer = "";
			if (!"".equals(source)) {
				footer = "<p id='source'>" + strTime + "　　来源：" + source + "</p>";
			}
			if (!"".equals(getOriginalUrl)) {
				// The link's onclick goes through the "android" bridge registered in initWebView
				// instead of navigating the WebView itself.
				footer = footer
						+ "<p id='original'><a href='#' "
						+ "onclick=\"javascript:window.android.openOriginal('"
						+ getOriginalUrl + "')" + "\">阅读原文</a></p>";
			}

			System.out.println("titleIcon--->" + titleIcon);
			// getIsRead appends the footer only when the original URL is non-empty, so the source
			// line is also left out for articles without an original URL.
			String headHTML = (StringUtil.isNullOrEmpty(titleIcon) ?
						getIsRead(getOriginalUrl, "<html><meta charset='utf-8'><meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no'><meta http-equiv='Cache-Control' content='max-age=0' forua=true /><meta http-equiv='Cache-Control' content='must-revalidate' forua= true/><meta http-equiv='Cache-Control' content='no-cache' forua= true/><title></title><link rel='stylesheet' href='file:///android_asset/html/article.css'><script src='file:///android_asset/html/jquery-1.10.2.min.js'></script><script src='file:///android_asset/html/article.js'></script></head>"+bodyHtml,footer)
						:
						getIsRead(getOriginalUrl, "<html><meta charset='utf-8'><meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no'><meta http-equiv='Cache-Control' content='max-age=0' forua=true /><meta http-equiv='Cache-Control' content='must-revalidate' forua= true/><meta http-equiv='Cache-Control' content='no-cache' forua= true/><title></title><link rel='stylesheet' href='file:///android_asset/html/article.css'><script src='file:///android_asset/html/jquery-1.10.2.min.js'></script><script src='file:///android_asset/html/article.js'></script></head>"+bodyHtml,footer));
			headHTML = headHTML+ "</body></html>";

			LogManager.d(headHTML);
				webView.loadDataWithBaseURL("", headHTML, "text/html", "UTF-8","");
				webView.setWebViewClient(new CustomWebViewClient(getActivity()));

		} else {
			 showMessage("获取文章失败，请稍后再试");
		}
	} catch (Exception e) {
		e.printStackTrace();
	}

}

	/**
	 * Returns header alone when getOriginalUrl is null or empty, otherwise header followed by
	 * bodyHtml2; on an exception it falls back to header alone.
	 */
	private String getIsRead(String getOriginalUrl,String header, String bodyHtml2) {
		String str = "";
		try {
			if (StringUtil.isNullOrEmpty(getOriginalUrl)) {
				str = str+header;
			} else {
				str =str+header+bodyHtml2 ;
			}
		} catch (Exception e) {
			e.printStackTrace();
			str = str+header;
		}
		return str;
	}

	/**
	 * 改变字体大小
	 * 
	 * @param p
	 *            字号等级，对应 font_p 样式
	 */
	public void resetFontSize(int p) {
		// fontSize is updated even when the WebView does not exist yet, so the next setHtml uses
		// the new level.
		this.fontSize = p;
		if (webView != null) {
			// Runs the page function changeFontSize with the class name, e.g. p = 4 calls
			// changeFontSize('font_4').
			webView.loadUrl("javascript:changeFontSize('font_" + p + "')");
		} else {
			showMessage("webview is null");
		}
	}

	/**
	 * Forwards font broadcasts to mHandler so the WebView is changed on the handler's thread;
	 * every fragment with a live view receives them, not only the visible page.
	 */
	public class ChangeFontSizeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Message msg = new Message();
			Bundle extras = intent.getExtras();
			msg.setData(extras);
			// For any other action msg.what stays 0, which the handler's default case ignores.
			if (DetailUI.CHANGE_FONT_SIZE.equalsIgnoreCase(action)) {
				msg.what = HANDLER_NEWSB_CHANGE_FONT;
			}
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(CURR_ARTICLE_ID, msgId);
	}

	/**
	 * Does nothing once the fragment is detached; the host activity must be a BaseFragmentActivity
	 * or the cast fails.
	 */
	private void showMessage(String msg) {
		if(getActivity()!=null){
			BaseFragmentActivity bf = (BaseFragmentActivity)getActivity();
			bf.showMsg(msg);
		}
	}

	@Override
	public void onDestroyView() {
		// Matches the registration in onCreateView.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	//异步加载文章配图
	 private Bitmap loadImage(final String uri, final ImageView img) {

			return asyncImageLoader.loadDrawable(uri, true,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageDrawable) {
						img.setImageBitmap(imageDrawable);
					}
				});
		}	 
}
