/*
 * Public-field record of one gift sent from a user to a target user, with the item picture, name,
 * quantity and total, built by Gson from a JSONObject.
 */
package com.telvetra.app.modle.get;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class GratuityBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String from_user_id;
	public String from_user_fileurl;
	public String from_user_nickname;
	public String from_im_user_id;
	// 对象ID
	public String to_user_id;
	// 菜品图片
	public String caifuleixing_pic;
	// 菜品名称
	public String caifuleixing_mingcheng;
	// 数量
	public String shuliang;
	// 时间
	public String shijian;
	// 合计
	public String heji;
	public static GratuityBean fromJson(JSONObject paramJsonObject) {
		GratuityBean userSetting = null;
		// The result stays null for null input. For other input, Gson fills the fields whose names
		// match keys.
		if (paramJsonObject != null) {
			userSetting = new Gson().fromJson(paramJsonObject.toString(),
					GratuityBean.class);
	
		}
		return userSetting;
	}
}
