// Replacement of the IM UI kit (not served by any registry): an input bar with an emoji menu and a menu of
// extra items under it.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.easemob.easeui.R;
import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.domain.EaseEmojiconGroupEntity;
import com.easemob.easeui.model.EaseDefaultEmojiconDatas;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.easeui.widget.emojicon.EaseEmojiconMenu;
import com.easemob.easeui.widget.emojicon.EaseEmojiconMenuBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EaseChatInputMenu extends LinearLayout {

	private EaseChatPrimaryMenuBase primaryMenu;
	private EaseEmojiconMenuBase emojiconMenu;
	private final LinearLayout extendMenu;
	private ChatInputMenuListener listener;
	private boolean inited;

	public EaseChatInputMenu(Context context) {
		this(context, null);
	}

	public EaseChatInputMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
		extendMenu = (LinearLayout) findViewById(R.id.extend_menu);
	}

	/** Replaces the kit's own input bar; called before init. */
	public void setCustomPrimaryMenu(EaseChatPrimaryMenuBase customPrimaryMenu) {
		primaryMenu = customPrimaryMenu;
	}

	/** Builds the bar and the emoji menu, with the kit's default emoji when groups is null. */
	public void init(List<EaseEmojiconGroupEntity> groups) {
		if (inited) {
			return;
		}
		inited = true;
		if (primaryMenu == null) {
			primaryMenu = new EaseChatPrimaryMenu(getContext());
		}
		((FrameLayout) findViewById(R.id.primary_menu_container)).addView(primaryMenu);
		if (groups == null) {
			groups = Collections.singletonList(new EaseEmojiconGroupEntity(R.drawable.ee_1,
					Arrays.asList(EaseDefaultEmojiconDatas.getData())));
		}
		EaseEmojiconMenu menu = (EaseEmojiconMenu) LayoutInflater.from(getContext())
				.inflate(R.layout.ease_layout_emojicon_menu, null);
		menu.init(groups);
		menu.setVisibility(View.GONE);
		emojiconMenu = menu;
		((FrameLayout) findViewById(R.id.emojicon_menu_container)).addView(emojiconMenu);

		primaryMenu.setChatPrimaryMenuListener(new EaseChatPrimaryMenuBase.EaseChatPrimaryMenuListener() {
			@Override
			public void onSendBtnClicked(String content) {
				if (listener != null) {
					listener.onSendMessage(content);
				}
			}

			@Override
			public void onToggleEmojiconClicked() {
				toggle(emojiconMenu, extendMenu);
			}

			@Override
			public void onToggleExtendClicked() {
				toggle(extendMenu, emojiconMenu);
			}

			@Override
			public void onEditTextClicked() {
				hideExtendMenuContainer();
			}
		});
		emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener() {
			@Override
			public void onExpressionClicked(EaseEmojicon emojicon) {
				if (emojicon.getType() != EaseEmojicon.Type.BIG_EXPRESSION) {
					if (emojicon.getEmojiText() != null) {
						primaryMenu.onEmojiconInputEvent(EaseSmileUtils.getSmiledText(getContext(),
								emojicon.getEmojiText()));
					}
				} else if (listener != null) {
					listener.onBigExpressionClicked(emojicon);
				}
			}

			@Override
			public void onDeleteImageClicked() {
				primaryMenu.onEmojiconDeleteEvent();
			}
		});
	}

	private void toggle(View shown, View other) {
		other.setVisibility(View.GONE);
		if (shown.getVisibility() == View.VISIBLE) {
			hideExtendMenuContainer();
		} else {
			shown.setVisibility(View.VISIBLE);
		}
	}

	public void hideExtendMenuContainer() {
		emojiconMenu.setVisibility(View.GONE);
		extendMenu.setVisibility(View.GONE);
		primaryMenu.onExtendMenuContainerHide();
	}

	public EaseEmojiconMenuBase getEmojiconMenu() {
		return emojiconMenu;
	}

	/** Adds an item to the menu that the bar's "more" key opens. */
	public void registerExtendMenuItem(int nameRes, int drawableRes, final int itemId,
			final EaseChatExtendMenuItemClickListener itemListener) {
		Button item = new Button(getContext());
		item.setText(nameRes);
		item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				itemListener.onClick(itemId, view);
			}
		});
		// Items are placed side by side in one row of equal widths, unlike the kit, whose extend
		// menu is a grid of several columns that wraps into more rows.
		extendMenu.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setChatInputMenuListener(ChatInputMenuListener listener) {
		this.listener = listener;
	}

	public interface ChatInputMenuListener {

		void onSendMessage(String content);

		boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

		void onBigExpressionClicked(EaseEmojicon emojicon);
	}

	public interface EaseChatExtendMenuItemClickListener {

		void onClick(int itemId, View view);
	}
}
