package cn.soltetro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.utils.EmoticonParser;

import com.chinamobile.cloudapp.ChatActivity;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * The messages of a chat room (chatRoomId's conversation), oldest first: the sender's name and time over the text (with its
 * emoticons), the user's own messages on the right. A message that shares a radio shows the
 * radio's name.
 */
public class ChatMessageAdapter extends BaseAdapter {

	private final Context context;
	private EMConversation conversation;

	public ChatMessageAdapter(Context context, String chatRoomId, EMConversation conversation) {
		this.context = context;
		this.conversation = conversation;
	}

	@Override
	public int getCount() {
		return conversation != null ? conversation.getMsgCount() : 0;
	}

	@Override
	public EMMessage getItem(int position) {
		return conversation.getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).direct == EMMessage.Direct.SEND ? 1 : 0;
	}

	private static String attribute(EMMessage message, String name) {
		try {
			return message.getStringAttribute(name);
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EMMessage message = getItem(position);
		boolean mine = message.direct == EMMessage.Direct.SEND;
		LinearLayout row;
		TextView head;
		TextView content;
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
			head = (TextView) row.getChildAt(0);
			content = (TextView) row.getChildAt(1);
		} else {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad / 2, pad, pad / 2);
			head = new TextView(context);
			head.setTextColor(Color.GRAY);
			content = new TextView(context);
			row.addView(head);
			row.addView(content);
		}
		row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);

		String name = attribute(message, ChatActivity.KEY_USERNAME);
		if (TextUtils.isEmpty(name)) {
			name = mine ? "我" : message.getFrom();
		}
		head.setText(name + "  " + DateFormat.format("HH:mm", message.getMsgTime()));

		String radioName = attribute(message, ChatActivity.KEY_RADIO_NAME);
		if (!TextUtils.isEmpty(radioName)) {
			content.setText("[电台] " + radioName);
		} else if (message.getBody() instanceof TextMessageBody) {
			String text = ((TextMessageBody) message.getBody()).getMessage();
			content.setText(EmoticonParser.toEmoticonSpannable(context, text), TextView.BufferType.SPANNABLE);
		} else {
			content.setText("");
		}
		return row;
	}

	/** The room is left: the adapter lets go of its conversation. */
	public void release() {
		conversation = null;
	}

	/** Shows no messages any more. */
	public void clear() {
		conversation = null;
		notifyDataSetChanged();
	}
}
