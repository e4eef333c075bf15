/*
 * Turns request parameters into a URL path suffix. The value is serialized to JSON with Gson and
 * Base64-encoded by Base64Utils, with each '/' replaced by '-'. The result is appended directly to
 * the base URL and the whole string is passed through AppUtils.checkURL. A null value, or an empty
 * list of usernames, returns the base URL unchanged.
 */
package com.telvetra.app.network.http;

import com.google.gson.Gson;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.Base64Utils;

import java.util.List;
import java.util.Map;

public class ParamsUtils
{
	/**
	 * 获取返回字符串
	 * 
	 * @param requesturl
	 * @param obj
	 * @return
	 */
	public static String getResponseStr(String requesturl, Object obj)
	{
		if (obj == null)
			return requesturl;
		Gson gson = new Gson();
		String json = gson.toJson(obj);
		// Base64 output can contain '/', which would split the URL path, so each one becomes '-'.
		json = Base64Utils.getBase64(json).replaceAll("/", "-");
		return AppUtils.checkURL(requesturl + json);
	}

	/**
	 * 获取环信返回字符串
	 * 
	 * @param requesturl
	 * @param usernames
	 * @return
	 */
	public static String getHxResponseApi(String requesturl, List<String> usernames)
	{
		if (null == usernames || usernames.size() <= 0)
		{
			return requesturl;
		}

		Gson gson = new Gson();
		String json = gson.toJson(usernames);
		json = Base64Utils.getBase64(json).replaceAll("/", "-");
		return AppUtils.checkURL(requesturl + json);
	}

	/**
	 * 拼接请求Api
	 * 
	 * @param requesturl
	 * @param params
	 * @return
	 */
	public static String buildParams(String requesturl, Map<String, Object> params)
	{
		// Only null is skipped; an empty map is still serialized as "{}" and appended in encoded
		// form.
		if (params != null)
		{
			Gson gson = new Gson();
			String json = gson.toJson(params);
			json = Base64Utils.getBase64(json).replaceAll("/", "-");
			return AppUtils.checkURL(requesturl + json);
		}
		return requesturl;
	}
}
