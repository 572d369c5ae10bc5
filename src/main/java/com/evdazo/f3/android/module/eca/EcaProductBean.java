/*
 * Describes one product in a list that is shared by category listings and search results. The two
 * constructors differ only in their last argument, which fills either hasMore or addTime and
 * leaves the other at its default.
 */
package com.evdazo.f3.android.module.eca;

/**
 * 商品列表model层（分类商品列表和搜索结果共用）
 */
public class EcaProductBean {
	private String categoryID;
	private String productID;
	private String productName;
	/** 原价 */
	private String primePrice;
	/** 打折价格 */
	private String salesPrice;
	private String iconUrl;
	private String orderNum;
	/** 分类商品列表：服务器是否还有更多 */
	private boolean hasMore;
	/** 搜索结果：上架时间 */
	private String addTime;

	/**
	 * This is the category-listing form, and addTime stays null; the Boolean is unboxed into
	 * hasMore, so passing null throws NullPointerException.
	 */
	public EcaProductBean(String categoryID, String productID, String productName, String primePrice, String salesPrice, String iconUrl,
			String orderNum, Boolean hasMore) {
		this.categoryID = categoryID;
		this.productID = productID;
		this.productName = productName;
		this.primePrice = primePrice;
		this.salesPrice = salesPrice;
		this.iconUrl = iconUrl;
		this.orderNum = orderNum;
		this.hasMore = hasMore;
	}

	/**
	 * This is the search-result form, and hasMore stays false, so isHasMore reports no further
	 * pages for beans built here; prices stay as the text the server sent.
	 */
	public EcaProductBean(String categoryID, String productID, String productName, String primePrice, String salesPrice, String iconUrl,
			String orderNum, String addTime) {
		this.categoryID = categoryID;
		this.productID = productID;
		this.productName = productName;
		this.primePrice = primePrice;
		this.salesPrice = salesPrice;
		this.iconUrl = iconUrl;
		this.orderNum = orderNum;
		this.addTime = addTime;
	}

	public String getProductID() {
		return productID;
	}

	public String getProductName() {
		return productName;
	}

	public String getPrimePrice() {
		return primePrice;
	}

	public String getSalesPrice() {
		return salesPrice;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public boolean isHasMore() {
		return hasMore;
	}
}
