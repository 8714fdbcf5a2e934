/*
 * Callback that receives either the loaded list of Channel objects or an integer error code.
 */
package com.lanvezo.app.login.callback;

import com.lanvezo.app.login.Channel;

import java.util.ArrayList;

public interface ChannelListCallback
{

    public abstract void onChannelsLoaded(ArrayList<Channel> arraylist);

    public abstract void onError(int i);
}
