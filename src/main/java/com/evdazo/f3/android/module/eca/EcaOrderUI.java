/*
 * Order-entry screen for one product: it shows the product passed in through the intent, checks
 * the buyer's delivery details, asks the server for an order number and, on success, opens the
 * confirmation screen. A tap on the pay button runs getOrderNO, which validates the form and fills
 * orderInfo. getTradeNumFromServer then sends the request through GetOrderNumTask behind a
 * progress dialog. The task's callback passes the reply to dealGetTradeNOResult, which posts it to
 * mHandle so that parseProductTradeNOData runs on the handler's thread. orderInfo is shared along
 * this path and is only set once validation passes.
 */
package com.evdazo.f3.android.module.eca;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.base.TextUtil;
import com.evdazo.f3.ec609710.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcaOrderUI extends UI{
	private ProgressDialog dialog;
	/**
	 * Message codes for mHandle: the success code carries the server JSON in msg.obj, while the
	 * others are sent empty and only choose which toast to show.
	 */
	private final int ECA_GET_TRADE_NO_SUCCESS = 1 ;  
	private final int ECA_GET_TRADE_NO_FAIL = 2 ;  
	private final static int ECA_COLLECT_FAIL = 3;
	private TextView productPriceTextView = null;  
	private TextView orderPoint = null ;
	private TextView productNameTextView = null ;  
	/**
	 * Read from the incoming intent's module_type extra, 0 if absent, and forwarded unchanged to
	 * the order task and the confirmation screen.
	 */
	private int moduleType = 0 ;
	
	private EditText etUserName = null ;
	private EditText etPhoneNum = null ;
	private EditText etAddress = null ;
	private EditText etZipCode = null ;
	private EditText etProductNum = null ;
	private PreferencesManager manager = null ;
	private ImageButton submitBtn = null ;
	private ImageView imageView = null ;
	private Button backBtn = null ;
	
	private EcaDetailBean ecaItem = null ;  //商品信息
	/**
	 * Built by getOrderNO only after the form passes validation; the server's order number is
	 * written into it before it is handed to the confirmation screen.
	 */
	private OrderInfo orderInfo = null ;
	
	@Override
	public void initUIResource() {
		// 初始化布局
		setContentView(R.layout.module_eca_order);
		tbSetBarTitleText("提交订单");
		manager = new PreferencesManager(this) ;
		
		productPriceTextView = (TextView) findViewById(R.id.order_promotion);
		orderPoint = (TextView) findViewById(R.id.order_point);
		productNameTextView = (TextView) findViewById(R.id.order_info);
		
		etUserName = (EditText) findViewById(R.id.tv_orderProductName);
		etPhoneNum = (EditText) findViewById(R.id.order_phone);
		etAddress = (EditText) findViewById(R.id.order_address);
		etZipCode = (EditText) findViewById(R.id.order_post);
		etProductNum = (EditText) findViewById(R.id.order_num);
		
		imageView = (ImageView) findViewById(R.id.order_avatar);
		backBtn = (Button) findViewById(R.id.btn_exit);
		backBtn.setOnClickListener(this);
		submitBtn = (ImageButton) findViewById(R.id.order_pay);
		submitBtn.setOnClickListener(this);
		super.initUIResource();
	}
	protected void parseProductTradeNOData(JSONObject jObject) {
		try {
			// Result alone is not enough here: an empty OrderID also counts as a failure and shows
			// the toast. A missing key throws JSONException, which is only printed, so the user
			// sees nothing.
			if (jObject!=null && jObject.getBoolean("Result")&& !jObject.getString("OrderID").equals("")) {
				orderInfo.setOrderNum(jObject.getString("OrderID"));
				Intent intent = new Intent();
				intent.setClass(EcaOrderUI.this, EcaOrderConfirmUI.class);
				intent.putExtra("orderinfo", orderInfo);
				intent.putExtra("module_type", moduleType);
				startActivity(intent);
				
			}else {
				showMessage("获取订单失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	protected void showMessage(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
		
	}
	
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity; a message whose what matches none of the three codes is ignored.
	 */
	public Handler mHandle = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ECA_GET_TRADE_NO_SUCCESS:
				JSONObject jsObject = (JSONObject)msg.obj ;
				parseProductTradeNOData(jsObject);
				break;
			case ECA_GET_TRADE_NO_FAIL :
				showMessage("提交订单失败，请稍后再试");
				
				break;
			case ECA_COLLECT_FAIL :
				showMessage("操作失败");
				
				break;
			}};
	};
	@Override
	public void initUIData() {
		Intent intent = getIntent();
		// productInfo must be present, because a missing extra leaves ecaItem null and the
		// following lines throw.
		ecaItem = (EcaDetailBean)intent.getSerializableExtra("productInfo");
		moduleType  =  intent.getIntExtra("module_type", 0);
		String salesPrice =ecaItem.getSalesPrice();
		// A price with a decimal point is split across two views using TextUtil's Integer and
		// Point modes. A price without one, such as "88", goes whole into the price view, and
		// orderPoint keeps its layout text.
		if (salesPrice!=null && salesPrice.contains(".")) {
			productPriceTextView.setText(TextUtil.formatPrice(salesPrice, "Integer"));
			orderPoint.setText(TextUtil.formatPrice(salesPrice, "Point"));
			
		}else {
			productPriceTextView.setText(salesPrice);
		}
		String fullName = ecaItem.getProductName() ;
		if (fullName.length() <=22) {
			productNameTextView.setText(fullName);
		}else {
			productNameTextView.setText(fullName+"...");
			
		}
		loadImage(ecaItem.getIconUrl(), imageView);
		super.initUIData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			break;
		case R.id.order_pay:
			getOrderNO();
			break;
		}
	}

	private void getTradeNumFromServer(OrderInfo orderInfo) {
		try {
			JSONObject paramsJObject = new JSONObject();
			paramsJObject.put("ECID", "609710");
			// Msisdn comes from the stored user id, with "9999" passed to getUserId as its
			// default.
			paramsJObject.put("Msisdn", manager.getUserId("9999"));
			paramsJObject.put("Mobile", orderInfo.getUserPhoneNum());
			paramsJObject.put("UserName", orderInfo.getUserName());
			paramsJObject.put("Address", orderInfo.getUserAddress());
			paramsJObject.put("ZipCode", orderInfo.getUserZipCode());
			paramsJObject.put("PayType", "1");  //1 支付宝 2 IVR支付 3 银联支付
			paramsJObject.put("Description", "");
			JSONArray infoArray=new JSONArray();
			JSONObject productItem=new JSONObject();
			productItem.put("ProductID", orderInfo.getEcaItem().getProductID());
			// Count is the trimmed text exactly as typed, not the parsed proNum, although
			// getOrderNO has already stored that number on ecaItem.
			productItem.put("Count",etProductNum.getText().toString().trim());
			productItem.put("Price", orderInfo.getEcaItem().getSalesPrice());
			infoArray.put(0,productItem);
			paramsJObject.put("Info",infoArray);
			// The dialog is dismissed only inside the callback, so if the task never calls back it
			// stays open.
			dialog = DialogUtils.getProgressDialog(this, "请稍后...", true);
			dialog.show();
			new GetOrderNumTask().execute(new CallBack(){
				@Override
				public void doCallBack(Object obj) {
					dialog.dismiss();
					dealGetTradeNOResult((JSONObject)obj);
				}
			}, paramsJObject ,moduleType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected void dealGetTradeNOResult(JSONObject jobject) {
		try {
			// Only Result is checked at this point; the OrderID check happens later in
			// parseProductTradeNOData. A null reply or a false Result sends the plain failure code
			// instead.
			if (jobject  !=null && jobject.getBoolean("Result")) {
				Message msg = new Message() ;	
				msg.obj = jobject ;
				msg.what = ECA_GET_TRADE_NO_SUCCESS ;
				mHandle.sendMessage(msg) ;	
			}else {
				mHandle.sendEmptyMessage(ECA_GET_TRADE_NO_FAIL);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * The checks run in a fixed order (address, name, zip code, phone, then quantity) and stop at
	 * the first failure with a single toast. The request is sent, and orderInfo replaced, only
	 * when every check passes.
	 */
	private void getOrderNO() {
		Intent intent2Order = new Intent() ;
		intent2Order.putExtra("productInfo", ecaItem);
		String userAddress = etAddress.getText().toString().trim() ;
		String userName = etUserName.getText().toString().trim() ;
		String phoneNum =  etPhoneNum.getText().toString().trim() ;
		String userZipCode = etZipCode.getText().toString().trim() ;
		
		// 0 is passed as the fallback value, and a result of 0 is rejected further down.
		int proNum = StringUtil.convertToInt(etProductNum.getText().toString().trim(), 0) ;
		
		if (userAddress.equals("")) {
			Toast.makeText(this, "请输入收货地址", Toast.LENGTH_SHORT).show();	
		}else if (userName.equals("")) {
			Toast.makeText(this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
		}else if (userZipCode.equals("") || userZipCode.length()!=6) {
			Toast.makeText(this, "请输入邮政编码", Toast.LENGTH_SHORT).show();	
		}else if (phoneNum.matches("^0?\\d{11}$"))  {  //验证手机号
			if (proNum ==0) {
				Toast.makeText(this, "商品数量不能为0", Toast.LENGTH_SHORT).show();
			}else {
				 orderInfo = new OrderInfo() ;
				ecaItem.setProductNumber(proNum);
				orderInfo.setEcaItem(ecaItem);
				orderInfo.setUserAddress(userAddress);
				orderInfo.setUserName(userName);
				orderInfo.setUserPhoneNum(phoneNum);
				orderInfo.setUserZipCode(userZipCode);
				getTradeNumFromServer(orderInfo);
			}
			
		}else {
			Toast.makeText(this, "请输入正确格式的手机号", Toast.LENGTH_SHORT).show();
		}
	}
	
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * The callback sets the image when loading finishes; initUIData ignores the returned bitmap.
	 */
	private Bitmap loadImage(final String iconUrl,final ImageView imageView) {
		Bitmap bitmap = asyncImageLoader.loadDrawable(iconUrl, true,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap drawable) {
						imageView.setImageBitmap(drawable);
					}
				});
		return bitmap;
	}
}
