package com.evdazo.f3.android.module.eca;

/**
 * “我的商城”列表model层：收藏的商品或订单（订单的orderID不为null）
 */
public class EcaFavoritesBean {
	/** 收藏记录或订单记录的ID，加载更多时取最小值 */
	private int id;
	/**
	 * A null hasMore passed to either constructor throws NullPointerException when it is unboxed
	 * into this boolean field.
	 */
	private boolean hasMore;
	private String productID;
	/** 订单号，收藏时为null */
	private String orderID;
	private String productName;
	private String primePrice;
	/** 收藏：打折价格；订单：订单价格 */
	private String salesPrice;
	private String iconUrl;
	/** 收藏：收藏时间；订单：下单时间 */
	private String addTime;

	/**
	 * 收藏的商品
	 */
	public EcaFavoritesBean(Boolean hasMore, String productID, String productName, String primePrice, String salesPrice, String iconUrl,
			String addTime, int id) {
		// This is the favorite constructor. It leaves orderID null, and that null is what tells a
		// favorite apart from an order.
		this.hasMore = hasMore;
		this.productID = productID;
		this.productName = productName;
		this.primePrice = primePrice;
		this.salesPrice = salesPrice;
		this.iconUrl = iconUrl;
		this.addTime = addTime;
		this.id = id;
	}

	/**
	 * 订单
	 */
	public EcaFavoritesBean(int id, Boolean hasMore, String productID, String orderID, String productName, String price, String iconUrl,
			String orderTime) {
		// This is the order constructor. primePrice stays null, the order price goes into
		// salesPrice and the order time into addTime, so the same getters serve both kinds.
		this.id = id;
		this.hasMore = hasMore;
		this.productID = productID;
		this.orderID = orderID;
		this.productName = productName;
		this.salesPrice = price;
		this.iconUrl = iconUrl;
		this.addTime = orderTime;
	}

	public int getId() {
		return id;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public String getProductID() {
		return productID;
	}

	public String getOrderID() {
		return orderID;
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

	public String getAddTime() {
		return addTime;
	}
}
