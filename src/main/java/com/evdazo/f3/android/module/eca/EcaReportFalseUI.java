/*
 * Lets the user report a product as false. The product id and module type come from the launching
 * intent, and the typed text is checked before a JSON request goes to ReportFalseProductByIdTask
 * while a progress dialog is shown. The task's callback closes the dialog and turns the reply into
 * a handler message. That message shows a toast, and the screen closes only on success. initUIData
 * uses the submit button looked up in initUIResource.
 */
package com.evdazo.f3.android.module.eca;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec609710.android.R;

import org.json.JSONObject;

public class EcaReportFalseUI extends UI {
	
	private EditText report;

	private Button submit;
	
	/**
	 * Replaced by the intent's "productID" extra. An empty id makes reportFalseProduct show a
	 * failure toast without sending anything.
	 */
	private String productId = "";
	
	private PreferencesManager manager = null;
	
	private ProgressDialog dialog;
	
	/**
	 * Defaults to 0 when the intent lacks "module_type", and is passed unchanged to the task.
	 */
	private int moduleType = 0 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		setContentView(R.layout.module_eca_report_false);
		tbSetBarTitleText("虚假商品举报");
		/** 初始化控件 */

		report = (EditText)findViewById(R.id.setting_advice);

		submit = (Button) findViewById(R.id.setting_submit);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		manager = new PreferencesManager(this);
		
		
		submit.setOnClickListener(this);
		
		findViewById(R.id.btn_exit).setOnClickListener(this);
		
		productId = getIntent().getStringExtra("productID");
		moduleType = getIntent().getIntExtra("module_type", 0);
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			break;

		case R.id.setting_submit:
			String text = report.getText().toString().trim();
			// Because of the trim above, whitespace-only input counts as empty and only shows a
			// prompt.
			if (text.equals("")) {
				showMessage("请输入举报内容");
			}else {
				reportFalseProduct(productId,text);
			}
			break;

		default:
			
			break;
		}
		// Runs after every case, so the base class still sees each click.
		super.onClick(v);
	}
	
	/**
	 * Used as the what code of messages sent to mHandle.
	 */
	protected static final int ECA_REPORT_SUCCESS = 0;
	
	protected static final int ECA_REPORT_FAIL = 1;

	/**
	 * 举报虚假商品。
	 */
	private void reportFalseProduct(String pid,String content) {
		
		if (pid.equals("")) {
			showMessage("举报虚假商品失败");
			return;
		}else {
		JSONObject json=new JSONObject();
		try {
			json.put("ProductID", pid);
			json.put("ECID", "609710");
			json.put("Msisdn", manager.getUserId("9999"));
			json.put("Content", content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		dialog = DialogUtils.getProgressDialog(this, "请稍后...", false);
		 dialog.show();
		 
		new ReportFalseProductByIdTask().execute(new CallBack() {
			@Override
			public void doCallBack(final Object obj) {
				
				// Closed before the reply is checked, so it goes away on failure too.
				dialog.dismiss();
				dealReportResult((JSONObject)obj);
			}
			}, json, moduleType);
		}
		
	}
	private void showMessage(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	protected void dealReportResult(JSONObject jobj) {
		try {
			// A null reply and a false Result are both treated as failure.
			if(jobj !=null && jobj.getBoolean("Result")){
				mHandle.sendEmptyMessage(ECA_REPORT_SUCCESS);
			}else{
				mHandle.sendEmptyMessage(ECA_REPORT_FAIL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public  Handler mHandle = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ECA_REPORT_SUCCESS:
				
				showMessage("举报成功");
				// Only success closes the screen, so after a failure the typed text stays for a
				// retry.
				EcaReportFalseUI.this.finish();
				break;
				
			case ECA_REPORT_FAIL:
				
				showMessage("举报失败，请稍后再试");
				
				break;
			}
		};

	};
}
