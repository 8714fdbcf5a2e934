package com.lanvezo.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.chinamobile.cloudapp.LocalServer;
import com.chinamobile.cloudapp.R;
import com.lanvezo.app.data.AdListHolder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The player shell of the video screen's layout (bst_video_view): a stream URL's master playlist
 * is fetched from a local server and its lowest-bandwidth variant is prepared (held paused while
 * the pre-roll ad is pending: the playing branch reports through LoginManager, whose native
 * library is not available); without the SDK set up a programme cannot start and the listener
 * hears the error. Behind the device verification, the pre-roll of the ad id list is fetched from
 * a local ad server, shown, tracked and taken down after its duration.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewShellTest {
    @Rule
    public final LocalServer server = new LocalServer();

    @After
    public void forgetAdList() {
        AdListHolder.aidMap = null;
    }

    @Test
    public void streamPreparesItsLowestBandwidthVariant() throws Exception {
        server.answer("/live/index.m3u8", 200, "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nhigh.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=400000\nlow.m3u8\n");
        String base = server.base + "/live/";
        Application app = RuntimeEnvironment.getApplication();
        VideoViewShell shell = inflateShell(app);
        Events events = new Events();
        shell.setPlayerEventListner(events);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(base + "low.m3u8"), shell.requestHeaders),
                new ShadowMediaPlayer.MediaInfo(60000, 0));

        shell.isLive = true;
        shell.adState = 2;
        VideoViewShell.loadPlaylist(shell, base + "index.m3u8");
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

    @Test
    public void preRollOfTheAdListShowsTracksAndEnds() throws Exception {
        server.answerAds(() -> server.vast("00:00:03"));
        BlockingQueue<String> hits = server.hits;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.bst_video_view);
        VideoViewShell shell = (VideoViewShell) activity.findViewById(R.id.videoView);
        shell.initActivity(activity);

        // Begins behind the player service's device verification (LoginManager), which stays closed.
        shell.adState = 2;
        AdListHolder.aidMap = VideoViewShell.parseAidMap("{\"data\":{\"pre\":\"slot-pre\",\"pause\":\"slot-pause\"}}");
        shell.eventHandler.sendEmptyMessage(4);
        awaitHit(hits, "/imp");

        assertTrue(hits.toString(), hits.peek().startsWith("/advertising/init {") && hits.peek().contains("\"adspace_id\":\"slot-pre\""));
        assertTrue(hits.toString(), hits.stream().anyMatch(h -> h.startsWith("/advertising/request_ad {")));
        assertTrue(hits.contains("/m.png"));
        View adView = shell.adContainerView;
        assertTrue(!hits.contains("/clk"));
        adView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        awaitHit(hits, "/clk");
        assertEquals(3, shell.adState);
        assertEquals(shell, adView.getParent());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(4, shell.adState);
        assertEquals(-1, shell.indexOfChild(adView));
    }

    private static VideoViewShell inflateShell(Application app) {
        View root = LayoutInflater.from(app).inflate(R.layout.bst_video_view, null);
        VideoViewShell shell = (VideoViewShell) root.findViewById(R.id.videoView);
        assertNotNull(shell);
        return shell;
    }

    private static void awaitHit(Collection<String> hits, String path) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !hits.contains(path) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(path + " requested: " + hits, hits.contains(path));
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
