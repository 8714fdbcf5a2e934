// Stand-in for the Easemob chat SDK's EMChat: the app tells it when its receivers are ready.
package com.easemob.chat;

public class EMChat {

	private static final EMChat INSTANCE = new EMChat();

	public static EMChat getInstance() {
		return INSTANCE;
	}

	/** The SDK held incoming messages back until this; here no message from others arrives. */
	public void setAppInited() {
	}
}
