/*
 * Three public String fields for one picture, filled by fromJson through Gson matching JSON keys
 * to field names; a null JSONObject gives null.
 */
package com.telvetra.app.modle.get;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class PictureItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String pic;
    public String pic_original;
    public String pic_medium;

    public static PictureItem fromJson(JSONObject json) {
        return json != null ? new Gson().fromJson(json.toString(), PictureItem.class) : null;
    }
}
