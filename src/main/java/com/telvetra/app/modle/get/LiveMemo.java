/*
 * Public-field record of one note exchanged between two users, holding the sender and recipient
 * names, pictures and chat ids together with the content and time. It is built by Gson key
 * matching in fromJson.
 */
package com.telvetra.app.modle.get;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class LiveMemo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String from_user_id;
    public String from_user_nickname;
    public String from_user_fileurl;
    public String from_user_im_user_id;
    public String content;
    public String create_time;
    public String to_user_id;
    public String to_user_nickname;
    public String to_user_fileurl;
    public String to_user_im_user_id;

    public static LiveMemo fromJson(JSONObject paramJsonObject) {
        LiveMemo userSetting = null;
        // A null object gives null. Otherwise the JSON text is mapped onto the public fields by
        // name, and fields with no matching key stay null.
        if (paramJsonObject != null) {
            userSetting = new Gson().fromJson(paramJsonObject.toString(),
                    LiveMemo.class);

        }
        return userSetting;
    }
}
