/* Stand-in for Easemob's EMChatManager (no registry serves the Easemob chat SDK): there is no chat server here.
 * Conversations live in memory; sending marks the message failed and reports an error; no event ever arrives. */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();

	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public void registerEventListener(EMEventListener listener) {
	}

	public void unregisterEventListener(EMEventListener listener) {
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		message.status = EMMessage.Status.FAIL;
		if (callback != null) {
			callback.onError(-1, "chat service is not available");
		}
	}

	public void ackMessageRead(String username, String msgId) {
	}

	public void asyncFetchMessage(EMMessage message) {
	}
}
