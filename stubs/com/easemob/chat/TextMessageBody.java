// Stand-in for the Easemob chat SDK's TextMessageBody: the text of a chat message.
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
