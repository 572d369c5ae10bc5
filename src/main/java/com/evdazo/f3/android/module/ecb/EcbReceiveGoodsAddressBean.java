/*
 * Serializable record of one delivery address, passed between screens as an Intent extra. Fields
 * start as empty strings, and an empty id marks an address not yet stored on the server.
 * parseJsonDate builds saved addresses from the server's list reply.
 */
package com.evdazo.f3.android.module.ecb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址：收货人、电话、地址、邮编、是否默认。id 为空的是还未保存的新地址
 */
public class EcbReceiveGoodsAddressBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String name = "";
	private String telNum = "";
	private String address = "";
	private String postCode = "";
	private boolean isDefault;

	public EcbReceiveGoodsAddressBean() {
	}

	public EcbReceiveGoodsAddressBean(String name, String telNum, String address, String postCode,
			boolean isDefault) {
		this.name = name;
		this.telNum = telNum;
		this.address = address;
		this.postCode = postCode;
		this.isDefault = isDefault;
	}

	/**
	 * 解析地址列表（AddAddress.ashx?action=list），默认地址在第一个
	 */
	public static List<EcbReceiveGoodsAddressBean> parseJsonDate(JSONObject json) throws Exception {
		List<EcbReceiveGoodsAddressBean> list = new ArrayList<EcbReceiveGoodsAddressBean>();
		// A false result yields an empty list. A missing key anywhere, even in a single item,
		// throws, and no partial list is returned. Items keep the order of the info array, with no
		// sorting here.
		if (json.getBoolean("result")) {
			JSONArray info = json.getJSONArray("info");
			for (int i = 0; i < info.length(); i++) {
				JSONObject item = info.getJSONObject(i);
				EcbReceiveGoodsAddressBean bean = new EcbReceiveGoodsAddressBean(item.getString("username"),
						item.getString("mobile"), item.getString("address"), item.getString("postcode"),
						item.getBoolean("isdefault"));
				// The constructor has no id parameter, so the id is written straight to the field
				// after construction.
				bean.id = item.getString("id");
				list.add(bean);
			}
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTelNum() {
		return telNum;
	}

	public String getAddress() {
		return address;
	}

	public String getPostCode() {
		return postCode;
	}

	public boolean isDefault() {
		return isDefault;
	}
}
