/*
 * Plain data holder for one channel: a numeric level, a name and a URL.
 */
package com.lanvezo.app.login;

public final class Channel
{

    public Channel()
    {
    }

    public int level;
    public String name;
    public String url;
}
