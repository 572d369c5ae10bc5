/*
 * Shows a read-only summary of the order passed in the starting Intent, and on submit opens
 * EcaWebUI with the order number. initUIResource looks up the views and initUIData fills them from
 * the OrderInfo extra, so initUIData relies on the fields the first method assigns and must run
 * after it. An order number of "0" counts as missing and blocks the submit step.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec609710.android.R;

/**
 * 购物车预支付界面
 */
public class EcaOrderConfirmUI extends UI {

    private String productNum;
    private TextView tvProductName = null; // 商品名称
    private TextView tvProductPrice = null; // 商品价格
    private TextView tvTradeNo = null; // 订单号
    private TextView tvOrderNum = null; // 商品数量
    private TextView tvAddress = null; // 地址
    private TextView tvZipCode = null; // 邮编
    private TextView tvPhone = null; // 手机号
    private TextView userNameTextView = null; // 用户名
    private Button backBtn = null;
    private String userName;
    private String phone;
    private String address;
    private String zipcode;
    /**
     * "0" is the marker that onClick checks for a missing order number, and initUIData replaces it
     * with the value from OrderInfo.
     */
    private String orderNo = "0";// 默认订单号
    private OrderInfo orderInfo = null;
    private ImageButton submitBtn = null;// 提交按钮
    /**
     * Shows a failure toast for code -1 and ignores every other code.
     */
    Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:// 异常情况
                    Toast.makeText(getApplicationContext(), "获取订单号失败,请返回重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void initUIResource() {
        setContentView(R.layout.module_eca_order_confirm);
        tbSetBarTitleText("确认支付");
        tvProductName = (TextView) this.findViewById(R.id.orderconfirm_name);
        tvProductPrice = (TextView) this.findViewById(R.id.orderconfirm_price);
        tvTradeNo = (TextView) this.findViewById(R.id.orderconfirm_num);
        tvOrderNum = (TextView) this.findViewById(R.id.orderconfirm_paynum);
        tvAddress = (TextView) this.findViewById(R.id.orderconfirm_address);
        tvPhone = (TextView) this.findViewById(R.id.orderconfirm_phone);
        userNameTextView = (TextView) this.findViewById(R.id.orderconfirm_username);
        tvZipCode = (TextView) this.findViewById(R.id.orderconfirm_code);
        // 返回
        backBtn = (Button) this.findViewById(R.id.btn_exit);
        backBtn.setOnClickListener(this);
        super.initUIResource();
    }

    @Override
    public void initUIData() {
        // 接收参数
        Intent intent = this.getIntent();
        // The caller must pass an OrderInfo under "orderinfo", since every value below is read
        // from it.
        orderInfo = (OrderInfo) intent.getSerializableExtra("orderinfo");
        userName = orderInfo.getUserName();
        phone = orderInfo.getUserPhoneNum();
        address = orderInfo.getUserAddress();
        zipcode = orderInfo.getUserZipCode();
        orderNo = orderInfo.getOrderNum();
        // Concatenating with "" turns the product number into a String, so setText receives text
        // and never the int overload that looks up a resource id.
        productNum = orderInfo.getEcaItem().getProductNumber() + "";
        tvTradeNo.setText(orderNo);
        tvProductName.setText(orderInfo.getEcaItem().getProductName());
        tvProductPrice.setText(orderInfo.getEcaItem().getSalesPrice());
        userNameTextView.setText(userName);
        tvAddress.setText(address);
        tvZipCode.setText(zipcode);
        tvPhone.setText(phone);
        tvOrderNum.setText(productNum);
        // 提交
        submitBtn = (ImageButton) findViewById(R.id.order_submit_btn);
        submitBtn.setOnClickListener(this);
        super.initUIData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.btn_exit:
                finish();
                break;

            case R.id.order_submit_btn:
                // 没有获取订单号
                if (orderNo.equals("0")) {
                    Toast.makeText(getApplicationContext(), "请返回重新获取订单号", Toast.LENGTH_SHORT).show();
                    break;
                }
                // 带订单号跳转到支付页面
                Intent query = new Intent();
                // EcaWebUI receives the order number under the "order" key.
                query.putExtra("order", orderNo);
                query.setClass(EcaOrderConfirmUI.this, EcaWebUI.class);
                startActivity(query);
                break;
        }
    }
}
