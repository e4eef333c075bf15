package com.telvetra.app.im.domain;

/**
 * A friend request received, or the answer to one sent, as NewFriendsMsgActivity lists it.
 */
public class InviteMessage {

	public enum InviteMesageStatus {
		/** the sender asks the current user to become friends */
		BEINVITEED,
		/** the user the current user asked has agreed */
		BEAGREED,
		/** the current user agreed to the sender's request */
		AGREED
	}

	private int id;
	private String from;
	private String reason;
	private long time;
	private InviteMesageStatus status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}
}
