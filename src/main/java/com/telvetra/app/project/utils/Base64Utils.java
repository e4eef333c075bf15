package com.telvetra.app.project.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of a text's UTF-8 bytes, on one line, as the request paths carry it.
 */
public class Base64Utils {

	public static String getBase64(String str) {
		try {
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
