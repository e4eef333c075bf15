/*
 * Holds one message as public mutable fields: a nullable Long id, text fields and a boolean check
 * flag.
 */
package com.telvetra.app.qfund.db;

public class CmdLoaclMessage {
	public Long _id;
	public String msgId;
	public String content;
	public String time;
	public String avartar;
	public String titile;
	public String action;
	public String ext;
	public String picture;
	public boolean isCkeck;

	public CmdLoaclMessage() {
	}

}
