package com.weibo.android.api;

import java.util.ArrayList;

/**
 * The Weibo accounts and topics bound to the current item (a DJ, programme, radio or topic):
 * each entry's Name says its kind ("sina_dj", "sina_topic", ...) and ID is its Weibo id.
 */
public class IDS {

	public static class Entry {
		public String ID;
		public String Name;
	}

	public ArrayList<Entry> currentIDS = new ArrayList<Entry>();
}
