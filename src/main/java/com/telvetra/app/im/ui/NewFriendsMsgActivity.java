/*
 * Lists stored friend-invite messages. Tapping a row opens the sender's profile, and a long press
 * deletes the row after confirmation. onData clears the saved unread count, and onResume reloads
 * the list from InviteMessgeDao and builds a new adapter over it. The click and delete handlers
 * index into the same msgs list the adapter shows, so deletions must update both the store and
 * that list.
 */
package com.telvetra.app.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvetra.app.im.adapter.NewFriendsMsgAdapter;
import com.telvetra.app.im.db.InviteMessgeDao;
import com.telvetra.app.im.domain.InviteMessage;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.login.UserHomePagerActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.List;

/**
 * 申请与通知消息
 * 
 */
public class NewFriendsMsgActivity extends BaseFragmentActivity implements AdapterView.OnItemLongClickListener {
    private ListView listView;
    private InviteMessgeDao dao;
    private NewFriendsMsgAdapter adapter;
    
    private List<InviteMessage> msgs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_new_friends_msg);
	}
	
    @Override
	protected void onInit() {
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent();
				intent.setClass(NewFriendsMsgActivity.this, UserHomePagerActivity.class);
				// The row position indexes msgs directly, so msgs must be the same list the
				// current adapter was built with.
				intent.putExtra("user_hx_id", msgs.get(arg2).getFrom());
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onData() {
		dao = new InviteMessgeDao(this);
        // Opening this screen resets the stored unread invite count to zero.
        dao.saveUnreadMessageCount(0);
	}

	@Override
	protected void onResume() {
		// The list is reloaded from the store on every resume, with an adapter over that list.
		msgs = dao.getMessagesList();
		// Needs dao from onData and listView from onInit, since both are used here.
		adapter = new NewFriendsMsgAdapter(this, 1, msgs); 
		listView.setAdapter(adapter);
		
		super.onResume();
	}

	
	public void back(View view) {
        finish();
    }


	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position,
			long arg3) {
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("确认删除该信息吗？")
				.setCancelText("取消")
				.setConfirmText("确定")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						mDialog.dismissWithAnimation();
					}
				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						 	// Deletes the stored message by sender id, then removes the row at
						 	// that position from the in-memory list. Notifying the adapter updates
						 	// the screen without reloading from the store.
						 	dao.deleteMessage(msgs.get(position).getFrom());
						 	msgs.remove(position);
						 	adapter.notifyDataSetChanged();
							mDialog.dismissWithAnimation();
					}
				}).show(); 
		
		// Returning true consumes the long press, so the item click handler does not also open the
		// profile.
		return true;
	}

}
