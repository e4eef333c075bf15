/*
 * Builds a popup with up to three ListView columns over a Cityinfo tree. The selected array holds
 * the chosen index for each level. select writes it, refills the next column from items, and
 * recurses so that each lower level falls to its first entry. items walks the tree down through
 * those indices, and onClick reads them back on confirm.
 */
package com.telvetra.app.user.address;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telvetra.app.project.utils.ScreenUtils;
import com.telvetra.app.qfund.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明  ：省、市、县选择窗口。每一级一列，选中上一级后下一列显示它的下级；确定时把选中的名字（以空格分隔）
 * 和它们在各级列表中的位置（以逗号分隔，如 "2,0,1"）交给监听者。
 */
public class SelectAddressWindow implements View.OnClickListener {

	private PopupWindow window;
	private OnConfirmSelectListener listener;
	private List<Cityinfo> provinces;
	/** 显示的级数：1 省，2 省市，3 省市县 */
	private int levels;
	/**
	 * Column i shows level i; only the first levels columns are visible.
	 */
	private ListView[] columns = new ListView[3];
	/**
	 * Holds the chosen index for each level. A lower level may keep an old index after its list
	 * empties, so onClick checks each index against the list size.
	 */
	private int[] selected = new int[3];

	public SelectAddressWindow(Activity activity, List<Cityinfo> provinces, OnConfirmSelectListener listener, int levels) {
		this.provinces = provinces;
		this.listener = listener;
		this.levels = levels;

		View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_select_address, null);
		columns[0] = (ListView) contentView.findViewById(R.id.province);
		columns[1] = (ListView) contentView.findViewById(R.id.city);
		columns[2] = (ListView) contentView.findViewById(R.id.couny);
		for (int i = 0; i < columns.length; i++) {
			final int level = i;
			columns[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			columns[i].setVisibility(i < levels ? View.VISIBLE : View.GONE);
			columns[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					select(level, position);
				}
			});
		}
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.btn_confirm).setOnClickListener(this);
		columns[0].setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_single_choice, names(provinces)));
		// Selecting the first province cascades down to the first city and the first district.
		select(0, 0);

		window = new PopupWindow(activity);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setContentView(contentView);
		window.setWidth(ScreenUtils.getScreenW(activity));
		window.setHeight(ScreenUtils.getScreenH(activity) / 2);
		window.setFocusable(true);
		// With the transparent background set, focusable plus outside-touchable lets a tap outside
		// the popup close it.
		window.setOutsideTouchable(true);
	}

	/** 选中某一级的第 position 项，下级列表换成它的下级并选中第一项 */
	private void select(int level, int position) {
		selected[level] = position;
		columns[level].setItemChecked(position, true);
		// Nothing below the last shown level is filled.
		if (level + 1 < levels) {
			List<Cityinfo> children = items(level + 1);
			columns[level + 1].setAdapter(new ArrayAdapter<String>(columns[level + 1].getContext(),
					android.R.layout.simple_list_item_single_choice, names(children)));
			if (children.size() > 0) {
				select(level + 1, 0);
			} else {
				// A choice with no children also empties every deeper column.
				for (int i = level + 2; i < levels; i++) {
					columns[i].setAdapter(new ArrayAdapter<String>(columns[i].getContext(),
							android.R.layout.simple_list_item_single_choice, new ArrayList<String>()));
				}
			}
		}
	}

	/** 某一级当前可选的项 */
	private List<Cityinfo> items(int level) {
		List<Cityinfo> list = provinces;
		// For level 2 this yields provinces[selected[0]].cityInfos[selected[1]].cityInfos.
		for (int i = 0; i < level; i++) {
			list = list.get(selected[i]).getCityInfos();
			// A null child list anywhere on the way gives an empty list.
			if (list == null) {
				return new ArrayList<Cityinfo>();
			}
		}
		return list;
	}

	private List<String> names(List<Cityinfo> list) {
		List<String> names = new ArrayList<String>();
		for (Cityinfo item : list) {
			names.add(item.getCity_name());
		}
		return names;
	}

	public void showAsDropDown(View anchor) {
		window.showAsDropDown(anchor);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			StringBuilder data = new StringBuilder();
			StringBuilder id = new StringBuilder();
			for (int i = 0; i < levels; i++) {
				List<Cityinfo> list = items(i);
				// Stops at the first level with no entry at the stored index, so a city without
				// districts confirms as two names and "2,0".
				if (selected[i] >= list.size()) {
					break;
				}
				data.append(i > 0 ? " " : "").append(list.get(selected[i]).getCity_name());
				id.append(i > 0 ? "," : "").append(selected[i]);
			}
			listener.onConfirmSelect(data.toString(), id.toString());
		}
		// Both buttons close the popup; cancel reports nothing.
		window.dismiss();
	}

	public interface OnConfirmSelectListener {
		void onConfirmSelect(String data, String id);
	}
}
