/*
 * Carries the header and content text for an invoice, plus a flag saying whether an invoice is
 * wanted. It implements Serializable so it can travel inside Java serialization.
 */
package com.telvetra.app.modle.get;

import java.io.Serializable;

public class InvoiceSimpleData implements Serializable{
	/**
	 * taitou	发票抬头
	 * neirong	发票内容
	 */
	private String taitou;
	private String neirong;

	public String getTaitou() {
		return taitou;
	}

	public void setTaitou(String taitou) {
		this.taitou = taitou;
	}

	public String getNeirong() {
		return neirong;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public boolean isInvoice() {
		return isInvoice;
	}

	/**
	 * Sets the flag that isInvoice reads; the getter and setter follow different naming styles.
	 */
	public void setIsInvoice(boolean bisInvoice) {
		this.isInvoice = bisInvoice;
	}

	/**
	 * Starts false, so no invoice is requested until setIsInvoice(true) is called.
	 */
	private boolean isInvoice;

}
