/*
 * Shows stored friend-request messages in a list and sets each row's text and button state from
 * the message status. Tapping agree on a pending request calls the IM service off the main thread.
 * On success it marks the message agreed, rewrites its row through InviteMessgeDao and redraws the
 * list.
 */
package com.telvetra.app.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.telvetra.app.im.db.InviteMessgeDao;
import com.telvetra.app.im.domain.InviteMessage;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * Friend requests and answers: who sent it, the reason, and an agree button for a request not yet
 * agreed to.
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

	private Context context;
	private InviteMessgeDao messgeDao;

	public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// The DAO goes through DbOpenHelper, so it works on the current IM user's database.
		messgeDao = new InviteMessgeDao(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_new_friends_msg, parent, false);
		}
		final InviteMessage msg = getItem(position);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView reason = (TextView) convertView.findViewById(R.id.message);
		Button agree = (Button) convertView.findViewById(R.id.agree);
		name.setText(msg.getFrom());
		// Rows are recycled, so a listener left from an earlier pending request is cleared here;
		// only the BEINVITEED branch sets a new one.
		agree.setOnClickListener(null);
		switch (msg.getStatus()) {
		case BEINVITEED:
			reason.setText(msg.getReason());
			agree.setText("同意");
			agree.setEnabled(true);
			agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					acceptInvitation((Button) v, msg);
				}
			});
			break;
		case AGREED:
			reason.setText(msg.getReason());
			agree.setText("已同意");
			agree.setEnabled(false);
			break;
		// BEAGREED lands here, and the reason is replaced by a fixed text saying the other side
		// agreed.
		default:
			reason.setText("已同意你的好友请求");
			agree.setText("已同意");
			agree.setEnabled(false);
			break;
		}
		return convertView;
	}

	/** Accepts the request at the IM service; the row then shows it as agreed. */
	private void acceptInvitation(final Button button, final InviteMessage msg) {
		// Disabled at once so that a second tap cannot start a second request while the first is
		// still running.
		button.setEnabled(false);
		new Thread(new Runnable() {
			public void run() {
				try {
					EMChatManager.getInstance().acceptInvitation(msg.getFrom());
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
							// Deleting before saving leaves one row per sender, and that row gets
							// a new id.
							messgeDao.deleteMessage(msg.getFrom());
							messgeDao.saveMessage(msg);
							// msg is the object held in the adapter, so the redraw shows the row
							// as agreed.
							notifyDataSetChanged();
						}
					});
				} catch (final Exception e) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							// On failure the button is enabled again so the user can retry, and
							// the toast carries the exception message.
							button.setEnabled(true);
							ShowToast.showShort(context, "同意失败: " + e.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
