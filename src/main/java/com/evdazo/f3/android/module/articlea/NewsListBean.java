/*
 * A mutable record for one news list entry, built either from every display field or, as the
 * favorites screen does, from just Id, MsgID, title, icon and version. It is Serializable with a
 * fixed serialVersionUID, and compareTo orders entries by orderNum.
 */
package com.evdazo.f3.android.module.articlea;

import java.io.Serializable;

public class NewsListBean implements Comparable,Serializable{
	
	/**
	 * Fixed so serialized instances keep matching as long as the field set stays compatible.
	 */
	private static final long serialVersionUID = 5444956192550289379L;
	
	private int id;
	private int msgID;
	private int versionId;
	private int categoryID;// 分类ID
	private int msgType;// 消息类型
	private String title;// 标题
	private String summary;// 内容摘要
	private int iconFileID;// 图片ID
	private int orderNum;// 排序ID
	private String source;// 来源
	private String addTime;// 添加时间
	/**
	 * Defaults to false unless set by the full constructor or setRead.
	 */
	private boolean isRead = false;
	private String linkUrl;
	
	public NewsListBean() {
		super();
	}
	
	/**
	 * Sets every field except id, which stays 0 until setId is called.
	 */
	public NewsListBean(int msgID,int versionId,int categoryID, int msgType, String title,
			String summary, int iconFileID, int orderNum, String source,
			String addTime,boolean isRead,String linkUrl) {
		super();
		this.msgID = msgID;
		this.categoryID = categoryID;
		this.versionId = versionId;
		this.msgType = msgType;
		this.title = title;
		this.summary = summary;
		this.iconFileID = iconFileID;
		this.orderNum = orderNum;
		this.source = source;
		this.addTime = addTime;
		this.isRead = isRead;
		this.linkUrl = linkUrl;
	}
	
	/**
	 * Uses the setters; categoryID, msgType, orderNum and the other unset fields keep their
	 * defaults (0, null or false), so beans built this way all compare as equal.
	 */
	public NewsListBean(int id, int msgId, String title, int iconFileID, int versionId) {
		setId(id);
		setMsgID(msgId);
		setTitle(title);
		setIconFileID(iconFileID);
		setVersionId(versionId);
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public int getMsgID() {
		return msgID;
	}

	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}

	public int getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getIconFileID() {
		return iconFileID;
	}

	public void setIconFileID(int iconFileID) {
		this.iconFileID = iconFileID;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public int getVersionId() {
		return versionId;
	}

	public void setVersionId(int versionId) {
		this.versionId = versionId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Ascending by orderNum: an entry with orderNum 3 compared to one with 5 returns -1, and the
	 * reverse returns 1. Anything that is not a NewsListBean, including null, compares as 0.
	 */
	public int compareTo(Object another) {
		if (another instanceof NewsListBean) {
			if (((NewsListBean) another).getOrderNum() > this.orderNum) {
				return -1;
			} else if (((NewsListBean) another).getOrderNum() < this.orderNum) {
				return 1;
			}
		}
		return 0;
	}

}
