/*
 * Twelve public String fields, each described by its own comment, filled from a JSONObject by
 * fromJson.
 */
package com.telvetra.app.modle.get;

import com.google.gson.Gson;

import org.json.JSONObject;

public class SupportedGoodsBean {
	public String xiangmu_id;    // 项目id
	public String mingcheng;     // 项目名称
	public String fenlei;        // 项目分类
	public String jiandanjieshao;// 项目简介，项目描述
	public String fileurl;       // 项目图片  
	public String zongjine;      // 投资总金额
	public String touzibishu;    // 投资笔数
	public String endtime;       // 截止时间 
	public String touzishijian;  // 投资时间
	public String danbijine;     // 单笔金额
	public String guquanzhanbi;  // 股权占比
	public String shijishouyi;   // 实际收益
	
	/**
	 * Gson matches JSON keys to the field names, so renaming a field silently drops its value; a
	 * null argument returns null.
	 */
	public static SupportedGoodsBean fromJson(JSONObject json) {
		return json != null ? new Gson().fromJson(json.toString(), SupportedGoodsBean.class) : null;
	}

	
}
