/*
 * Runs a shop home screen: a banner carousel in the list header above a paged list of shops.
 * onCreate builds the header and footer, then initHome sets up the pager, requests banners and
 * starts a background thread that posts a pager-advancing runnable every three seconds. The banner
 * request's onFinish calls loadData, so the first shop page is requested only after the banner
 * request ends. Later pages load when the footer is tapped. Banner data, from cache or network, is
 * applied on the main thread through the shared handler.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeUI extends UI{
 /**
  * Static, so every instance shares it; it holds the module type of the most recently created
  * screen as a string.
  */
 public static String ECB_MODULETYPE;

	private static int pageSize = 6;
	private ShopAdapter adapter;
	private List<ShopBean> shopList = new ArrayList<ShopBean>();
	/**
	 * One-based page number sent as pageindex; a successful response for page 1 clears the list,
	 * and each successful result moves it on by one.
	 */
	private int pageIndex = 1;
	
	private MyListView shopListView;
	private View footerLayout;
	private View loadProgressBar;
	private View headView;
	private TextView tvNoContent;
	
	
	MyPageAdapter imageAdapter;
	List<JSONObject> jsonList;
	private ViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	int currentIndex = 0;
	private View layoutView;
	
	/**
	 * Loops until interrupted: onDestroy's interrupt makes sleep throw, and the catch ends the
	 * loop. A Thread can be started only once, so initHome must run once per instance.
	 */
	Thread threadAutoRun = new Thread(new Runnable() {
		
		@Override
		public void run() {
			try {
				while (true) {
					Thread.sleep(3000);
					handler.post(scrollViewpagerRunnalbe);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_home);
		super.onCreate(savedInstanceState);
		ECB_MODULETYPE = moduleType+"";
		initLayout();
		initHome();
	}
	
	private void initLayout() {
		LayoutInflater inflater = LayoutInflater.from(this);
		headView = inflater.inflate(R.layout.module_ecb_home_header, null);
		layoutView = headView.findViewById(R.id.layout);
		// The cast needs the banner layout's parent to be a LinearLayout. The area spans the
		// screen width and is half as tall, e.g. 1080 wide gives 540 high.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutView.getLayoutParams();
		params.width = screenWidth;
		params.height = screenWidth / 2;
		layoutView.setLayoutParams(params);
		
		headView.findViewById(R.id.ll_ecb_category).setOnClickListener(this);
		headView.findViewById(R.id.ll_ecb_order).setOnClickListener(this);
		headView.findViewById(R.id.ll_ecb_search).setOnClickListener(this);
		headView.findViewById(R.id.ll_ecb_shoppingcard).setOnClickListener(this);
		
		shopListView = (MyListView) findViewById(R.id.lv_shop_home);
		tvNoContent = (TextView) findViewById(R.id.tv_no_content);
		// The false flag keeps the header from being selectable. It is added before setAdapter so
		// the list wraps its adapter with the header.
		shopListView.addHeaderView(headView, null, false);
		View footer = inflater.inflate(R.layout.module_ecb_list_footer, null);
		shopListView.addFooterView(footer, null, false);
		footerLayout = footer.findViewById(R.id.list_footer_content);
		footerLayout.setOnClickListener(this);
		loadProgressBar = footer.findViewById(R.id.list_loading);
		
		adapter = new ShopAdapter(this, screenWidth);
		shopListView.setAdapter(adapter);
		// The adapter receives this same list, so later additions to shopList appear after
		// notifyDataSetChanged.
		adapter.setShopList(shopList);
	}
	
	private void initHome() {
		/** 读取本地个广告背景图*/
		getDefaultCoverImage();
		/** 启动和设置广告*/
		initViewPager();
		/** 请求网络广告图*/
		setAd();
		/** 启动广告自动轮播*/
		threadAutoRun.start();
		
		
	}
	
	private void getDefaultCoverImage() {
		/** 读取广告背景图*/
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.module_ecb_home_default_img,op);
	}
	
	private void initViewPager() {
		jsonList = new ArrayList<JSONObject>();
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		imageAdapter = new MyPageAdapter(this,jsonList);
		mViewPager.setAdapter(imageAdapter);
		mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
	}
	
	private void setAd() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("moduletype", moduleType + "");
		params.put("ecid", "609710");
		// onCache may deliver stored JSON before the network reply. Both paths go through
		// setAdItem.
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_GET_HOME_BANNERLIST, params, new JsonHttpResponseHandler(){
			public void onSuccess(final JSONObject json) {
				setAdItem(json);
				super.onSuccess(json);
			}
			public void onStart() {
				super.onStart();
				try{
					if(!Engine.hasInternet(HomeUI.this)){
						showToast(getString(R.string.loading_server_failure));
					}else{
						showLoading();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
		 }
		 public void onFinish() {
			 hideLoading();
			super.onFinish();
			// Runs on success and on failure, so the shop list is always requested once the banner
			// call ends.
			loadData();
		}
		 public void onCache(String jsonStr) {
			try {
				if(!StringUtil.isNullOrEmpty(jsonStr)){
					setAdItem(new JSONObject(jsonStr));
				}else{
					setAdItem(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onCache(jsonStr);
		 };
		});
	}
	
	public Handler handler = new Handler();
	/**
	 * Posting to the handler moves the update onto the thread the handler was created on, here the
	 * activity's main thread.
	 */
	private void setAdItem(final JSONObject json) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setAdItemRun(json);
			}
		});
	}
	
	private void setAdItemRun(JSONObject json){
		try {
			// jsonList is replaced only when info holds at least one entry. Otherwise the old
			// entries stay and the default image is shown behind them.
			if(json != null && json.has("info")){
				JSONArray infoArray = json.getJSONArray("info");
				Log.d("ii", "轮播图："+json.toString());
					if (infoArray.length() > 0) {
						jsonList.clear();
						for(int i=0;i<infoArray.length();i++) {
						jsonList.add(infoArray.getJSONObject(i));
					}
					imageAdapter.notifyDataSetChanged();
					layoutView.setBackgroundColor(getResources().getColor(R.color.transparent));
				} else {
					layoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.module_ecb_home_default_img));
				}
			}else{
				layoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.module_ecb_home_default_img));
			}
			// With zero or one banner there is nothing to cycle through, so the indicator is
			// hidden.
			if(jsonList.size()<=1){
				//无数据
				imageAdapter.setBannerBgShow(false);
				mIndicator.setVisibility(View.GONE);
			}else{
				imageAdapter.setBannerBgShow(true);
				mIndicator.setVisibility(View.VISIBLE);
			}
			mIndicator.setItemCount(jsonList.size());
			// Only while the pager is still at item 0, so a later network reply after cached data
			// does not reset a carousel that has already moved. The start point is near the middle
			// of the int range and rounded down to a multiple of the banner count, so swipes work
			// both ways and the start maps to the first banner. For example, with 4 banners
			// 1073741823 becomes 1073741820.
			if (mViewPager.getCurrentItem() == 0) {
				currentIndex = (Integer.MAX_VALUE / 2);
				currentIndex = currentIndex - currentIndex%jsonList.size();
				mIndicator.setCurrentItem(currentIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests page pageIndex of pageSize shops.
	 */
	private void loadData() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "609710");
		params.put("pageindex", pageIndex + "");
		params.put("pagesize", pageSize + "");
		params.put("moduletype", moduleType + "");
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_GET_HOME_SHOPLIST, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(final JSONObject json) {
						super.onSuccess(json);
						setDateToList(json);
					}

					@Override
					public void onStart() {
						try {
							if (!Engine.hasInternet(HomeUI.this)) {
								showToast(getString(R.string.loading_server_failure));
								return;
							} else {
								showLoading();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onStart();
					}

					@Override
					public void onFinish() {
						hideLoading();
						super.onFinish();
					}

					// Shows the empty text, hides the spinner and re-enables the footer, so the
					// user can tap it to retry the same page.
					public void onFailure(Throwable e, JSONObject jsonObject) {
						super.onFailure(e, jsonObject);
						tvNoContent.setVisibility(View.VISIBLE);
						loadProgressBar.setVisibility(View.GONE);
						footerLayout.setEnabled(true);
					};
				});
	}

	protected void setDateToList(final JSONObject json) {
		if (json != null) {
			try {
				// getBoolean throws if result is missing. The catch below then shows the empty
				// text only when nothing has been loaded yet.
				boolean result = json.getBoolean("result");
				if (result) {
					tvNoContent.setVisibility(View.GONE);
					if (pageIndex == 1) {
						shopList.clear();
					}
					// Advanced before info is parsed, so a parse error after this point still
					// moves the next request on to the following page.
					pageIndex++;
					JSONArray infoArray = json.getJSONArray("info");
					for (int i = 0; i < infoArray.length(); i++) {
						shopList.add(new ShopBean(infoArray.getJSONObject(i)));
					}
					if (shopList.size() == 0) {
						tvNoContent.setVisibility(View.VISIBLE);
					}
					// hasmore decides whether the load-more footer stays visible.
					showHasMore(json.getBoolean("hasmore"));
					adapter.notifyDataSetChanged();
				} else {
					tvNoContent.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (shopList.size() == 0) {
					tvNoContent.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/**
	 * Always hides the spinner. The footer is re-enabled only when more pages exist.
	 */
	private void showHasMore(boolean hasMore) {
		if (hasMore) {
			footerLayout.setVisibility(View.VISIBLE);
			footerLayout.setEnabled(true);
		} else {
			footerLayout.setVisibility(View.GONE);
		}
		loadProgressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.list_footer_content: // 列表底部加载更多
			// Disabling the footer until showHasMore or onFailure runs stops repeated taps from
			// sending duplicate requests for the same page.
			loadProgressBar.setVisibility(View.VISIBLE);
			footerLayout.setEnabled(false);
			loadData();
			break;
		case R.id.ll_ecb_category:// 商品分类
			startActivity(new Intent(HomeUI.this, GoodsCategory.class));
			break;
		case R.id.ll_ecb_order:// 我的订单
			startActivity(new Intent(HomeUI.this, EcbMyOrderList.class));
			break;
		case R.id.ll_ecb_shoppingcard:// 购物车
			startActivity(new Intent(HomeUI.this,ShoppingCardUI.class));
			break;
		case R.id.ll_ecb_search:// 商品搜索
			startActivity(new Intent(HomeUI.this,ShoppingSearchUI.class));
			break;
		default:
			break;
		}
	}


	@Override
	protected void onDestroy() {
		// Stops the auto-scroll thread and drops any scroll already posted, so nothing touches the
		// pager after destruction.
		threadAutoRun.interrupt();
		handler.removeCallbacks(scrollViewpagerRunnalbe);
		super.onDestroy();
	}

	Runnable scrollViewpagerRunnalbe = new Runnable() {

		@Override
		public void run() {
			// Advances one page only when the adapter reports more than one item.
			if (imageAdapter.getCount() > 1) {
				int index = mViewPager.getCurrentItem() + 1;
				mViewPager.setCurrentItem(index);
			}
		}
	};
}
