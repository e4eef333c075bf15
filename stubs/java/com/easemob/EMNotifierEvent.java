// Replacement of the IM SDK (not served by any registry): an event handed to EMEventListeners.
package com.easemob;

public class EMNotifierEvent {

	public enum Event {
		/** data: the received text EMMessage */
		EventNewMessage,
		/** data: the received command EMMessage */
		EventNewCMDMessage,
		EventOfflineMessage,
		EventConversationListChanged
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
