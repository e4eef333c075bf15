/*
 * Holds one address as eleven string fields, read and written through plain getters and setters
 * with no checks or conversion.
 */
package com.telvetra.app.modle.get;

import java.io.Serializable;

/**
 * A delivery address as the address list returns it; it travels between screens as an Intent extra.
 */
public class AddressBean implements Serializable {
	/**
	 * A fixed version id keeps a serialized copy readable by this class after fields are added, as
	 * long as the id is left unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every value is kept as a string, ids included; nothing here parses or validates them.
	 */
	private String dizhi_id;
	private String dizhi;
	private String lianxidianhua;
	private String changyong;
	private String lianxiren;
	/**
	 * Each of the three region levels comes as a name and an id. Setting one leaves the other as
	 * it was, so callers keep each pair matching.
	 */
	private String province_name;
	private String city_name;
	private String district_name;
	private String province_id;
	private String city_id;
	private String district_id;

	/**
	 * Each getter returns null for a field that was never set.
	 */
	public String getDizhi_id() {
		return dizhi_id;
	}

	public void setDizhi_id(String dizhi_id) {
		this.dizhi_id = dizhi_id;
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

	public String getChangyong() {
		return changyong;
	}

	public void setChangyong(String changyong) {
		this.changyong = changyong;
	}

	public String getLianxiren() {
		return lianxiren;
	}

	public void setLianxiren(String lianxiren) {
		this.lianxiren = lianxiren;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}
}
