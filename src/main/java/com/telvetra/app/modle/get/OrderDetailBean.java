/*
 * Serializable model of one order line, with its line and order ids, goods id, price, quantity,
 * total, two status strings and the nested GoodsInfo. The accessors only hold the values, and the
 * line total is stored as given rather than computed from price and quantity.
 */
package com.telvetra.app.modle.get;

import java.io.Serializable;

/**
 * 订单明细
 */
public class OrderDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int mingxi_id;
	private int dingdan_id;
	private int shangpin_id;
	/**
	 * Price, quantity and line total are independent fields. For example, a price of 2.5 with
	 * quantity 4 is not turned into 10.0 here unless the caller sets it.
	 */
	private double danjia;
	private int shuliang;
	private double heji;
	/**
	 * The accessor names keep this field's spelling, so getMingxi_zhangtai is the matching getter.
	 */
	private String mingxi_zhangtai;
	private String tuihuo_zhuangtai;

	/**
	 * GoodsInfo implements Serializable, so the nested goods detail is serialized along with the
	 * line.
	 */
	private GoodsInfo shangpin_xq;
	public int getMingxi_id() {
		return mingxi_id;
	}
	public void setMingxi_id(int mingxi_id) {
		this.mingxi_id = mingxi_id;
	}
	public int getDingdan_id() {
		return dingdan_id;
	}
	public void setDingdan_id(int dingdan_id) {
		this.dingdan_id = dingdan_id;
	}
	public int getShangpin_id() {
		return shangpin_id;
	}
	public void setShangpin_id(int shangpin_id) {
		this.shangpin_id = shangpin_id;
	}
	public double getDanjia() {
		return danjia;
	}
	public void setDanjia(double danjia) {
		this.danjia = danjia;
	}
	public int getShuliang() {
		return shuliang;
	}
	public void setShuliang(int shuliang) {
		this.shuliang = shuliang;
	}
	public double getHeji() {
		return heji;
	}
	public void setHeji(double heji) {
		this.heji = heji;
	}
	public String getMingxi_zhangtai() {
		return mingxi_zhangtai;
	}
	public void setMingxi_zhangtai(String mingxi_zhangtai) {
		this.mingxi_zhangtai = mingxi_zhangtai;
	}
	public String getTuihuo_zhuangtai() {
		return tuihuo_zhuangtai;
	}
	public void setTuihuo_zhuangtai(String tuihuo_zhuangtai) {
		this.tuihuo_zhuangtai = tuihuo_zhuangtai;
	}
	public GoodsInfo getShangpin_xq() {
		return shangpin_xq;
	}
	public void setShangpin_xq(GoodsInfo shangpin_xq) {
		this.shangpin_xq = shangpin_xq;
	}
}
