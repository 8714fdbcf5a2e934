/*
 * Mutable holder for login input (account, password, nonce and device token) together with the
 * AuthCallback that reports the outcome.
 */
package com.lanvezo.app.login.request;

import com.lanvezo.app.login.callback.AuthCallback;

public final class LoginRequest
{

    public LoginRequest()
    {
    }

    public String account;
    public AuthCallback callback;
    public String deviceToken;
    public String nonce;
    public String password;
}
