// Replacement of the IM UI kit (not served by any registry): one emoji, its icon and the text it stands for.
package com.easemob.easeui.domain;

public class EaseEmojicon {

	public enum Type {
		NORMAL, BIG_EXPRESSION
	}

	private final int icon;
	private final String emojiText;

	public EaseEmojicon(int icon, String emojiText) {
		this.icon = icon;
		this.emojiText = emojiText;
	}

	public int getIcon() {
		return icon;
	}

	public String getEmojiText() {
		return emojiText;
	}

	/** The kit's emoji are all normal ones, written into the text. */
	public Type getType() {
		return Type.NORMAL;
	}
}
