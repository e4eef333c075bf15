/*
 * Holds string constants for the chat layer: list-item keys, account-state strings, broadcast
 * action names and a robot message attribute key. These add to the constants inherited from
 * EaseConstant.
 */
package com.telvetra.app.im.qchat;

import com.easemob.easeui.EaseConstant;

public class Constant extends EaseConstant {
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	/**
	 * Chat Room Id
	 * */
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String ACCOUNT_CONFLICT = "conflict";
	
	/**
	 * The three action strings are plain values, so a sender and a receiver match only if both use
	 * the same constant.
	 */
	public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
	public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
	public static final String ACTION_CONTACT_AGREED = "action_contact_agreed";
	
	/**
	 * Chat Robot
	 * */
	public static final String CHAT_ROBOT = "item_robots";
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
