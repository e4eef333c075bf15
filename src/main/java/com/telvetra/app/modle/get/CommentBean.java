/*
 * Stores one review's fields through plain setters and getters. Unlike the address and album beans
 * it isn't Serializable, so it can't travel as a Serializable extra.
 */
package com.telvetra.app.modle.get;

/**
 * One review of a goods item: its id, time, text, rating and its author.
 */
public class CommentBean {
	private int commentId;
	private String createtime;
	private String content;
	/**
	 * The rating is kept as text, so any numeric use has to parse it first.
	 */
	private String rate;
	private ParterUser userInfo;

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setUserInfo(ParterUser userInfo) {
		this.userInfo = userInfo;
	}

	public int getCommentId() {
		return commentId;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getContent() {
		return content;
	}

	public String getRate() {
		return rate;
	}

	public ParterUser getUserInfo() {
		return userInfo;
	}
}
