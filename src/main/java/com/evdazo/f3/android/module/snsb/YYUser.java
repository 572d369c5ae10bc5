/*
 * Serializable profile of a circle member with the contact details shown on the member card, built
 * either by the thirteen-argument constructor or by setters.
 */
package com.evdazo.f3.android.module.snsb;

import java.io.Serializable;

/**
 * 圈子成员/个人名片
 */
public class YYUser implements Serializable {
	/**
	 * Fixed, so Java serialization uses this ID instead of computing one from the fields.
	 */
	private static final long serialVersionUID = 1L;
	/** 用户ID(UID) */
	private int id;
	private String userName;
	private String userAvatar;
	/** true:男 */
	private boolean gender;
	private String msisdn;
	private String city;
	private String address;
	private String company;
	private String position;
	private String qq;
	private String email;
	/** 是否客户端用户 */
	private boolean client;
	/** 用户类型 */
	private int uType;

	public YYUser() {
	}

	/**
	 * Arguments follow field order, and isClient is stored in client. Many neighbouring parameters
	 * are Strings, so swapping two of them compiles without error.
	 */
	public YYUser(int id, String userName, String userAvatar, boolean gender,
			String msisdn, String city, String address, String company,
			String position, String qq, String email, boolean isClient,
			int uType) {
		this.id = id;
		this.userName = userName;
		this.userAvatar = userAvatar;
		this.gender = gender;
		this.msisdn = msisdn;
		this.city = city;
		this.address = address;
		this.company = company;
		this.position = position;
		this.qq = qq;
		this.email = email;
		this.client = isClient;
		this.uType = uType;
	}

	/**
	 * id and uType have setters but no getters in this class.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	/**
	 * Returns the raw flag; YYUserInfoUI shows the male icon for true and the other icon for
	 * false.
	 */
	public boolean isGender() {
		return gender;
	}

	public void setGender(boolean gender) {
		this.gender = gender;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isClient() {
		return client;
	}

	public void setClient(boolean client) {
		this.client = client;
	}

	public void setuType(int uType) {
		this.uType = uType;
	}

	@Override
	public String toString() {
		// Prints only id, name, number, gender, city, company and avatar; the remaining fields are
		// left out.
		return "YYUser [id=" + id + ", userName=" + userName + ", msisdn="
				+ msisdn + ", gender=" + gender + ", city=" + city
				+ ", company=" + company + ", userAvatar=" + userAvatar + "]";
	}
}
