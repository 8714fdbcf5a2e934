package com.chinamobile.cloudapp;

/**
 * Holds broadcast action names; sender and receivers must use this exact string.
 */
public class LoginActions {
	public static final String LOGIN_STATE_ACTION = "android.login.action.state";		// 登录状态改变广播
}
