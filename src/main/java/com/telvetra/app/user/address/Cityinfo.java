/*
 * A plain data node of the province, city and district tree that SelectAddressWindow walks.
 */
package com.telvetra.app.user.address;

import java.util.List;

/**
 * A province, city or district; cityInfos holds the next level down.
 */
public class Cityinfo {
	private String id;
	private String city_name;
	/**
	 * May be null; SelectAddressWindow.items treats a null child list as empty.
	 */
	private List<Cityinfo> cityInfos;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public List<Cityinfo> getCityInfos() {
		return cityInfos;
	}

	public void setCityInfos(List<Cityinfo> cityInfos) {
		this.cityInfos = cityInfos;
	}
}
