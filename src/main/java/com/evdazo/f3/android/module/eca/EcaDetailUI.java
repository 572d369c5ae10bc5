/*
 * Shows one product's details, fetched by the product ID passed in the launching intent. onCreate
 * wires the views and starts GetEcaDetailFromServerTask, whose callback posts the JSON to mHandle.
 * The handler builds an EcaDetailBean, fills the price, text and contact views, and starts the
 * image carousel. Buttons open the order, report or phone-dial screens, or send a favorite toggle
 * through GetCollectProductByIdTask. The favorite flag in productDetail flips only after the
 * server confirms. Buy, phone and favorite do nothing until productDetail has been parsed.
 */
package com.evdazo.f3.android.module.eca;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.TextUtil;
import com.evdazo.f3.android.util.udview.TTScrollView;
import com.evdazo.f3.android.util.udview.viewflow.CircleFlowIndicator;
import com.evdazo.f3.android.util.udview.viewflow.ScrollCallBack;
import com.evdazo.f3.android.util.udview.viewflow.ViewFlow;
import com.evdazo.f3.ec609710.android.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 商品详情的展示;
 */
@SuppressLint("HandlerLeak")
public class EcaDetailUI extends UI {

	private String tag = "EcaDetailUI";

	private PreferencesManager manager = null;

	private LinearLayout progressLayout = null;

	/**
	 * Replaced in onCreate by the "productID" intent extra and sent as ProductID in both the
	 * detail and favorite requests.
	 */
	private String productId = "0";
	/**
	 * Taken from the "module_type" extra (default 0) and passed on to the order screen, the report
	 * screen and the favorite task.
	 */
	private int moduleType = 0;
	
    /**
     * Stays null until a detail response with Result true arrives; onClick and collectProduct
     * check it to ignore taps before then.
     */
    private EcaDetailBean productDetail ;
	private TextView descriptionTextView = null;//商品的描述;
	private TextView tvSalePrice = null;// 商品价格
	private TextView tvPointPrice = null;// 积分价格;
	private TextView tvPrimePrice = null;// 市场价格;
	private TextView tvDetail = null;// 商品详细描述;
	private TextView tvStaff = null;// 商品客服提供的客服人员;
	private TextView tvPhone = null;// 客服电话;
	private TextView tvDescription = null;
	private ImageButton falseProductReportBtn = null;//商品举报功能
	private ImageButton buyBtn = null;//购买按钮
	private ImageButton phoneBtn = null;//拨号按钮
	private ImageButton collectBtn = null;//收藏功能

	private TTScrollView scrollView = null;

	/**
	 * True while tvDetail is at WRAP_CONTENT height (set by collapseTextView), false while it is
	 * fixed at 65dp (set by spreadTextView).
	 */
	private boolean collapseFlag = false;

	private ImageView showTextBtn = null;
	
	/**
	 * msg.what codes for mHandle; SHOW_ECA_CATEGORY_PROGRESSBAR and HIDE_ECA_CATEGORY_PROGRESSBAR
	 * have no case in handleMessage, so those messages are dropped.
	 */
	private static final int SHOW_ECA_CATEGORY_PROGRESSBAR = 1;
	private static final int HIDE_ECA_CATEGORY_PROGRESSBAR = 2;
	private static final int HANDLER_ECA_DETAIL_MESSAGE = 3;
	private final int ECA_COLLECT_SUCCESS = 4;
	private final int ECA_COLLECT_FAIL = 5;
	private final int ECA_REPORT_SUCCESS = 6;
	private final int ECA_REPORT_FAIL = 7;
	public final int ECA_NO_IMAGE = 8;
	
	private FrameLayout ecaViewFlow;
	private ImageView previousBtn;
	private ImageView nextBtn;
	private ViewFlow viewFlow;
	private EcaDetailCarouselAdapter picAdapter;
	private TextView tv_promotion;
	private TextView tv_primePrice;
	private PopupWindow popupWindow;

	public Handler getmHandle() {
		return mHandle;
	}

	public void setmHandle(Handler mHandle) {
		this.mHandle = mHandle;
	}

	/**
	 * Created with no Looper, so it is bound to the thread that constructs the activity. Task
	 * callbacks post here so that parsing, view updates and toasts run on that thread.
	 */
	public Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_ECA_DETAIL_MESSAGE:
				JSONObject jsonResult = (JSONObject) msg.obj;
				parseProductDetailData(jsonResult);
				break;
			case ECA_COLLECT_SUCCESS:
				exchangeCollectBuff();
				break;
			case ECA_COLLECT_FAIL:
				showMessage("操作失败");
				break;
			case ECA_REPORT_SUCCESS:
				showMessage("举报成功");
				break;
			case ECA_REPORT_FAIL:
				showMessage("举报失败，请稍后再试");
				break;
			case ECA_NO_IMAGE:
				showMessage(getString(R.string.eca_no_image));
				break;
			}
			
		}
	};
	/**
	 * Display width in pixels, read in onCreate. It sizes the carousel adapter and sets the target
	 * width for the zoom popup's bitmap.
	 */
	int screenWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_eca_detail);
		
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		tbSetBarTitleText("商品展示");

		manager = new PreferencesManager(getApplicationContext());
		/**
		 * 接收传送过来的数据;
		 */
		Intent intent = getIntent();
		productId = intent.getStringExtra("productID");
		moduleType = intent.getIntExtra("module_type", 0);

		descriptionTextView = (TextView) findViewById(R.id.des);
		tvSalePrice = (TextView) findViewById(R.id.detail_salesPrice);
		tvPointPrice = (TextView) findViewById(R.id.tv_pointPrice);
		tvPrimePrice = (TextView) findViewById(R.id.detail_primePrice);
		tvDetail = (TextView) findViewById(R.id.detail_details);
		tvStaff = (TextView) findViewById(R.id.detail_csStaff);
		tvPhone = (TextView) findViewById(R.id.detail_csPhone);
		tvDescription = (TextView) findViewById(R.id.detail_description);
		buyBtn = (ImageButton) findViewById(R.id.detail_cart_btn);
		phoneBtn = (ImageButton)findViewById(R.id.detail_phone_btn);
		collectBtn = (ImageButton)findViewById(R.id.detail_collect_btn);
		tv_promotion = (TextView) findViewById(R.id.tv_promotion);
		tv_primePrice = (TextView) findViewById(R.id.tv_primePrice);
		
		buyBtn.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		
		previousBtn = (ImageView)findViewById(R.id.previous_btn);
		nextBtn = (ImageView)findViewById(R.id.next_btn);
		previousBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);

		falseProductReportBtn = (ImageButton)findViewById(R.id.detail_falseproduct_btn);
		falseProductReportBtn.setOnClickListener(this);

		ecaViewFlow = (FrameLayout) findViewById(R.id.ecaviewflow);
		int w = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams layoutParams = ecaViewFlow.getLayoutParams();
		// Gives the carousel a 2:1 width-to-height ratio; for example, a 720px-wide display gives
		// a 360px-high frame.
		layoutParams.height = w/2;
		ecaViewFlow.setLayoutParams(layoutParams);
		
		showTextBtn = (ImageView) findViewById(R.id.tv_collpse_spread_btn);
		showTextBtn.setOnClickListener(this);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		scrollView = (TTScrollView) findViewById(R.id.detail_scollview);
		viewFlow = (ViewFlow) findViewById(R.id.ecaViewflow);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		/**
		 * scrollview和viewflow控件的使用;
		 */
		scrollView.setSubScrollView(viewFlow);
		// When the ViewFlow reports a scroll, the outer TTScrollView is told a sub-view is
		// scrolling, so horizontal swipes on the carousel are not taken as vertical page scrolls.
		viewFlow.setScollCallBack(new ScrollCallBack() {

			@Override
			public void doScollCallBack() {
				scrollView.setSubViewScolling(true);
			}
		});
		findViewById(R.id.btn_exit).setOnClickListener(this);

		/**
		 * 根据productID获取对应的商品的详情数据;
		 */
		getDetailListFromServer();
		super.onCreate(savedInstanceState);
	}
	/**
	 * 转换收藏图标;
	 */
	protected void exchangeCollectBuff() {
		// Called only after the server reports success, so the local flag follows the server
		// state. The flag is inverted first, and the toast and icon then reflect the new value.
		productDetail.setFavoriteFlag(!productDetail.isFavoriteFlag());
		if(productDetail.isFavoriteFlag()){
			showMessage("收藏成功");
			collectBtn.setBackgroundResource(R.drawable.module_eca_detail_collect_p);
		}else{
			showMessage("取消收藏");
			collectBtn.setBackgroundResource(R.drawable.module_eca_detail_collect_n);
		}
	}
	/**
	 * A null response is ignored silently, and a Result of false shows the no-data toast. A
	 * missing key or malformed bean throws, and the catch only logs it, leaving productDetail
	 * unchanged.
	 */
	protected void parseProductDetailData(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if (jsonObject.getBoolean("Result")) {
					productDetail = new EcaDetailBean(jsonObject);
					// The product ID is copied from the intent value into the bean, so the bean
					// passed to the order screen carries it.
					productDetail.setProductID(productId);
					initView(productDetail);
				} else {
					showMessage(getString(R.string.global_request_nodata));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 对从服务器返回的结果进行展示;
	 */
	private void initView(EcaDetailBean detail) {
		// 商品的描述;
		descriptionTextView.setText(detail.getDescription());
		String temp = detail.getSalesPrice();
		// Only a price containing '.' is split by TextUtil.formatPrice into the "Integer" and
		// "Point" parts. Otherwise the whole string goes into tvSalePrice and tvPointPrice keeps
		// its layout text.
		if(temp!=null&&temp.contains(".")){
			tvSalePrice.setText(TextUtil.formatPrice(temp,"Integer"));
			tvPointPrice.setText(TextUtil.formatPrice(temp,"Point"));
		}else {
			tvSalePrice.setText(temp);
		}
		temp = detail.getPrimePrice();
		tvPrimePrice.setText(temp);
		// setFlags replaces all paint flags, so the original price is drawn struck through and
		// anti-aliased, with no other flags.
		tvPrimePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		tvDetail.setText(detail.getDetails());
		tvStaff.setText(detail.getCsStaff());
		tvPhone.setText("客服电话: "+detail.getCsPhone());
		tv_promotion.setText(detail.getSalesLabel());
		tv_primePrice.setText(detail.getPrimeLabel());
		tvDescription.setText(detail.getProductName());
		if(detail.isFavoriteFlag()){
			collectBtn.setBackgroundResource(R.drawable.module_eca_detail_collect_p);
		}else {
			collectBtn.setBackgroundResource(R.drawable.module_eca_detail_collect_n);
		}
		//对轮播图片信息进行处理;
		initDetailList(detail.getOriginalUrlList());
	}

	/**
	 * 根据商品的ID向服务器请求商品的详情
	 */
	private void getDetailListFromServer() {
		// No case in mHandle handles this code; the loading indicator is shown directly through
		// progressLayout below.
		mHandle.sendEmptyMessage(SHOW_ECA_CATEGORY_PROGRESSBAR);

		JSONObject parameter = new JSONObject();
		try {
			parameter.put("ProductID", productId);
			parameter.put("ECID", "609710");
			parameter.put("Msisdn", manager.getUserId("9999"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(tag, parameter.toString());
		// 启动Task向服务器请求商品详情
		progressLayout.setVisibility(View.VISIBLE);
		GetEcaDetailFromServerTask task = new GetEcaDetailFromServerTask();
		// The callback hides the progress layout and passes the raw result, possibly null, to the
		// handler as HANDLER_ECA_DETAIL_MESSAGE.
		task.execute(new CallBack() {

			@Override
			public void doCallBack(Object resultObj) {
				// 显示数据
				progressLayout.setVisibility(View.GONE);
				Message msg = new Message();
				msg.obj =  resultObj;
				msg.what = HANDLER_ECA_DETAIL_MESSAGE;
				mHandle.sendMessage(msg);
			}
		}, this, parameter);
	}
	
	/**
	 * 初始化控件列表
	 * 
	 * @param carouselList
	 */
	private void initDetailList(List<String> carouselList) {
		// A null or empty image list hides the whole carousel frame instead of showing an empty
		// pager.
		if (carouselList !=null && carouselList.size()>0) {
			int picSum = carouselList.size();
			ecaViewFlow.setVisibility(View.VISIBLE);
			picAdapter = new EcaDetailCarouselAdapter(this,screenWidth);
			picAdapter.setCarouselList(carouselList);
			viewFlow.setAdapter(picAdapter);
			// Stops any running auto-flow timer before changing the buffer, interval and position,
			// then restarts it with a 4.5-second interval.
			viewFlow.stopAutoFlowTimer();
			viewFlow.setmSideBuffer(picSum);
			viewFlow.setTimeSpan(4500);
			// Starts at a large multiple of the image count; for example, with 3 images the
			// selection is 3000. The previous button's getmCurrentScreen()-1 then stays far from
			// negative.
			viewFlow.setSelection(picSum * 1000);
			viewFlow.startAutoFlowTimer();
		} else {
			ecaViewFlow.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			break;
		case R.id.next_btn:
			Log.d(tag, "right");
			viewFlow.snapToScreen(viewFlow.getmCurrentScreen()+1);
			break;
		case R.id.previous_btn:
			Log.d(tag, "left");
			viewFlow.snapToScreen(viewFlow.getmCurrentScreen()-1);
			break;
		// 点击购买的按钮的处理方式;
		case R.id.detail_cart_btn:
			if(productDetail == null){
				break;
			}
 			Intent intentOrder = new Intent();
			intentOrder.putExtra("productInfo", productDetail);
			intentOrder.putExtra("module_type", moduleType);
			intentOrder.setClass(EcaDetailUI.this, EcaOrderUI.class);
			this.startActivity(intentOrder);
			break;
		case R.id.detail_falseproduct_btn:
			//举报按钮功能;
 			Intent intentReport = new Intent();
			intentReport.putExtra("productID", productId);
			intentReport.putExtra("module_type", moduleType);
			intentReport.setClass(EcaDetailUI.this, EcaReportFalseUI.class);
			this.startActivity(intentReport);
			break;
		case R.id.detail_collect_btn:
			collectProduct(productId);
			break;
		// 展开合并列表;
		case R.id.tv_collpse_spread_btn:
			// Each tap switches tvDetail between full height and a fixed 65dp clip, and swaps the
			// arrow icon.
			if (collapseFlag) {
				spreadTextView();
			} else {
				collapseTextView();
			}
			break;
		//拨打电话;
		case R.id.detail_phone_btn:
			if(productDetail == null){
				break;
			}
			// An empty phone number shows a toast instead of opening the dialer.
			if(productDetail.getCsPhone().equals("")){
				showMessage("商家没有提供电话哦");
			}else {
				Uri uri=Uri.parse("tel:"+productDetail.getCsPhone());  
				// ACTION_DIAL opens the dialer with the number filled in; the user still has to
				// place the call.
				Intent intent=new Intent(Intent.ACTION_DIAL,uri);
				startActivity(intent);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Sets tvDetail to WRAP_CONTENT so the full text shows, and sets collapseFlag to true. The
	 * layout params must be RelativeLayout params, or the cast fails.
	 */
	private void collapseTextView() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvDetail
				.getLayoutParams();
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		tvDetail.setLayoutParams(params);
		showTextBtn.setImageResource(R.drawable.module_eca_detail_uarrow_up);
		collapseFlag = true;
	}

	/**
	 * Clips tvDetail to 65dp, converted by dipToPixels, and sets collapseFlag to false.
	 */
	private void spreadTextView() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvDetail
				.getLayoutParams();
		params.height = dipToPixels(65);
		tvDetail.setLayoutParams(params);
		showTextBtn.setImageResource(R.drawable.module_eca_detail_uarrow_down);
		collapseFlag = false;
	}

	public int dipToPixels(int dipValue) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Truncates toward zero; for example, 65dp at density 1.5 gives 97.5, which becomes 97
		// pixels, and at density 2.0 it gives 130.
		int value = (int) (metrics.density * dipValue);
		return value;
	}
	
	/**
	 * 收藏或取消收藏
	 * @param productID
	 */
	private void collectProduct(String productID) {
		if (productDetail == null) {
			return;
		}
		// An empty ID sends no request and shows a failure toast worded for the current favorite
		// state.
		if (!productID.equals("")) {
			JSONObject parameters = new JSONObject();
			try {
				parameters.put("ProductID", productID);
				parameters.put("ECID", "609710");
				parameters.put("Msisdn", manager.getUserId("9999"));
				// OpType "0" is sent when the product is already a favorite and "1" when it is
				// not. The server result then decides whether exchangeCollectBuff flips the flag.
				if(productDetail.isFavoriteFlag()){
					parameters.put("OpType", "0");
				}else {
					parameters.put("OpType", "1");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		Log.d(tag, "收藏准备数据"+parameters.toString());
			
			GetCollectProductByIdTask task = new GetCollectProductByIdTask();
			task.execute(new CallBack() {

				@Override
				public void doCallBack(Object resultObj) {
					Log.d(tag,"收藏结果:"+resultObj);
					dealCollectResult((JSONObject)resultObj);
				}
			}, parameters, moduleType);
		} else {
			if(productDetail.isFavoriteFlag()){
				showMessage("取消收藏失败");
			}else {
				showMessage("收藏失败");
			}
		}
	}
	protected void dealCollectResult(JSONObject result) {
		try{
			// A null result or a Result of false posts ECA_COLLECT_FAIL. If the "Result" key is
			// missing, getBoolean throws and no message is posted at all.
			if(result!=null&&result.getBoolean("Result")){
				mHandle.sendEmptyMessage(ECA_COLLECT_SUCCESS);
			}else {
				mHandle.sendEmptyMessage(ECA_COLLECT_FAIL);
			} 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示信息;
	 * 
	 * @param msg
	 */
	private void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Shows the bitmap scaled to screen width in a full-screen focusable popup; a tap on the image
	 * dismisses it. The popup is kept in a field so onDestroy can dismiss it.
	 */
	public void initPopWindow(final Bitmap b,TextView textView) {
		View view = LayoutInflater.from(EcaDetailUI.this).inflate(R.layout.module_eca_image_zoomin_popup, null);
		view.setBackgroundColor(getResources().getColor(R.color.black_90));
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		popupWindow.setFocusable(true);
		// A background drawable is set on the popup, along with focus, so it can be dismissed from
		// outside the image.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(textView, Gravity.CENTER_VERTICAL, 0, 0);
		ImageView imgView = (ImageView) view.findViewById(R.id.logo_b);
		float w = screenWidth*1.0f;
		float width = b.getWidth()*1.0f,height = b.getHeight()*1.0f;
		// Scales both sides by one factor to keep the aspect ratio. For example, a 540x300 bitmap
		// on a 1080px screen gets scale 2.0 and becomes 1080x600.
		float scale = w/width;
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(b,(int)(width*scale),(int)(height*scale),true);
		imgView.setImageBitmap(scaledBitmap);
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Dismisses a popup that is still showing before the activity is destroyed, so its window
		// is not left attached to this activity.
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		super.onDestroy();
	}
}
