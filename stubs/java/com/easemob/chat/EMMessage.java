// Replacement of the IM SDK (not served by any registry): a text or command message with its attributes.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * A text or command message that the chat manager turns into JSON to send, builds from fetched
 * JSON when one arrives, and passes through a Parcel.
 */
public class EMMessage implements Parcelable {

	/**
	 * Only text and command messages exist here. The SDK's Type also has image, voice, video,
	 * location and file messages, which this class cannot carry.
	 */
	public enum Type {
		TXT, CMD
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		CREATE, INPROGRESS, SUCCESS, FAIL
	}

	private String msgId;
	private Type type;
	private Direct direct;
	private String from;
	private String to;
	private MessageBody body;
	private long msgTime = System.currentTimeMillis();
	private JSONObject attributes = new JSONObject();
	public Status status = Status.CREATE;
	boolean unread;

	private EMMessage() {
	}

	/** A text message from the current user to username. */
	public static EMMessage createTxtSendMessage(String content, String username) {
		EMMessage message = new EMMessage();
		message.msgId = UUID.randomUUID().toString();
		message.type = Type.TXT;
		message.direct = Direct.SEND;
		message.from = EMChatManager.getInstance().getCurrentUser();
		message.to = username;
		message.body = new TextMessageBody(content);
		return message;
	}

	public String getMsgId() {
		return msgId;
	}

	public Type getType() {
		return type;
	}

	public Direct direct() {
		return direct;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	/** When the message was made here or reached this device, in milliseconds. */
	public long getMsgTime() {
		return msgTime;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setAttribute(String key, boolean value) {
		put(key, value);
	}

	public void setAttribute(String key, String value) {
		put(key, value);
	}

	private void put(String key, Object value) {
		try {
			attributes.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String getStringAttribute(String key) throws EaseMobException {
		if (!attributes.has(key)) {
			throw new EaseMobException("no attribute " + key);
		}
		return attributes.optString(key);
	}

	public String getStringAttribute(String key, String defaultValue) {
		return attributes.has(key) ? attributes.optString(key) : defaultValue;
	}

	/** The message as the service carries it. */
	JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject().put("id", msgId).put("to", to).put("attrs", attributes);
		if (type == Type.CMD) {
			json.put("type", "cmd").put("action", ((CmdMessageBody) body).action);
		} else {
			json.put("type", "txt").put("text", ((TextMessageBody) body).getMessage());
		}
		return json;
	}

	/** A message the service handed to the current user. */
	static EMMessage received(JSONObject json) throws JSONException {
		EMMessage message = new EMMessage();
		message.msgId = json.getString("id");
		message.msgTime = json.optLong("time", message.msgTime);
		message.direct = Direct.RECEIVE;
		message.from = json.getString("from");
		message.to = json.getString("to");
		message.attributes = json.optJSONObject("attrs") != null ? json.getJSONObject("attrs") : new JSONObject();
		if ("cmd".equals(json.getString("type"))) {
			message.type = Type.CMD;
			message.body = new CmdMessageBody(json.getString("action"));
		} else {
			message.type = Type.TXT;
			message.body = new TextMessageBody(json.getString("text"));
		}
		message.status = Status.SUCCESS;
		message.unread = true;
		return message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(msgId);
		out.writeString(type.name());
		out.writeString(direct.name());
		out.writeString(from);
		out.writeString(to);
		out.writeString(type == Type.CMD ? ((CmdMessageBody) body).action : ((TextMessageBody) body).getMessage());
		out.writeString(attributes.toString());
		out.writeString(status.name());
		out.writeLong(msgTime);
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {

		@Override
		public EMMessage createFromParcel(Parcel in) {
			EMMessage message = new EMMessage();
			message.msgId = in.readString();
			message.type = Type.valueOf(in.readString());
			message.direct = Direct.valueOf(in.readString());
			message.from = in.readString();
			message.to = in.readString();
			String content = in.readString();
			message.body = message.type == Type.CMD ? new CmdMessageBody(content) : new TextMessageBody(content);
			try {
				message.attributes = new JSONObject(in.readString());
			} catch (JSONException e) {
				message.attributes = new JSONObject();
			}
			message.status = Status.valueOf(in.readString());
			message.msgTime = in.readLong();
			return message;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
