/*
 * Holds one record of six String fields and two int counts, each with a plain getter and setter
 * and no checks. It shares xiangmu_id and qitoue with the project beans, all as Strings, so those
 * values pass across without conversion.
 */
package com.telvetra.app.modle.get;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any member
 * change makes older serialized copies unreadable.
 */
public class SupportBean implements Serializable{
    private String shiwu_id;
    private String createtime;
    private String xiangmu_id;
    private String qitoue;
    private String jieshao;
    private String touzirenshu;
    /**
     * Both counts are ints that read as 0 until set, while ProjectDetailBean keeps the same two
     * names as Strings.
     */
    private int xiantoubishu;
    private int yitoubishu;

    public int getXiantoubishu() {
        return xiantoubishu;
    }

    public void setXiantoubishu(int xiantoubishu) {
        this.xiantoubishu = xiantoubishu;
    }

    public int getYitoubishu() {
        return yitoubishu;
    }

    public void setYitoubishu(int yitoubishu) {
        this.yitoubishu = yitoubishu;
    }

    public String getShiwu_id() {
        return shiwu_id;
    }

    public void setShiwu_id(String shiwu_id) {
        this.shiwu_id = shiwu_id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getXiangmu_id() {
        return xiangmu_id;
    }

    public void setXiangmu_id(String xiangmu_id) {
        this.xiangmu_id = xiangmu_id;
    }

    public String getQitoue() {
        return qitoue;
    }

    public void setQitoue(String qitoue) {
        this.qitoue = qitoue;
    }

    public String getJieshao() {
        return jieshao;
    }

    public void setJieshao(String jieshao) {
        this.jieshao = jieshao;
    }

    public String getTouzirenshu() {
        return touzirenshu;
    }

    public void setTouzirenshu(String touzirenshu) {
        this.touzirenshu = touzirenshu;
    }
}
