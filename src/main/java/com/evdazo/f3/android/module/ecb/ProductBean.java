/*
 * Holds one product line of an order, read from JSON.
 */
package com.evdazo.f3.android.module.ecb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单中的一件商品：名称、单价、数量
 */
public class ProductBean {

	private String productname;
	private String price;
	private int count;

	/**
	 * The name and price are required strings and the count is a required integer; any missing key
	 * makes the constructor throw JSONException.
	 */
	public ProductBean(JSONObject json) throws JSONException {
		productname = json.getString("productname");
		price = json.getString("price");
		count = json.getInt("count");
	}

	public String getProductname() {
		return productname;
	}

	public String getPrice() {
		return price;
	}

	public int getCount() {
		return count;
	}
}
