/*
 * Holds one product property with its id, name and stock count, parsed from JSON; only the stock
 * count can change afterwards.
 */
package com.evdazo.f3.android.module.ecb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品属性（尺码、颜色等）及其库存
 */
public class PropertyBean {

	private int propertyid;
	private String propertyname;
	private int stockcount;

	/**
	 * All three keys must exist, and the two number fields must read as integers, or JSONException
	 * is thrown.
	 */
	public PropertyBean(JSONObject json) throws JSONException {
		propertyid = json.getInt("propertyid");
		propertyname = json.getString("propertyname");
		stockcount = json.getInt("stockcount");
	}

	public int getPropertyid() {
		return propertyid;
	}

	public String getPropertyname() {
		return propertyname;
	}

	public int getStockcount() {
		return stockcount;
	}

	public void setStockcount(int stockcount) {
		this.stockcount = stockcount;
	}
}
