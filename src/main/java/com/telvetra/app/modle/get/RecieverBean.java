/*
 * Holds one record of two int ids and six String fields, each with a plain getter and setter and
 * no checks. It is the type OrderScanBean keeps next to its OrderBean and invoice list.
 */
package com.telvetra.app.modle.get;

public class RecieverBean  {
    /**
     * Both ids are primitive ints, so they read as 0 until set and can never be null, unlike the
     * String fields below.
     */
    private int shouhuoren_id;
    private int dingdan_id;
    private String lianxiren;
    private String dizhi;
    private String lianxidianhua;
    private String peisongfangshi;
    private String peisonggongsi;
    /**
     * The six String fields stay null until set, and nothing here trims, validates or formats
     * them.
     */
    private String peisongdanhao;

    public int getShouhuoren_id() {
        return shouhuoren_id;
    }

    public void setShouhuoren_id(int shouhuoren_id) {
        this.shouhuoren_id = shouhuoren_id;
    }

    public int getDingdan_id() {
        return dingdan_id;
    }

    public void setDingdan_id(int dingdan_id) {
        this.dingdan_id = dingdan_id;
    }

    public String getLianxiren() {
        return lianxiren;
    }

    public void setLianxiren(String lianxiren) {
        this.lianxiren = lianxiren;
    }

    public String getDizhi() {
        return dizhi;
    }

    public void setDizhi(String dizhi) {
        this.dizhi = dizhi;
    }

    public String getLianxidianhua() {
        return lianxidianhua;
    }

    public void setLianxidianhua(String lianxidianhua) {
        this.lianxidianhua = lianxidianhua;
    }

    public String getPeisongfangshi() {
        return peisongfangshi;
    }

    public void setPeisongfangshi(String peisongfangshi) {
        this.peisongfangshi = peisongfangshi;
    }

    public String getPeisonggongsi() {
        return peisonggongsi;
    }

    public void setPeisonggongsi(String peisonggongsi) {
        this.peisonggongsi = peisonggongsi;
    }

    public String getPeisongdanhao() {
        return peisongdanhao;
    }

    public void setPeisongdanhao(String peisongdanhao) {
        this.peisongdanhao = peisongdanhao;
    }
}
