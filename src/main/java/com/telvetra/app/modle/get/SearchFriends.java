/*
 * Four public String fields, filled by fromJson through Gson, which matches JSON keys to these
 * field names; a null JSONObject gives null.
 */
package com.telvetra.app.modle.get;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class SearchFriends implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String user_id;
	public String im_user_id;
	public String nickname;
	public String fileurl;
	
	public static SearchFriends fromJson(JSONObject json) {
        return json != null ? new Gson().fromJson(json.toString(),
                SearchFriends.class) : null;
    }
}
