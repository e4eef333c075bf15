/*
 * Shows the live tab: a pull-to-refresh list whose header shows the first current live room, and
 * whose rows are past rooms loaded page by page. Both lists come from the same list endpoint, and
 * the past-room request adds zhuangtai 2. Each async callback stops the pull indicators and parses
 * the result, then updates the header or the adapter only when the result is non-empty. The shared
 * page counter is reset on refresh, raised on load-more and stepped back when a later page comes
 * back empty. Header clicks open LiveAnchorActivity or LiveActivity with the first room's ids and
 * stream address, and row clicks open LiveActivity for a past room with source dianbo.
 */
package com.telvetra.app.qfund.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.widget.BannerItem;
import com.telvetra.app.modle.get.LiveRoom;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragment;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.FinishedAdapter;
import com.telvetra.app.qfund.ui.online.LiveActivity;
import com.telvetra.app.qfund.ui.online.LiveAnchorActivity;
import com.telvetra.app.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**直播主页面**/
@SuppressLint("InflateParams")
public class TabLive extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener,
		android.widget.AdapterView.OnItemClickListener {

	private Button test1;
	private Button test2;

	private RelativeLayout goLiveButton;
	private XListView mListview;
	/**
	 * Rooms from the first request; only element 0 is ever read, for the header and its buttons.
	 * It is replaced by the parser's result on each completed load, which is why every reader
	 * checks it for null and size first.
	 */
	private List<LiveRoom> liveRooms = new ArrayList<LiveRoom>();
	private List<BannerItem> adListInfo = new ArrayList<BannerItem>();

	private ImageView liveRoomBg;
	private TextView liveTitle;
	private TextView liveState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View homeView = inflater
				.inflate(R.layout.fragment_tab_live_listview, null);
		mListview = (XListView) homeView.findViewById(R.id.tab_live_ListView);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setPullLoadEnable(false);
		mListview.setOnItemClickListener(this);
		initHeaderView(inflater);
		return homeView;
	}

	private void initHeaderView(LayoutInflater inflater) {
		View homeView = inflater.inflate(R.layout.fragment_tab_live, null);
		goLiveButton = (RelativeLayout) homeView
				.findViewById(R.id.go_live_button);
		goLiveButton.setOnClickListener(this);
		// Stays disabled until showLiveRoomsView runs after a non-empty room list arrives; the two
		// test buttons have no such gate but check liveRooms themselves.
		goLiveButton.setEnabled(false);
		liveRoomBg = (ImageView) homeView.findViewById(R.id.live_room_bg);
		liveTitle = (TextView) homeView.findViewById(R.id.live_room_title);
		liveState = (TextView) homeView.findViewById(R.id.live_state_view);
		test1 = (Button) homeView.findViewById(R.id.onTestAnchor);
		test2 = (Button) homeView.findViewById(R.id.onTestFans);
		test1.setOnClickListener(this);
		test2.setOnClickListener(this);
		mListview.setAdapter(null);
		// The header layout becomes a header row of the list, so it scrolls with the past rooms
		// below it and the data rows start after it, which the offset in onItemClick accounts for.
		mListview.addHeaderView(homeView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each load runs only while its list is still empty, so coming back to the fragment after
		// a successful load reuses the data; a pull-to-refresh reloads both.
		if (liveRooms == null || liveRooms.size() == 0) {
			loadingLiveRoom();
		}
		if (finishedRooms == null || finishedRooms.size() == 0) {
			loadingFinishedLiveRoom();
		}
	}

	@Override
	public void onRefresh() {
		// Refresh restarts paging: both requests go out with page 1, and page 1 makes
		// showfinishedRoomsView replace the past-room list and adapter instead of appending.
		page = 1;
		loadingLiveRoom();
		loadingFinishedLiveRoom();
	}

	@Override
	public void onLoadMore() {
		// Load-more fetches past rooms only; page is raised before the request so it asks for the
		// next page, and the callback lowers it again if nothing comes back.
		page++;
		loadingFinishedLiveRoom();
	}

	private void onLoadView() {
		// Called first in both completion callbacks, whatever the result, so the pull indicators
		// stop once a response arrives.
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	/** 加载直播间 **/
	private void loadingLiveRoom() {
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			HashMap<String, Object> getMap = new HashMap<String, Object>();
			// page is the same counter the past-room request uses; after a refresh it is 1.
			getMap.put("page", page);
			String requestApi = ParamsUtils.buildParams(
					"app2/zhibo/list_zhibojian/", getMap);
			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {

				@Override
				public void onCompleted(String request, String result) {
					onLoadView();
					// The two boolean arguments are the reverse of those passed for past rooms
					// (true, false here; false, true there).
					liveRooms = ResponseUtils.getLiveRooms(getActivity(),
							result, true, false);
					if (liveRooms != null && liveRooms.size() > 0) {
						showLiveRoomsView();
					}
				}
			});
		} else {
			ShowToast.showShort(getActivity(), R.string.net_break);
		}
	}

	protected void showLiveRoomsView() {
		goLiveButton.setEnabled(true);
		// Only the first room is shown: its title goes to the header text and its pic is loaded
		// into the background image without Glide's fade animation.
		liveTitle.setText(liveRooms.get(0).title);
		Glide.with(getActivity()).load(liveRooms.get(0).pic).dontAnimate()
				.into(liveRoomBg);
	}

	/**
	 * Rows behind the list adapter; replaced by a page-1 result and appended to for later pages.
	 */
	private List<LiveRoom> finishedRooms = new ArrayList<LiveRoom>();
	/**
	 * 1-based page number sent with both requests.
	 */
	private int page = 1;
	/**
	 * Rebuilt on each page-1 result; later pages only notify it.
	 */
	private FinishedAdapter mAdapter = null;

	/** 加载历史直播间 **/
	private void loadingFinishedLiveRoom() {
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			HashMap<String, Object> getMap = new HashMap<String, Object>();
			getMap.put("page", page);
			// zhuangtai 2 is the only difference from the live-room request, which uses the same
			// endpoint and page.
			getMap.put("zhuangtai", 2);
			String requestApi = ParamsUtils.buildParams(
					"app2/zhibo/list_zhibojian/", getMap);
			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {

				@Override
				public void onCompleted(String request, String result) {
					onLoadView();
					List<LiveRoom> getLists = ResponseUtils.getLiveRooms(
							getActivity(), result, false, true);
					// An empty or failed page leaves finishedRooms and the adapter untouched, so
					// the last page loaded stays visible, and steps a later page back.
					if (getLists != null && getLists.size() > 0) {
						showfinishedRoomsView(getLists);
					} else if (page > 1) {
						page--;
					}
				}
			});
		} else {
			ShowToast.showShort(getActivity(), R.string.net_break);
		}
	}

	protected void showfinishedRoomsView(List<LiveRoom> getLists) {
		// Later pages append item by item to finishedRooms, the list the page-1 branch took from
		// getLists, and then notify the adapter built from that list.
		if (page != 1) {
			for (LiveRoom item : getLists) {
				finishedRooms.add(item);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			// Page 1 replaces everything: finishedRooms and a new adapter both take getLists.
			finishedRooms = getLists;
			if (mAdapter != null) {
				mAdapter = null;
			}
			mAdapter = new FinishedAdapter(getActivity(), getLists);
			mListview.setAdapter(mAdapter);
			// A first page with fewer than 10 rooms turns load-more off; for example, 7 rooms
			// disables it, while 10 enables it, so the next pull requests page 2.
			if (getLists.size() < 10) {
				mListview.setPullLoadEnable(false);
			} else {
				mListview.setPullLoadEnable(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_live_button:
			// Only element 0 is used; a missing streamInfo stops the click with a toast before any
			// activity starts.
			if (liveRooms != null && liveRooms.size() > 0) {
				if (liveRooms.get(0).streamInfo == null) {
					ShowToast.showShort(getActivity(), "节目还未开始哦");
					return;
				}
				// User type 2 opens the anchor screen with the stream info as JSON text; any other
				// type opens the viewer screen, which needs a non-empty rtmpPublishUrl even when
				// dianbodizhi is played instead.
				if (mSpUtil.getUserType() == 2) {
					Intent intent = new Intent(getActivity(),
							LiveAnchorActivity.class);
					intent.putExtra("now_live_room_id", liveRooms.get(0).room_id);
					intent.putExtra("now_zhubo_im_user_id",
							liveRooms.get(0).zhubo_im_user_id);
					intent.putExtra("stream_json_str",
							liveRooms.get(0).streamInfo.toString());
					startActivity(intent);
				} else {
					final String rtmpPublishUrl = liveRooms.get(0).rtmpPublishUrl;
					final String dianbodizhi = liveRooms.get(0).dianbodizhi;
					int zhuangtai = liveRooms.get(0).zhuangtai;
					if (rtmpPublishUrl != null
							&& !TextUtils.isEmpty(rtmpPublishUrl)) {

						Intent intent = new Intent(getActivity(),
								LiveActivity.class);
						intent.putExtra("now_live_room_id", liveRooms.get(0).room_id);
						intent.putExtra("now_zhubo_im_user_id", liveRooms.get(0).zhubo_im_user_id);
						// zhuangtai 4 plays dianbodizhi and sets the source extra to dianbo; any
						// other state plays rtmpPublishUrl with no source extra.
						if (zhuangtai == 4) {
							intent.putExtra("now_live_video_path", dianbodizhi);
							intent.putExtra("now_live_room_sorce", "dianbo");
						}else{
							intent.putExtra("now_live_video_path", rtmpPublishUrl);
						}
						
						startActivity(intent);
					} else {
						ShowToast.showShort(getActivity(), "播放信息获取失败,请稍后再试");
					}
				}
			}
			break;
			
		case R.id.onTestAnchor:
			// Same as the user-type-2 branch of go_live_button, but without checking the user
			// type.
			if (liveRooms != null && liveRooms.size() > 0) {
				if (liveRooms.get(0).streamInfo == null) {
					ShowToast.showShort(getActivity(), "节目还未开始哦");
					return;
				}
				Intent intent = new Intent(getActivity(),
						LiveAnchorActivity.class);
				intent.putExtra("now_live_room_id", liveRooms.get(0).room_id);
				intent.putExtra("now_zhubo_im_user_id",
						liveRooms.get(0).zhubo_im_user_id);
				intent.putExtra("stream_json_str",
						liveRooms.get(0).streamInfo.toString());
				startActivity(intent);
			}
			break;
		case R.id.onTestFans:
			// Same as the viewer branch of go_live_button, except that it always plays
			// rtmpPublishUrl and ignores zhuangtai.
			if (liveRooms != null && liveRooms.size() > 0) {
				if (liveRooms.get(0).streamInfo == null) {
					ShowToast.showShort(getActivity(), "节目还未开始哦");
					return;
				}
				final String rtmpPublishUrl = liveRooms.get(0).rtmpPublishUrl;
				if (rtmpPublishUrl != null
						&& !TextUtils.isEmpty(rtmpPublishUrl)) {
					Intent intent = new Intent(getActivity(),
							LiveActivity.class);
					intent.putExtra("now_live_room_id", liveRooms.get(0).room_id);
					intent.putExtra("now_zhubo_im_user_id",
							liveRooms.get(0).zhubo_im_user_id);
					intent.putExtra("now_live_video_path", rtmpPublishUrl);
					startActivity(intent);
				} else {
					ShowToast.showShort(getActivity(), "播放信息获取失败,请稍后再试");
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any exception in this block, such as an index out of range from a position below 2, is
		// caught, and the click then does nothing.
		try {
			// position - 2 turns the list position into an index in finishedRooms, so position 2
			// is finishedRooms[0]; a row opens only if its history_full_url is non-empty.
			if (finishedRooms.get(position - 2) != null
					&& finishedRooms.get(position - 2).history_full_url != null
					&& !TextUtils.isEmpty(finishedRooms.get(position - 2).history_full_url)) {

				Intent intent = new Intent(getActivity(), LiveActivity.class);
				intent.putExtra("now_live_room_id", finishedRooms.get(position - 2).room_id);
				intent.putExtra("now_zhubo_im_user_id", finishedRooms.get(position - 2).zhubo_im_user_id);
				// dianbodizhi is preferred as the video path and history_full_url is the fallback;
				// either way the source extra is dianbo.
				if (TextUtils.isEmpty(finishedRooms.get(position - 2).dianbodizhi)) {
					intent.putExtra("now_live_video_path", finishedRooms.get(position - 2).history_full_url);
				} else {
					intent.putExtra("now_live_video_path", finishedRooms.get(position - 2).dianbodizhi);
				}
				intent.putExtra("now_live_room_sorce", "dianbo");
				startActivity(intent);
			}
		} catch (Exception e) {

		}
	}
}
