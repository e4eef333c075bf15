/*
 * Plain accessor model of one issued invoice, with its ids, header, amount, content, number and
 * creation time.
 */
package com.telvetra.app.modle.get;

public class InvoiceDetailBean {

	/**
	 * Both ids are primitive ints, so an id that was never set reads as 0, not null.
	 */
	private int fapiao_id;
	private int dingdan_id;
	private String taitou;
	/**
	 * The amount is held as a double, so binary rounding applies when it is summed or compared for
	 * equality.
	 */
	private double jine;
	private String neirong;
	private String fapiaohaoma;
	private String createtime;
	public int getFapiao_id() {
		return fapiao_id;
	}
	public void setFapiao_id(int fapiao_id) {
		this.fapiao_id = fapiao_id;
	}
	public int getDingdan_id() {
		return dingdan_id;
	}
	public void setDingdan_id(int dingdan_id) {
		this.dingdan_id = dingdan_id;
	}
	public String getTaitou() {
		return taitou;
	}
	public void setTaitou(String taitou) {
		this.taitou = taitou;
	}
	public double getJine() {
		return jine;
	}
	public void setJine(double jine) {
		this.jine = jine;
	}
	public String getNeirong() {
		return neirong;
	}
	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}
	public String getFapiaohaoma() {
		return fapiaohaoma;
	}
	public void setFapiaohaoma(String fapiaohaoma) {
		this.fapiaohaoma = fapiaohaoma;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	
}
