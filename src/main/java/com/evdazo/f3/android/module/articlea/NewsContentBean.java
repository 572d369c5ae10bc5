/*
 * Holds one article as parsed from the server: numeric message ID, title, source, publish time,
 * ordered content parts, a favorite flag and wap and share URLs. NewsContentManager builds it with
 * one constructor call, and the setters allow later changes such as toggling the favorite flag.
 */
package com.evdazo.f3.android.module.articlea;

import java.util.List;

/**
 * 新闻内容Bean
 */
public class NewsContentBean {
	private	int msgID;
	/**
	 * These empty-string defaults are overwritten by whatever the constructor receives.
	 */
	private String title = "";// 标题
	private String source = "";// 来源
	private String addTime = "";// 发布时间
	/**
	 * Ordered body parts; NewsContentManager passes an empty list rather than null when the
	 * response has no content.
	 */
	private List<Content> content;
	private boolean isCollected;
	private String wapUrl = "";
	private String shareUrl = "";

	public NewsContentBean(int msgId, String title, String source,
			String addTime, List<Content> content,boolean isCollected,String wapUrl , String shareUrl) {
		super();
		this.msgID = msgId;
		this.title = title;
		this.content = content;
		this.source = source;
		this.addTime = addTime;
		this.isCollected = isCollected;
		this.wapUrl = wapUrl;
		// Goes through the setter, which stores the value unchanged like the direct assignments
		// above.
		setShareUrl(shareUrl);
	}

	public int getMsgID() {
		return msgID;
	}

	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public List<Content> getContent() {
		return content;
	}

	public boolean isCollected() {
		return isCollected;
	}

	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	public void setContent(List<Content> content) {
		this.content = content;
	}

	public String getWapUrl() {
		return wapUrl;
	}

	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing NewsContentBean; it holds a
	 * file URL, its file type and the URL of the original image.
	 */
	public class ImageFile {
		String FileUrl;// FileUrl 文件URL
		public String getFileUrl() {
			return FileUrl;
		}

		public void setFileUrl(String fileUrl) {
			FileUrl = fileUrl;
		}

		public String getOriginalUrl() {
			return originalUrl;
		}

		public void setOriginalUrl(String originalUrl) {
			this.originalUrl = originalUrl;
		}

		public String getFileType() {
			return FileType;
		}

		public void setFileType(String fileType) {
			FileType = fileType;
		}

		String FileType;// 文件类型
		String originalUrl;// 原图访问地址
	}

}
