/*
 * Mutable holder for one store category row, where a single table holds both levels and parentID
 * tells them apart. It is filled by the full constructor or through the setters.
 */
package com.evdazo.f3.android.module.eca;

/**
 * e超市分类model层（一级、二级分类同一张表，parentID为0的是一级分类）
 */
public class EcaCategoryBean {
	/** 是否显示分类图片 */
	private boolean showImg;
	private String categoryID;
	private String categoryName;
	/** 上级分类ID，0为一级分类 */
	private int parentID;
	/** 排序号，大的在前 */
	private int orderNum;
	private String description;
	private String iconUrl;

	/**
	 * Leaves the strings null, the numbers 0 and showImg false, so a bean built here counts as
	 * top-level until setParentID is called.
	 */
	public EcaCategoryBean() {
	}

	/**
	 * Copies all seven values without checks; categoryID is a string while parentID is an int, so
	 * matching a child to its parent means converting one side.
	 */
	public EcaCategoryBean(boolean showImg, String categoryID, String categoryName, int parentID, int orderNum, String description,
			String iconUrl) {
		this.showImg = showImg;
		this.categoryID = categoryID;
		this.categoryName = categoryName;
		this.parentID = parentID;
		this.orderNum = orderNum;
		this.description = description;
		this.iconUrl = iconUrl;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setShowImg(boolean showImg) {
		this.showImg = showImg;
	}
}
