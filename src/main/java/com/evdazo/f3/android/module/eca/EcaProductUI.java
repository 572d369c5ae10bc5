/*
 * Shows the products of one category as a list that is fetched from a server page by page.
 * onCreate builds the pull-to-refresh list and its footer, then schedules the first fetch 100 ms
 * later through mHandle. getProductListFromServer asks for the first page (SinceID 0, Desc).
 * loadMore asks for the next page, starting from the smallest product ID already shown (Asc). Both
 * callbacks post non-empty results to mHandle, which replaces or appends the adapter's list. The
 * isRefreshing flag is shared by the refresh listener, the fetch and the handler, and decides
 * whether the loading overlay and search bar are toggled.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.android.util.udview.TTListViewFooter;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EcaProductUI extends UI {

	private PullToRefreshListView mPullToRefresh;

	private TTListView mListView;

	/** 分类id */
	String categoryID = "";

	/** 商品list */
	private List<EcaProductBean> productList;

	private PreferencesManager manager = null;

	/** 商品列表adapter */
	private EcaProductAdapter productAdapter;

	/** 搜索栏 */
	private RelativeLayout searchRl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_eca_product);

		tbSetBarTitleText("商城分类列表");
		
		// getStringExtra returns null when the extra is absent, and that null is then sent as
		// CategoryID.
		categoryID = getIntent().getStringExtra("categoryId");
		
		// Defaults to 1 when the extra is missing; the value is passed to the adapter and to the
		// search screen.
		moduleType = getIntent().getIntExtra("module_type", 1);

		manager = new PreferencesManager(getApplicationContext());

		/** 初始化 */
		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.eca_productist_lv);
		mListView = mPullToRefresh.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);

		/** listview 增加尾部 */
		mFooter = new TTListViewFooter(this);
		// The footer is added with isSelectable false, so its "more" area responds only through
		// its own click listener.
		mListView.addFooterView(mFooter, null, false);
		mFooter.getMoreLinearLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});

		productAdapter = new EcaProductAdapter(this);

		productList = new ArrayList<EcaProductBean>();

		searchRl = (RelativeLayout) findViewById(R.id.edittext_bg_relative);
		
		mPullToRefresh.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {

			@Override
			public void onRefresh() {
				
				mPullToRefresh.setLastUpdatedLabel(StringUtil
						.getCurRefreshTime(EcaProductUI.this));
				
				// Set before fetching so getProductListFromServer skips the loading overlay and
				// leaves the search bar visible, since the pull-to-refresh header already shows
				// progress.
				isRefreshing = true;
				
				/** 初始化页面数据 */
				getProductListFromServer();
			}
		});

		findViewById(R.id.edittext_bg_relative).setOnClickListener(this);

		// Posting through mHandle runs the first fetch on the handler's thread after onCreate has
		// returned.
		mHandle.postDelayed(new Runnable() {
			public void run() {
				/** 初始化页面数据 */
				getProductListFromServer();
			}
		}, 100);
		
		super.onCreate(savedInstanceState);
	}

	/**
	 * 从服务器获取分类下的商品数据
	 */
	private void getProductListFromServer() {
		JSONObject json = new JSONObject();
		try {
			
			// Only a non-refresh load hides the search bar and shows the loading overlay; the
			// callback reverses both under the same condition.
			if(!isRefreshing){
				searchRl.setVisibility(View.GONE);
				showLoading();
			}
			
			json.put("ECID", "609710");

			json.put("Msisdn", manager.getUserId("9999"));
			json.put("CategoryID", categoryID);
			json.put("ProductName", "");
			json.put("Size", ECA_LIST_PAGE_SIZE);
			// SinceID 0 with Desc requests the first page, at most ECA_LIST_PAGE_SIZE items.
			json.put("SinceID", 0);
			json.put("OrderType", "Desc");
			new GetEcaProductFromServerTask().execute(new CallBack() {

				@Override
				public void doCallBack(Object ecaList) {

					if(!isRefreshing){
						searchRl.setVisibility(View.VISIBLE);
						hideLoading();	
					}
					
					Message msg = new Message();

					// Only a non-empty list reaches the handler; a null or empty result shows the
					// no-data message, stops the footer spinner and ends any refresh here.
					if (ecaList != null && ((List<EcaProductBean>) ecaList).size() > 0) {
						msg.obj = ecaList;
						msg.what = HANDLER_ECA_LIST_MESSAGE;
						mHandle.sendMessage(msg);
					} else {
						showMsg(getString(R.string.global_request_nodata));
						mFooter.hideProgressBar();// 隐藏加载中
						isRefreshing = StringUtil.finishedRefresh(isRefreshing,mPullToRefresh);
					}

				}

			},this,json,categoryID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将商品数据显示在列表中
	 * 
	 * @param productList
	 * @param hasMore
	 *            为true时显示更多按钮
	 */
	private List<EcaProductBean> setEcaList(List<EcaProductBean> productList, boolean hasMore) {
		try {

			if (productList != null && productList.size() > 0) {
				if (productAdapter == null) {
					productAdapter = new EcaProductAdapter(this);
				} else {
					// Hands the new page to the existing adapter together with moduleType, then
					// sets the adapter on the list again.
					productAdapter.setProductList(productList,moduleType);
					mListView.setAdapter(productAdapter);
				}
			}
			// Runs even when the list is empty, so the current rows are redrawn unchanged.
			productAdapter.notifyDataSetChanged();

			if (hasMore) {
				mFooter.showMoreLinearLayout();
			} else {
				mFooter.hideMoreLinearLayout();
			}

			mFooter.hideProgressBar();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return productList;

	}



	@Override
	public void onClick(View v) {
		// Only the search bar is handled here; every other view id goes to the parent's onClick.
		switch (v.getId()) {
		case R.id.edittext_bg_relative:// 搜索
			try {
				Intent intent = new Intent();
				intent.putExtra("categoryID", categoryID);
				intent.putExtra("module_type", moduleType);
				intent.setClass(this, EcaSearchUI.class);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}


			break;
		default:
			super.onClick(v);
	}
	}

	/**
	 * Holds the last computed minimum; it stays 0, or keeps its previous value, when the adapter
	 * list is empty.
	 */
	private int currentMinProductId;
	/**
	 * 加载更多
	 */
	private void loadMore() {
		try {
			mFooter.showProgressBar();
			List<EcaProductBean> llist = productAdapter.getProductList();
			// Finds the smallest numeric ID, e.g. IDs "15", "9", "12" give 9. A non-numeric ID
			// throws NumberFormatException, which the outer catch absorbs, so no request is sent.
			if(llist.size() > 0){
				currentMinProductId = Integer.parseInt(llist.get(0).getProductID());
				for(int i=1; i< llist.size();i++){
					if(currentMinProductId > Integer.parseInt(llist.get(i).getProductID())){
						currentMinProductId = Integer.parseInt(llist.get(i).getProductID());
					}
				}
			}
		JSONObject json=new JSONObject();
			try {
				json.put("ECID", "609710");
				json.put("Msisdn", manager.getUserId("9999"));
				json.put("CategoryID", categoryID);
				json.put("ProductName", "");
				json.put("Size", ECA_LIST_PAGE_SIZE);
				// The smallest ID shown with Asc is the point where the next page starts.
				json.put("SinceID", currentMinProductId);
				json.put("OrderType", "Asc");
			} catch (Exception e) {
				e.printStackTrace();
			}
			new GetEcaProductFromServerTask().execute(new CallBack() {
				@Override
				public void doCallBack(Object ecaList) {
					
					Message msg = Message.obtain();

					// As with the first page, an empty result only shows a message and stops the
					// footer spinner.
					if (ecaList != null && ((List<EcaProductBean>) ecaList).size() > 0) {
						msg.what = LOAD_MORE;
						msg.obj = ecaList;
						mHandle.sendMessage(msg);
					} else {
						showMsg(getString(R.string.global_request_nodata));
						mFooter.hideProgressBar();// 隐藏加载中
					}

				}
			}, this, json,categoryID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 加载更多
	 */
	private void addMoreEcaToList(List<EcaProductBean> productList, boolean hasMore) {

		try {
			// Appends to the adapter's own list, so existing rows keep their positions.
			if (productList.size() > 0) {
				productAdapter.getProductList().addAll(productList);
			}
			productAdapter.notifyDataSetChanged();

			if (hasMore) {
				mFooter.showMoreLinearLayout();
			} else {
				mFooter.hideMoreLinearLayout();
			}

			mFooter.hideProgressBar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/** 每页显示的商品数量 */
	private static final int ECA_LIST_PAGE_SIZE = 10;
	

	/**
	 * Message codes let mHandle tell a first page, which replaces rows, from a further page, which
	 * appends rows.
	 */
	private static final int HANDLER_ECA_LIST_MESSAGE = 1;// 加载首页数据

	public static final int LOAD_MORE = 2;// 加载更多页面数据
	

	TTListViewFooter mFooter;// 尾部布局

	/**
	 * Refreshed from each received page and passed on to decide whether the footer's "more" button
	 * is shown.
	 */
	private boolean hasMore;// 是否有更多
	
	private int moduleType = 0 ;
	/** 初始化数据的handler */
	public Handler mHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_ECA_LIST_MESSAGE:
				/** 首页数据 */
				productList = (List<EcaProductBean>) msg.obj;
				// hasMore ends up as the last bean's flag, e.g. flags false, false, true give
				// true.
				for(EcaProductBean bean : productList){
					hasMore = bean.isHasMore();
				}
				// Always true here, because the callback posts only non-empty lists.
				if (productList != null && productList.size() > 0) {
					setEcaList(productList, hasMore);// 设置显示
				}
				// Ends the refresh; its return value replaces isRefreshing, so the next fetch is
				// treated as a normal load.
				isRefreshing = StringUtil.finishedRefresh(isRefreshing,mPullToRefresh);
				break;
			case LOAD_MORE:
				/** 加载更多 */
				productList = (List<EcaProductBean>) msg.obj;
				for(EcaProductBean bean : productList){
					hasMore = bean.isHasMore();
				}
				if (productList != null && productList.size() > 0) {
					addMoreEcaToList(productList, hasMore);
				}
				break;
			}
		}
	};

	private boolean isRefreshing = false;
}
