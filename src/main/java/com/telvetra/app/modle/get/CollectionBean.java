/*
 * Value object for one collected item, stored entirely as strings. The static fromJson fills it by
 * Gson key matching, so the JSON keys must match the private field names exactly. The accessor
 * pairs only read and write the raw strings, so callers convert the price or the type codes
 * themselves.
 */
package com.telvetra.app.modle.get;

import com.google.gson.Gson;

import org.json.JSONObject;

public class CollectionBean {
	/**
	 * Gson writes private fields directly, so these names must stay equal to the server's JSON
	 * keys even though they are private.
	 */
	private String wenzhang_id;  //id
	private String ziyoupinpai;  //自由品牌
	private String touzileixing;    //投资类型
	private String obj_type;    //类型 商品 文章 等
	private String fenlei;   //分类
	/**
	 * Kept as text, so any numeric use needs parsing by the caller, which must handle an empty or
	 * non-numeric value.
	 */
	private String danjia;   //单价
	private String mingcheng; //名称
	private String jiandanjieshao; //简单介绍
	private String fileurl; //图片地址
	public String getFenlei() {
		return fenlei;
	}
	public void setFenlei(String fenlei) {
		this.fenlei = fenlei;
	}
	public String getTouzileixing() {
		return touzileixing;
	}
	public void setTouzileixing(String touzileixing) {
		this.touzileixing = touzileixing;
	}
	public String getObj_type() {
		return obj_type;
	}
	public void setObj_type(String obj_type) {
		this.obj_type = obj_type;
	}
	public String getWenzhang_id() {
		return wenzhang_id;
	}
	public void setWenzhang_id(String wenzhang_id) {
		this.wenzhang_id = wenzhang_id;
	}
	public String getMingcheng() {
		return mingcheng;
	}
	public void setMingcheng(String mingcheng) {
		this.mingcheng = mingcheng;
	}
	public String getFileurl() {
		return fileurl;
	}
	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
	public String getJiandanjieshao() {
		return jiandanjieshao;
	}
	public void setJiandanjieshao(String jiandanjieshao) {
		this.jiandanjieshao = jiandanjieshao;
	}
	public String getDanjia() {
		return danjia;
	}
	public void setDanjia(String danjia) {
		this.danjia = danjia;
	}
	public String getZiyoupinpai() {
		return ziyoupinpai;
	}
	public void setZiyoupinpai(String ziyoupinpai) {
		this.ziyoupinpai = ziyoupinpai;
	}
	public static CollectionBean fromJson(JSONObject paramJsonObject){
		// A null object returns null without throwing. Keys with no matching field are ignored,
		// and missing keys leave their fields null.
		if(paramJsonObject!=null){
			return new Gson().fromJson(paramJsonObject.toString(), CollectionBean.class);
		}
		return null;
		
	}
}
