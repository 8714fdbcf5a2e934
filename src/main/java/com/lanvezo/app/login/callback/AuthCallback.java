/*
 * Callback for an authentication outcome: a failure with no detail, or a success carrying one
 * string.
 */
package com.lanvezo.app.login.callback;

public interface AuthCallback
{

    public abstract void onFailure();

    public abstract void onSuccess(String s);
}
