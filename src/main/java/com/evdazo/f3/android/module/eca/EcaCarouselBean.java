/*
 * Pairs a carousel image address with the id of the product it leads to; both values are fixed at
 * construction and read through getters.
 */
package com.evdazo.f3.android.module.eca;

/**
 * e超市首页轮播图model层：点击图片进入对应商品详情
 */
public class EcaCarouselBean {
	private String productID;
	private String carouselUrl;

	public EcaCarouselBean(String productID, String carouselUrl) {
		this.productID = productID;
		this.carouselUrl = carouselUrl;
	}

	public String getProductID() {
		return productID;
	}

	public String getCarouselUrl() {
		return carouselUrl;
	}
}
