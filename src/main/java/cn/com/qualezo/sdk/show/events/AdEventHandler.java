/*
 * Packs tracking and parse results into Messages on this handler's queue. obj carries the
 * MessageType code, so both kinds can be told apart on one handler.
 */
package cn.com.qualezo.sdk.show.events;

import android.os.Handler;
import android.os.Message;

import cn.com.qualezo.sdk.util.Logger;

public class AdEventHandler extends Handler {
    /**
     * Binds to the Looper of the constructing thread, which must have one or the Handler
     * constructor throws.
     */
    public AdEventHandler() {
    }

    /**
     * what is the event code, arg1 the ad index and arg2 the material index; -1 indexes pass
     * through unchanged.
     */
    public static void sendTrack(AdEventHandler adeventhandler, int i, int j, int k) {
        Message message = adeventhandler.obtainMessage();
        message.obj = MessageType.Track.code;
        message.what = i;
        message.arg1 = j;
        message.arg2 = k;
        adeventhandler.sendMessage(message);
    }

    /**
     * Success sends what 1 and failure sends -1; the tag is only logged.
     */
    public static void sendParse(AdEventHandler adeventhandler, boolean flag, String tag) {
        Message message = adeventhandler.obtainMessage();
        message.obj = MessageType.Parse.code;
        if(flag) {
            message.what = 1;
        } else {
            message.what = -1;
        }
        Logger.debug((new StringBuilder("ad parse tag is ")).append(tag).toString());
        adeventhandler.sendMessage(message);
    }
}
