/*
 * Keeps the current session's token, secret and uid in one process-wide instance built when the
 * class loads; callers reach it through getInstance() and replace each value with the setters.
 */
package com.weibo.android.model;

public class SessionStore
{
    public static SessionStore instance = new SessionStore();
    private String token;
    private String secret;
    private String uid;

    /**
     * Private, so only the static instance exists; each value starts as an empty string rather
     * than null.
     */
    private SessionStore()
    {
        token = "";
        secret = "";
        uid = "";
    }

    public static SessionStore getInstance()
    {
        return instance;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String newToken)
    {
        token = newToken;
    }

    public String getSecret()
    {
        return secret;
    }

    public void setSecret(String newSecret)
    {
        secret = newSecret;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String newUid)
    {
        uid = newUid;
    }
}
