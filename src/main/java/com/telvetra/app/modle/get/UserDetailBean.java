/*
 * Holds seventeen string fields of the profile. Only nickname, city, zhiye, shuoming and xingbie
 * can be read back; the other twelve are set but have no getter here.
 */
package com.telvetra.app.modle.get;

/**
 * The signed-in user's profile as the profile screen edits it.
 */
public class UserDetailBean {
	private String id;
	private String name;
	private String nickname;
	private String token;
	private String mobile;
	private String city;
	/**
	 * Age is a string, not a number, so it is stored exactly as set.
	 */
	private String age;
	private String fileurl;
	private String state;
	private String failReason;
	private String weixin;
	private String zhiye;
	private String zhengjianhaoma;
	private String shenfenzhengfileurl;
	private String user_type;
	private String shuoming;
	private String xingbie;

	/**
	 * The setters store values as given, without trimming or checks; passing null clears a field.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Each getter returns null until its setter has been called.
	 */
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getZhiye() {
		return zhiye;
	}

	public void setZhiye(String zhiye) {
		this.zhiye = zhiye;
	}

	public void setZhengjianhaoma(String zhengjianhaoma) {
		this.zhengjianhaoma = zhengjianhaoma;
	}

	public void setShenfenzhengfileurl(String shenfenzhengfileurl) {
		this.shenfenzhengfileurl = shenfenzhengfileurl;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getShuoming() {
		return shuoming;
	}

	public void setShuoming(String shuoming) {
		this.shuoming = shuoming;
	}

	public String getXingbie() {
		return xingbie;
	}

	public void setXingbie(String xingbie) {
		this.xingbie = xingbie;
	}
}
