package com.lanvezo.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.chinamobile.cloudapp.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The player shell of the video screen's layout (bst_video_view): a stream URL's master playlist
 * is fetched from a local server and its lowest-bandwidth variant is prepared (held paused while
 * the pre-roll ad is pending: the playing branch reports through LoginManager, whose native
 * library is not available); without the SDK set up a programme cannot start and the listener
 * hears the error.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewShellTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void streamPreparesItsLowestBandwidthVariant() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/live/index.m3u8", ex -> {
            byte[] body = ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nhigh.m3u8\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=400000\nlow.m3u8\n").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/live/";
        Application app = RuntimeEnvironment.getApplication();
        VideoViewShell shell = inflateShell(app);
        Events events = new Events();
        shell.setPlayerEventListner(events);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(base + "low.m3u8"), shell.requestHeaders),
                new ShadowMediaPlayer.MediaInfo(60000, 0));

        shell.isLive = true;
        shell.adState = 2;
        VideoViewShell.access$5800(shell, base + "index.m3u8");
        for (int i = 0; i < 500 && events.prepared.isEmpty() && events.errors.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        assertEquals(new ArrayList<String>(), events.errors);
        assertEquals(Long.valueOf(60000), events.prepared.get(0));
        assertEquals(base + "low.m3u8", shell.currentUrl);
        assertTrue(shell.IsPrepared());
        assertTrue(shell.IsPaused());
    }

    @Test
    public void programmeWithoutSdkSetUpReportsError() {
        VideoViewShell shell = inflateShell(RuntimeEnvironment.getApplication());
        Events events = new Events();
        shell.setPlayerEventListner(events);

        shell.StartPlay("1001", "HIGH", 0L);

        assertEquals("-1001,0", events.errors.get(0));
        assertTrue(shell.IsStop());
    }

    private static VideoViewShell inflateShell(Application app) {
        View root = LayoutInflater.from(app).inflate(R.layout.bst_video_view, null);
        VideoViewShell shell = (VideoViewShell) root.findViewById(R.id.videoView);
        assertNotNull(shell);
        return shell;
    }

    private static class Events implements VideoViewListener {
        final List<Long> prepared = new ArrayList<Long>();
        final List<String> errors = new ArrayList<String>();

        @Override public void onPrepared(long totalDuration, int frameWidth, int frameHeight) { prepared.add(totalDuration); }
        @Override public boolean onError(int what, int extra) { errors.add(what + "," + extra); return true; }
        @Override public void onPlayerClick() {}
        @Override public void onPaused() {}
        @Override public boolean onNetStreamingReport(int typeId) { return false; }
        @Override public void onSeekComplete() {}
        @Override public void onCompletion() {}
        @Override public void onBufferStart() {}
        @Override public void onBufferingUpdate(int percent) {}
        @Override public void onBufferEnd() {}
        @Override public void onAdBegin() {}
        @Override public void onAdCountDown(int seconds) {}
        @Override public void onAdEnd() {}
        @Override public void onAdCancel() {}
        @Override public void onPausingAdShow(boolean shown) {}
        @Override public void onPausingAdCloseButtonClick() {}
        @Override public void onPreAdClick(String url) {}
        @Override public void onPauseAdClick(String url) {}
    }
}
