/*
 * One news list row, either built empty for the setters or parsed from a server JSON item whose
 * keys are all lower case. The read flag comes from the caller and is not parsed.
 */
package com.evdazo.f3.android.module.newsb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻列表项
 */
public class NewsbListBean {
	private int msgID;// 信息标识
	private int categoryID;// 栏目标识
	private String title;// 标题
	private String iconUrl;// 图标地址
	private int orderNum;// 排序
	private String source;// 来源
	/**
	 * Follows the yyyy-MM-dd HH:mm pattern, so DateTimeUtil.stringToDate can parse it with that
	 * same format string.
	 */
	private String addTime;// 时间 yyyy-MM-dd HH:mm
	private String linkUrl;// 外部链接，有时直接打开网页
	private boolean isRead = false;// 是否已读

	public NewsbListBean() {
	}

	/**
	 * 从服务器返回的一条新闻解析
	 */
	public NewsbListBean(JSONObject item, boolean isRead) throws JSONException {
		// msgid, categoryid and title are required, because getInt and getString throw
		// JSONException when they are absent. The remaining keys use the opt methods, so a missing
		// one becomes "" or 0 instead of failing.
		this.msgID = item.getInt("msgid");
		this.categoryID = item.getInt("categoryid");
		this.title = item.getString("title");
		this.iconUrl = item.optString("iconurl");
		this.orderNum = item.optInt("ordernum");
		this.source = item.optString("source");
		this.addTime = item.optString("addtime");
		this.linkUrl = item.optString("linkurl");
		this.isRead = isRead;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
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

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
}
