/*
 * Plain holder for one news comment, filled through the constructor or the setters and read by
 * NewsCommentAdapter to render a row. Every field is a String except hasMore, and nothing here
 * checks or converts a value.
 */
package com.evdazo.f3.android.module.articlea;

public class NewsCommentBean {
	/**
	 * commentId:评论id
	 * parentId:父评论id
	 * content:内容
	 * msisdn:号码
	 * floor:楼层
	 * addTime:时间
	 * repleTitle:如若有回复给某人时，需显示
	 * userIcon:用户的URL头像地址
	 * hasMore:标记此条评论是否还有下一页数据
	 */
	private String commentId;
	private String parentId;
	private String content;
	private String msisdn;
	/**
	 * Shown with the suffix 楼 and passed back to the screen when the label is tapped.
	 */
	private String floor;
	/**
	 * The adapter expects epoch milliseconds wrapped in parentheses, such as "(1000)", and parses
	 * the digits between the first pair.
	 */
	private String addTime;
	/**
	 * The adapter compares this with the empty string before putting it in front of the content,
	 * so an empty string means there is no reply.
	 */
	private String repleTitle;
	private String userIcon;
	private Boolean hasMore;
	/**
	 * Leaves every field null, so addTime and repleTitle must be set before the adapter binds this
	 * item.
	 */
	public NewsCommentBean(){}
	public NewsCommentBean(String commentId, String parentId, String content,
			String msisdn, String floor, String addTime, String repleTitle,
			String userIcon, Boolean hasMore) {
		this.commentId = commentId;
		this.parentId = parentId;
		this.content = content;
		this.msisdn = msisdn;
		this.floor = floor;
		this.addTime = addTime;
		this.repleTitle = repleTitle;
		this.userIcon = userIcon;
		this.hasMore = hasMore;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMsisdn() {
		return msisdn;
	}
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
	public String getFloor() {
		return floor;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getRepleTitle() {
		return repleTitle;
	}
	public void setRepleTitle(String repleTitle) {
		this.repleTitle = repleTitle;
	}
	public Boolean getHasMore() {
		return hasMore;
	}
	public void setHasMore(Boolean hasMore) {
		this.hasMore = hasMore;
	}
	@Override
	public String toString() {
		return "NewsCommentBean [commentId=" + commentId + ", parentId="
				+ parentId + ", content=" + content + ", msisdn=" + msisdn
				+ ", floor=" + floor + ", addTime=" + addTime
				+ ", repleTitle=" + repleTitle + ", userIcon=" + userIcon
				+ ", hasMore=" + hasMore + "]";
	}
}
