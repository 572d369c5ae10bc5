/*
 * Holds one news category, plus a click flag that is set apart from the constructor's fields. It
 * implements raw Comparable, so compareTo takes an Object and checks the type itself. Ordering
 * runs by orderNum descending, so sorting a list puts the highest orderNum first.
 */
package com.evdazo.f3.android.module.infoa;

/**
 * 新闻栏目实体类
 *
 */
public class NewsCatagoryBean implements Comparable {
	
	//类别ID
	private String categoryID;
	
	//类别名字
	private String categoryName;
	
	//显示顺序
	private int orderNum;
	
	//是否是默认类别
	private boolean defaultFlag;
	
	//是否点击
	private boolean isClickFlag;
	
	//===================================================
	public boolean isClickFlag() {
		return isClickFlag;
	}

	public void setClickFlag(boolean isClickFlag) {
		this.isClickFlag = isClickFlag;
	}

	//===================================================

	/**
	 * 构造函数
	 */
	public NewsCatagoryBean() {
		// Leaves both strings null, orderNum zero and both flags false.
		super();
	}

	/**
	 * 构造函数
	 * @param categoryID
	 * @param categoryName
	 * @param orderNum
	 * @param defaultFlag
	 */
	public NewsCatagoryBean(String categoryID, String categoryName,
			int orderNum, boolean defaultFlag) {
		super();
		this.categoryID = categoryID;
		this.categoryName = categoryName;
		this.orderNum = orderNum;
		this.defaultFlag = defaultFlag;
	}
	
	//================================================================
	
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

	public boolean getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	/**
	 * Leaves out the click flag.
	 */
	@Override
	public String toString() {
		return "NewsCatagoryBean [categoryID=" + categoryID
				+ ", categoryName=" + categoryName + ", orderNum=" + orderNum
				+ ", defaultFlag=" + defaultFlag + "]";
	}

	/**
	 * Returns 1 when the other bean's orderNum is larger, so a bean with 3 sorts after one with 7.
	 */
	@Override
	public int compareTo(Object arg0) {
		try {
			if (arg0 instanceof NewsCatagoryBean) {
				if (((NewsCatagoryBean)arg0).getOrderNum() > this.orderNum) {
					return 1; //0等于，1小，-1大
				}
				else if (((NewsCatagoryBean)arg0).getOrderNum() < this.orderNum) {
					return -1;
				} else {
					return 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached for a non-bean argument or a caught exception, which counts as equal.
		return 0;
	}

}
