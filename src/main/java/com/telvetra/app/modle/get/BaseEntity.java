/*
 * Abstract serializable base class that requires each subclass to provide an instance fromJson,
 * which turns a JSONObject into an entity.
 */
package com.telvetra.app.modle.get;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * 解析JSON数据
	 * 
	 * @param paramJsonObject
	 * @return
	 */
	public abstract BaseEntity fromJson(JSONObject paramJsonObject);
}
