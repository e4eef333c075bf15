/*
 * Holds one project summary as text fields plus a boxed ratio, filled either through its setters
 * or by fromJson. fromJson prints the JSONObject to a string and hands it to Gson, which fills
 * fields by their declared names. JSON keys must therefore match these field names exactly, while
 * keys with no matching field are skipped.
 */
package com.telvetra.app.modle.get;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable without a declared serialVersionUID, so the JVM derives one from the class shape
 * and any change to the members makes older serialized copies unreadable.
 */
public class OursBean implements Serializable {
    private String xiangmu_id;
    private String mingcheng;
    private String fenlei;
    private String chengshi;
    private String mubiaoe;
    private String qitoue;
    private String jiandanjieshao;
    private String fileurl;
    private String chakanrenshu;
    private String yitoue;
    /**
     * Boxed Double, so it stays null when the key is absent, and unboxing that null into a double
     * throws NullPointerException.
     */
    private Double wanchenglv;
    private String touzirenshu;

    /**
     * These accessors are named for a project id but read and write xiangmu_id, and Gson looks
     * only at fields, so the JSON key stays xiangmu_id.
     */
    public String getProjectId() {
        return xiangmu_id;
    }

    public void setProjectId(String projectId) {
        this.xiangmu_id = projectId;
    }

    public String getMingcheng() {
        return mingcheng;
    }

    public void setMingcheng(String mingcheng) {
        this.mingcheng = mingcheng;
    }

    public String getFenlei() {
        return fenlei;
    }

    public void setFenlei(String fenlei) {
        this.fenlei = fenlei;
    }

    public String getChengshi() {
        return chengshi;
    }

    public void setChengshi(String chengshi) {
        this.chengshi = chengshi;
    }

    public String getMubiaoe() {
        return mubiaoe;
    }

    public void setMubiaoe(String mubiaoe) {
        this.mubiaoe = mubiaoe;
    }

    public String getQitoue() {
        return qitoue;
    }

    public void setQitoue(String qitoue) {
        this.qitoue = qitoue;
    }

    public String getJiandanjieshao() {
        return jiandanjieshao;
    }

    public void setJiandanjieshao(String jiandanjieshao) {
        this.jiandanjieshao = jiandanjieshao;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }


    public String getChakanrenshu() {
        return chakanrenshu;
    }

    public void setChakanrenshu(String chakanrenshu) {
        this.chakanrenshu = chakanrenshu;
    }

    public String getYitoue() {
        return yitoue;
    }

    public void setYitoue(String yitoue) {
        this.yitoue = yitoue;
    }

    public Double getWanchenglv() {
        return wanchenglv;
    }

    public void setWanchenglv(Double wanchenglv) {
        this.wanchenglv = wanchenglv;
    }

    public String getTouzirenshu() {
        return touzirenshu;
    }

    public void setTouzirenshu(String touzirenshu) {
        this.touzirenshu = touzirenshu;
    }

    /**
     * A null argument returns null instead of throwing, and each call builds a new Gson instance.
     */
    public static OursBean fromJson(JSONObject json) {
        return json != null ? new Gson().fromJson(json.toString(), OursBean.class) : null;
    }


}
