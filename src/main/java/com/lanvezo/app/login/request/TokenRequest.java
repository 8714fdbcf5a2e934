/*
 * Mutable holder for a phone number and a code, plus the LoginCallback to notify.
 */
package com.lanvezo.app.login.request;

import com.lanvezo.app.login.callback.LoginCallback;

public final class TokenRequest
{

    public TokenRequest()
    {
    }

    public LoginCallback callback;
    public String code;
    public String phone;
}
