/*
 * Mutable request holder that bundles a title, a channel list and the ChannelListCallback that
 * receives the result; every field is public and starts null.
 */
package com.lanvezo.app.login.request;

import com.lanvezo.app.login.Channel;
import com.lanvezo.app.login.callback.ChannelListCallback;

import java.util.ArrayList;

public final class ChannelRequest
{

    public ChannelRequest()
    {
    }

    public ChannelListCallback callback;
    public ArrayList<Channel> channels;
    public String title;
}
