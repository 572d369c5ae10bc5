/*
 * Runs a paged product search: each edit of the search box resets paging and fetches page one, and
 * a list footer fetches later pages. loadData builds the request from the box text and pageIndex,
 * and its callback appends results to searchList, advances pageIndex and sets the footer through
 * showHasMore. Responses whose page or text no longer match the current state are dropped, so fast
 * typing cannot mix old results into a new search.
 */
package com.evdazo.f3.android.module.ecb;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 商品搜索
 *
 */
public class ShoppingSearchUI extends UI {

	private AutoCompleteTextView autoTvSearch = null;
	private ImageView ivSearchCancel = null;
	private TextView tvNoContent = null;
	private ListView lvShopSearch = null;
	private SearchAdapter saAdapter = null;
	/**
	 * Results shown so far across all loaded pages; it is handed to the adapter, which is told to
	 * refresh after each change.
	 */
	private List<ShopBean> searchList = new ArrayList<ShopBean>();
	private String searchTxt = null;
	private static int pageSize = 6;
	/**
	 * One-based number of the next page to request; it is reset to 1 on each edit and advanced
	 * only by a successful response.
	 */
	private int pageIndex = 1;
	
	private View footerLayout;
	private View loadProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.module_ecb_shopping_search);
		super.onCreate(savedInstanceState);

		initLayout();
	}

	public Handler handler = new Handler();

	private void initLayout() {
		tbSetBarTitleText("商品搜索");
		autoTvSearch = (AutoCompleteTextView) findViewById(R.id.searchtext);
		autoTvSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtil.isNullOrEmpty(s.toString())) {
					ivSearchCancel.setVisibility(View.GONE);
				} else {
					ivSearchCancel.setVisibility(View.VISIBLE);
				}

				// A new query starts again from page one with an empty list before the request is
				// sent.
				pageIndex = 1;
				searchList.clear();
				saAdapter.notifyDataSetChanged();
				loadData();

			}
		});

		ivSearchCancel = (ImageView) findViewById(R.id.iv_search_cancel);
		ivSearchCancel.setOnClickListener(this);

		tvNoContent = (TextView) findViewById(R.id.tv_no_content);
		lvShopSearch = (ListView) findViewById(R.id.lv_shop_search);
		
		View footer = LayoutInflater.from(this).inflate(R.layout.module_ecb_list_footer, null);
        // Passing false makes the footer row itself not selectable, so paging is driven only by
        // the click listener on its inner content view.
        lvShopSearch.addFooterView(footer, null, false);
        footerLayout = footer.findViewById(R.id.list_footer_content);
        footerLayout.setOnClickListener(this);
        loadProgressBar = footer.findViewById(R.id.list_loading);
		
		saAdapter = new SearchAdapter(this, screenWidth);
		lvShopSearch.setAdapter(saAdapter);
		saAdapter.setSearchList(searchList);
	}

	/**
	 * Loads the current page of search results for the entered text.
	 */
	private void loadData() {
		// searchTxt is set before the empty check, so even a cleared box changes it and causes any
		// pending response to be discarded.
		searchTxt = autoTvSearch.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(searchTxt)) {
			showToast("请输入搜索内容");
			return;
		} else {
			JsonRequestParams params = new JsonRequestParams();
			params.put("moduletype", HomeUI.ECB_MODULETYPE);
			params.put("ecid", "609710");
			params.put("pagesize", pageSize + "");
			params.put("pageindex", pageIndex + "");
			params.put("s", searchTxt);
			// The page and text sent are captured here so onSuccess can tell whether this reply is
			// still current; for example, a page-2 reply for "tea" arriving after the box became
			// "teas" is ignored.
			final int requestPage = pageIndex;
			final String requestTxt = searchTxt;
			ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SEARCH_SHOPDLIST, params, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					try {
						if (!Engine.hasInternet(ShoppingSearchUI.this)) {
							ShoppingSearchUI.this.showToast(ShoppingSearchUI.this.getString(R.string.loading_server_failure));

							// Without a connection this returns before showing the loading
							// indicator and before the superclass start handling.
							return;
						}
						showLoading();
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onStart();
				}

				@Override
				public void onFinish() {
					hideLoading();
					super.onFinish();
				};

				@Override
				public void onSuccess(JSONObject json) {
					super.onSuccess(json);
					LogManager.d("onSuccess:" + json);
					if (requestPage != pageIndex || !requestTxt.equals(searchTxt)) {
						return;
					}
					if (null != json) {
						try {
							boolean result = json.getBoolean("result");
							if (result) {
								tvNoContent.setVisibility(View.GONE);
								// The list is cleared again on page one in case items were added
								// after the edit that reset it.
								if (pageIndex == 1) {
									searchList.clear();
								}
								// The page counter moves only after a true result, so a failed
								// page is requested again with the same number.
								pageIndex++;
								JSONArray jsonArray = json.getJSONArray("info");
								for (int i = 0; i < jsonArray.length(); i++) {
									searchList.add(new ShopBean(jsonArray.getJSONObject(i)));
								}
								if (searchList.size() == 0) {
									tvNoContent.setVisibility(View.VISIBLE);
								}
								boolean hasmore = json.getBoolean("hasmore");
								// A "hasmore" value of false hides the footer, which ends paging
								// for this query.
								showHasMore(hasmore);
								saAdapter.notifyDataSetChanged();
							} else {
								tvNoContent.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (searchList.size() == 0) {
								tvNoContent.setVisibility(View.VISIBLE);
							}
						}
					}
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					tvNoContent.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	private void showHasMore(boolean hasMore) {
		if (hasMore) {
			footerLayout.setVisibility(View.VISIBLE);
			// The footer is re-enabled here after onClick disabled it, so a page request can only
			// follow the previous reply.
			footerLayout.setEnabled(true);
		} else {
			footerLayout.setVisibility(View.GONE);
		}
		// The progress spinner is hidden in both cases.
		loadProgressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.list_footer_content:
			loadProgressBar.setVisibility(View.VISIBLE);
			// Disabling the footer blocks repeated taps from sending the same page number twice.
			footerLayout.setEnabled(false);
			loadData();
			break;
		case R.id.iv_search_cancel:
			// Setting empty text also fires the text watcher, which resets paging and reaches
			// loadData's empty-text branch.
			autoTvSearch.setText("");
			tvNoContent.setVisibility(View.GONE);
			searchList.clear();
			saAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}

	}

}
