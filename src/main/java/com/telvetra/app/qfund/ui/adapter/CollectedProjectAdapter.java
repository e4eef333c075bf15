/*
 * Reuses the favourites adapter's row binding and overrides only its three hooks. It supplies a
 * project layout, that layout's description text id, and getJiandanjieshao as the text in place of
 * the price.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;

import com.telvetra.app.modle.get.CollectionBean;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * 收藏的项目: picture, name and short intro of each favourite project.
 */
public class CollectedProjectAdapter extends CollectedGoodsAdapter {

	public CollectedProjectAdapter(Context context, List<CollectionBean> listData) {
		super(context, listData);
	}

	@Override
	protected int itemLayout() {
		return R.layout.item_collected_project;
	}

	@Override
	protected int detailId() {
		return R.id.collected_desc;
	}

	@Override
	protected String detail(CollectionBean item) {
		return item.getJiandanjieshao();
	}
}
