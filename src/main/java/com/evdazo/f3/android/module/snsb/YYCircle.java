/*
 * Serializable model of one circle in a circle list: ID, owner number, name, description, member
 * and unread counts, image, and member-list flag. It is filled either by the full constructor or
 * by setters.
 */
package com.evdazo.f3.android.module.snsb;

import java.io.Serializable;

/**
 * 动态圈
 */
public class YYCircle implements Serializable {
	/**
	 * Fixed, so Java serialization uses this ID instead of computing one from the fields.
	 */
	private static final long serialVersionUID = 1L;
	/** 圈子ID(CID) */
	private int id;
	/** 所属用户号码 */
	private String msisdn;
	/** 圈子名称 */
	private String cname;
	/** 圈子描述 */
	private String description;
	/** 成员数 */
	private int userCount;
	/** 未读消息数 */
	private int noReadCount;
	/** 圈子图片 */
	private String imgurl;
	/** 0:可查看成员列表 */
	private int defaultCircle;

	public YYCircle() {
	}

	/**
	 * Parameter order differs from field order: msisdn comes after imgurl, and defaultCircle is
	 * last. Neighbours share the types String or int, so a swapped argument still compiles.
	 */
	public YYCircle(int id, String cname, String description, int userCount,
			int noReadCount, String imgurl, String msisdn, int defaultCircle) {
		this.id = id;
		this.cname = cname;
		this.description = description;
		this.userCount = userCount;
		this.noReadCount = noReadCount;
		this.imgurl = imgurl;
		this.msisdn = msisdn;
		this.defaultCircle = defaultCircle;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public int getNoReadCount() {
		return noReadCount;
	}

	public void setNoReadCount(int noReadCount) {
		this.noReadCount = noReadCount;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public int getDefaultCircle() {
		return defaultCircle;
	}

	public void setDefaultCircle(int defaultCircle) {
		this.defaultCircle = defaultCircle;
	}
}
