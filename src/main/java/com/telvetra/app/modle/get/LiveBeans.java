/*
 * Serializable public-field record of one live-room chat or gift message, created and filled
 * directly by callers.
 */
package com.telvetra.app.modle.get;

import java.io.Serializable;

public class LiveBeans implements Serializable{

	private static final long serialVersionUID = 1L;
	public int msgType; //0直播回复消息 1送礼消息
	public String from_user_head_pic;
	public String from_user_name;
	public String from_user_id;
	public String to_user_id;
	public String to_user_name;
	public String content;
	public String live_id;
	
}
