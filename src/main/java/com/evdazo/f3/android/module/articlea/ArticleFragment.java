/*
 * Shows one article in a WebView-backed fragment. newInstance stores the identifiers in the
 * fragment's arguments and onCreate restores them. onCreateView and onResume then start
 * GetNewsContentTask, whose callback stores the bean in detail and renders it through setHtml as a
 * generated HTML page. The font size starts from a per-module preference and later changes through
 * a "change_font_size" broadcast, which mHandler applies by calling a JavaScript function embedded
 * in that page. Collecting sends a toggle request through NewsCollectManageTask, then flips
 * IsFavorites in the cached JSON file and in detail.
 */
package com.evdazo.f3.android.module.articlea;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec609710.android.R;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public final class ArticleFragment extends Fragment {

	/**
	 * Position of this page, passed to ArticleDetailUI.setCollectImage so the host updates the
	 * collect icon for this page.
	 */
	private int index;
	/**
	 * Image passed to the share menu; newInstance leaves it empty unless a non-empty file exists
	 * at the built path.
	 */
	private String imageUrl;
	public String articleId = "";
	private String version;
	private static final String CURR_ARTICLE_ID = "CURR_ARTICLE_ID";
	private static final int SHOW_PROGROSS_BAR = 1;
	private static final int HIDE_PROGROSS_BAR = 2;
	private static final int CHANGE_FONT = 3;
	private ChangeFontSizeReceiver receiver;
	TTWebView webView;
	private String tag = getClass().getName();
	/**
	 * Stays null until the first fetch callback succeeds; shareArticle and collectArticle both
	 * read it.
	 */
	public NewsContentBean detail;
	private PreferencesManager manager = null;
	/**
	 * Forms part of the font-size preference key and is passed to the collect task.
	 */
	int moduleType = 0;
	private String imgPath = "";

	/**
	 * Sets the fields directly and also mirrors them into arguments, because after the system
	 * recreates the fragment only the arguments survive. With imageFileId "7" the candidate path
	 * is GET_INFOB_GetFile_PATH + "?FileID=7", which is kept only if that File is a regular file
	 * longer than zero bytes.
	 */
	public static ArticleFragment newInstance(int index, String articleId,String imageFileId, String version, int moduleType) {
		ArticleFragment f = new ArticleFragment();
		f.index = index;
		f.articleId = articleId;
		f.version = version;
		f.moduleType=moduleType;
		f.imageUrl = InfobConstants.GET_INFOB_GetFile_PATH + "?FileID="+ imageFileId;
		File imgFile = new File(f.imageUrl);
		// The then-branch is empty, so the value is kept; only the else-branch clears it.
		if (imgFile.isFile() && imgFile.length() > 0) {
		} else {
			f.imageUrl = "";
		}
		LogManager.d("ii", "imageUrl = "+imageFileId);
		Bundle args = new Bundle();
		args.putInt("index", index);
		args.putString("articleId", articleId);
		args.putString("version", version);
		args.putInt("moduleType", moduleType);
		args.putString("imageUrl", f.imageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here because onCreateView reads the font size from it, and onCreate runs before
		// onCreateView.
		manager = new PreferencesManager(this.getActivity());
		Bundle args = getArguments();
		// Arguments take priority, so a recreated fragment, whose fields start at their defaults,
		// gets the same values newInstance set.
		if (args != null) {
			index = args.getInt("index");
			articleId = args.getString("articleId");
			version = args.getString("version");
			moduleType = args.getInt("moduleType");
			imageUrl = args.getString("imageUrl");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = initWebView(inflater);
		// For moduleType 3 the key is "ArticleA_3_fontsize"; the default 2 selects the .font_2
		// rule in style.
		fontSize = manager.getInt("ArticleA_"+ moduleType+"_fontsize", 2);
		receiver = new ChangeFontSizeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("change_font_size");
		// Registered on the activity here and unregistered in onDestroyView, so these two calls
		// must stay paired.
		getActivity().registerReceiver(receiver, filter);
		getNewsContent(articleId, version);
		return v;
	}

	@Override
	public void onResume() {
		// onResume also follows onCreateView on first display, so the content is requested again
		// and re-rendered by the second callback.
		getNewsContent(articleId, version);
		super.onResume();
	}

	/**
	 * 收藏
	 * 
	 * @param v
	 */
	public void collectArticle(View v) {
		collectArticle();
	}

	/**
	 * 分享
	 */
	public void shareArticle() {
		// A null detail or an empty content list (get(0)) throws here and is caught, so no share
		// menu appears.
		try{
			((ArticleDetailUI)getActivity()).showShareMenu(detail.getTitle(), detail.getContent().get(0).getLetter(), detail.getShareUrl(), imageUrl);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 初始化 WebView
	 * 
	 * @param inflater
	 * @return
	 */
	private View initWebView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.module_articlea_detail_page, null);
		webView = (TTWebView) view.findViewById(R.id.webView);
		// Uses cached resources whenever they exist, even stale ones, and goes to the network only
		// otherwise.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.setHapticFeedbackEnabled(false);
		// Exposes an object to page scripts under the name "demo"; clickOnAndroid posts its work
		// to mHandler instead of running it on the calling thread.
		webView.addJavascriptInterface(new Object() {
			public void clickOnAndroid() {
				mHandler.post(new Runnable() {
					public void run() {
					}
				});
			}
		}, "demo");
		return view;
	}

	private void getNewsContent(String msgID, String version) {
		try{
			// Captured as final for the callback; setHtml embeds images only when this value is 2.
			final int isAllowPic = manager.getInt("PACKAGETYPE_PREFERENCE", 2);
			mHandler.sendEmptyMessage(SHOW_PROGROSS_BAR);
			// A null or empty id becomes "0"; a non-numeric id makes parseInt throw, the catch
			// below swallows it, and HIDE_PROGROSS_BAR is then never sent.
			msgID = StringUtil.isNullOrEmpty(msgID) ? "0" : msgID;
			new GetNewsContentTask().execute(
				new CallBack(){
					@Override
					public void doCallBack(Object obj) {
						 try{
							 if (obj != null) {
								// If the cast or getActivity() fails, the exception is caught and
								// HIDE_PROGROSS_BAR is skipped.
								detail =  (NewsContentBean) obj;
								((ArticleDetailUI)getActivity()).setCollectImage(index,detail.isCollected());
								setHtml(detail, isAllowPic);
							 } else{
								showMessage(getString(R.string.global_request_nodata));
							 }
							 mHandler.sendEmptyMessage(HIDE_PROGROSS_BAR);
						 } catch(Exception e){
							 e.printStackTrace();
						 }
					}
				},
				getActivity()
				,Integer.parseInt(msgID)
				,version);
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	}

	/**
	 * Builds the body from each Content: its letter, wrapped with class font_<fontSize>, then an
	 * optional photo block. For example, with fontSize 3, level 2 and two items where only the
	 * second has an image, the result is two font_3 blocks, and the second is followed by a
	 * photo_box link plus a photo_des caption.
	 */
	public void setHtml(NewsContentBean detail, int level) {
		
		try {
			if (detail != null) {
				List<Content> contents = detail.getContent();
				String html = "";
				String picHtml = "";
				if (contents != null && contents.size() > 0) {
					for (int i = 0; i < contents.size(); i++) {
						// Reset on every item so one item's picture is not appended after the next
						// item.
						picHtml ="";
						final String imgUrl = contents.get(i).getImageUrl();
						if(level == 2 && !TextUtils.isEmpty(imgUrl)) {
							picHtml = "<span class='photo_box'>" +
									"<a href ='"
									+imgUrl + "'>"+
									"<img class='photo' src='"
									+ imgUrl +"'/></a></span>"
									+ "<div class='photo_des'>" + contents.get(i).getImageDesc() + "</div>";
						}
						html += StringUtil.getHtmlString(contents.get(i).getLetter() , "class='font_" + fontSize + "'") + picHtml;
					}
				} else {
					// Shown when the bean has no content items.
					html = StringUtil.getHtmlString("内容不存在或已被删除","class='font_" + fontSize + "'");
				}
				// 放置WEBVIEW 的html 字符串
				String result = "<html>" 
						+ "<head>" 
						+ "<style type='text/css'>" 
						+ style 
						+ "</style>"
						+ strJs
						+ "</head>"
						+ "<body>"
						 +"<div id='title_section'>" 
						 +"<div id='title'>" 
						+ detail.getTitle()
						+"</div>" 
						+"<div id='subtitle'>" 
						+ detail.getAddTime() 
						+ "</div>"
						+"</div>" 
						+"<hr/>"
						+"<div id='body_section'>"
						+ html 
						+ "<p class='font_"+ fontSize +"'></p>"
						+"</div>"
						+ "\t</body>" 
						+ "</html>";
				LogManager.d(result);
				// The head carries strJs, so changeFontSize exists once the page loads and later
				// resetFontSize calls can reach it.
				webView.loadDataWithBaseURL("", result, "text/html", "UTF-8", "");
				webView.setWebViewClient(new CustomWebViewClient(getActivity()));
			} else{
				showMessage(getString(R.string.global_request_nodata));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * CHANGE_FONT is the only case with an action; the progress cases and unknown codes are
	 * ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = null;
			switch (msg.what) {
			case SHOW_PROGROSS_BAR:
				break;
	
			case HIDE_PROGROSS_BAR:
				break;
	
			case CHANGE_FONT:
				b = msg.getData();
				// If the broadcast carried no extras, getData returns an empty Bundle, fontSize
				// becomes 0, and font_0 has no rule in style.
				fontSize = b.getInt("fontSize");
				LogManager.d("TT", "fontSize=" + fontSize);
				resetFontSize(fontSize);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Updates the live page without reloading it. The value is not written back to preferences, so
	 * onCreateView reads the stored size again next time.
	 */
	public void resetFontSize(int fontSize) {
		this.fontSize = fontSize;
		if (webView != null) {
			webView.loadUrl("javascript:changeFontSize('font_" + fontSize + "')");
		} else {
			showMessage("webview is null");
		}
	}

	/**
	 * Values 1 to 4 match the .font_1 to .font_4 rules in style.
	 */
	public int fontSize = 2;

	/**
	 * Sets className on every p element, replacing whatever classes it had.
	 */
	static final String strJs = "<script type='text/javascript'>"
		+"function changeFontSize(cssName) {"+"var allP = document.getElementsByTagName('p');"+
		"var elem;"+
		"for(var i=0; i<allP.length; i++){"+
		" elem = allP[i];"+
		"  elem.className = cssName;"+
		"}"+
		"}"+"</script>";

	/**
	 * The font_N rules set the text sizes selected by fontSize; photo, photo_des and photo_box
	 * style the blocks built by setHtml.
	 */
	static String style = "body{"+
		"font-family:arial,sans-serif;"+
		"margin: 0; "+ 
		"padding: 0;"+
		"word-wrap: break-word;"+
		"background-color:#efefef;"+
		"}"+
		"p{margin-top:0;margin-bottom:5pt}"+
		"#title_section{padding-top:6pt; repeat-x scroll center bottom;-webkit-background-size:100% 1px;}"+
		"#title{color:#000000;font-weight:bold;text-align:center;font-size:16pt;padding:0 10;}"+
		"#subtitle{color:#9A9A9A;font-size:8pt;text-align:center;padding-top:3pt;padding-bottom:3pt;padding-right:8pt}"+
		"hr{display: block;position: relative;padding:0;margin: 0px auto;width: 90%;clear: both;border: none;border-top: 1px solid #AAA;border-bottom: 1px solid #FFF;font-size: 1px;line-height: 0;overflow: visible;}"+
		"#body_section{padding-left:8pt;padding-right:8pt;padding-top:3pt;padding-bottom:10px;color:#2F2F2F;font-size:12pt;line-height:16.5pt;}"+
		"body.night #body_section{color:#2F2F2F;}"+
		"#body_section.font_large{font-size:14pt;line-height:19pt;}"+
		"#body_section.font_small{font-size:10pt;line-height:13.5pt;}"+
		".font_4{font-size:18pt;line-height:24pt;}"+
		".font_3{font-size:14pt;line-height:20pt;}"+
		".font_2{font-size:12pt;line-height:18pt;}"+
		".font_1{font-size:10pt;line-height:15pt;}"+

		" .photo{max-width:98%; margin:5 0 5 0;background-size: 100%;background-color:#fcfcfc;padding:2px;}"+
		" .photo_des{width:100%;font-size:10pt; color:#9A9A9A; text-align:center;}"+
		" .photo_box{width:100%;margin-top:2px;margin-left:2px;overflow:hidden;display:block;border:none; text-align:center;}"+
		"*{-webkit-touch-callout: none; -webkit-tap-highlight-color: rgba(0,0,0,0.15); /*-webkit-user-select: none; }"+
		"@media screen and (-webkit-device-pixel-ratio: 2) {"+
		"#title_section {repeat-x scroll center bottom;}"+
				"body.night #title_section {repeat-x scroll center bottom;}    .image {max-width: 110px;max-height:110px}"+
				"* html .image {width: expression(this.width > 110 ? 110 : true);height: expression(this.hetght> 110 ? 110 : true);}";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads articleId from the arguments, not from this key.
		outState.putString(CURR_ARTICLE_ID, articleId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Copies the intent extras into the message; for an action other than change_font_size, what
	 * stays 0 and mHandler ignores the message.
	 */
	public class ChangeFontSizeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogManager.logSysInfo("receive " + action);
			Message msg = new Message();
			msg.setData(intent.getExtras());
			if ("change_font_size".equalsIgnoreCase(action)) {
				msg.what = CHANGE_FONT;
			}
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	/**
	 * Does nothing once the fragment is detached; the host must be a BaseFragmentActivity.
	 */
	private void showMessage(String string) {
		if(getActivity() != null){
			((BaseFragmentActivity) getActivity()).showMsg(string);
		}
	}

	/**
	 * OpType "2" is sent when the article is already collected and "1" otherwise, so each call
	 * asks the server to toggle the current state.
	 */
	public void collectArticle() {
		JSONObject object = new JSONObject();
		try {
			object.put("ECID", "609710");
			object.put("Msisdn", manager.getUserId("9999"));
			object.put("MsgID", articleId);
			if (detail.isCollected()) {
				object.put("OpType", "2");
			}else {
				object.put("OpType", "1");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		new NewsCollectManageTask().execute(
			new CallBack(){
					@Override
					public void doCallBack(Object obj) {
						 JSONObject result = (JSONObject) obj;
						 try{
							 // detail and the icon change only when the server reports Result true
							 // and the cache update succeeds; a cache failure leaves both
							 // unchanged.
							 if (result != null && result.getBoolean("Result")) {
								 if(changeCollectAttrInCache()){
									 detail.setCollected(!detail.isCollected());
									 if (detail.isCollected()) {
											((ArticleDetailUI)getActivity()).collectImage.setImageResource(R.drawable.module_articlea_collect_btn_p);
											showMessage("成功添加收藏");
										} else {
											((ArticleDetailUI)getActivity()).collectImage.setImageResource(R.drawable.module_articlea_collect_btn_n);
											showMessage("取消收藏");
										}
								 }else{
									 LogUtil.d("更改缓存失败");
								 }
								}else {
									showMessage(getString(R.string.global_request_nodata));
								}
							 } catch (Exception e){
								showMessage(getString(R.string.global_request_nodata));
								e.printStackTrace();
							 }
						 }
					},
					object, moduleType
		);
	}

	/**
	 * Finds the cached content by the MD5 of the request URL built from articleId and version. It
	 * returns true when no cache file exists, and false when reading, parsing or writing fails.
	 */
	protected boolean changeCollectAttrInCache() {
		boolean flag = true;
		try {
			String cacheFileName = Constants.TT_IMG_CACHE_FOLDE+ StringUtil.toMD5(InfobConstants.GET_INFOB_GetNewsContent_PATH + "?MsgID="+ articleId + "?Version=" + version);
			File cacheFile = new File(cacheFileName);
			if (cacheFile.exists()) {
				String str = FileUtils.readFile(cacheFileName, "UTF-8");
				JSONObject object = new JSONObject(str);
				if (object != null) {
					boolean isFavorites = object.getBoolean("IsFavorites");
					object.put("IsFavorites", !isFavorites);
					LogManager.d("GG", "新闻内容" + object.toString());
					FileUtils.writeFile(object.toString(), cacheFileName, "UTF-8");
				} else {
					showMessage(getString(R.string.global_request_nodata));
					flag = false;
				}
			}else{
				// 没有缓存文件，无需更改
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
}
