// Replacement of the IM UI kit (not served by any registry): the keys a chat screen is started with.
package com.easemob.easeui;

public class EaseConstant {

	public static final String EXTRA_CHAT_TYPE = "chatType";
	public static final String EXTRA_USER_ID = "userId";

	public static final int CHATTYPE_SINGLE = 1;
}
