// Replacement of the IM UI kit (not served by any registry): the kit's default emoji.
package com.easemob.easeui.model;

import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.utils.EaseSmileUtils;

public class EaseDefaultEmojiconDatas {

	public static EaseEmojicon[] getData() {
		EaseEmojicon[] data = new EaseEmojicon[EaseSmileUtils.ICONS.length];
		for (int i = 0; i < data.length; i++) {
			data[i] = new EaseEmojicon(EaseSmileUtils.ICONS[i], EaseSmileUtils.emojiText(i));
		}
		return data;
	}
}
