/*
 * Holds one news category (ID, display name, sort order) plus two per-instance UI flags: click
 * state and whether it has been refreshed. Instances are Serializable and sort by orderNum in
 * descending order through compareTo, so sorting a list of them puts the highest orderNum first.
 */
package com.evdazo.f3.android.module.newsb;

import java.io.Serializable;

public class NewsbCatagoryBean implements Comparable,Serializable{
	private String categoryID;
	private String categoryName;
	private int orderNum;
	public boolean isClickFlag() {
		return isClickFlag;
	}
	public void setClickFlag(boolean isClickFlag) {
		this.isClickFlag = isClickFlag;
	}
	private boolean isClickFlag; //控制点击状态
	public NewsbCatagoryBean() {
		
	}
	/**
	 * Both flags start false and change only through their setters.
	 */
	public NewsbCatagoryBean(String categoryID, String categoryName,
			int orderNum) {
		this.categoryID = categoryID;
		this.categoryName = categoryName;
		this.orderNum = orderNum;
	}
	//标记是否刷新过
	private boolean isRefreshd;
	
	public boolean isRefreshd() {
		return isRefreshd;
	}
	public void setRefreshd(boolean isRefreshd) {
		this.isRefreshd = isRefreshd;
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
	@Override
	public String toString() {
		// isRefreshd is not included in the string.
		return "NewsbCatagoryBean [categoryID=" + categoryID
				+ ", categoryName=" + categoryName + ", orderNum=" + orderNum
				+ ", isClickFlag=" + isClickFlag + "]";
	}
	/**
	 * Reverses natural int order: with this.orderNum 2 and another's 5 it returns 1, so this sorts
	 * after. Equal orderNum or a non-bean argument yields 0.
	 */
	@Override
	public int compareTo(Object another) {
        int result = 0;
		try {
			if (another instanceof NewsbCatagoryBean) {
				int num2 = ((NewsbCatagoryBean)another).getOrderNum();
				if (num2 >orderNum) {
					result =  1;
					return result;
				}else if(num2 < orderNum){
					result = -1;
					return result;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	


}
