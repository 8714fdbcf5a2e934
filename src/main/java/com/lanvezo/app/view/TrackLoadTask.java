package com.lanvezo.app.view;

import android.os.AsyncTask;

import com.lanvezo.app.util.HttpUtil;
import com.lanvezo.app.util.HttpResult;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * Fetches the track URL, uses the first response whose status field is 200, reduces a master
 * playlist to one variant, then starts playback on the UI thread.
 */
final class TrackLoadTask extends AsyncTask {
    final VideoViewShell owner;
    final String url;
    final long startPosition;

    TrackLoadTask(VideoViewShell videoviewshell, String s, long l) {
        super();
        owner = videoviewshell;
        url = s;
        startPosition = l;

    }

    @Override
    protected final Object doInBackground(Object[] aobj) {
        int ret = 0;
        // list.size() is read with no null check, so request must return a list.
        List<HttpResult> list = HttpUtil.request(url, owner.requestHeaders);

        System.out.println((new StringBuilder("track  : ")).append(list.size()).toString());
        for (int i = 0; i < list.size(); i++) {
            System.out.println("track  : [" + i + "]  [" + list.get(i).status + "]");
            // Only entries whose status field equals 200 are used; the first one wins and the
            // loop stops.
            if (list.get(i).status != HttpURLConnection.HTTP_OK) {
                continue;
            }
            // Set before parsing, so a media playlist, or a master with no variants, plays this
            // URL directly.
            owner.currentUrl = list.get(i).url;
            // The content text is parsed as the playlist body; getBytes uses the platform default
            // charset.
            ParsedPlaylist ret2 = PlaylistParser.parse(new ByteArrayInputStream((list.get(i).content).getBytes()), list.get(i).url);
            if (ret2.type == PlaylistType.TYPE_MASTER && ret2.variants.size() > 0) {
                // pick the variant with the lowest bandwidth
                int tmp = 10000000;
                // Strict < keeps the first of equal bandwidths. Variants at or above 10000000 are
                // never chosen, and if all are, index 0 stays. Example: 800000, 400000, 1200000
                // gives index 1.
                int choice = 0;
                for (int j = 0; j < ret2.variants.size(); j++) {
                    if (ret2.variants.get(j).bandwidth < tmp) {
                        tmp = ret2.variants.get(j).bandwidth;
                        choice = j;
                    }
                }
                owner.currentUrl = ret2.variants.get(choice).url;

            }
            ret = 1;
            break;
        }

        // Stored on both outcomes because onPostExecute reads it.
        owner.cdnList = list;
        return ret != 0;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean) obj;
        // clearTrackLoadTask runs first, whatever the outcome.
        VideoViewShell.clearTrackLoadTask(owner);
        if (boolean1.booleanValue()) {
            int i = 0;
            while (i < owner.cdnList.size()) {
                // Every entry is checked, not only the chosen one. A 200 entry whose content has
                // eight characters or fewer goes to onPlaylistFailed with true instead of playing.
                if (owner.cdnList.get(i).status == HttpURLConnection.HTTP_OK && (owner.cdnList.get(i).content).length() <= 8) {
                    VideoViewShell.onPlaylistFailed(owner, true);
                    return;
                }
                i++;
            }
            // Playback starts only when not paused.
            if (!owner.isPaused) {
                VideoViewShell.playUrlAt(owner, owner.currentUrl, startPosition);
            }
            return;
        } else {
            VideoViewShell.onPlaylistFailed(owner, false);
            return;
        }
    }

    @Override
    protected final void onPreExecute() {
    }
}
