/* Stand-in for Easemob's TextMessageBody (no registry serves the Easemob chat SDK): a text. */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
