package com.telvetra.app.project.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Input checks, the request path clean-up, the way to the login screen and dp to pixels.
 */
public class AppUtils {

	/** Drops the white space that a request path can't carry. */
	public static String checkURL(String url) {
		return url.replaceAll("\\s", "");
	}

	public static void goToLogin(Context context) {
		Intent intent = new Intent().setClassName(context,
				"com.telvetra.app.qfund.ui.login.LoginActivity");
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** A mobile number: 11 digits. */
	public static boolean checkPhone(String phone) {
		return phone != null && phone.matches("\\d{11}");
	}

	public static boolean checkEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** A user number: 5 to 20 characters. */
	public static boolean checkRichNum(String richNum) {
		if (TextUtils.isEmpty(richNum)) {
			return false;
		}
		int length = richNum.trim().length();
		return length >= 5 && length <= 20;
	}

	public static int dp2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
