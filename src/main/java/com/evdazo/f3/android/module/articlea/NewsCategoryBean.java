/*
 * Mutable data holder for one article category with its id, display name, display order, icon
 * address and version. It is filled either all at once through the full constructor or field by
 * field through the setters.
 */
package com.evdazo.f3.android.module.articlea;

/**
 * 文章栏目实体类
 */
public class NewsCategoryBean {

	// 类别ID（数字）
	private String categoryID;

	// 类别名字
	private String categoryName;

	// 显示顺序
	private int orderNum;

	// 栏目图标地址
	private String iconUrl;

	// 栏目版本
	private String version;

	public NewsCategoryBean() {
		super();
	}

	/**
	 * Sets all five fields at once; the no-argument constructor instead leaves the strings null
	 * and orderNum at 0 for the setters to fill.
	 */
	public NewsCategoryBean(String categoryID, String categoryName, int orderNum, String iconUrl, String version) {
		super();
		this.categoryID = categoryID;
		this.categoryName = categoryName;
		this.orderNum = orderNum;
		this.iconUrl = iconUrl;
		this.version = version;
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

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
