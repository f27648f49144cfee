/* Stand-in for Easemob's EMMessage (no registry serves the Easemob chat SDK): a chat message kept on this device. */
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE
	}

	public enum Status {
		CREATE, INPROGRESS, SUCCESS, FAIL
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public Status status = Status.CREATE;
	public Direct direct = Direct.SEND;
	public boolean isAcked;
	public int progress;

	private final Type type;
	private final String msgId = UUID.randomUUID().toString();
	private final long msgTime = System.currentTimeMillis();
	private MessageBody body;
	private String from;
	private String to;
	private boolean delivered;

	EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return ChatType.Chat;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public void setDelivered(boolean delivered) {
		this.delivered = delivered;
	}

	public void setAcked(boolean acked) {
		this.isAcked = acked;
	}

	/** Messages here carry no attributes, so this is always defaultValue. */
	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		return defaultValue;
	}
}
