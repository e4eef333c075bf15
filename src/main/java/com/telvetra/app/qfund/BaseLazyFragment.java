package com.telvetra.app.qfund;

import android.os.Bundle;

/**
 * A fragment that loads its data only when the user comes to see it: lazyLoad runs each time it
 * becomes visible (in a pager) and once its views exist when it is visible already.
 */
public abstract class BaseLazyFragment extends BaseFragment {

	protected abstract void lazyLoad();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && getView() != null) {
			lazyLoad();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getUserVisibleHint()) {
			lazyLoad();
		}
	}
}
