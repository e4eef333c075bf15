// Replacement of the IM UI kit (not served by any registry): a grid of emoji with a delete key at its end.
package com.easemob.easeui.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.R;
import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.domain.EaseEmojiconGroupEntity;

import java.util.ArrayList;
import java.util.List;

public class EaseEmojiconMenu extends EaseEmojiconMenuBase {

	private final List<EaseEmojicon> emojicons = new ArrayList<EaseEmojicon>();

	public EaseEmojiconMenu(Context context) {
		super(context);
	}

	public EaseEmojiconMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(List<EaseEmojiconGroupEntity> groups) {
		for (EaseEmojiconGroupEntity group : groups) {
			emojicons.addAll(group.getEmojiconList());
		}
		GridView grid = (GridView) findViewById(R.id.ease_emojicon_grid);
		grid.setAdapter(new BaseAdapter() {

			public int getCount() {
				return emojicons.size() + 1;
			}

			public Object getItem(int position) {
				return position < emojicons.size() ? emojicons.get(position) : null;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				int size = getResources().getDimensionPixelSize(R.dimen.ease_emojicon_size);
				// All the groups' emoji share one grid with a single delete key after the last
				// emoji, unlike the kit's paged menu, which ends each page with a delete key and
				// shows a tab for each group.
				if (position == emojicons.size()) {
					TextView delete = new TextView(getContext());
					delete.setText(R.string.ease_emojicon_delete);
					delete.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.WRAP_CONTENT, size));
					return delete;
				}
				ImageView icon = new ImageView(getContext());
				icon.setLayoutParams(new GridView.LayoutParams(size, size));
				icon.setImageResource(emojicons.get(position).getIcon());
				return icon;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener == null) {
					return;
				}
				if (position == emojicons.size()) {
					listener.onDeleteImageClicked();
				} else {
					listener.onExpressionClicked(emojicons.get(position));
				}
			}
		});
	}
}
