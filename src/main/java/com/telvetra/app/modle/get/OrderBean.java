/*
 * Serializable model of one order, with its ids, number, amounts, times, note and status, plus the
 * list of OrderDetailBean lines. The accessors only store and return values: no total is computed
 * or checked against the lines. Serialization works through the whole tree because OrderDetailBean
 * and its nested GoodsInfo both implement Serializable.
 */
package com.telvetra.app.modle.get;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive ids read as 0 when never set, which callers cannot tell apart from a real 0.
	 */
	private int dingdan_id;
	private String obj_type;
	private String dingdanhao;
	private int user_id;
	/**
	 * These three amounts are stored independently; nothing here derives one from the other two.
	 */
	private double zongjia;
	private double yunfei;
	private double zongji;
	private String zhifulaiyuan;
	private String createtime;
	private String endtime;
	private String liuyan;
	/**
	 * Status is kept as a raw string and compared by callers.
	 */
	private String zhuangtai;
	/**
	 * The setter stores the caller's list reference, so later changes to that list show through
	 * getDingdan_mx.
	 */
	private List<OrderDetailBean> dingdan_mx; 
	public int getDingdan_id() {
		return dingdan_id;
	}
	public String getObj_type() {
		return obj_type;
	}
	public void setObj_type(String obj_type) {
		this.obj_type = obj_type;
	}
	public void setDingdan_id(int dingdan_id) {
		this.dingdan_id = dingdan_id;
	}
	public String getDingdanhao() {
		return dingdanhao;
	}
	public void setDingdanhao(String dingdanhao) {
		this.dingdanhao = dingdanhao;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public double getZongjia() {
		return zongjia;
	}
	public void setZongjia(double zongjia) {
		this.zongjia = zongjia;
	}
	public double getYunfei() {
		return yunfei;
	}
	public void setYunfei(double yunfei) {
		this.yunfei = yunfei;
	}
	public double getZongji() {
		return zongji;
	}
	public void setZongji(double zongji) {
		this.zongji = zongji;
	}
	public String getZhifulaiyuan() {
		return zhifulaiyuan;
	}
	public void setZhifulaiyuan(String zhifulaiyuan) {
		this.zhifulaiyuan = zhifulaiyuan;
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
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getZhuangtai() {
		return zhuangtai;
	}
	public void setZhuangtai(String zhuangtai) {
		this.zhuangtai = zhuangtai;
	}
	public List<OrderDetailBean> getDingdan_mx() {
		return dingdan_mx;
	}
	public void setDingdan_mx(List<OrderDetailBean> dingdan_mx) {
		this.dingdan_mx = dingdan_mx;
	}
	
}
