/*
 * Mutable record of one shopping-cart row with product and property ids, quantity, unit price and
 * a selection flag. Values arrive through setters, and every field starts at 0 or false.
 */
package com.evdazo.f3.android.module.ecb;

/**
 * 购物车中的一行：商品、属性、数量、单价、是否选中（提交订单时只提交选中的行）
 */
public class CardBean {

	/**
	 * id has a setter but no getter, so it is only visible through toString.
	 */
	private int id;
	private boolean select;
	private int productid;
	private int propertyid;
	private int count;
	private double price;

	public void setId(int id) {
		this.id = id;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public int getPropertyid() {
		return propertyid;
	}

	public void setPropertyid(int propertyid) {
		this.propertyid = propertyid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Lists every field, including the selection flag, in one line for logging cart state.
	 */
	@Override
	public String toString() {
		return "CardBean [id=" + id + ", select=" + select + ", productid=" + productid
				+ ", propertyid=" + propertyid + ", count=" + count + ", price=" + price + "]";
	}
}
