/*
 * Shows one room's memos in a ListView backed by memoLists, which loadingMemos replaces wholesale
 * with each HTTP reply. A load runs when the view is created, after setSoftInputMessage sends a
 * memo, and when onEvent sees a matching command message. The IM listener is registered only
 * between onResume and onPause.
 */
package com.telvetra.app.qfund.ui.online;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.telvetra.app.modle.get.LiveMemo;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragment;
import com.telvetra.app.qfund.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Memos to the anchor of a live room: the viewer's own and, for the anchor, all those left to
 * them. A new memo to this user arrives as the IM command message "zhibojian_liuyan"; the list
 * reloads and the MeloListener is told.
 */
public class MemoFragment extends BaseFragment implements EMEventListener {
	private static final String MEMO_ACTION = "zhibojian_liuyan";
	private ListView mListview;
	private MemoAdapter mAdapter = null;
	/**
	 * Backs every MemoAdapter row; each reply replaces its whole content, so rows from an earlier
	 * load never pile up.
	 */
	private List<LiveMemo> memoLists = new ArrayList<LiveMemo>();
	private String roomId = "";
	private MeloListener meloListener = null;

	public MemoFragment() {
	}

	public MemoFragment(String rid) {
		roomId = rid;
		Bundle args = new Bundle();
		args.putString("rid", rid);
		setArguments(args);
	}

	public void setMeloListener(MeloListener listener) {
		meloListener = listener;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Rereads the room id from the arguments. A fragment the system recreates goes through the
		// empty constructor, which sets no roomId, but its arguments Bundle is restored.
		roomId = getArguments().getString("rid");
		View parentView = inflater.inflate(R.layout.fragment_room_memo, null);
		mListview = (ListView) parentView.findViewById(R.id.memoListView);
		mAdapter = new MemoAdapter();
		mListview.setAdapter(mAdapter);
		loadingMemos();
		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only new command messages are delivered, and only while the fragment is resumed; onPause
		// unregisters, so a memo that arrives while paused shows up only at the next load.
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewCMDMessage });
	}

	@Override
	public void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}

	/** token, room_id → the memos of this room that this user left or was left */
	private void loadingMemos() {
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("token", mSpUtil.getToken());
		getMap.put("room_id", roomId);
		String requestApi = ParamsUtils.buildParams("app2/zhibo/list_zhibojian_liuyan/", getMap);
		AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
			@Override
			public void onCompleted(String request, String result) {
				List<LiveMemo> getList = ResponseUtils.getLiveMemos(mActivity, result);
				// A null parse result leaves the rows shown as they are.
				if (getList != null && mAdapter != null) {
					memoLists.clear();
					memoLists.addAll(getList);
					mAdapter.notifyDataSetChanged();
					// Jumps to the last row after every reload.
					mListview.setSelection(mAdapter.getCount() - 1);
				}
			}
		});
	}

	/** Leaves the memo inputMsg to the user to_im_user_id (the anchor) in this room. */
	public void setSoftInputMessage(String to_im_user_id, String inputMsg) {
		// With no network nothing is sent and only a toast is shown; the memo text is not kept
		// here.
		if (NetWorkUtils.isNetworkAvailable(mActivity)) {
			HashMap<String, Object> getMap = new HashMap<String, Object>();
			getMap.put("token", mSpUtil.getToken());
			getMap.put("room_id", roomId);
			getMap.put("to_im_user_id", to_im_user_id);
			getMap.put("content", inputMsg);
			String requestApi = ParamsUtils.buildParams("app2/zhibo/send_zhibojian_liuyan/", getMap);
			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
				@Override
				public void onCompleted(String request, String result) {
					// The list is reloaded only when ResponseUtils.isOperationErr returns true for
					// the reply.
					if (ResponseUtils.isOperationErr(mActivity, result)) {
						loadingMemos();
					}
				}
			});
		} else {
			ShowToast.showShort(mActivity, R.string.net_break);
		}
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// Events whose data is not an EMMessage are dropped; the registration limits the rest to
		// new command messages, which is what lets the CmdMessageBody cast below hold.
		if (!(event.getData() instanceof EMMessage)) return;
		EMMessage message = (EMMessage) event.getData();
		// Reacts only to the memo action for this same room; a message without a room_id attribute
		// is compared as the empty default.
		if (!MEMO_ACTION.equals(((CmdMessageBody) message.getBody()).action)
				|| !roomId.equals(message.getStringAttribute("room_id", ""))) return;
		// The reload and the MeloListener call are posted to the UI thread instead of running on
		// the thread that delivered the event.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				loadingMemos();
				if (meloListener != null) meloListener.onNewMelo();
			}
		});
	}

	public interface MeloListener {
		void onNewMelo();
	}

	private class MemoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return memoLists.size();
		}

		@Override
		public LiveMemo getItem(int position) {
			return memoLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given; all four fields are set on every call, so a
			// reused row keeps nothing from its previous memo.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_live_memo, null);
			}
			LiveMemo memo = memoLists.get(position);
			GlideAvatarUtils.setAvatar(mActivity, memo.from_user_fileurl,
					(ImageView) convertView.findViewById(R.id.memo_avatar));
			((TextView) convertView.findViewById(R.id.memo_name)).setText(memo.from_user_nickname);
			((TextView) convertView.findViewById(R.id.memo_time)).setText(memo.create_time);
			((TextView) convertView.findViewById(R.id.memo_content)).setText(memo.content);
			return convertView;
		}
	}
}
