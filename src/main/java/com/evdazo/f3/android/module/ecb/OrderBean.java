/*
 * Holds one order's summary: count, phone, id, price, time, image URLs and a numeric status. The
 * values are passed in directly or read from a JSON object. Every field except the status is kept
 * as a string, and the JSON constructor fails on any missing key.
 */
package com.evdazo.f3.android.module.ecb;

import com.evdazo.f3.android.util.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderBean {
	
	private String productCount;   
	private String orderPhone;  
	private String orderId; 
	private String orderPrice;  
	private String orderTime;  
	/**
	 * Image URLs, one for each entry of "imglist".
	 */
	private List<String> orderIcons;  
	/**
	 * Numeric value of the JSON "status" key. The code here gives no meaning to its values.
	 */
	private int orderState;  
	
	
	public String getProductCount() {
		return productCount;
	}
	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}
	public String getOrderPhone() {
		return orderPhone;
	}
	public void setOrderPhone(String orderPhone) {
		this.orderPhone = orderPhone;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderPrice() {
		return orderPrice;
	}
	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public List<String> getOrderIcons() {
		return orderIcons;
	}
	public void setOrderIcons(List<String> orderIcons) {
		this.orderIcons = orderIcons;
	}
	public int getOrderState() {
		return orderState;
	}
	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}
	
	@Override
	public String toString() {
		// Also used by the JSON constructor for its debug log line.
		return "OrderBean [productCount=" + productCount + ", orderPhone="
				+ orderPhone + ", orderId=" + orderId + ", orderPrice="
				+ orderPrice + ", orderTime=" + orderTime + ", orderIcons="
				+ orderIcons + ", orderState=" + orderState + "]";
	}
	public OrderBean(String productCount, String orderPhone, String orderId,
			String orderPrice, String orderTime, List<String> orderIcons,
			int orderState) {
		super();
		this.productCount = productCount;
		this.orderPhone = orderPhone;
		this.orderId = orderId;
		this.orderPrice = orderPrice;
		this.orderTime = orderTime;
		// The list reference is stored as given, so later changes to the caller's list show up
		// here.
		this.orderIcons = orderIcons;
		this.orderState = orderState;
	}
	public OrderBean(JSONObject json) throws Exception {
		
		// getString and getInt throw JSONException when a key is missing. getString also converts
		// a numeric value to text, so a numeric amount is stored as a string.
		this.productCount = json.getString("productcount");
		this.orderPhone = json.getString("phone");
		this.orderId = json.getString("orderid");
		this.orderPrice = json.getString("amount");
		this.orderTime = json.getString("ordertime");
		this.orderState = json.getInt("status");
		JSONArray imgList = json.getJSONArray("imglist");
		// Each "imglist" element must be an object with an "imgurl" key. An empty array gives an
		// empty list, never null.
		orderIcons = new ArrayList<String>();
		for(int i=0;i<imgList.length();i++){
			orderIcons.add(imgList.getJSONObject(i).getString("imgurl"));
		}
		// Logs every field, including the phone number.
		LogManager.d("OrderBean--->"+toString());
	}
	
	
	
}
