/*
 * Runs a keyword product search screen. A search button click validates the trimmed text, then
 * posts a first-page request through GetEcaSearchProductTask. A click on the list footer posts a
 * follow-up request built from the smallest product ID currently listed. Both callbacks pass their
 * JSON reply to mHandle, which routes it by message code. Those handlers then rebuild the shared
 * productList or append to it, feed it to one reused EcaProductAdapter, and show or hide the
 * footer from the HasMore flag. keyWords, categoryID and moduleType are shared by both request
 * paths.
 */
package com.evdazo.f3.android.module.eca;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本类功能：ECA搜索功能主页面
 * 
 */
public class EcaSearchUI extends UI {
	/**
	 * These are message.what codes read by mHandle; the FAIL code is sent by both the first search
	 * and the load-more callbacks.
	 */
	private final int GET_SEARCH_PRODUCT_LIST_SUCCESS = 1; // 获取搜索结果商品列表成功
	private final int GET_SEARCH_PRODUCT_LIST_FAIL = 2; // 获取搜索结果商品列表失败
	private final int GET_SEARCH_MORE_PRODUCT_LIST_SUCCESS = 3; // 获取更多搜索结果商品列表成功
	private EditText searchEditText = null;
	private ImageButton searchBtn = null;
	private PreferencesManager manager = null;
	private TextView noneProductTextView = null;
	private TTListView listView = null;
	private EcaProductAdapter adapter = null;
	private List<EcaProductBean> productList = null;
	private EcaProductBean singleProduct = null;
	/**
	 * Replaced in initUIData by the intent's categoryID extra, or by "0" when that extra is
	 * absent.
	 */
	private String categoryID = "-1";
	private int moduleType = 0;// 模塊類型
	// 分页查询条数
	private static final int ECA_LIST_PAGE_SIZE = 10;
	// 列表中最小ID变量
	private int currentMinProductId;
	// 更多操作步骤相关变量
	private boolean hasMoreFlag = false;
	private ProgressDialog dialog=null;
	private View footerLayout;
	private TextView loadMore;
	private View loadProgressBar;
	private InputMethodManager imm;
	/**
	 * Set only when a search is submitted, so load-more pages repeat the last submitted keywords
	 * even if the text box has changed since.
	 */
	private String keyWords;
	private String tag=EcaSearchUI.class.getSimpleName();

	@Override
	public void initUIResource() {
		setContentView(R.layout.module_eca_search);
		Intent intent = this.getIntent();
		// Falls back to 1 when the extra is missing; it is passed to the adapter with every list
		// it receives.
		moduleType = intent.getIntExtra("module_type", 1);
		manager = new PreferencesManager(getApplicationContext());
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		searchEditText = (EditText) findViewById(R.id.SearchEditText);
		searchBtn = (ImageButton) findViewById(R.id.SearchButton);
		searchBtn.setOnClickListener(this);
		noneProductTextView = (TextView) findViewById(R.id.eca_search_none);
		findViewById(R.id.btn_exit).setOnClickListener(this);

		listView = (TTListView) findViewById(R.id.category_lv);
		listView.setDivider(null);
		
		// 加入自定义的footerView
		View view = LayoutInflater.from(this).inflate(
				R.layout.module_eca_list_footer, null);
		// The footer is added as a non-selectable item; taps on its content view reach onClick and
		// trigger loadMoreProduct.
		listView.addFooterView(view, null, false);
		footerLayout = view.findViewById(R.id.list_footer_content);
		loadMore = (TextView) view.findViewById(R.id.list_text);
		footerLayout.setOnClickListener(this);
		loadProgressBar = view.findViewById(R.id.list_loading);

		super.initUIResource();
	}

	@Override
	public void initUIData() {
		Intent intent = this.getIntent();
		if (intent.hasExtra("categoryID")) {
			// 获取二级目录类别ID
			categoryID = intent.getStringExtra("categoryID");
		} else {
			// 获取一级目录类别ID
			categoryID = "0";
		}
		super.initUIData();
	}

	private void hideInputMethod() {
		// Uses the window token of whichever view currently has focus.
		imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.btn_exit:
			this.finish();
			break;
		// 点击更多
		case R.id.list_footer_content:
			loadMoreProduct();
			break;
		// 点击搜索
		case R.id.SearchButton:
			searchSpecialProduct();
			break;
		}
	}

	// 加载更多商品列表
	private void loadMoreProduct() {
		// The footer shows the loading state until a reply arrives; the success and failure paths
		// both reset it.
		loadProgressBar.setVisibility(View.VISIBLE);
		loadMore.setText("加载中...");

		List<EcaProductBean> list = adapter.getProductList();
		// Linear scan for the smallest ID, e.g. IDs "15", "9", "12" give 9. A non-numeric
		// ProductID makes parseInt throw NumberFormatException out of this method.
		if (list.size() > 0) {
			currentMinProductId = Integer.parseInt(list.get(0).getProductID());
			for (int i = 1; i < list.size(); i++) {
				if (currentMinProductId > Integer.parseInt(list.get(i)
						.getProductID())) {
					currentMinProductId = Integer.parseInt(list.get(i)
							.getProductID());
				}
			}
			Log.i(tag, "当前列表中最小的ID" + currentMinProductId);
		}
		JSONObject object = new JSONObject();
		// Failures while filling the JSON are only printed, and the request is still sent with
		// whatever fields were set.
		try {
			object.put("ECID", "609710");
			object.put("Msisdn", manager.getUserId("9999"));
			object.put("CategoryID", categoryID);
			object.put("ProductName", keyWords);
			object.put("Size", ECA_LIST_PAGE_SIZE);
			// Continues from the smallest listed ID in ascending AddTime order, while the first
			// page uses SinceID 0 and descending order.
			object.put("SinceID", currentMinProductId);
			object.put("OrderType", "Asc");
			object.put("OrderField",
					"AddTime");
			Log.d(tag, "request = " + object.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		new GetEcaSearchProductTask().execute(new CallBack() {
			@Override
			public void doCallBack(Object obj) {
				// A non-JSONObject reply, including null, restores the footer text and reports
				// failure through mHandle.
				if (obj != null && obj instanceof JSONObject) {
					Log.d(tag, "更多搜索结果：" + obj.toString());
					Message message = new Message();
					message.obj = obj;
					message.what = GET_SEARCH_MORE_PRODUCT_LIST_SUCCESS;
					mHandle.sendMessage(message);
				} else {
					loadProgressBar.setVisibility(View.GONE);
					loadMore.setText("更多");
					mHandle.sendEmptyMessage(GET_SEARCH_PRODUCT_LIST_FAIL);
				}
			}
		}, object);
	}

	/**
	 * 获取搜索结果
	 */
	private void searchSpecialProduct() {
		keyWords = searchEditText.getText().toString().trim();
		// Blank or whitespace-only input shakes the field and shows a toast, and no request is
		// made.
		if (keyWords.equals("")) {
			Animation animation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.shake);
			animation.setDuration(2000);
			searchEditText.setAnimation(animation);
			showMessage("请输入商品关键字");
		} else {
			hideInputMethod();
			getProductListFromServer();
		}
	}

	private void showMessage(String msg) {
		Toast.makeText(EcaSearchUI.this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取商品列表
	 */
	private void getProductListFromServer() {
		JSONObject jsonobject_request = new JSONObject();
		try {
			jsonobject_request.put("ECID", "609710");
			jsonobject_request.put("Msisdn",
					manager.getUserId("9999"));
			jsonobject_request.put("CategoryID", categoryID);
			jsonobject_request.put("ProductName", keyWords);
			jsonobject_request.put("Size", ECA_LIST_PAGE_SIZE);
			// SinceID 0 asks for the first page.
			jsonobject_request.put("SinceID", 0);
			jsonobject_request.put("OrderType", "Desc");
			jsonobject_request.put("OrderField", "AddTime");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog is shown before the task starts and is dismissed first in the callback,
		// whatever the result.
		dialog = DialogUtils.getProgressDialog(this, "请稍后...", true);
		this.dialog.show();
		new GetEcaSearchProductTask().execute(new CallBack() {

			@Override
			public void doCallBack(Object obj) {
				dialog.dismiss();
				Log.d(tag, "搜索结果：" + obj);
				if (obj != null && obj instanceof JSONObject) {
					Message message = new Message();
					message.obj = obj;
					message.what = GET_SEARCH_PRODUCT_LIST_SUCCESS;
					mHandle.sendMessage(message);
				} else {
					mHandle.sendEmptyMessage(GET_SEARCH_PRODUCT_LIST_FAIL);
				}
			}
		}, jsonobject_request);
	}

	protected void parseSearchResult(JSONObject result) {

		try {
			LogManager.d(tag, "搜索商品返回数据：" + result.toString());
			// Exceptions from missing keys or wrong types anywhere in the reply are caught and
			// printed, so the screen keeps its previous state.
			if (result.getBoolean("Result")) {
				// 是否还有更多
				hasMoreFlag = result.getBoolean("HasMore");
				JSONArray jsonArray = result.getJSONArray("Info");
				// Every successful reply replaces productList with a new list, so earlier
				// load-more results are dropped.
				productList = new ArrayList<EcaProductBean>();
				if (jsonArray.length() == 0) {
					showMessage(getString(R.string.global_request_nodata));
					// With an empty Info array the adapter is cleared only if one already exists,
					// and the footer is left as it was.
					if (adapter != null) {
						adapter.setProductList(productList, moduleType);
						adapter.notifyDataSetChanged();
					}
					noneProductTextView.setVisibility(View.VISIBLE);
				} else {
					noneProductTextView.setVisibility(View.GONE);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// 打折价格
						String salesPrice = jsonObject
								.getString("SalesPrice");
						// 数量
						String orderNum = jsonObject
								.getString("OrderNum");
						// 目录ID
						String categoryId = jsonObject
								.getString("CategoryID");
						// 商品ID
						String productId = jsonObject
								.getString("ProductID");
						// 图标URL
						String iconUrl = jsonObject
								.getString("IconUrl");
						String productName = jsonObject
								.getString("ProductName");
						// 原始金额
						String primePrice = jsonObject
								.getString("PrimePrice");
						String addTime = jsonObject
								.getString("AddTime");
						singleProduct = new EcaProductBean(categoryId,
								productId, productName, primePrice, salesPrice,
								iconUrl, orderNum, addTime);
						productList.add(singleProduct);
					}
					// One adapter is created on the first non-empty result and reused afterwards,
					// but it is set on the list view again on each new search.
					if (adapter == null) {
						adapter = new EcaProductAdapter(this);
					}
					adapter.setProductList(productList, moduleType);
					listView.setAdapter(adapter);
					if (hasMoreFlag) {
						footerLayout.setVisibility(View.VISIBLE);
						loadMore.setText("更多");
					} else {
						footerLayout.setVisibility(View.GONE);
					}
					loadProgressBar.setVisibility(View.GONE);
				}
			} else {
				showMessage("没有搜索到相关商品");
				// On a false Result, a non-empty list is cleared in place so the adapter shows no
				// rows.
				if (productList != null && productList.size() != 0) {
					productList.clear();
					adapter.setProductList(productList, moduleType);
					adapter.notifyDataSetChanged();
				}
				noneProductTextView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * handler
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject result = null;
			switch (msg.what) {
			// 搜索商品
			case GET_SEARCH_PRODUCT_LIST_SUCCESS:
				result = (JSONObject) msg.obj;
				parseSearchResult(result);
				break;
			// 搜索商品失败
			case GET_SEARCH_PRODUCT_LIST_FAIL:
				showMessage(getString(R.string.global_request_nodata));
				break;
				//加载更多搜索商品结果
			case GET_SEARCH_MORE_PRODUCT_LIST_SUCCESS:
				result = (JSONObject) msg.obj;
				parseSearchMoreResult(result);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Unlike parseSearchResult, this keeps the existing productList and appends the new page to
	 * it, then refreshes the adapter in place. It relies on productList and adapter set by an
	 * earlier successful search.
	 */
	protected void parseSearchMoreResult(JSONObject result) {
		try {
			if (result.getBoolean("Result")) {
				// 是否还有更多
				hasMoreFlag = result.getBoolean("HasMore");
				JSONArray jsonArray = result.getJSONArray("Info");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// 打折价格
					String salesPrice = jsonObject.getString("SalesPrice");
					// 数量
					String orderNum = jsonObject.getString("OrderNum");
					// 目录ID
					String categoryId = jsonObject.getString("CategoryID");
					// 商品ID
					String productId = jsonObject.getString("ProductID");
					// 图标URL
					String iconUrl = jsonObject.getString("IconUrl");
					String productName = jsonObject.getString("ProductName");
					// 原始金额
					String primePrice = jsonObject.getString("PrimePrice");
					String addTime = jsonObject.getString("AddTime");
					singleProduct = new EcaProductBean(categoryId, productId, productName, primePrice, salesPrice, iconUrl, orderNum, addTime);
					productList.add(singleProduct);
				}
				adapter.setProductList(productList, moduleType);
				adapter.notifyDataSetChanged();
				if (hasMoreFlag) {
					footerLayout.setVisibility(View.VISIBLE);
					loadMore.setText("更多");
				} else {
					footerLayout.setVisibility(View.GONE);
				}
				loadProgressBar.setVisibility(View.GONE);
			} else {
				// On a false Result only a toast is shown, and the footer is left in its loading
				// state.
				showMessage("搜索商品失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
