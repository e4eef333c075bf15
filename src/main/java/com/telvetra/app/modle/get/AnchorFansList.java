/*
 * Public-field record for one fan entry, filled by Gson from a JSONObject whose keys match the
 * field names.
 */
package com.telvetra.app.modle.get;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class AnchorFansList implements Serializable {

	private static final long serialVersionUID = 1L;

	public String from_user_id;
	public String from_user_fileurl;
	public String from_user_nickname;
	public String from_im_user_id;
	public String to_user_id; 
	public String shuliang;
	public String shijian;
	//方法
	public static AnchorFansList fromJson(JSONObject paramJsonObject) {
		// A null object gives null. Otherwise the object is turned back into text and Gson maps
		// matching keys, so any key that is absent leaves its field null.
		if (paramJsonObject != null) {
			return new Gson().fromJson(paramJsonObject.toString(),AnchorFansList.class);
		}
		return null;
	}
}
