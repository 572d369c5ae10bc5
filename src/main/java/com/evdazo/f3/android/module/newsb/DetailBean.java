package com.evdazo.f3.android.module.newsb;

import java.util.List;

/**
 * 新闻详情
 */
public class DetailBean {
	private int msgId;
	private String title;// 标题
	private String source;// 来源
	private String originalUrl;// 原文地址
	private String addTime;// 时间
	private List<Content> content;// 正文
	private String topFigureUrl;// 头图地址
	private String shareUrl;// 分享地址

	/**
	 * The content list is kept by reference, so later changes to the caller's list show up here.
	 * msgId has no getter.
	 */
	public DetailBean(int msgId, String title, String source, String originalUrl, String addTime,
			List<Content> content, String topFigureUrl, String shareUrl) {
		this.msgId = msgId;
		this.title = title;
		this.source = source;
		this.originalUrl = originalUrl;
		this.addTime = addTime;
		this.content = content;
		this.topFigureUrl = topFigureUrl;
		this.shareUrl = shareUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getSource() {
		return source;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	public String getAddTime() {
		return addTime;
	}

	/**
	 * Returns the stored list itself, which may be null. Callers share it and can change it.
	 */
	public List<Content> getContent() {
		return content;
	}

	public String getTopFigureUrl() {
		return topFigureUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}
}
