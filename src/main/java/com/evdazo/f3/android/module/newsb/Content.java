package com.evdazo.f3.android.module.newsb;

/**
 * 新闻正文的一段：文字和配图
 */
public class Content {
	private String letter;// 文字
	private String imageUrl;// 配图地址
	private String imageDesc;// 配图说明
	private String orderNum;// 排序

	/**
	 * imageDesc and orderNum are stored but have no getters. Unlike in CarouselBean, orderNum is a
	 * String here.
	 */
	public Content(String letter, String imageUrl, String imageDesc, String orderNum) {
		this.letter = letter;
		this.imageUrl = imageUrl;
		this.imageDesc = imageDesc;
		this.orderNum = orderNum;
	}

	public String getLetter() {
		return letter;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
