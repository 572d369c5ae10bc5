/*
 * Shows the details of one order. initUIResource binds the views and the back button. initUIData
 * reads the order ID from the intent, shows it, and asks the server for the details while a
 * progress dialog is up. The request's callback closes the dialog and hands a JSON reply to
 * dealGetOrderDetailResult, which checks "Result" and posts a success or failure message to
 * mHandle. mHandle then fills the views or shows a toast. The handler writes to the bound views,
 * so they must be bound before any reply arrives.
 */
package com.evdazo.f3.android.module.eca;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec609710.android.R;

import org.json.JSONObject;

public class EcaOrderDetailUI extends UI{
	private final int GET_ORDER_DETAIL_SUCCESS = 1 ;
	private final int GET_ORDER_DETAIL_FAIL = 2 ;
	private ProgressDialog dialog;
	private int moduleType = 0 ;
	
	private TextView tvProductName = null ; //商品名称
	private TextView tvProductPrice = null ;//商品单价
	private TextView productNumTextView ;
	private TextView tvOrderID = null ;  //订单ID
	private TextView tvUserName = null ;  // 收货人名字
	private TextView tvAddress = null ;  // 收货人地址
	private TextView tvZipCode = null ;  // 收货人邮编
	private TextView tvPhone = null ;  // 收货人电话
	private TextView tvStatus = null ;  // 订单状态
	private TextView tvPayway = null ;  // 订单支付方式
	private PreferencesManager manager = null ;
	private Button backBtn = null ;
	private String orderID = "0" ;
	
	/**
	 * Reads every key before setting any text, so one missing key throws before any view changes
	 * and the exception is only printed.
	 */
	protected void parseOrderDetailData(JSONObject jObject) {
		try {
			String price = jObject.getString("Price") ;
			String count = jObject.getString("Count") ;
			String zipCode = jObject.getString("ZipCode") ;
			String status = jObject.getString("Status") ;
			String address = jObject.getString("Address") ;
			String mobile = jObject.getString("Mobile") ;
			String userName = jObject.getString("userName") ;
			String productName = jObject.getString("ProductName") ;
			String payType = jObject.getString("PayType") ;
			tvProductPrice.setText(price);
			tvProductName.setText(productName);
			productNumTextView.setText(count);
			tvUserName.setText(userName);
			tvAddress.setText(address);
			tvZipCode.setText(zipCode);
			tvPhone.setText(mobile);
			tvStatus.setText(status);
			// PayType codes 1 to 3 map to fixed labels; any other value leaves the pay-way view's
			// text as it was.
			if (payType.equals("1")) {
				tvPayway.setText("支付宝WAP支付");
			}else if (payType.equals("2")) {
				tvPayway.setText("IVR支付");
			}else if (payType.equals("3")) {
				tvPayway.setText("银联支付");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void initUIResource() {
		setContentView(R.layout.module_eca_order_detail);
		moduleType = getIntent().getIntExtra("module_type", 1);
		tbSetBarTitleText("订单详情");
		manager = new PreferencesManager(this);
		
		tvOrderID = (TextView) findViewById(R.id.orderdetail_num);
		tvProductName = (TextView) findViewById(R.id.ordercondetail_name);
		productNumTextView = (TextView) findViewById(R.id.orderdetail_paynum);
		tvProductPrice = (TextView) findViewById(R.id.ordercondetail_price);
		tvUserName = (TextView) findViewById(R.id.orderdetail_username);
		tvAddress = (TextView) findViewById(R.id.orderdetail_address);
		tvZipCode = (TextView) findViewById(R.id.orderdetail_code);
		tvPhone = (TextView) findViewById(R.id.orderdeatil_phone);
		tvStatus = (TextView) findViewById(R.id.orderdetail_result);
		tvPayway = (TextView) findViewById(R.id.orderdetail_way);
		
		// The screen itself is the click listener, and onClick finishes it when this button is
		// pressed.
		backBtn = (Button ) findViewById(R.id.btn_exit);
		backBtn.setOnClickListener(this);
		
		super.initUIResource();
	}
	
	@Override
	public void initUIData() {
		// The ID is shown as received and also sent to the server as OrderID.
		orderID = getIntent().getStringExtra("orderID");
		tvOrderID.setText(orderID);
		getOrderDetailFromServer(orderID);
		
		super.initUIData();
	}

	/**
	 * Builds the request body from a fixed ECID, the Msisdn from PreferencesManager.getUserId and
	 * the given order ID, then shows the dialog before starting the task. The callback is the only
	 * place that dismisses it.
	 */
	private void getOrderDetailFromServer(String orderId) {
		try {			
			 JSONObject jObject=new JSONObject();
			 jObject.put("ECID", "609710");
			 jObject.put("Msisdn",manager.getUserId("9999"));
			 jObject.put("OrderID",orderId);
			
			dialog = DialogUtils.getProgressDialog(this, "请稍后...", true);
			dialog.show();
			new GetOrderDetailTask().execute(new CallBack(){
				@Override
				public void doCallBack(Object obj) {
					// The dialog is closed first so it goes away on every outcome.
					dialog.dismiss();
					// A null reply or one that is not a JSONObject counts as a failure.
					if (obj !=null && obj instanceof JSONObject) {
						dealGetOrderDetailResult((JSONObject)obj);	
					}else {
						mHandle.sendEmptyMessage(GET_ORDER_DETAIL_FAIL);
					}
				}
				
			}, jObject );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * Results reach the views only through this handler. It is created with no looper argument, so
	 * it runs messages on the thread that builds this screen.
	 */
	public Handler mHandle = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_ORDER_DETAIL_SUCCESS:
				JSONObject jObject = (JSONObject)msg.obj ;
				parseOrderDetailData(jObject);
				break;
			case GET_ORDER_DETAIL_FAIL:
				showMessage("获取订单详情失败");
				break ;
			}
		};
	};
	
	protected void showMessage(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish() ;
			break;
		default :
			break;
		}
	};
	protected void dealGetOrderDetailResult(JSONObject jsonObj) {
		try {
			// If the "Result" key is missing, getBoolean throws and is caught below, so no message
			// is sent and no failure toast appears.
			if (jsonObj != null &&	  jsonObj.getBoolean("Result")) {
				Message msg = new Message() ;	
				msg.obj = jsonObj ;
				msg.what = GET_ORDER_DETAIL_SUCCESS ;
				mHandle.sendMessage(msg) ;	
			}else {
				mHandle.sendEmptyMessage(GET_ORDER_DETAIL_FAIL);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
