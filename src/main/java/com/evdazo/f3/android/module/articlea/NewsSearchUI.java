/*
 * Searches articles by the keyword typed by the user and shows the matches page by page in a list
 * with a tappable load-more footer. The search button restarts at page 1, and a footer tap
 * requests the current pageIndex. Each request is sent as JSON through GetNewsListTask. Its
 * callback parses the reply, adds results to mNewsList and posts messages to mHandle, which
 * toggles the progress bar, updates the adapter and footer, and advances pageIndex. The "HasMore"
 * flag from the reply decides whether the footer stays visible.
 */
package com.evdazo.f3.android.module.articlea;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsSearchUI extends UI {
	private EditText etSearch;
	private Button btnSearch;
	private ListView mListView;
	private ProgressBar pbSearch;
	/**
	 * Holds the results of every page loaded so far for the current keyword, and is handed to the
	 * adapter after each successful page.
	 */
	private List<NewsListBean> mNewsList;
	private NewsListAdapter mAdapter;
	private View loadProgressBar;
	private View footerLayout;
	public static final int SHOW_SEARCH_PROGRESSBAR = 121;
	public static final int HIDE_SEARCH_PROGRESSBAR = 122;
	private static final int GET_SEARCHS_SUCCSS = 123;
	public static final int GET_SEARCHS_FAIL = 124;
	private static final int NEWS_PAGE_SIZE = 10;
	private String catagoryId;
	PreferencesManager preferences = null;
	/**
	 * Next page to request. It starts at 1 and rises only after a page with results arrives, so
	 * after page 1 loads a footer tap asks for page 2.
	 */
	private int pageIndex = 1;
	private int moduleType;
	/**
	 * Set from the last reply whose "Info" was an array, and kept unchanged when a reply fails to
	 * parse.
	 */
	private boolean hasMore;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.module_articlea_search);
		super.onCreate(savedInstanceState);
		initUI();
	}

	private void initUI() {
		tbSetBarTitleText("搜索");
		tbGetButtonLeft().setVisibility(View.VISIBLE);
		tbGetButtonLeft().setOnClickListener(this);
		preferences = new PreferencesManager(this.getApplicationContext());
		etSearch = (EditText) findViewById(R.id.et_search);
		btnSearch = (Button) findViewById(R.id.btn_search);
		mListView = (ListView) findViewById(R.id.lv_search);
		pbSearch = (ProgressBar) findViewById(R.id.pb_search);
		btnSearch.setOnClickListener(this);
		View procressView = LayoutInflater.from(this).inflate(R.layout.module_articlea_list_footer, null);
		// The footer is added before the adapter is set below, which older ListView versions
		// require. Passing false makes the footer itself unselectable as a list item.
		mListView.addFooterView(procressView, null, false);
		footerLayout = procressView.findViewById(R.id.list_footer_content);
		footerLayout.setOnClickListener(this);
		loadProgressBar = procressView.findViewById(R.id.list_loading);
		catagoryId = getIntent().getStringExtra("catagoryID");
		moduleType = getIntent().getIntExtra("moduleType", 1);
		mNewsList = new ArrayList<NewsListBean>();
		mAdapter = new NewsListAdapter(this, "文章", moduleType);
		mListView.setAdapter(mAdapter);
	}

	private String getSearchText() {
		// Trimmed, so input made only of spaces counts as empty in search.
		return etSearch.getText().toString().trim();
	}

	private void search(final String text, final int pageIndex) {
		// Empty input only shows a prompt and sends no request.
		if (StringUtil.isNullOrEmpty(text)) {
			showMsg("请输入文章名称");
		} else {
			sendRequestSearch(text, pageIndex);
		}
	}

	private void sendRequestSearch(final String text, final int pageIndex) {
		try {
			mHandle.sendEmptyMessage(SHOW_SEARCH_PROGRESSBAR);
			JSONObject json = new JSONObject();
			try {
				json.put("ECID", "609710");
				json.put("CategoryID", "0");
				json.put("Filter", text);
				json.put("Size", NEWS_PAGE_SIZE);
				json.put("PageIndex", pageIndex);
				json.put("OrderType", "Desc");
			} catch (Exception e) {
				e.printStackTrace();
			}
			GetNewsListTask task = new GetNewsListTask();
			// Runs when the task finishes. A null result, a false "Result" or an empty page all
			// lead to the no-data message and searchFail.
			task.execute(new CallBack() {
				@Override
				public void doCallBack(final Object obj) {
					try {
						mHandle.sendEmptyMessage(HIDE_SEARCH_PROGRESSBAR);
						if (obj != null) {
							JSONObject json = (JSONObject) obj;
							List<NewsListBean> newsList = new ArrayList<NewsListBean>();
							if (json != null) {
								if (json.getBoolean("Result")) {
									newsList = parseJSONData(json);
									if (newsList != null && newsList.size() > 0) {
										// A new first-page search while old results are still
										// shown clears both lists, so the new results replace the
										// old ones instead of being appended.
										if (mAdapter.getNewsList().size() != 0 && pageIndex == 1) {
											clearMsg();
										}
										mNewsList.addAll(newsList);
										mHandle.sendEmptyMessage(GET_SEARCHS_SUCCSS);
									} else {
										showMsg(getString(R.string.global_request_nodata));
										searchFail();
									}
								} else {
									showMsg(getString(R.string.global_request_nodata));
									searchFail();
								}
							}
						} else {
							showMsg(getString(R.string.global_request_nodata));
							searchFail();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, this, json, moduleType);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null for a null object or for any parse error, and an empty list when "Info" is not
	 * an array. A single item missing a required key makes the whole page fail. "Version" defaults
	 * to 0 and "LinkUrl" to an empty string.
	 */
	protected List<NewsListBean> parseJSONData(final JSONObject object) {
		if (object != null) {
			try {
				List<NewsListBean> newsList = new ArrayList<NewsListBean>();
				if (object.get("Info") instanceof JSONArray) {
					JSONArray jsonArray = object.getJSONArray("Info");
					hasMore = object.getBoolean("HasMore");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						int msgId = json.getInt("MsgID");
						int version = json.optInt("Version");
						int categoryId = json.getInt("CategoryID");
						int msgType = json.getInt("MsgType");
						String title = json.getString("Title");
						String description = json.getString("Description");
						int iConFileId = json.getInt("IConFileID");
						int orderNum = json.getInt("OrderNum");
						String source = json.getString("Source");
						String addTime = json.getString("AddTime");
						String linkUrl = "";
						if (json.has("LinkUrl")) {
							linkUrl = json.getString("LinkUrl");
						}
						NewsListBean iNews = new NewsListBean(msgId, version, categoryId, msgType, title, description, iConFileId, orderNum, source, addTime, false, linkUrl);
						newsList.add(iNews);
					}
					return newsList;
				} else {
					return newsList;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.btn_exit:
				finish();
				break;

			// pageIndex was already advanced by the last success, so this loads the next page;
			// after a failure it repeats the same page.
			case R.id.list_footer_content:
				search(getSearchText(), pageIndex);
				break;

			case R.id.btn_search:
				try {
					// A fresh search starts again from the first page.
					pageIndex = 1;
					search(getSearchText(), pageIndex);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				super.onClick(v);
				break;
		}
	}

	public Handler mHandle = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case SHOW_SEARCH_PROGRESSBAR:
					pbSearch.setVisibility(View.VISIBLE);
					break;

				case HIDE_SEARCH_PROGRESSBAR:
					pbSearch.setVisibility(View.GONE);
					break;

				case GET_SEARCHS_SUCCSS:
					try {
						if (mNewsList != null && mNewsList.size() > 0) {
							// Incremented only here, so failed or empty replies leave the page
							// number unchanged.
							pageIndex++;
							mAdapter.setNewsList(mNewsList);
							mAdapter.notifyDataSetChanged();
							showHasMore();
						} else {
							showMsg("没搜索到您需要的文章");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;

			}
		};
	};

	/**
	 * Only a failed first page with results still on screen resets the display: a new empty
	 * adapter is installed and mNewsList is cleared. A failure on a later page keeps the rows
	 * already loaded.
	 */
	private void searchFail() {
		if (pageIndex == 1 && mAdapter.getNewsList().size() != 0) {
			mAdapter = new NewsListAdapter(this, "文章", moduleType);
			mListView.setAdapter(mAdapter);
			mNewsList.clear();
			showHasMore();
		}
	}

	private void clearMsg() {
		try {
			if (mNewsList != null && mNewsList.size() > 0) mNewsList.clear();
			if (mAdapter != null) mAdapter.getNewsList().clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the footer's spinner in every case and shows the footer only while the server reports
	 * more pages.
	 */
	private void showHasMore() {
		if (hasMore) {
			footerLayout.setVisibility(View.VISIBLE);
		} else {
			footerLayout.setVisibility(View.GONE);
		}
		loadProgressBar.setVisibility(View.GONE);
	}
}
