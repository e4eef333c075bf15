/*
 * Pairs an invoice-content id with its display name. It is built directly through the constructor,
 * not parsed from JSON here.
 */
package com.telvetra.app.modle.get;

public class InvoiceContentTypeData{

	/**
	 * neirong_id	发票内容ID
	 * mingcheng	内容名称
	 */
	private String neirong_id;
	private String mingcheng;

	/**
	 * Takes both values at once, so an instance is complete from the start; the setters can
	 * replace either value later.
	 */
	public InvoiceContentTypeData(String neirong_id,String mingcheng){
		this.neirong_id = neirong_id;
		this.mingcheng = mingcheng;
	}


	public String getNeirong_id() {
		return neirong_id;
	}

	public void setNeirong_id(String neirong_id) {
		this.neirong_id = neirong_id;
	}

	public String getMingcheng() {
		return mingcheng;
	}

	public void setMingcheng(String mingcheng) {
		this.mingcheng = mingcheng;
	}
}
