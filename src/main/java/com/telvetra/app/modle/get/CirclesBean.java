/*
 * Model of one circle post, with its author, text, visibility, pictures and counters. Private
 * fields sit behind accessors whose names sometimes differ from the field names, for example
 * getPostAddress for address and getParter for user. A few counters and the cover URL are public
 * fields with no accessors. The class is Serializable, so every field type it holds must be
 * serializable too, ParterUser included, for the object to pass through Java serialization.
 */
package com.telvetra.app.modle.get;

import java.io.Serializable;
import java.util.List;

public class CirclesBean implements Serializable {

	private static final long serialVersionUID = 1L;

	// "check_type":"值为0时：没有认证，值为1时：身份认证，值为2时：工商认证,值为3时：官方认证",
	private int check_type;
	// "circle_id":"内容ID",
	private String circle_id;
	// "header":"用户头像",
	private String header;
	// "visibility":"可见范围:值为1时:公开，2:好友，3:关注",
	private String visibility;
	// "content":"朋友圈内容",
	private String content;
	//点赞状态
	private boolean isPraise = false;
	// "address":"发帖地址",
	private String address;
	// "create_time":"发帖时间（时间戳）",
	private String create_time;
	// 图片链接
	private List<String> small_pics;
	/**
	 * Stored separately from small_pics, so nothing in this class keeps the two lists the same
	 * length or in matching order.
	 */
	private List<String> big_pics;
	// 查看详情消费菜币数
	private String payCount;

	/**
	 * Public counters that start at 0 and are written directly by callers. No accessor or parser
	 * in this class touches them.
	 */
	public int repeatCount = 0;
	/* 多少个赞 */
	public int praiseCount = 0;
	/* 查看详情花多少人查看 */
    public int peopleCount = 0;
    /**封面图片*/
    public String mainImageUrl;
    /**类型 1图文 3视频*/
    private int adapterType = 1;
	/**
	 * Exposed through getParter and setParter rather than getUser and setUser.
	 */
	private ParterUser user;

	public int getCheck_type() {
		return check_type;
	}

	public void setCheck_type(int check_type) {
		this.check_type = check_type;
	}

	public String getCircleId() {
		return circle_id;
	}

	public void setCircleId(String circle_id) {
		this.circle_id = circle_id;
	}

	public String getPayCount() {
		return payCount;
	}

	public void setPayCount(String payCount) {
		this.payCount = payCount;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getVisibility() {
		return visibility;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Reads the address field; the accessor name differs from the field name.
	 */
	public String getPostAddress() {
		return address;
	}

	public void setPostAddress(String address) {
		this.address = address;
	}

	public String getCreateTime() {
		return create_time;
	}

	public void setCreateTime(String create_time) {
		this.create_time = create_time;
	}

	/**
	 * Starts at 1 per the field's default, so a post whose type was never set is treated as the
	 * type-1 case.
	 */
	public int getAdapterType() {
		return adapterType;
	}

	public void setAdapterType(int adapterType) {
		this.adapterType = adapterType;
	}

	/**
	 * Returns isPraise, which is false until setPraiseState is called.
	 */
	public boolean getPraiseState() {
		return isPraise;
	}

	public void setPraiseState(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public ParterUser getParter() {
		return user;
	}

	public void setParter(ParterUser user) {
		this.user = user;
	}

	public List<String> getSmallPics() {
		return small_pics;
	}

	public void setSmallPics(List<String> small_pics) {
		this.small_pics = small_pics;
	}

	public List<String> getBigPics() {
		return big_pics;
	}

	public void setBigPics(List<String> big_pics) {
		this.big_pics = big_pics;
	}
}
