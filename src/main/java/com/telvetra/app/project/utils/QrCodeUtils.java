/*
 * Serialises a QR action into a JSON string with Gson, or returns an empty string when the action
 * or its name is missing.
 */
package com.telvetra.app.project.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.telvetra.app.modle.bean.QrCodeBean;

/**
 * 二维码工具
 * 
 **/
public class QrCodeUtils {

	/**
	 * 生成二维码内容的 JSON 字符串，action 或 act_id 为空时返回空串
	 */
	public static String buildQrCode(String qrAction, String qrActionName,
			String qrActionInfo, String qrActionEx) {

		String jsonString = "";

		// TextUtils.isEmpty treats null and "" alike. Info and extension may be null, and Gson
		// leaves null fields out by default.
		if (TextUtils.isEmpty(qrAction)) {
			jsonString = "";
		} else if (TextUtils.isEmpty(qrActionName)) {
			jsonString = "";
		} else {
			QrCodeBean qrCodeBean = new QrCodeBean();
			qrCodeBean.setQrAction(qrAction);
			qrCodeBean.setQrActionName(qrActionName);
			qrCodeBean.setQrActionInfo(qrActionInfo);
			qrCodeBean.setQrActExt(qrActionEx);
			Gson gson = new Gson();
			jsonString = gson.toJson(qrCodeBean);
		}

		return jsonString;
	}
}
