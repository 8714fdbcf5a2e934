/*
 * Callback for a URL lookup: success hands over the URL string, and failure carries nothing.
 */
package com.lanvezo.app.login.callback;

public interface LoginCallback
{
	public abstract void onSuccess(String url);
    public abstract void onFailure();
}
