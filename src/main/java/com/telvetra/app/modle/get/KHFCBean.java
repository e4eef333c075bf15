/*
 * Public-field record of one recharge option, with an id, an icon, a name and a coin count, parsed
 * through Gson from a JSONObject.
 */
package com.telvetra.app.modle.get;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class KHFCBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public int id; //充值面额id
	public String pic; //充值面额图标
	public String mingcheng;//充值面额名称
	public String caibbishu;//菜币数
	public static KHFCBean fromJson(JSONObject paramJsonObject) {
		KHFCBean userSetting = null;
		// Null input gives null; a JSON id that is missing leaves the int field at 0.
		if (paramJsonObject != null) {
			userSetting = new Gson().fromJson(paramJsonObject.toString(),
					KHFCBean.class);
	
		}
		return userSetting;
	}
}
