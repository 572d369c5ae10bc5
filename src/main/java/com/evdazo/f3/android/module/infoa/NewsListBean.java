/*
 * Holds one news entry's fields and its read flag, and orders entries by orderNum through
 * compareTo.
 */
package com.evdazo.f3.android.module.infoa;

public class NewsListBean implements Comparable {
	private int msgID;// 信息标识
	private int categoryID;// 分类标识
	private int msgType;// 信息形式
	private String title;// 标题
	private String summary;// 摘要
	private int iconFileID;// 资源标识
	private int iconType;// 周期类型（运行、置顶）
	private int orderNum;// 排序
	private String source;// 来源
	private String addTime;// 时间

	// 是否已读
	private boolean isRead = false;

	/**
	 * Leaves every field at its default: ints 0, strings null, isRead false.
	 */
	public NewsListBean() {
	}

	/**
	 * Copies all eleven values as given, with no checks on ranges or nulls.
	 */
	public NewsListBean(int msgID, int categoryID, int msgType, String title,
			String summary, int iconFileID, int iconType, int orderNum,
			String source, String addTime, boolean isRead) {
		super();
		this.msgID = msgID;
		this.categoryID = categoryID;
		this.msgType = msgType;
		this.title = title;
		this.summary = summary;
		this.iconFileID = iconFileID;
		this.iconType = iconType;
		this.orderNum = orderNum;
		this.source = source;
		this.addTime = addTime;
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

	/**
	 * The adapter uses this value both to build the icon URL and as the contentID extra for the
	 * detail screen.
	 */
	public int getIconFileID() {
		return iconFileID;
	}

	public void setIconFileID(int iconFileID) {
		this.iconFileID = iconFileID;
	}

	/**
	 * The adapter renders an entry only when this returns 1.
	 */
	public int getIconType() {
		return iconType;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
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

	/**
	 * Set to true by the adapter's click handler the first time the entry is opened.
	 */
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	@Override
	public String toString() {
		// Omits isRead, so two entries differing only in read state print alike.
		return "NewsListBean [msgID=" + msgID + ", categoryID=" + categoryID
				+ ", msgType=" + msgType + ", title=" + title + ", summary="
				+ summary + ", iconFileID=" + iconFileID + ", iconType="
				+ iconType + ", orderNum=" + orderNum + ", source=" + source
				+ ", addTime=" + addTime + "]";
	}

	@Override
	public int compareTo(Object o) {
		if (o instanceof NewsListBean) {
			if (((NewsListBean) o).getOrderNum() > this.orderNum) {
				return -1;
			} else if (((NewsListBean) o).getOrderNum() < this.orderNum) {
				return 1;
			} else {
				return 0;
			}
		}

		// Any object that is not a NewsListBean, null included, compares as equal.
		return 0;
	}

}
