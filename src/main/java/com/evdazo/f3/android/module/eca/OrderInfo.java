/*
 * Collects an order's details, which are filled in on the submit-order screen and carried to the
 * payment-confirmation screen. It implements Serializable so it can travel as an Intent extra, and
 * every field stays null until its setter is called.
 */
package com.evdazo.f3.android.module.eca;

import java.io.Serializable;

/**
 * 订单信息：提交订单界面填写，带到确认支付界面
 */
public class OrderInfo implements Serializable {
	/**
	 * When ecaItem is set, serializing also writes it, so EcaDetailBean must be Serializable too
	 * or writing fails with NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;
	/** 服务器返回的订单号 */
	private String orderNum;
	/** 购买的商品（含购买数量） */
	private EcaDetailBean ecaItem;
	private String userName;
	private String userPhoneNum;
	private String userAddress;
	private String userZipCode;

	public OrderInfo() {
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public EcaDetailBean getEcaItem() {
		return ecaItem;
	}

	public void setEcaItem(EcaDetailBean ecaItem) {
		this.ecaItem = ecaItem;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhoneNum() {
		return userPhoneNum;
	}

	public void setUserPhoneNum(String userPhoneNum) {
		this.userPhoneNum = userPhoneNum;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getUserZipCode() {
		return userZipCode;
	}

	public void setUserZipCode(String userZipCode) {
		this.userZipCode = userZipCode;
	}
}
