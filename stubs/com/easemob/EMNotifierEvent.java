/* Stand-in for Easemob's EMNotifierEvent (no registry serves the Easemob chat SDK): a chat event and its data. The
 * stand-in chat service has no server, so it never raises one. */
package com.easemob;

public class EMNotifierEvent {
	public enum Event {
		EventNewMessage, EventDeliveryAck, EventReadAck, EventOfflineMessage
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
