/*
 * Immutable holder for one news article from the content request; the constructor sets all five
 * fields once, and only getters follow.
 */
package com.evdazo.f3.android.module.infoa;

/**
 * 新闻正文
 */
public class NewsContentBean {
	/**
	 * Set by the constructor but has no getter, so it is never read back through this class.
	 */
	private int msgID;// 信息标识
	private String title;// 标题
	private String content;// 正文
	private String source;// 来源
	private String addTime;// 时间

	public NewsContentBean(int msgID, String title, String content, String source, String addTime) {
		this.msgID = msgID;
		this.title = title;
		this.content = content;
		this.source = source;
		this.addTime = addTime;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getSource() {
		return source;
	}

	public String getAddTime() {
		return addTime;
	}
}
