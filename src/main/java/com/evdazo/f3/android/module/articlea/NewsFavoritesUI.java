/*
 * Shows the user's favorite news items as a list that grows a page at a time. onCreate requests
 * the first page in descending order from SinceID 0. Each reply is parsed into the shared
 * favorites list, and a message to mHandle refreshes the adapter and shows the footer while the
 * server reports HasMore. Tapping the footer requests the next page from the smallest loaded Id
 * and appends the results.
 */
package com.evdazo.f3.android.module.articlea;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFavoritesUI extends UI {
	private Button back;
	private ProgressBar favoritesPb;
	private ListView mListView;
	private NewsListAdapter favoritesAdapter;
	private View footerLayout, loadProgressBar;

	/**
	 * Replaced by the first page, appended to by later pages, and handed to the adapter on each
	 * refresh.
	 */
	private List<NewsListBean> favorites;
	/**
	 * Smallest loaded Id, sent as SinceID for the next page; stays 0 until loadMore finds one.
	 */
	private int curMinID;
	/**
	 * Written by parseJSONData from the latest reply's HasMore and read by mHandle to show or hide
	 * the footer.
	 */
	private boolean hasMore;
	private PreferencesManager manager = null;
	private int moduleType = 0;

	public static final int LOAD_MORE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_articlea_favorites);
		tbSetBarTitleText("我的收藏");
		manager = new PreferencesManager(this.getApplicationContext());

		moduleType = getIntent().getIntExtra("module_type", 0);

		back = (Button) findViewById(R.id.btn_exit);
		favoritesPb = (ProgressBar) findViewById(R.id.favorites_pb);
		mListView = (ListView) findViewById(R.id.favorites_lv);
		View v = LayoutInflater.from(this).inflate(
				R.layout.module_articlea_list_footer, null);
		// Not selectable as a list item; taps reach onClick through footerLayout's own listener.
		mListView.addFooterView(v, null, false);
		footerLayout = v.findViewById(R.id.list_footer_content);
		footerLayout.setOnClickListener(this);
		loadProgressBar = v.findViewById(R.id.list_loading);

		back.setOnClickListener(this);

		favoritesAdapter = new NewsListAdapter(this, "我的收藏", moduleType);
		mListView.setAdapter(favoritesAdapter);

		getFavoritesFromServer();

		super.onCreate(savedInstanceState);
	}

	private void getFavoritesFromServer() {
		mHandle.sendEmptyMessage(NewsFavoritesUI.SHOW_ECA_PRODUCT_PROGRESSBAR);
		try {
			JSONObject obj = new JSONObject();
			obj.put("ECID", "609710");
			obj.put("Msisdn", manager.getUserId("9999"));
			obj.put("Size", ECA_LIST_PAGE_SIZE);
			// The first page starts at SinceID 0 in descending order; later pages use curMinID in
			// ascending order.
			obj.put("SinceID", "0");
			obj.put("OrderType", "Desc");

			GetNewsFavoritesTask task = new GetNewsFavoritesTask();
			task.execute(new CallBack() {
				@Override
				public void doCallBack(Object result) {
					try {
						mHandle.sendEmptyMessage(HIDE_ECA_PRODUCT_PROGRESSBAR);
						JSONObject resultObj = (JSONObject) result;
						// Null means a network failure and Result false means no data; in both
						// cases favorites keeps its old value.
						if (resultObj != null) {
							if (resultObj.getBoolean("Result")) {
								favorites = parseJSONData(resultObj);

								mHandle.sendEmptyMessage(GET_FAVORITES_SUCCSS);
							} else {
								showToast(getString(R.string.global_request_nodata));
							}
						} else {
							showToast(getString(R.string.global_failed_network));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, obj, moduleType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one bean per Info entry from Id, MsgID, Title, IConFileID and Version, which is 0
	 * when absent. If an entry lacks a required key, the exception is caught and the entries
	 * parsed before it are returned. Also stores HasMore in hasMore as a side effect.
	 */
	private List<NewsListBean> parseJSONData(JSONObject object) {
		List<NewsListBean> list = new ArrayList<NewsListBean>();
		try {
			hasMore = object.getBoolean("HasMore");
			JSONArray jsonArray = object.getJSONArray("Info");
			JSONObject info;

			int version;
			int msgID, id, iconFileID;
			String title, keyword, iconUrl;
			for (int i = 0; i < jsonArray.length(); i++) {
				info = jsonArray.getJSONObject(i);

				msgID = info.getInt("MsgID");
				id = info.getInt("Id");
				title = info.getString("Title");
				keyword = info.optString("Keyword");
				iconFileID = info.getInt("IConFileID");
				iconUrl = info.optString("IconUrl");
				version = info.optInt("Version");
				list.add(new NewsListBean(id, msgID, title, iconFileID, version));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private static final int GET_FAVORITES_SUCCSS = 3;

	/**
	 * The fetch callbacks post here instead of touching views themselves.
	 */
	public Handler mHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_ECA_PRODUCT_PROGRESSBAR:
				favoritesPb.setVisibility(View.VISIBLE);
				break;

			case HIDE_ECA_PRODUCT_PROGRESSBAR:
				favoritesPb.setVisibility(View.GONE);
				break;
			case GET_FAVORITES_SUCCSS:
				// An empty first page shows only a toast and leaves the adapter and footer
				// unchanged.
				if (favorites.size() == 0) {
					showToast(getString(R.string.global_request_nodata));
				} else {
					favoritesAdapter.setNewsList(favorites);
					favoritesAdapter.notifyDataSetChanged();
					if (hasMore) {
						footerLayout.setVisibility(View.VISIBLE);
					} else {
						footerLayout.setVisibility(View.GONE);
					}
				}

				loadProgressBar.setVisibility(View.GONE);
				break;
			// The new page was already appended to favorites, so this shows old and new items
			// together, even when none were added.
			case LOAD_MORE:
				favoritesAdapter.setNewsList(favorites);
				favoritesAdapter.notifyDataSetChanged();
				if (hasMore) {
					footerLayout.setVisibility(View.VISIBLE);
				} else {
					footerLayout.setVisibility(View.GONE);
				}

				loadProgressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Back closes the screen, the footer asks for the next page, and every click is then passed to
	 * the parent's onClick.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			break;
		case R.id.list_footer_content:
			loadMore();
			break;
		default:
			break;
		}

		super.onClick(v);
	}

	/**
	 * Sets curMinID to the smallest Id shown, e.g. Ids 40, 37, 52 give 37, then requests the page
	 * from there; with an empty adapter the previous curMinID is reused.
	 */
	private void loadMore() {
		try {
			loadProgressBar.setVisibility(View.VISIBLE);
			// 获取当前id的最小值
			List<NewsListBean> list = favoritesAdapter.getNewsList();

			if (list.size() > 0) {
				curMinID = list.get(0).getId();
				for (int i = 1; i < list.size(); i++) {
					if (curMinID > list.get(i).getId()) {
						curMinID = list.get(i).getId();
					}
				}
			}
			getMoreFavoritesFromServer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getMoreFavoritesFromServer() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("ECID", "609710");
			obj.put("Msisdn", manager.getUserId("9999"));
			obj.put("Size", ECA_LIST_PAGE_SIZE);
			obj.put("SinceID", curMinID);
			obj.put("OrderType", "Asc");

			GetNewsFavoritesTask task = new GetNewsFavoritesTask();
			task.execute(new CallBack() {
				@Override
				public void doCallBack(Object result) {
					try {
						mHandle.sendEmptyMessage(HIDE_ECA_PRODUCT_PROGRESSBAR);
						JSONObject resultObj = (JSONObject) result;
						if (resultObj != null) {
							if (resultObj.getBoolean("Result")) {
								// Appends instead of replacing; parseJSONData has already updated
								// hasMore for the footer.
								favorites.addAll(parseJSONData(resultObj));

								mHandle.sendEmptyMessage(LOAD_MORE);
							} else {
								showToast(getString(R.string.global_request_nodata));
							}
						} else {
							showToast(getString(R.string.loading_server_failure));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, obj, moduleType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final int SHOW_ECA_PRODUCT_PROGRESSBAR = 1;
	private static final int HIDE_ECA_PRODUCT_PROGRESSBAR = 2;
	private static final int ECA_LIST_PAGE_SIZE = 20;
}
