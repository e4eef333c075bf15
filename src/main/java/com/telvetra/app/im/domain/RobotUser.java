package com.telvetra.app.im.domain;

import com.easemob.easeui.domain.EaseUser;

/**
 * A chat partner that is a robot: ChatFragment marks the messages it sends one.
 */
public class RobotUser extends EaseUser {

	public RobotUser(String username) {
		super(username);
	}
}
