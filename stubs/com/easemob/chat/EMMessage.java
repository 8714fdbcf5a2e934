// Stand-in for the Easemob chat SDK's EMMessage: one chat message (text or command) with its
// sender, recipient, time, state and string attributes. Parcelable, as the SDK hands it on in
// broadcast intents.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage implements Parcelable {

	public enum Type {
		TXT, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		CREATE, INPROGRESS, SUCCESS, FAIL
	}

	public Direct direct;
	public Status status = Status.CREATE;

	private final Type type;
	private String msgId = UUID.randomUUID().toString();
	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private long msgTime = System.currentTimeMillis();
	private MessageBody body;
	private final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direct.RECEIVE);
	}

	public Type getType() {
		return type;
	}

	public String getMsgId() {
		return msgId;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/** The recipient (user or group id). */
	public void setReceipt(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/** Throws when the message has no such attribute. */
	public String getStringAttribute(String name) throws EaseMobException {
		String value = attributes.get(name);
		if (value == null) {
			throw new EaseMobException("attribute " + name + " not found");
		}
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type.name());
		dest.writeString(direct.name());
		dest.writeString(status.name());
		dest.writeString(msgId);
		dest.writeString(chatType.name());
		dest.writeString(from);
		dest.writeString(to);
		dest.writeLong(msgTime);
		if (body instanceof TextMessageBody) {
			dest.writeInt(1);
			dest.writeString(((TextMessageBody) body).getMessage());
		} else if (body instanceof CmdMessageBody) {
			dest.writeInt(2);
			dest.writeString(((CmdMessageBody) body).action);
		} else {
			dest.writeInt(0);
		}
		dest.writeInt(attributes.size());
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			dest.writeString(e.getKey());
			dest.writeString(e.getValue());
		}
	}

	public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
		@Override
		public EMMessage createFromParcel(Parcel in) {
			EMMessage m = new EMMessage(Type.valueOf(in.readString()), Direct.valueOf(in.readString()));
			m.status = Status.valueOf(in.readString());
			m.msgId = in.readString();
			m.chatType = ChatType.valueOf(in.readString());
			m.from = in.readString();
			m.to = in.readString();
			m.msgTime = in.readLong();
			int bodyKind = in.readInt();
			if (bodyKind == 1) {
				m.body = new TextMessageBody(in.readString());
			} else if (bodyKind == 2) {
				m.body = new CmdMessageBody(in.readString());
			}
			int n = in.readInt();
			for (int i = 0; i < n; i++) {
				m.attributes.put(in.readString(), in.readString());
			}
			return m;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
