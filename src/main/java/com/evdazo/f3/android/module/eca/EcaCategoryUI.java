/*
 * Shows a shopping category home screen: a list whose header is an auto-cycling image carousel and
 * whose rows can expand in place to show a grid of second-level categories. onCreate first fills
 * both parts from local data, then starts two server tasks whose callbacks post Messages to
 * mHandler, which replaces the carousel or the category list. A tap on a category row goes through
 * ItemClickCallBack to openOrCloseCategory, which collapses the open row if there is one, expands
 * a subcategory grid with an animation and scroll, or opens the product list when there are no
 * subcategories. currentOpenId, currentOpenll, selectIcon, scrollHeight and isAnimation carry the
 * open state between taps, and isAnimation blocks taps while an animation runs.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.android.util.udview.viewflow.CircleFlowIndicator;
import com.evdazo.f3.android.util.udview.viewflow.ScrollCallBack;
import com.evdazo.f3.android.util.udview.viewflow.ViewFlow;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * e超市首页(分类界面)
 * 
 */
public class EcaCategoryUI extends UI {

	/** 轮播消息 */
	private final static int HANDLER_ECA_CAROUSEL_MESSAGE = 1;

	/** 分类消息 */
	private final static int HANDLER_ECA_CATEGORY_MESSAGE = 2;

	/** 偏好设置管理 */
	private PreferencesManager manager = null;

	/** 模块类型 */
	private int moduleType = 0;

	/** 头部 收藏按钮 */
	private Button headBtn = null;

	/**
	 * Carousel container inside the list header; onCreate sizes it from the screen width and
	 * initTopEcaList hides it when there are no carousel items.
	 */
	private View frameFlow;

	/** viewFlow 轮播控件 */
	private ViewFlow viewFlow;

	/** 轮播图适配器 */
	private EcaCategoryCarouselAdapter carouselAdapter;

	/**
	 * Holds the carousel header and the category rows; openOrCloseCategory also searches it by tag
	 * to find a row's expandable container and select icon.
	 */
	private TTListView mListView = null;

	/** 轮播图数据集合 */
	private List<EcaCarouselBean> carouselList;

	/** 分类适配器 */
	private EcaCategoryAdapter categoryAdapter;

	/** 二级分类网格 */
	private GridView menuGrid;

	/**
	 * Category messages carry a count in the data bundle (list size when above zero, -2 for no
	 * data, -1 for server error) and the list in obj; carousel messages carry only the list in
	 * obj.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_ECA_CATEGORY_MESSAGE:
				int count = msg.getData().getInt("count");
				String message = "";
				switch (count) {
				case 0:
					break;
				case -2:
					message = getString(R.string.global_request_nodata);
					break;
				case -1:
					message = "服务器错误";
					break;
				}
				// Only a positive count replaces the list, e.g. five categories from the server
				// give count 5 and the adapter is reset with them; an empty list gives count 0, so
				// the old list stays and no toast shows.
				if (count > 0) {
					categoryList.clear();
					categoryList = (List<EcaCategoryBean>) msg.obj;
					if (categoryList != null && categoryList.size() > 0) {
						setEcaCategoryList(categoryList);
						categoryAdapter.setCategoryList(categoryList);
						mListView.setAdapter(categoryAdapter);
					}
				}
				// The toast appears only for counts -1 and -2, the cases that set a message.
				if (!message.equals("")) {
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
				break;

			case HANDLER_ECA_CAROUSEL_MESSAGE:

				// The server carousel replaces the locally loaded one and the view flow is rebuilt
				// with it.
				carouselList = (List<EcaCarouselBean>) msg.obj;
				initTopEcaList(carouselList);
				break;
			default:
				break;
			}
		};
	};

	/** 分类点击回调，打开或收起二级分类 */
	CallBack ItemClickCallBack = new CallBack() {
		@Override
		public void doCallBack(Object o) {
			// The callback object's string form is the category id; the second argument is not
			// read by openOrCloseCategory.
			String categoryId = o.toString();
			openOrCloseCategory(categoryId, "");
		}
	};

	@Override
	public void setTopBarAndAction() {
		headBtn = (Button) findViewById(R.id.btn_top_right);

		headBtn.setVisibility(View.VISIBLE);
		headBtn.setText("我的");
		headBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EcaCategoryUI.this, EcaFavoritesUI.class);
				// The favorites screen gets the same module type this screen was opened with.
				intent.putExtra("module_type", moduleType);
				startActivity(intent);

			}
		});

	}

	/**
	 * 分类数据集合
	 */
	private List<EcaCategoryBean> categoryList;

	// ========================弹出追加子menu界面===========================
	ViewGroup popupView;

	TextView tvTitle;

	/** 当前展开的二级分类id */
	String currentOpenId = "";

	/** 当前展开的分类项根布局 */
	ViewGroup currentOpenRoot;

	/** 当前展开的二级分类容器 */
	ViewGroup currentOpenll;

	/** 展开时列表滚动的距离 */
	int scrollHeight = 0;

	/** 是否正在执行展开/收起动画 */
	boolean isAnimation = false;

	/**
	 * Carousel header inflated in onCreate and added above the category rows.
	 */
	private View headerView;

	/**
	 * onKeyDown checks this to send the back key to dismissPopwindow, which clears it.
	 */
	private boolean isShowPopup;

	View poputContentView;

	/**
	 * Select indicator of the expanded row; shown when the open animation starts, hidden and
	 * dropped when the collapse animation ends.
	 */
	View selectIcon;

	// ========================弹出追加子menu界面===========================

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.module_eca_category);

		// Module type defaults to 1 and is used for the local table, the local and server queries,
		// and every screen this one opens.
		moduleType = this.getIntent().getIntExtra("module_type", 1);

		DataBaseHelper dbHelper = new DataBaseHelper(getApplicationContext());
		// The module's table is created before the local category and carousel reads below.
		dbHelper.createEcaTable(moduleType);

		manager = new PreferencesManager(getApplicationContext());

		mListView = (TTListView) findViewById(R.id.category_lv);

		findViewById(R.id.edittext_bg_relative).setOnClickListener(this);
		headerView = LayoutInflater.from(this).inflate(R.layout.module_eca_category_carousel, null);

		mListView.addHeaderView(headerView, null, false);

		frameFlow = headerView.findViewById(R.id.rl_ecaviewflow);
		// 轮播图片的宽高
		int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = frameFlow.getLayoutParams();
		// For a 1080 px wide screen the carousel frame is 1080 / 3 + 10 = 370 px high, while the
		// adapter below gets images sized 1080 by 359.
		params.height = width / 3 + 10;
		frameFlow.setLayoutParams(params);

		viewFlow = (ViewFlow) headerView.findViewById(R.id.ecaviewflow);
		// Each carousel scroll tells the list that its header is scrolling.
		viewFlow.setScollCallBack(new ScrollCallBack() {

			@Override
			public void doScollCallBack() {
				mListView.setHeaderScolling(true);
			}
		});

		CircleFlowIndicator indic = (CircleFlowIndicator) headerView.findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);

		carouselAdapter = new EcaCategoryCarouselAdapter(this, width, width / 3 - 1, moduleType);

		categoryAdapter = new EcaCategoryAdapter(this, ItemClickCallBack);

		// Cached top-level categories are shown at once; the server request below later replaces
		// them.
		categoryList = EcaCategoryManager.getCategoryList(getApplicationContext(), "" + moduleType, 0);
		// 从本地获取轮播数据集
		carouselList = EcaCarouselManager.getCarouselFromLocal(getApplicationContext(), moduleType);

		initTopEcaList(carouselList);

		// With no cached categories no adapter is set, so the list shows only the header until
		// server data arrives.
		if (categoryList != null && categoryList.size() > 0) {
			setEcaCategoryList(categoryList);
			categoryAdapter.setCategoryList(categoryList);
			mListView.setAdapter(categoryAdapter);
		}
		getCategoryListFromServer();
		getCarouselListFromServer();

		// //////// 弹出界面布局
		popupView = (ViewGroup) this.getLayoutInflater().inflate(R.layout.module_eca_open_gridview, null);

		poputContentView = findViewById(R.id.category_popup_cotent);

		tvTitle = (TextView) findViewById(R.id.category_tv_title);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	/**
	 * 打开或者关闭分类
	 * 
	 * @param categoryId
	 *            分类ID
	 * @param steps
	 *            未使用
	 */
	private void openOrCloseCategory(final String categoryId, final String steps) {

		try {
			// Taps during an open or close animation are ignored.
			if (isAnimation) {
				return;
			}
			/*
			 * 如果已有展开的分类则做收起动画
			 */
			if (!"".equalsIgnoreCase(currentOpenId)) {
				// While a row is open, any tap only collapses it, whichever row was tapped;
				// opening another row takes a second tap.
				Animation popupAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_close);
				popupAnimation.setFillAfter(true);
				popupAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// Scrolls the list back by the distance it scrolled when the row opened,
						// then resets that distance.
						mListView.smoothScrollBy(-scrollHeight, 300);
						scrollHeight = 0;
						isAnimation = true;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Clearing these fields at the end of the animation is what lets the next
						// tap take the open branch.
						currentOpenll.setVisibility(View.GONE);
						currentOpenll.removeAllViews();
						currentOpenll = null;
						currentOpenId = "";
						isAnimation = false;
						selectIcon.setVisibility(View.GONE);
						selectIcon = null;
					}
				});
				currentOpenll.startAnimation(popupAnimation);
			} else {
				// Subcategories come from local storage by parent id; a non-numeric id is
				// converted to 0.
				List<EcaCategoryBean> secondCategoryList = EcaCategoryManager.getSecondCategoryList(getApplicationContext(), moduleType + "", StringUtil
						.convertToInt(categoryId, 0));

				if (secondCategoryList != null && secondCategoryList.size() > 0) {

					menuGrid = (GridView) popupView.findViewById(R.id.gridview);

					PopupWindowAdapter popupWindowAdapter = new PopupWindowAdapter(EcaCategoryUI.this, secondCategoryList, moduleType);
					menuGrid.setAdapter(popupWindowAdapter);

					if (currentOpenll == null) {
						// Category rows must carry the tags "eca_category_secondview_" plus id and
						// "eca_category_selecticon_" plus id for the container and icon lookups to
						// succeed.
						currentOpenRoot = (ViewGroup) mListView.findViewWithTag("eca_category_secondview_" + categoryId);
						currentOpenll = (ViewGroup) currentOpenRoot.findViewById(R.id.module_eca_category_second_ll_c);
					}

					// The grid has four columns, so rows are rounded up: 5 items give (5 - 1) / 4
					// + 1 = 2 rows and 4 items give 1 row, each 90 dp high.
					int rows = (secondCategoryList.size() - 1) / 4 + 1;
					final int popupHeight = rows * dip2px(90);

					if (currentOpenId.equalsIgnoreCase("")) {
						currentOpenId = categoryId;
						// 设置LinearLayout的高
						ViewGroup.LayoutParams Layoutparams = currentOpenll.getLayoutParams();
						Layoutparams.height = popupHeight;
						currentOpenll.setLayoutParams(Layoutparams);

						// 把popupView加到LinearLayout中去
						currentOpenll.addView(popupView, -1, -1);
						selectIcon = mListView.findViewWithTag("eca_category_selecticon_" + categoryId);

						// 设置GridView的高
						ViewGroup.LayoutParams GridViewparams = menuGrid.getLayoutParams();
						GridViewparams.height = popupHeight;
						menuGrid.setLayoutParams(GridViewparams);

						Animation popupAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_open);
						// fillAfter keeps the container in its end-of-animation state.
						popupAnimation.setFillAfter(true);
						popupAnimation.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								isAnimation = true;
								selectIcon.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								isAnimation = false;
							}
						});
						currentOpenll.startAnimation(popupAnimation);
						currentOpenll.setVisibility(View.VISIBLE);

						// 滚动效果
						int[] location = new int[2];
						currentOpenll.getLocationOnScreen(location);
						if (location[1] + popupHeight + bottomBarHeight >= screenHeight) {

							scrollHeight = location[1] + popupHeight + bottomBarHeight - screenHeight;
							mListView.smoothScrollBy(scrollHeight, 400);

						}

					}
				} else {
					// 没有二级分类跳转商品列表
					Intent intent = new Intent(getApplicationContext(), EcaProductUI.class);
					intent.putExtra("categoryId", categoryId);
					intent.putExtra("module_type", moduleType);
					Engine.startSecondActivity(EcaCategoryUI.this, intent);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从服务器获取轮播UI的数据
	 */
	private void getCarouselListFromServer() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("ECID", "609710");

			obj.put("Msisdn", manager.getUserId("9999"));

			// The result goes through mHandler so the carousel is rebuilt inside handleMessage.
			new GetEcaCarouselFromServerTask().execute(new CallBack() {
				@Override
				public void doCallBack(Object result) {
					if (result != null) {
						Message message = new Message();
						message.obj = result;
						message.what = HANDLER_ECA_CAROUSEL_MESSAGE;
						mHandler.sendMessage(message);
					} else {
						Toast.makeText(EcaCategoryUI.this, getString(R.string.global_request_nodata), Toast.LENGTH_SHORT);
					}
				}

			}, this, obj, moduleType);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 从服务器获取分类列表
	 */
	private void getCategoryListFromServer() {
		try {
			final Message message = new Message();
			// The loading indicator shown here is hidden in the callback whatever the result.
			showLoading();
			JSONObject obj = new JSONObject();
			obj.put("ECID", "609710");

			obj.put("Msisdn", manager.getUserId("9999"));

			new GetEcaCategoryFromServerTask().execute(new CallBack() {
				@Override
				public void doCallBack(Object result) {
					hideLoading();
					Bundle bundle = new Bundle();
					if (result != null) {
						// The count is the list size, and the update status is recorded only when
						// a result arrives; a null result becomes count -2.
						bundle.putInt("count", ((List<EcaCategoryBean>) result).size());
						Constants.setUpdateStats(EcaCategoryUI.this, moduleType + "");
					} else {
						bundle.putInt("count", -2);
					}
					message.obj = result;
					message.what = HANDLER_ECA_CATEGORY_MESSAGE;
					message.setData(bundle);
					mHandler.sendMessage(message);
				}

			}, this, obj, moduleType);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 初始化轮播
	 * 
	 * @param list
	 */
	private void initTopEcaList(List<EcaCarouselBean> list) {

		try {
			if (list != null && list.size() > 0) {
				int vSize = list.size();
				frameFlow.setVisibility(View.VISIBLE);
				carouselAdapter.setCarouselList(list);
				List<String> ids = new ArrayList<String>();
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						ids.add("");
					}
				}
				viewFlow.setAdapter(carouselAdapter);
				// The timer is stopped before the flow is reconfigured and restarted after, so
				// loading local then server data keeps a single timer on the current items.
				viewFlow.stopAutoFlowTimer();
				viewFlow.setmSideBuffer(vSize);
				viewFlow.setTimeSpan(4500);
				// The start position is the item count times 1000, e.g. 3 images start at 3000.
				viewFlow.setSelection(vSize * 1000); // 设置初始位置
				viewFlow.startAutoFlowTimer();
				Log.d("ii", "加载轮播图完毕  " + vSize);
			} else {
				// With no carousel items the whole header frame is hidden.
				frameFlow.setVisibility(View.GONE);
				Toast.makeText(this, getString(R.string.global_request_nodata), Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 设置一级分类列表
	 * 
	 * @param categoryList
	 */
	private List<EcaCategoryBean> setEcaCategoryList(List<EcaCategoryBean> categoryList) {

		try {
			// Gives the list to the adapter if one exists, then refreshes it; the list passed in
			// is returned unchanged.
			if (categoryList != null && categoryList.size() > 0) {
				if (categoryAdapter == null) {
					categoryAdapter = new EcaCategoryAdapter(this, ItemClickCallBack);
				} else {
					categoryAdapter.setCategoryList(categoryList);
				}
			}
			categoryAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return categoryList;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the popup first while it is shown; otherwise normal back handling runs.
		if (KeyEvent.KEYCODE_BACK == keyCode && isShowPopup) {
			dismissPopwindow();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void dismissPopwindow() {

		try {

			// 消失动画
			Animation ppuopentAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_exit);
			// Any running animation on the content view is cleared so the exit animation starts
			// from the beginning.
			poputContentView.clearAnimation();
			poputContentView.startAnimation(ppuopentAnimation);
			isShowPopup = false;

			// The popup view is hidden 300 ms later, after the exit animation has started on its
			// content.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					popupView.setVisibility(View.GONE);
				}
			}, 300);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
