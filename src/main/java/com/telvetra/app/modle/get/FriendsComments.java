/*
 * Carries one comment's id, text, time and two ParterUser references through plain getters and
 * setters; the id and the time are kept as strings.
 */
package com.telvetra.app.modle.get;

/**
 * One comment under a circle post; replyer is null unless the comment answers another user.
 */
public class FriendsComments {
	/**
	 * Unlike CommentBean, whose id is an int, this id is a string.
	 */
	private String commentId;
	private String content;
	private String createTime;
	private ParterUser author;
	private ParterUser replyer;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public ParterUser getAuthor() {
		return author;
	}

	public void setAuthor(ParterUser author) {
		this.author = author;
	}

	public ParterUser getReplyer() {
		return replyer;
	}

	public void setReplyer(ParterUser replyer) {
		this.replyer = replyer;
	}
}
