/*
 * Record of one cash withdrawal request, including the bank card details and a status string. It
 * is filled by Gson through fromJson and otherwise reached through plain accessor pairs. Every
 * value is kept as a string, including the amount and the time, so formatting and arithmetic are
 * left to callers.
 */
package com.telvetra.app.modle.get;

import com.google.gson.Gson;

import org.json.JSONObject;

public class GetCashBean {
	private String tixian_id;   //提现id
	private String user_id;
	/**
	 * The amount is a string, so adding withdrawals together needs a numeric parse done outside
	 * this class.
	 */
	private String jine; //金额
	private String card_no; //银行卡号
	private String card_bankname;  //开户行  
	private String card_bankaddress;//银行地址
	private String card_name; //银行卡上的名字
	/**
	 * The status code is stored raw; its meaning is interpreted by the callers that read getSt.
	 */
	private String st; //状态
	private String create_time; //提交时间
	public String getTixian_id() {
		return tixian_id;
	}
	public void setTixian_id(String tixian_id) {
		this.tixian_id = tixian_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getJine() {
		return jine;
	}
	public void setJine(String jine) {
		this.jine = jine;
	}
	public String getCard_no() {
		return card_no;
	}
	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
	public String getCard_bankname() {
		return card_bankname;
	}
	public void setCard_bankname(String card_bankname) {
		this.card_bankname = card_bankname;
	}
	public String getCard_bankaddress() {
		return card_bankaddress;
	}
	public void setCard_bankaddress(String card_bankaddress) {
		this.card_bankaddress = card_bankaddress;
	}
	public String getCard_name() {
		return card_name;
	}
	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}
	public String getSt() {
		return st;
	}
	public void setSt(String st) {
		this.st = st;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	/**
	 * A null object gives null. Otherwise the private fields are filled from the keys with the
	 * same names.
	 */
	public static GetCashBean fromJson(JSONObject paramJsonObject){
		if(paramJsonObject!=null){
			return new Gson().fromJson(paramJsonObject.toString(), GetCashBean.class);
		}
		return null;
		
	}
}
