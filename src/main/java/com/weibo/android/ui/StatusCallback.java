package com.weibo.android.ui;

/**
 * 发送状态后通知的listener
 */
public interface StatusCallback {
	/**
	 * 微博发送成功
	 * @param msg	成功后消息提示
	 */
	public void onSuccess(String msg);
	
	/**
	 * 微博发送失败
	 * @param msg	失败后错误提示
	 */
	public void onFailure(String msg);
}
