/*
 * Shows one category's products in a paged list, six per page, with a footer that loads the next
 * page. onCreate reads the category id and name from the intent, builds the list and footer, then
 * requests page 1. Each successful response adds to categoryList, which CategoryAdapter renders by
 * reference. pageIndex advances only when the server reports success, so a failed request repeats
 * the same page on the next footer tap. The footer is shown only while the server reports more
 * pages, and it is disabled while a request is in flight.
 */
package com.evdazo.f3.android.module.ecb;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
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

public class CategoryDetailUI extends UI{

	private ListView lvCategoryDetail;
	private TextView tvNoContent;
	private List<ShopBean> categoryList = new ArrayList<ShopBean>();
	private static int pageSize = 6;
	/**
	 * Numbering starts at 1, and a value of 1 also tells onSuccess to clear the list when the
	 * first page arrives.
	 */
	private int pageIndex = 1;
	private CategoryAdapter caAdapter;
	
	private View footerLayout;
	private View loadProgressBar;
	private String categoryId;
	private String categoryName;
	public Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_cotegory_detail);
		super.onCreate(savedInstanceState);
		categoryId = getIntent().getStringExtra("category_key");
		categoryName = getIntent().getStringExtra("name_key");

		if (StringUtil.isNullOrEmpty(categoryId)) {
			showToast("该分类下暂无商品");
			finish();
		}
		initLayout();
		loadData();

	}

	private void initLayout() {
		if(!StringUtil.isNullOrEmpty(categoryName)){
			tbSetBarTitleText(categoryName);
		}else{
			tbSetBarTitleText("商品分类");
		}
		lvCategoryDetail = (ListView)findViewById(R.id.lv_shop_category_detail);
		tvNoContent = (TextView)findViewById(R.id.tv_no_content);
		
		View footerView = LayoutInflater.from(this).inflate(R.layout.module_ecb_list_footer, null);
		// Passing false for isSelectable keeps the footer from acting as a list item, so taps
		// reach it only through footerLayout's own click listener.
		lvCategoryDetail.addFooterView(footerView, null, false);
		footerLayout = footerView.findViewById(R.id.list_footer_content);
		footerLayout.setOnClickListener(this);
		loadProgressBar = footerView.findViewById(R.id.list_loading);
		
		caAdapter = new CategoryAdapter(this, screenWidth);
		lvCategoryDetail.setAdapter(caAdapter);
		// The adapter gets this activity's own list, so items added in onSuccess appear after
		// notifyDataSetChanged without handing the list over again.
		caAdapter.setCategoryList(categoryList);
	}

	private void loadData() {
		
		JsonRequestParams orderParams = new JsonRequestParams();
		orderParams.put("moduletype", HomeUI.ECB_MODULETYPE);
		orderParams.put("ecid", "609710");
		orderParams.put("categoryid", categoryId);
		orderParams.put("pagesize", pageSize+"");
		orderParams.put("pageindex", pageIndex+"");
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SEARCH_SHOPDLIST,orderParams, new JsonHttpResponseHandler(){

			@Override
			public void onStart() {
					super.onStart();
					try {
						// Without a connection, a failure toast is shown instead of the loading
						// indicator.
						if(!Engine.hasInternet(CategoryDetailUI.this))
						{
							showToast(getString(R.string.loading_server_failure));
						}
						else
						{
							showLoading();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			@Override
			public void onFinish() {
				hideLoading();
				super.onFinish();
			}
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				LogManager.d("onSuccess:"+response);
				if(response!=null)
				{
					try{
						boolean sc = response.getBoolean("result");
						if(sc)
						{
							tvNoContent.setVisibility(View.GONE);
							// Clearing only on page 1 lets later pages append after the items
							// already shown.
							if(pageIndex==1)
							{
								categoryList.clear();
							}
							// The page advances before info is parsed, so a parse error after this
							// point still moves on to the next page.
							pageIndex++;
							JSONArray jsonArray = response.getJSONArray("info");
							for(int i=0;i<jsonArray.length();++i)
							{
								ShopBean b = new ShopBean(jsonArray.getJSONObject(i));
								categoryList.add(b);
							}
							// This covers a successful first response whose info array is empty.
							if(categoryList.size()==0){
								tvNoContent.setVisibility(View.VISIBLE);
							}
							boolean hasMore = response.getBoolean("hasmore");
							showHasMore(hasMore);
							caAdapter.notifyDataSetChanged();
						}else{
							// A false result shows the empty message even when earlier pages are
							// already on screen.
							tvNoContent.setVisibility(View.VISIBLE);
						}
					}catch(Exception e)
					{	
						e.printStackTrace();
						if(categoryList.size()==0){
							tvNoContent.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			@Override
			public void onFailure(Throwable error ,JSONObject  errorResponse) {
				super.onFailure(error,errorResponse);
				if(categoryList.size()==0){
					tvNoContent.setVisibility(View.VISIBLE);
				}
				// Re-enables the footer that onClick disabled, so the user can retry the same
				// page.
				loadProgressBar.setVisibility(View.GONE);
				footerLayout.setEnabled(true);
			}
			
		});
	
		
	}
	private void showHasMore(boolean hasMore) {
		if(hasMore){
			footerLayout.setVisibility(View.VISIBLE);
			footerLayout.setEnabled(true);
		}else{
			footerLayout.setVisibility(View.GONE);
		}
		// Hides the spinner started by a footer tap, whether or not more pages remain.
		loadProgressBar.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vId = v.getId();
		switch(vId)
		{
		case R.id.list_footer_content:
			// Disabling the footer stops repeated taps from firing overlapping requests for the
			// same pageIndex.
			loadProgressBar.setVisibility(View.VISIBLE);
			footerLayout.setEnabled(false);
			loadData();
			break;
		}
	}
}
