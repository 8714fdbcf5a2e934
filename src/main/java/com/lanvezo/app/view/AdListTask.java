/*
 * Fetches the ad list in the background and hands the result to the owning VideoViewShell on the
 * UI thread. doInBackground requests the ad-list URL with the channel token and returns the
 * response body only for status 200. onPostExecute parses a non-null body into AdListHolder.aidMap
 * and posts message 4 to the owner's eventHandler. A null result makes the owner's
 * adFallbackListener close instead.
 */
package com.lanvezo.app.view;

import android.os.AsyncTask;

import com.lanvezo.app.net.ChannelInfo;
import com.lanvezo.app.data.AdListHolder;
import com.lanvezo.app.util.AppConstants;
import com.lanvezo.app.util.HttpUtil;
import com.lanvezo.app.util.HttpResult;

import java.net.HttpURLConnection;

final class AdListTask extends AsyncTask {
    final VideoViewShell owner;

    AdListTask(VideoViewShell videoviewshell) {
        super();
        owner = videoviewshell;

    }

    @Override
    protected final Object doInBackground(Object[] aobj) {
        String response_get = null;
        String token = ChannelInfo.getToken();
        // With no token, or an empty one, no request is made and null is returned, which leads to
        // the fallback close.
        if (token != null && token.length() > 0) {
            HttpResult adListRep = HttpUtil.request(AppConstants.adListUrl + "?token=" + token + "&multi_adv=1", null, null, false, null);
            System.out.println((new StringBuilder("AcmeMplus adList status: ")).append(adListRep.status).append(" content: ").append(adListRep.content).toString());
            // Any status other than 200 also yields null.
            if (adListRep.status == HttpURLConnection.HTTP_OK) {
                response_get = adListRep.content;
            }
        }
        return response_get;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String s = (String) obj;
        if (s != null) {
            AdListHolder.aidMap = VideoViewShell.parseAidMap(s);
            owner.eventHandler.sendEmptyMessage(4);
            return;
        } else {
            owner.adFallbackListener.close();
            return;
        }
    }
}
