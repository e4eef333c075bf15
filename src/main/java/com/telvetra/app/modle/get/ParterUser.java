/*
 * Holds one user record as text fields plus an int check_type. Several accessor names differ from
 * the fields they touch: the partner id, partner name, HxUserName and avatar accessors map to
 * user_id, name, im_user_id and fileurl.
 */
package com.telvetra.app.modle.get;

import java.io.Serializable;

public class ParterUser implements Serializable {
    /**
     * With a fixed serialVersionUID, serialized copies still read back after fields are added, and
     * the added fields come back with their default values.
     */
    private static final long serialVersionUID = 1L;

    private int check_type;
    private String city;
    private String usertype;
    private String user_id;
    private String name;
    private String nickname;
    private String mobile;
    private String fileurl;
    private String im_user_id;
    /**
     * These four fields are public and have no accessors, so callers read and write them directly.
     */
    public String longitude;
    public String latitude;
    public String distance;
    public String shuoming;
    
    /**
     * check_type is a primitive int, so it reads as 0 until set and can never be null.
     */
    public int getCheck_type() {
		return check_type;
	}
	public void setCheck_type(int check_type) {
		this.check_type = check_type;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public String getParterId() {
        return user_id;
    }
    /**
     * Whatever the parameter is called, the value is stored in user_id, the same field getParterId
     * returns.
     */
    public void setParterId(String gongchou_gongys_id) {
        this.user_id = gongchou_gongys_id;
    }
    public void setParterName(String gongyingshang_mingcheng) {
        this.name = gongyingshang_mingcheng;
    }
    public String getParterName() {
        return name;
    }

    public String getHxUserName() {
        return im_user_id;
    }

    public void setHxUserName(String im_user_id) {
        this.im_user_id = im_user_id;
    }

    public String getNickName() {
        return nickname;
    }

    public void setNickName(String nickName) {
        this.nickname = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return fileurl;
    }

    public void setAvatar(String photo) {
        this.fileurl = photo;
    }
}
