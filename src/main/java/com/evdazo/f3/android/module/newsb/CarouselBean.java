package com.evdazo.f3.android.module.newsb;

/**
 * 轮播图
 */
public class CarouselBean {
	private int categoryId;// 栏目标识
	private int msgId;// 新闻标识
	private String carouselUrl;// 图片地址
	private String title;// 标题
	private int orderNum;// 排序
	private String linkUrl;// 外部链接，有时直接打开网页

	/**
	 * All fields stay at their defaults until set: the ints are 0 and the strings are null.
	 */
	public CarouselBean() {
	}

	/**
	 * Every value is stored as given, with no checks. Nothing in this class sorts carousels by
	 * orderNum.
	 */
	public CarouselBean(int categoryId, int msgId, String carouselUrl, String title, int orderNum, String linkUrl) {
		this.categoryId = categoryId;
		this.msgId = msgId;
		this.carouselUrl = carouselUrl;
		this.title = title;
		this.orderNum = orderNum;
		this.linkUrl = linkUrl;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getCarouselUrl() {
		return carouselUrl;
	}

	public void setCarouselUrl(String carouselUrl) {
		this.carouselUrl = carouselUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
