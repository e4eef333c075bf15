/*
 * Holds the four string parts of a scanned QR action as a serializable value object. Each accessor
 * pair reads or writes one private field, with no checking or parsing.
 */
package com.telvetra.app.modle.bean;

import java.io.Serializable;

public class QrCodeBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String qr_action;
	private String qr_act_id;
	private String qr_act_info;
	private String qr_act_ext;
	
	public String getQrAction(){
		return qr_action;
	}
	
	public void setQrAction(String qrAction){
		this.qr_action = qrAction;
	}

	/**
	 * This pair reads and writes the qr_act_id field, so the "name" and the id are one stored
	 * value.
	 */
	public String getQrActionName(){
		return qr_act_id;
	}
	
	public void setQrActionName(String qrActionName){
		this.qr_act_id = qrActionName;
	}
	
	public String getQrActionInfo(){
		return qr_act_info;
	}
	
	public void setQrActionInfo(String qrActionInfo){
		this.qr_act_info = qrActionInfo;
	}
	
	public String getQrActExt(){
		return qr_act_ext;
	}
	
	public void setQrActExt(String qrActExt){
		this.qr_act_ext = qrActExt;
	}
	
}
