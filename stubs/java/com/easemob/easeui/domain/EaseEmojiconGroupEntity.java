// Replacement of the IM UI kit (not served by any registry): a group of emoji shown together (the kit's
// menu shows no group tabs, so the group's icon is not kept).
package com.easemob.easeui.domain;

import java.util.List;

public class EaseEmojiconGroupEntity {

	private final List<EaseEmojicon> emojiconList;

	public EaseEmojiconGroupEntity(int icon, List<EaseEmojicon> emojiconList) {
		this.emojiconList = emojiconList;
	}

	public List<EaseEmojicon> getEmojiconList() {
		return emojiconList;
	}
}
