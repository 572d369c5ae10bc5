/*
 * Shows the outcome of a payment from the int extra "payresult". A value of 0 shows the success
 * image and text, 1 shows the failure ones, and a missing extra counts as 1. The title-bar back
 * button and the result button both close the screen. Only a success result sets RESULT_OK for the
 * caller.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec609710.android.R;

public class PayResultUI extends UI{
	private int resultCode;
	private ImageView ivPayResult;
	private TextView tvPayResult;
	private Button btnPayResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_ecb_payresult);
		resultCode = getIntent().getIntExtra("payresult", 1);
		initLayout();
	}
	
	private void initLayout(){
		this.tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backIntent();
			}
		});
		tbSetBarTitleText(getString(R.string.module_ecb_pay_title));
		ivPayResult = (ImageView) findViewById(R.id.iv_pay_result);
		tvPayResult = (TextView) findViewById(R.id.tv_pay_result);
		btnPayResult = (Button) findViewById(R.id.btn_pay_result);
		// The activity itself handles this button's clicks. onClick passes each click to the base
		// class first, then routes this id to backIntent.
		btnPayResult.setOnClickListener(this);
		// Any code other than 0 or 1 leaves the image and text as the layout defines them.
		switch (resultCode) {
		case 0://支付成功
			ivPayResult.setImageResource(R.drawable.module_ecb_pay_success);
			tvPayResult.setText(R.string.module_ecb_pay_success);
			break;
		case 1://支付失败
			ivPayResult.setImageResource(R.drawable.module_ecb_pay_failed);
			tvPayResult.setText(R.string.module_ecb_pay_failed);
			break;
		}
	}
	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_pay_result:
			backIntent();
			break;

		default:
			break;
		}
	}
	
	private void backIntent(){
		// On failure no result is set, so the caller receives the Activity default,
		// RESULT_CANCELED.
		if(resultCode == 0){
			this.setResult(RESULT_OK, new Intent());
		}
		this.finish();
	}
	
}
