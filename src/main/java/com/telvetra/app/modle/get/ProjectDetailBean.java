/*
 * Holds the full detail of one project. It has String fields for most values, an int count and a
 * double ratio, and a list of BannerItem entries from the flyco widget library. Every member is a
 * plain getter and setter pair with no checks or conversion, so the bean stores exactly what it is
 * given. Unset String and list fields stay null, while the int and double fields read as zero.
 */
package com.telvetra.app.modle.get;

import com.flyco.widget.BannerItem;

import java.util.List;

/**
 * This class implements neither Serializable nor a fromJson method. Java serialization of it, or
 * of any object holding it, throws NotSerializableException.
 */
public class ProjectDetailBean  {

    private String xiangmu_id;
    private String mingcheng;
    private String fenlei;
    private String chengshi;
    private String mubiaoe;
    private String qitoue;
    private String createtime;
    private String endtime;
    /**
     * xiantoubishu here, and yitoubishu below, are Strings, while SupportBean keeps both as ints,
     * so copying values between the two classes needs parsing.
     */
    private String xiantoubishu;
    private String nianshouyilv;
    private String jiandanjieshao;
    private String fileurl;
    private String chakanrenshu;
    private String yitoue;
    private String yitoubishu;
    /**
     * touzirenshu is an int here but a String in OursBean and SupportBean, so moving a value
     * between these beans needs a conversion.
     */
    private int touzirenshu;
    /**
     * A primitive double, unlike the boxed Double in OursBean, so an absent value reads as 0.0 and
     * cannot be told apart from a real zero.
     */
    private double wanchenglv;
    private String pingjiashu;
    private String shoucangbiaoshi;
    private String touzibiaoshi;
    private String faqiren_name;
    private String faqiren_fileurl;
    private String faqiren_id;
    private String lingtouren_id;   //领投人id
    private String lingtouren_name; //领投人姓名
    private String lingtouren_fileurl; //领投人头像
    /**
     * As a primitive int it reads as 0 until set, so 0 can't separate an unset value from a real
     * one.
     */
    private int    mubiaoshu;   //目标数
    /**
     * Null until setTupian is called, so code that loops over it needs a null check first.
     */
    private List<BannerItem> tupian;  //轮播图数据
    
    

	public int getMubiaoshu() {
		return mubiaoshu;
	}

	public void setMubiaoshu(int mubiaoshu) {
		this.mubiaoshu = mubiaoshu;
	}

	public String getXiangmu_id() {
        return xiangmu_id;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this bean's
     * data.
     */
    public List<BannerItem> getTupian() {
		return tupian;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list show up here.
	 */
	public void setTupian(List<BannerItem> tupian) {
		this.tupian = tupian;
	}

	public void setXiangmu_id(String xiangmu_id) {
        this.xiangmu_id = xiangmu_id;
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

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getXiantoubishu() {
        return xiantoubishu;
    }

    public void setXiantoubishu(String xiantoubishu) {
        this.xiantoubishu = xiantoubishu;
    }

    public String getNianshouyilv() {
        return nianshouyilv;
    }

    public void setNianshouyilv(String nianshouyilv) {
        this.nianshouyilv = nianshouyilv;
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

    public String getYitoubishu() {
        return yitoubishu;
    }

    public void setYitoubishu(String yitoubishu) {
        this.yitoubishu = yitoubishu;
    }

    public int getTouzirenshu() {
        return touzirenshu;
    }

    public void setTouzirenshu(int touzirenshu) {
        this.touzirenshu = touzirenshu;
    }

    public double getWanchenglv() {
        return wanchenglv;
    }

    public void setWanchenglv(double wanchenglv) {
        this.wanchenglv = wanchenglv;
    }

    public String getPingjiashu() {
        return pingjiashu;
    }

    public void setPingjiashu(String pingjiashu) {
        this.pingjiashu = pingjiashu;
    }

    public String getShoucangbiaoshi() {
        return shoucangbiaoshi;
    }

    public void setShoucangbiaoshi(String shoucangbiaoshi) {
        this.shoucangbiaoshi = shoucangbiaoshi;
    }

    public String getTouzibiaoshi() {
        return touzibiaoshi;
    }

    public void setTouzibiaoshi(String touzibiaoshi) {
        this.touzibiaoshi = touzibiaoshi;
    }

    public String getFaqiren_name() {
        return faqiren_name;
    }

    public void setFaqiren_name(String faqiren_name) {
        this.faqiren_name = faqiren_name;
    }

    public String getFaqiren_fileurl() {
        return faqiren_fileurl;
    }

    public void setFaqiren_fileurl(String faqiren_fileurl) {
        this.faqiren_fileurl = faqiren_fileurl;
    }

    public String getFaqiren_id() {
        return faqiren_id;
    }

    public void setFaqiren_id(String faqiren_id) {
        this.faqiren_id = faqiren_id;
    }

    public String getLingtouren_id() {
        return lingtouren_id;
    }

    public void setLingtouren_id(String lingtouren_id) {
        this.lingtouren_id = lingtouren_id;
    }

    public String getLingtouren_name() {
        return lingtouren_name;
    }

    public void setLingtouren_name(String lingtouren_name) {
        this.lingtouren_name = lingtouren_name;
    }

    public String getLingtouren_fileurl() {
        return lingtouren_fileurl;
    }

    public void setLingtouren_fileurl(String lingtouren_fileurl) {
        this.lingtouren_fileurl = lingtouren_fileurl;
    }

}
