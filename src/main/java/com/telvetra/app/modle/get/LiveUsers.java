/*
 * Public-field record of one user in a live room, filled by Gson from a JSONObject.
 */
package com.telvetra.app.modle.get;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class LiveUsers implements Serializable{

	private static final long serialVersionUID = 1L;
	public String user_id;
	public String nickname;
	public String fileurl;
	public String im_user_id;
	public int xingbie;
	
	public static LiveUsers fromJson(JSONObject paramJsonObject){
		// Null input gives null. A missing xingbie key leaves the int at 0.
		if(paramJsonObject!=null){
			return new Gson().fromJson(paramJsonObject.toString(),LiveUsers.class);
		}
		
		return null;
	}
}
