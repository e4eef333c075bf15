/*
 * Record of one coin transaction, kept as strings and filled by the static Gson-based parser
 * below.
 */
package com.telvetra.app.modle.get;

import com.google.gson.Gson;

import org.json.JSONObject;

public class CaiBiBean {
	public String caifu_id;   //订单号  
	public String caibishu;  //菜币数
	public String jine;      //金额
	public String leixing;   //类型 
	public String obj_type;  //去向获得
	public String shijian;  //时间
	public String to_user_id;// 对象ID
	
	public static CaiBiBean fromJson(JSONObject paramJsonObject) {
		CaiBiBean caiBiBean = null;
		// The result stays null for null input, so callers must check for null before reading any
		// field.
		if (paramJsonObject != null) {
			caiBiBean = new Gson().fromJson(paramJsonObject.toString(),CaiBiBean.class);
	
		}
		return caiBiBean;
	}
}
