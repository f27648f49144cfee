/* Stand-in for Easemob's EMConversation (no registry serves the Easemob chat SDK): the messages with one user, held in
 * memory for as long as the app runs; nothing is stored beyond that. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	public synchronized List<EMMessage> getAllMessages() {
		return messages;
	}

	public synchronized int getAllMsgCount() {
		return messages.size();
	}

	/** Null when there is no message at that position. */
	public synchronized EMMessage getMessage(int position) {
		return position >= 0 && position < messages.size() ? messages.get(position) : null;
	}

	public synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	public void markAllMessagesAsRead() {
	}

	/** Nothing is stored beyond memory, so there is never more to load. */
	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		return Collections.emptyList();
	}
}
