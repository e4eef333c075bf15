/*
 * Wraps PreferenceManager's three notification switches. Every call reads or writes the stored
 * value with nothing cached here, so PreferenceManager.init must have run first.
 */
package com.telvetra.app.im.qchat;

/**
 * The chat notification switches (message, sound, vibrate), kept by PreferenceManager.
 */
public class EmModel {

	public boolean getSettingMsgNotification() {
		// Stays true until the user turns it off, which is the default PreferenceManager gives.
		return PreferenceManager.getInstance().getSettingMsgNotification();
	}

	public void setSettingMsgNotification(boolean on) {
		PreferenceManager.getInstance().setSettingMsgNotification(on);
	}

	public boolean getSettingMsgSound() {
		return PreferenceManager.getInstance().getSettingMsgSound();
	}

	public void setSettingMsgSound(boolean on) {
		PreferenceManager.getInstance().setSettingMsgSound(on);
	}

	public boolean getSettingMsgVibrate() {
		return PreferenceManager.getInstance().getSettingMsgVibrate();
	}

	public void setSettingMsgVibrate(boolean on) {
		PreferenceManager.getInstance().setSettingMsgVibrate(on);
	}
}
