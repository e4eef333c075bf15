/*
 * Carries one payment record as eight String fields, built from a JSONObject by fromJson. fromJson
 * prints the object to a string and lets Gson fill each field whose name matches a JSON key. Keys
 * with no matching field are ignored, and fields with no key stay null.
 */
package com.telvetra.app.modle.get;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class PayInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Every field is a String, so a value that is a number in the JSON arrives as its text and
     * must be parsed before any arithmetic.
     */
    private String user_id;
    private String zongjia;
    private String liuyan;
    private String zhifulaiyuan;
    private String yunfei;
    private String createtime;
    private String zongji;
    private String dingdanhao;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getZongjia() {
        return zongjia;
    }

    public void setZongjia(String zongjia) {
        this.zongjia = zongjia;
    }

    public String getZhifulaiyuan() {
        return zhifulaiyuan;
    }

    public void setZhifulaiyuan(String zhifulaiyuan) {
        this.zhifulaiyuan = zhifulaiyuan;
    }

    public String getYunfei() {
        return yunfei;
    }

    public void setYunfei(String yunfei) {
        this.yunfei = yunfei;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getLiuyan() {
        return liuyan;
    }

    public void setLiuyan(String liuyan) {
        this.liuyan = liuyan;
    }

    public String getZongji() {
        return zongji;
    }

    public void setZongji(String zongji) {
        this.zongji = zongji;
    }

    public String getDingdanhao() {
        return dingdanhao;
    }

    public void setDingdanhao(String dingdanhao) {
        this.dingdanhao = dingdanhao;
    }

    /**
     * Returns null for a null argument. Because every field is a String, a nested object or array
     * under one of these keys makes Gson throw JsonSyntaxException.
     */
    public static PayInfoBean fromJson(JSONObject json) {
        return json != null ? new Gson().fromJson(json.toString(), PayInfoBean.class) : null;
    }
}
