/*
 * Serializable model of a circle post, where one class serves for both a topic and a comment.
 * parentId tells them apart, and commentList holds a topic followed by its comments.
 */
package com.evdazo.f3.android.module.snsb;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 话题/评论
 */
public class YYChat implements Serializable {
	/**
	 * Fixed, so Java serialization uses this ID instead of computing one from the fields.
	 */
	private static final long serialVersionUID = 1L;
	/** 消息ID(MID)，0 表示"阅读所有评论"行 */
	private int id;
	/** 发表人ID */
	private int ownerId;
	private String ownerName;
	private String ownerAvatar;
	private String content;
	private String imgUrl;
	/** 话题为0，评论为所属话题ID */
	private int parentId;
	/** 发表时间(秒) */
	private long postTime;
	/** 评论数 */
	private int cmtCount;
	/** 圈子ID */
	private int CID;
	/** 话题本身及其评论 */
	private LinkedList<YYChat> commentList;

	public YYChat() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * ownerId and parentId have setters but no getters in this class.
	 */
	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getOwnerAvatar() {
		return ownerAvatar;
	}

	public void setOwnerAvatar(String ownerAvatar) {
		this.ownerAvatar = ownerAvatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	/**
	 * Stored in seconds, while DateTimeUtil.getCompareDateStr takes milliseconds, so multiply by
	 * 1000 before passing it there.
	 */
	public long getPostTime() {
		return postTime;
	}

	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}

	public int getCmtCount() {
		return cmtCount;
	}

	public void setCmtCount(int cmtCount) {
		this.cmtCount = cmtCount;
	}

	public int getCID() {
		return CID;
	}

	public void setCID(int cID) {
		CID = cID;
	}

	public LinkedList<YYChat> getCommentList() {
		return commentList;
	}

	public void setCommentList(LinkedList<YYChat> commentList) {
		this.commentList = commentList;
	}
}
