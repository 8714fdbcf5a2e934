/*
 * Package-private data holder pairing a token and a timestamp with a map of extra string fields.
 */
package com.lanvezo.app.login;

import java.util.HashMap;

public final class LoginRecord
{

    public LoginRecord()
    {
    }

    HashMap<String, String> extras;
    String token;
    long timestamp;
}
