/*
 * Holds one user's profile and account fields as a serializable bean, filled from a JSON object by
 * the static fromJson factory and read back through getters and setters. fromJson reads a fixed
 * set of keys for every user, and a further set only when the caller says the user is not a
 * tourist. Any missing key or wrong type discards the whole object and yields null. Several
 * getters and setters are named differently from the field they touch. Fields such as mobile,
 * email, age and login type are set only through their setters, never by fromJson.
 */
package com.telvetra.app.modle.get;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable  {
	
	private static final long serialVersionUID = 1L;
	// 用户ID 
	private String user_id;
	// 用户唯一编号
	private String unique_no;
	// token
	private String token;
	// 用户真实姓名(审核)
	private String name;
	// 环信用户名
	private String hx_username;
	// 友盟UID
	private String ym_user_id;
	// 用户头像
	private String avatar;
	// 用户认证状态
	private int zhuangtai;
	// 登录方式
	private String login_type;
	// 用户手机号码
	private String mobile;
	// 用户email
	private String email;
	// 用户昵称
	private String nickname;
	// 用户性别
	private String sex;
	// 用户年龄
	private String age;
	// 用户Address
	private String address;
	// 用户类型
	private int user_type;
	// 头像(审核)
	private String picHead_url;
	// 背景图片(审核)
	private String userBg;
	// 用户身份证号(审核)
	private String id_no;
	// 身份证图片(审核)
	private String idCard_url;
	// 失败理由(审核)
	private String failed_desc;
	// 认证姓名(审核)
	private String id_confirm_name;
	// 认证类型
	private int check_type;
	
	
	
	public int getCheck_type() {
		return check_type;
	}

	public void setCheck_type(int check_type) {
		this.check_type = check_type;
	}

	public String getPicHead_url() {
		return picHead_url;
	}

	public void setPicHead_url(String picHead_url) {
		this.picHead_url = picHead_url;
	}
	
	public String getUserBg() {
		return userBg;
	}

	public void setUserBg(String userBg) {
		this.userBg = userBg;
	}

	public String getId_confirm_name() {
		return id_confirm_name;
	}

	public void setId_confirm_name(String id_confirm_name) {
		this.id_confirm_name = id_confirm_name;
	}

	/**
	 * Reads and writes the field idCard_url under a different name; fromJson never sets it.
	 */
	public String getIdCardPic() {
		return idCard_url;
	}

	public void setIdCardPic(String idCard_url) {
		this.idCard_url = idCard_url;
	}
	
	/**
	 * Confirm state is the int read from the "zhuangtai" key; fromJson leaves it at 0 for
	 * tourists.
	 */
	public int getConfirmState() {
		return zhuangtai;
	}

	public void setConfirmState(int zhuangtai) {
		this.zhuangtai = zhuangtai;
	}

	public String getFailed_desc() {
		return failed_desc;
	}

	public void setFailed_desc(String failed_desc) {
		this.failed_desc = failed_desc;
	}

	public String getIdCardNo() {
		return id_no;
	}

	public void setIdCardNo(String id_no) {
		this.id_no = id_no;
	}

	public String getUserId() {
		return user_id;
	}
	
	public void setUserId(String user_id) {
		this.user_id = user_id;
	}
	
	/**
	 * The unique id is the field unique_no, which fromJson fills from the "idhao" key.
	 */
	public String getUniqueId() {
		return unique_no;
	}
	
	public void setUniqueId(String unique_no) {
		this.unique_no = unique_no;
	}
	
	public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}

	public String getRealName() {
		return name;
	}

	public void setRealName(String name) {
		this.name = name;
	}

	public String getHxUsername() {
		return hx_username;
	}

	public void setHxUsername(String hx_username) {
		this.hx_username = hx_username;
	}
	public String getYmUserId() {
		return ym_user_id;
	}

	public void setYmUserId(String ym_user_id) {
		this.ym_user_id = ym_user_id;
	}
	
	/**
	 * Returns avatar, which fromJson fills from the "fileurl" key for non-tourists only;
	 * picHead_url is a separate field that fromJson does not touch.
	 */
	public String getHeadicon() {
		return avatar;
	}
	
	public void setHeadicon(String avatar) {
		this.avatar = avatar;
	}
	public String getLoginType() {
		return login_type;
	}
	
	public void setLoginType(String login_type) {
		this.login_type = login_type;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
	
	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	public int getUserType() {
		return user_type;
	}

	public void setUserType(int user_type) {
		this.user_type = user_type;
	}

	/**
	 * Example: with isTourist true and a JSON object carrying the seven shared keys, those fields
	 * are set and the rest stay null or 0; with isTourist false, the same object lacking "xingbie"
	 * makes getString throw, so null is returned. A null json also returns null.
	 */
	public static UserInfo fromJson(JSONObject json,boolean isTourist) {
		UserInfo result = null;
		if (json != null) {
			try {
				// The object is created before parsing, so a failure partway leaves it half
				// filled; the catch resets it to null so callers never receive a partial user.
				result = new UserInfo();
				result.setUserId(json.getString("user_id"));
				result.setNickname(json.getString("nickname"));
				result.setUniqueId(json.getString("idhao"));
				result.setHxUsername(json.getString("im_user_id"));
				result.setToken(json.getString("token"));
				result.setUserType(json.getInt("user_type"));
				result.setAddress(json.getString("chengshi"));
				// Tourist accounts skip these keys, so their int fields stay 0 and their String
				// fields stay null.
				if(!isTourist){
					result.setSex(json.getString("xingbie"));
					result.setConfirmState(json.getInt("zhuangtai"));
					result.setFailed_desc(json.getString("rzsb_yuanyin"));
					result.setHeadicon(json.getString("fileurl"));
					result.setUserBg(json.getString("backgroundpic"));
					// The JSON key "name" fills the confirmed-name field, not the field behind
					// getRealName, which fromJson never sets.
					result.setId_confirm_name(json.getString("name"));
					result.setCheck_type(json.getInt("check_type"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}
	

}
