/*
 * A plain data holder with getters and setters; nothing here checks or converts the values.
 */
package com.telvetra.app.user.widget;

/**
 * One gift notice for TransTweetView: sender, text, count and gift icon.
 */
public class TextBeans {
	private String name;
	private String desc;
	private String count;
	/**
	 * An Android resource id for the icon; 0 until set.
	 */
	private int resId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}
}
