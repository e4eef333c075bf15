// Replacement of the IM UI kit (not served by any registry): helpers for lists of users.
package com.easemob.easeui.utils;

import android.text.TextUtils;

import com.easemob.easeui.domain.EaseUser;

public class EaseCommonUtils {

	/** The letter a list sorts the user under: the first letter of the nickname (or name), else "#". */
	public static void setUserInitialLetter(EaseUser user) {
		String name = TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick();
		String letter = "#";
		if (!TextUtils.isEmpty(name)) {
			char first = Character.toUpperCase(name.charAt(0));
			if (first >= 'A' && first <= 'Z') {
				letter = String.valueOf(first);
			}
		}
		user.setInitialLetter(letter);
	}
}
