package com.telvetra.app.modle.bean;

import java.io.Serializable;

/**
 * A place picked on the map, handed on in the "SelectAddress" broadcast.
 */
public class BMapAddress implements Serializable {
	private static final long serialVersionUID = 1L;

	private double lat;
	private double lng;
	private String bMapAdress;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getBMapAdress() {
		return bMapAdress;
	}

	public void setBMapAdress(String bMapAdress) {
		this.bMapAdress = bMapAdress;
	}
}
