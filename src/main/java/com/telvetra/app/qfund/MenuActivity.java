package com.telvetra.app.qfund;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.qfund.ui.fragments.TabChat;
import com.telvetra.app.qfund.ui.fragments.TabCircle;
import com.telvetra.app.qfund.ui.fragments.TabLiveNew;
import com.telvetra.app.qfund.ui.fragments.TabMine;
import com.telvetra.app.qfund.ui.fragments.TabRich;
import com.telvetra.app.qfund.ui.login.SkipActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screen: five tabs (live, club, shop, find, mine) switched in one container from the
 * bottom radio group, with the unread badges of the club, find and mine tabs.
 */
public class MenuActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	public static MenuActivity instance;

	private RadioGroup bottomTabRdg;
	private View chatMessageTips;
	private View circleMessageTips;
	private View systemMessageTip;
	private final Map<Integer, Fragment> tabs = new HashMap<Integer, Fragment>();
	private Fragment currentTab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.aty_menu);
	}

	@Override
	protected void onInit() {
		bottomTabRdg = (RadioGroup) findViewById(R.id.bottom_tab_rdg);
		chatMessageTips = findViewById(R.id.chat_message_tips);
		circleMessageTips = findViewById(R.id.circle_message_tips);
		systemMessageTip = findViewById(R.id.system_message_tip);
		bottomTabRdg.setOnCheckedChangeListener(this);
	}

	/** Makes the five tabs at once, so that their receivers run from login; the home tab is shown. */
	@Override
	protected void onData() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < bottomTabRdg.getChildCount(); i++) {
			int id = bottomTabRdg.getChildAt(i).getId();
			Fragment tab = createTab(id);
			tabs.put(id, tab);
			transaction.add(R.id.content, tab).hide(tab);
		}
		transaction.commitAllowingStateLoss();
		bottomTabRdg.check(R.id.home_tab);
		if (ACache.get(this).getAsObject("UserInfos_cache_oss") == null) {
			SkipActivity.loadOss(this, mSpUtil.getToken());
		}
	}

	/** The fragment of a tab. */
	private Fragment createTab(int checkedId) {
		switch (checkedId) {
		case R.id.home_tab:
			return new TabLiveNew();
		case R.id.club_tab:
			return new TabChat();
		case R.id.shop_tab:
			return new TabRich();
		case R.id.find_tab:
			return new TabCircle();
		case R.id.mine_tab:
			return new TabMine();
		default:
			return null;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment tab = tabs.get(checkedId);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentTab != null && currentTab != tab) {
			transaction.hide(currentTab);
		}
		transaction.show(tab).commitAllowingStateLoss();
		currentTab = tab;
	}

	/** Shows or hides the club tab's badge (unread friend requests). */
	public void refreshFriendsUI(boolean show) {
		chatMessageTips.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Shows or hides the find tab's badge (new circle posts). */
	public void refreshUIWithCircles(boolean show) {
		circleMessageTips.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Shows or hides the mine tab's badge (system messages). */
	public void refreshUIWithSystem(boolean show) {
		systemMessageTip.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
}
