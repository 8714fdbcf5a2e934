package cn.soltetro.utils;

import java.io.Serializable;

/**
 * A chat room user shown on the user detail page.
 */
public class ChatUserData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userName = "";
	public String userHead = "";
	public String userSex = "";
}
