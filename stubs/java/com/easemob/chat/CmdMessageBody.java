// Replacement of the IM SDK (not served by any registry): the body of a command message, its action.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

	public final String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
