/*
 * Pairs one circle post with the list of its comments. Both are plain references, set and read
 * through accessors, with no parsing here.
 */
package com.telvetra.app.modle.get;

import java.util.List;

public class CircleDetailBean {
	//评论集合
	private List<FriendsComments> comments; 

	public List<FriendsComments> getComments() {
		return comments;
	}

	public void setComments(List<FriendsComments> comments) {
		this.comments = comments;
	}
	
	/**
	 * Declared after the comment accessors but serialized and used the same way.
	 */
	private CirclesBean circleBean;

	public CirclesBean getCircleBean() {
		return circleBean;
	}

	public void setCircleBean(CirclesBean circleBean) {
		this.circleBean = circleBean;
	}
	
	

}
