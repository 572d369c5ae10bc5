/*
 * Shows a product page with a square image carousel, title, prices, freight and promotion label,
 * and rows for cart, buy, detail, online consulting and a phone call. onCreate reads the product
 * id, builds the views, then starts two requests: product info and the banner list. It also starts
 * a background thread that posts a page advance every 3 seconds. Responses reach the UI through
 * handler: product info arrives as message 0, and banners arrive as posted Runnables. These fill
 * bean and jsonList, which the click handlers and the carousel adapter read. onDestroy stops the
 * thread and drops pending scrolls.
 */
package com.evdazo.f3.android.module.ecb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.IntentUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电商银行商品详情
 */
public class ShoppingSHowUI extends UI {
	private ViewPager mViewPager; //轮播图控件
	private View layoutView; //轮播图外层
	private ImageView ivBannerBg; // 默认背景
	private CirclePageIndicator mIndicator; //轮播图索引
	private TextView tvShopDes; //商品标题
	private TextView tvShopPrice; //商品现价
	private TextView tvShopOriginalPrice; //商品原价
	private TextView tvShopYf; //运费
	private Button btnXsCx; //商品的售价还是促销价
	
	private RelativeLayout rlCounslingTel; //电话咨询父级
	private View vLine; //电话咨询垂直线
	/**
	 * Request code for the select screen opened with code 0; a RESULT_OK reply shows its "msg"
	 * extra. Request code 1002 is used for the cart and buy-now screens, and a RESULT_OK reply to
	 * it closes this screen.
	 */
	private static final int REQUSEST_CODE_FOR_CARD = 1000;
	private ShopBean bean; // 当前显示的商品
	ShopShowBannerAdapter imageAdapter;
	/**
	 * Shared with imageAdapter by reference; it is changed only in setAdItemRun, followed by
	 * notifyDataSetChanged.
	 */
	List<JSONObject> jsonList;
	private int productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_shopping_show);
		super.onCreate(savedInstanceState);

		// 0 is the getIntExtra default and means no product id was passed.
		productId = getIntent().getIntExtra("productid", 0);
		if (productId == 0) {
			showToast("未找到改商品");
			finish();
		}
		layoutView = findViewById(R.id.layout);
		initLayout();
		// initViewTitle must follow initLayout and run only once, because it starts threadAutoRun
		// and a Thread cannot be started twice.
		initViewTitle();
		loadDate();
		
	}

	/**
	 * Requests the product info; the response is handed to setDateToList.
	 */
	private void loadDate() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("ecid", "609710");
		params.put("productid", "" + productId);
		
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SHOW_SHOPDETAIL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				setDateToList(json);
			}

			@Override
			public void onStart() {
				try {
					// Without a connection, a toast is shown and super.onStart is skipped, so no
					// loading indicator appears.
					if (!Engine.hasInternet(ShoppingSHowUI.this)) {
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
		});
	}
	
	/**
	 * Unlike the detail screen, "info" is read here as a nested object. bean is assigned before
	 * message 0 is sent so the handler finds it set. Parse errors are printed and leave the page
	 * blank.
	 */
	protected void setDateToList(JSONObject json) {
		try {
			if (null != json) {
				boolean re = json.getBoolean("result");
				if (re) {
					JSONObject temp = json.getJSONObject("info");
					bean = new ShopBean(temp);
					handler.sendEmptyMessage(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViewTitle() {
		getDefaultCoverImage();
		// The view pager and adapter are created before the banner request so that jsonList and
		// imageAdapter exist when its response arrives.
		initViewPager();
		setAd();
		threadAutoRun.start();
	}

	//初始化下列表和进入购物车按钮
	private void initLayout() {
		
		tbSetBarTitleText("商品展示");

		tvShopDes = (TextView) findViewById(R.id.tv_shop_show_des);
		tvShopPrice = (TextView) findViewById(R.id.tv_shop_show_price);
		tvShopOriginalPrice = (TextView) findViewById(R.id.tv_shop_show_originalprice);
		tvShopYf = (TextView) findViewById(R.id.tv_shop_show_yf);
		btnXsCx = (Button) findViewById(R.id.btn_xscx);
		
		//设置 轮播图的 View 高度跟宽度一样
		View layout = findViewById(R.id.layout);
		// The cast requires the carousel's parent to be a LinearLayout; giving it screenWidth for
		// both sides makes it square.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = screenWidth;
		layout.setLayoutParams(layoutParams);
		
		// Each of these clicks is routed to this activity's onClick.
		findViewById(R.id.iv_shopshow_card).setOnClickListener(this);
		findViewById(R.id.ll_shopshow_gotocard).setOnClickListener(this);
		findViewById(R.id.ll_shopshow_buynow).setOnClickListener(this);
		findViewById(R.id.rl_shopshow_detail).setOnClickListener(this);
		findViewById(R.id.rl_shopshow_online).setOnClickListener(this);
		
		rlCounslingTel = (RelativeLayout) findViewById(R.id.rl_shopshow_tel);
		rlCounslingTel.setOnClickListener(this);
		
		vLine = findViewById(R.id.v_line);
	}

	private void getDefaultCoverImage() {
		BitmapFactory.Options o = new BitmapFactory.Options();  
        // With inJustDecodeBounds set, decodeResource only fills in o's size fields and allocates
        // no pixels.
        o.inJustDecodeBounds = true;  
        BitmapFactory.decodeResource(getResources(), R.drawable.module_ecb_home_default_img1, o);
	}

	private void initViewPager() {
		jsonList = new ArrayList<JSONObject>();
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		ivBannerBg = (ImageView) findViewById(R.id.iv_banner_bg);
		imageAdapter = new ShopShowBannerAdapter(this, jsonList);
		mViewPager.setAdapter(imageAdapter);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
	}

	private void setAd() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("ecid", "609710");
		params.put("productid", "" + productId);
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SHOW_BANNERLIST, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject json) {
						setAdItem(json);
						super.onSuccess(json);
					}

					@Override
					public void onStart() {
						try {
							if (!Engine.hasInternet(ShoppingSHowUI.this)) {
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

					@Override
					public void onCache(final String content) {
						try {
							if (!StringUtil.isNullOrEmpty(content)) {
								JSONObject json = new JSONObject(content);
								setAdItem(json);
							} else {
								setAdItem(null);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onCache(content);
					}

				});
	}

	private void setAdItem(final JSONObject json) { 
		// Posting to handler moves every view change onto the thread that owns handler, whatever
		// thread called this.
		handler.post(new Runnable() {

			@Override
			public void run() {
				setAdItemRun(json);
			}
		});
	}

	private void setAdItemRun(JSONObject json) {
		try {
			// A missing or empty "info" array shows the default image as background and leaves
			// jsonList as it was. A non-empty array replaces the list and makes the background
			// transparent.
			if (null != json && json.has("info")) {
				JSONArray array = json.getJSONArray("info");
				Log.d("ii", "轮播图：" + json.toString());
				if (array.length() > 0) {
					jsonList.clear();
					for (int i = 0; i < array.length(); i++) {
						jsonList.add(array.getJSONObject(i));
					}
					imageAdapter.notifyDataSetChanged();
					layoutView.setBackgroundColor(getResources().getColor(R.color.transparent));
				} else {
					layoutView.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.module_ecb_home_default_img1));
				}
			} else {
				layoutView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.module_ecb_home_default_img1));
			}
			// With zero or one banner, the overlay background and the page dots are hidden.
			if (jsonList.size() <= 1) {
				ivBannerBg.setVisibility(View.GONE);
				mIndicator.setVisibility(View.GONE);
			} else {
				ivBannerBg.setVisibility(View.VISIBLE);
				mIndicator.setVisibility(View.VISIBLE);
			}
			mIndicator.setItemCount(jsonList.size());
			// Only on the first page, the indicator index is set to the middle of the int range,
			// rounded down to a multiple of the banner count. For example, 4 banners give
			// 1073741823 - 3 = 1073741820. With an empty list the modulo by zero throws, and the
			// catch swallows it.
			if (mViewPager.getCurrentItem() == 0) {
				currentIndex = Integer.MAX_VALUE / 2;
				currentIndex -= (currentIndex % jsonList.size());
				mIndicator.setCurrentItem(currentIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	int currentIndex = 0;

	/**
	 * Sleeps 3000 ms between posts. An interrupt during sleep throws InterruptedException, which
	 * exits the loop and ends the thread.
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

	Runnable scrollViewpagerRunnalbe = new Runnable() {

		public void run() {
			// The page advances only while the adapter reports more than one page.
			if (imageAdapter.getCount() > 1) {
				int nextItem = mViewPager.getCurrentItem() + 1;
				mViewPager.setCurrentItem(nextItem);
			}
		}
	};

	/**
	 * Only message 0 is handled; it fills the views from bean and ignores the message if bean is
	 * still null.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (bean != null) {
					tvShopDes.setText(bean.getProductname());
					tvShopPrice.setText("￥" + bean.getSalesprice());
					tvShopOriginalPrice.setText(bean.getPrimelabel() + "："
							+ "￥" + bean.getPrimeprice());
					
					//判断促销
					if (!StringUtil.isNullOrEmpty(bean.getSaleslabel()))
						btnXsCx.setText("   " + bean.getSaleslabel() + "   ");
					else
						btnXsCx.setVisibility(View.GONE);

					// setFlags replaces all of the paint's flags with strike-through alone.
					tvShopOriginalPrice.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);

					// 运费 == 0 包邮
					if (bean.getFreight() == 0) {
						tvShopYf.setText("包邮      ");
					} else {
						tvShopYf.setText("运费："
								+ "￥" + bean.getFreight());
					}

					// An empty phone, or the literal text "null", hides the call row and its
					// divider line.
					if (StringUtil.isNullOrEmpty(bean.getPhone())
							|| "null".equals(bean.getPhone())) {
						rlCounslingTel.setVisibility(View.GONE);
						vLine.setVisibility(View.GONE);
					}
				}
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_shopshow_card:
			// Started with code 1002, so a RESULT_OK reply from the cart closes this screen as
			// well.
			startActivityForResult(new Intent(this, ShoppingCardUI.class), 1002);
			break;

		case R.id.ll_shopshow_gotocard:
			// Until the product info arrives, bean is null and these taps do nothing.
			if (bean != null)
			gotoShoppingSelect(0, bean.getProductid());
			break;
			
		case R.id.ll_shopshow_buynow:
			if (bean != null)
			gotoShoppingSelect(1, bean.getProductid());
			break;
			
		case R.id.rl_shopshow_detail:
			Intent intent = new Intent(ShoppingSHowUI.this, ShoppingDetailUI.class);
			intent.putExtra("productid", productId);
			startActivity(intent);
			break;
			
		case R.id.rl_shopshow_online:
			Intent intentOnline = new Intent(ShoppingSHowUI.this, ShoppingCounslingUI.class);
			intentOnline.putExtra("productid", productId);
			startActivity(intentOnline);
			break;
		case R.id.rl_shopshow_tel:
			if (bean == null)
				break;
			// The dialog shows the call tip with the number appended; OK first finishes this
			// screen, then starts the call intent for bean's phone.
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage(getResources().getText(R.string.module_ecb_call_tips) + 
					bean.getPhone())
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int arg1) {
									finish();
									startActivity(IntentUtils.getCall(
											bean.getPhone()));

								}
							}).show();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		// Interrupting wakes the sleeping thread so it exits, and removeCallbacks drops any scroll
		// already queued on handler.
		threadAutoRun.interrupt();
		handler.removeCallbacks(scrollViewpagerRunnalbe);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Replies other than RESULT_OK are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUSEST_CODE_FOR_CARD:
				showMsg(data.getStringExtra("msg"));
				break;
				
			case 1002:
				finish();
				break;

			default:
				break;
			}
		}
		
	}

	/**
	 * The productId parameter shadows the field, so callers pass bean's id. Code 0 uses the
	 * request code that shows a returned message; any other code uses 1002, which closes this
	 * screen on success.
	 */
	private void gotoShoppingSelect(int code, int productId) {
		Intent intent = new Intent(this, ShoppingSelectUI.class);
		intent.putExtra("productid", productId);
		intent.putExtra("code", code);
		if (code == 0) {
			startActivityForResult(intent, REQUSEST_CODE_FOR_CARD);
		} else {
			startActivityForResult(intent, 1002);
		}
	}

}
