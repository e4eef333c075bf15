package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;

import com.telvetra.app.qfund.db.CmdLoaclMessage;

import java.util.List;

/**
 * System messages, shown as the circle notifications are: sender, text, time and picture.
 */
public class CmdMessageAdapetr extends NewCmdMsgAdapetr {

	public CmdMessageAdapetr(Context context, List<CmdLoaclMessage> listData) {
		super(context, listData);
	}
}
