/*
 * Model of one live room, parsed field by field from a JSONObject rather than through Gson.
 * streamInfo is a JSONObject, which is not Serializable, so the field is marked transient. The
 * custom writeObject and readObject carry it as a string after the default fields, and both must
 * keep that same order for a stored room to read back correctly.
 */
package com.telvetra.app.modle.get;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoom implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String room_id;// 房间ID
	
	public String zhubo_id;// 主播IＤ
	
	public int max_tourist_num;//最大游客数量
	
	public int zhuangtai;//直播间状态（当前）-1-->预告,0-->直播准备中,1-->正在直播,2-->暂停直播,3-->结束直播
	
	public String start_time;// 开播时间
	
	public String pic;//房间图片
	
	public String title;//房间标题
	
	public String zhubo_nickname;// 主播昵称
	
	public String zhubo_fileurl;//主播头像
	
	public String zhubo_im_user_id;// 主播用户im_user_id
	
	public String rtmpPublishUrl;//主播推流地址
	
	public String dianbodizhi;//点播地址---腾讯云
	
	/**
	 * Skipped by default serialization; writeObject and readObject save and restore it as JSON
	 * text.
	 */
	public transient JSONObject streamInfo;//多码率过来信息--腾讯云（序列化时以字符串形式保存）
	
	public String history_full_url;//直播之后的地址
	

	/**
	 * Each getString, getInt and getJSONObject call throws JSONException if its key is missing, so
	 * one absent key aborts the whole parse instead of leaving a field empty. Null input returns
	 * null.
	 */
	public static LiveRoom fromJson(JSONObject paramJsonObject,boolean islive,boolean isafter) throws JSONException {
		LiveRoom userSetting = null;
		if (paramJsonObject != null) {
			userSetting = new LiveRoom();
			userSetting.room_id = paramJsonObject.getString("room_id");  // 房间ID
			userSetting.zhubo_id = paramJsonObject.getString("zhubo_id");  // 主播IＤ
			userSetting.max_tourist_num = paramJsonObject.getInt("max_tourist_num");  // 最大游客数量
			userSetting.zhuangtai = paramJsonObject.getInt("zhuangtai");  // 直播间状态（当前）
			userSetting.start_time = paramJsonObject.getString("start_time");  // 开播时间
			userSetting.pic = paramJsonObject.getString("pic");  // 房间图片
			userSetting.title = paramJsonObject.getString("title");  // 房间标题

			userSetting.zhubo_nickname = paramJsonObject.getString("zhubo_nickname");  // 主播昵称
			userSetting.zhubo_fileurl = paramJsonObject.getString("zhubo_fileurl");  // 主播头像
			userSetting.zhubo_im_user_id = paramJsonObject.getString("zhubo_im_user_id");  // 主播用户im_user_id

			userSetting.rtmpPublishUrl = paramJsonObject.getString("rtmpPublishUrl");  // 主播推流地址
			userSetting.dianbodizhi = paramJsonObject.getString("dianbodizhi");  // 点播地址

			// Throws JSONException unless streamInfo is present and holds a JSON object.
			userSetting.streamInfo = paramJsonObject.getJSONObject("streamInfo");

			// Only when isafter is true is history_full_url read and required; otherwise it stays
			// null.
			if (isafter) {
				userSetting.history_full_url = paramJsonObject.getString("history_full_url"); //直播之后的播放地址

			}

		}
		return userSetting;

	}

	/**
	 * Writes the default fields first, then streamInfo as a string, or null when it is unset.
	 * readObject reads in this same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(streamInfo == null ? null : streamInfo.toString());
	}

	/**
	 * Reads the default fields, then the optional string that holds streamInfo.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		String info;
		try {
			info = (String) in.readObject();
		} catch (OptionalDataException e) {
			// eof is true when nothing was written after the default fields, so the room loads
			// with a null streamInfo. Any other OptionalDataException is thrown again.
			if (!e.eof) {
				throw e;
			}
			info = null;
		}
		// A null string leaves streamInfo null, matching a room that was written without it.
		if (info != null) {
			try {
				streamInfo = new JSONObject(info);
			} catch (JSONException e) {
				// Bad JSON text is reported as an InvalidObjectException, so the failure comes
				// through as a serialization error.
				throw new InvalidObjectException(e.getMessage());
			}
		}
	}

}
