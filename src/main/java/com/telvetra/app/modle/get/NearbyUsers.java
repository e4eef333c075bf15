/*
 * Public-field record of a nearby user, with profile data, coordinates and distance, all parsed by
 * Gson.
 */
package com.telvetra.app.modle.get;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class NearbyUsers implements Serializable{

	private static final long serialVersionUID = 1L;
	
	//用户ID
	public String user_id;
	public String nickname;
	//用户头像地址
	public String fileurl;
	//im_user_id
	public String im_user_id;
	//性别：1.男 2.女
	public int xingbie;
	//签名
	public String shuoming;
	//纬度
	public String latitude;
	//经度
	public String longitude;
	//和经纬度的距离
	public String distance;

	/**
	 * 解析JSON数据
	 * @param paramJsonObject
	 * @return
	 */
	public static NearbyUsers fromJson(JSONObject paramJsonObject)
	{
		// A null object gives null. Coordinates and distance stay strings, so callers parse them
		// before doing any math.
		if(paramJsonObject!=null){
			return new Gson().fromJson(paramJsonObject.toString(),NearbyUsers.class);
		}
		return null;
	}

}
