package com.chinamobile.cloudapp;

import static com.chinamobile.cloudapp.LocalAppServer.asked;
import static com.chinamobile.cloudapp.LocalAppServer.clockAt;
import static com.chinamobile.cloudapp.LocalAppServer.shownText;
import static com.chinamobile.cloudapp.LocalAppServer.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumListData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RefreshData;
import cn.soltetro.protocol.UserInfoData;
import cn.soltetro.thirdparty.LoginMode;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.GetTaskListPage;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.task.TaskManager;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppServerUtils;
import cn.soltetro.utils.AppSettings;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DownloadPathConfig;
import cn.soltetro.utils.FileUtils2;
import cn.soltetro.utils.PlayPosLog;
import cn.soltetro.utils.PlaybackEngine;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.SerializationUtil;
import cn.soltetro.utils.SubscribeRecordManager;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.cloud.coll.HistoryActivity;
import com.chinamobile.cloudapp.downloadmanager.DownloadQueueManager;
import com.chinamobile.cloudapp.cloud.coll.fragment.HistoryRadioFragment;
import com.chinamobile.cloudapp.cloud.mine.activitys.LoginActivity;
import com.chinamobile.cloudapp.layout.MessageDialog;
import com.chinamobile.cloudapp.lib.PullDownListView;
import com.chinamobile.cloudapp.cloud.mine.activitys.RegisterActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.VerificationCodeActivity;
import com.chinamobile.cloudapp.cloud.music.bean.SongRankActionData;
import com.chinamobile.cloudapp.cloud.music.cloudactivitys.SongRankActivity;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.easemob.chat.EMChatManager;
import stubserver.AppServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The radio, music and account jobs as a user runs them, against an app server on 127.0.0.1:
 * the protocol page's answer fills the screen, a tap plays, signs in or registers.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioMusicAccountJobsTest {

    @Rule
    public final LocalServer server = new LocalServer();
    private String base;
    /** Reply by protocol action or by path. */
    private final Map<String, String> replies = new HashMap<String, String>();

    @Before
    public void startServer() throws Exception {
        server.answer("/", 200, (path, text) -> {
            String action = text.startsWith("action=") ? text.substring(7, (text + "&").indexOf('&')) : path;
            return replies.containsKey(action) ? replies.get(action) : "{\"errcode\":\"100001\"}";
        });
        base = server.base.substring("http://".length());
        AppServerUtils.sCachedIp = base;
    }

    @After
    public void stopServer() {
        UserManager.getInstance().logout();
        AppSettings.getInstance().setAvailableChannels(false);
        PlayerManager.release();
        AppServerUtils.sCachedIp = null;
        // the next test starts without this one's cached replies, which name this test's servers
        if (SolteTroApplication.gFileProtocolCachePath != null) {
            FileUtils2.deleteRecursively(new File(SolteTroApplication.gFileProtocolCachePath));
        }
    }

    private static String ok(String result) {
        return "{\"errcode\":\"100000\",\"result\":[" + result + "]}";
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600; i++) { // up to 30 s on a busy machine
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + what);
    }

    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
    }

    /** The 4 s MP3 tone the server stand-in serves (MPEG 2 layer III, 64 kbit/s, 24 kHz stereo). */
    private static byte[] tone() throws Exception {
        return Files.readAllBytes(Paths.get(RadioMusicAccountJobsTest.class.getResource("/data/media/tone.mp3").toURI()));
    }

    @Test
    public void radioListLoadsAndTheTappedStationPlaysAndIsRecorded() throws Exception {
        // the station: the tone over and over as one stream (of a length), sent with no Content-Type:
        // StreamProtocolUtils reads any typed answer as a playlist first (the type its check names
        // is hidden in the code), which a stream with a length doesn't survive
        final byte[] tone = tone();
        server.answerStream("/live/", null, tone, 400);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with a card
        // with "available channels only" set, the station the server marks off is not listed
        AppSettings.getInstance().setAvailableChannels(true);
        replies.put("getAlbumList", ok("{\"type\":\"2\",\"id\":\"r6\",\"name\":\"Off FM\",\"enable\":\"false\"},"
                + "{\"type\":\"2\",\"id\":\"r7\",\"name\":\"Local FM\",\"play_url\":\"http://" + base + "/live/r7\"}"));
        AlbumListData tag = new AlbumListData();
        tag.id = "t1";
        tag.name = "Radios";
        AlbumListActivity list = open(AlbumListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AlbumListActivity.class).putExtra(AlbumListActivity.DATA_KEY, tag));
        final ListView rows = (ListView) list.findViewById(R.id.listview);
        waitFor("station row", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertTrue(server.hits.toString(), asked(server.hits, "action=getAlbumList&tid=t1"));

        onWifi(); // on a mobile network the play page stops and asks first (FlowTipManagerTest)
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(NewPlayActivity.class.getName(), play.getComponent().getClassName());
        final List<Integer> states = playStates(null);
        final PlayerManager pm = PlayerManager.getInstance();
        NewPlayActivity page = open(NewPlayActivity.class, play);
        waitFor("play of the station", () -> "Local FM".equals(pm.getCurPlayData().name));
        // the engine fetches the station's stream, decodes it (the stand-in: silence of each
        // frame's length) and plays it after connecting and buffering
        waitFor("sound", () -> states.contains(PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING));
        assertTrue(server.hits.toString(), asked(server.hits, "/live/r7"));
        assertTrue(states.toString(), states.indexOf(PlaybackEngine.MSG_ARG2_PLAY_STATE_CONNECTION)
                < states.indexOf(PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFERING));
        assertTrue(states.toString(), states.indexOf(PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFERING)
                < states.indexOf(PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING));

        // the record button records the stream as it comes, into the station's file, until tapped again
        final File recording = new File(SolteTroApplication.gFileFolderAudio, "LocalFM");
        page.findViewById(R.id.iv_fist).performClick();
        assertTrue(pm.isRecording());
        waitFor("recorded stream", () -> recording.length() >= 2 * tone.length);
        page.findViewById(R.id.iv_fist).performClick();
        assertFalse(pm.isRecording());
        final File[] saved = new File[1];
        waitFor("saved recording", () -> (saved[0] = savedIn(new File(SolteTroApplication.gFileFolderAudio), "LocalFM_", "")) != null && !recording.exists());
        byte[] recorded = Files.readAllBytes(saved[0].toPath());
        assertTrue(recorded.length >= 2 * tone.length);
        assertTrue("the recording is a run of the stream", isRunOf(recorded, tone));

        // the test opens 更多 (MineMoreActivity), whose 电台录音 opens 我的录音, which lists the recording; a tap on its row plays it
        final List<String> played = playedUrls();
        ActivityNavigator.openActivity(RuntimeEnvironment.getApplication(), MineMoreActivity.class);
        MineMoreActivity more = open(MineMoreActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        fingerOn(more.findViewById(R.id.guide)); // the first visit's guide covers the list until tapped away
        fingerOn(more, "电台录音");
        final MineDownLoadMoreActivity records = open(MineDownLoadMoreActivity.class, shadowOf(more).getNextStartedActivity());
        assertTrue(LocalAppServer.texts(records.getWindow().getDecorView()).contains("我的录音"));
        final String name = saved[0].getName().replace(".mp3", "");
        waitFor("the recording's row", () -> shownText(laidOut(records), name) != null);
        tapRow(records, name);
        open(NewPlayActivity.class, shadowOf(records).getNextStartedActivity());
        waitFor("the recording playing", () -> played.contains(saved[0].getPath()));
    }

    /**
     * While a station of the server stand-in plays, the play page's download button opens 节目下载, whose 昨天 and 今天
     * list the station's programmes (今天 those that have aired: at 12:30 午夜音乐厅 and 早安音乐); a tap on a row checks it.
     */
    @Test
    public void theDownloadButtonOfAPlayingStationListsItsProgrammesOfYesterdayAndToday() throws Exception {
        TimeZone zone = clockAt(12, 30);
        AppServer stand = AppServer.start();
        AppServerUtils.sCachedIp = stand.host;
        try {
            onWifi();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            NewPlayActivity page = standPage(stand, "r1", "城市之声");
            page.findViewById(R.id.downloadBtn).performClick();
            ProgramDownloadControlActivity download = open(ProgramDownloadControlActivity.class, shadowOf(page).getNextStartedActivity());
            final ListView yesterday = (ListView) download.fragmentChild1.getView().findViewById(R.id.listView);
            final ListView today = (ListView) download.fragmentChild2.getView().findViewById(R.id.listView);
            waitFor("programmes", () -> yesterday.getAdapter().getCount() == 5 && today.getAdapter().getCount() == 2);
            assertTrue(LocalAppServer.texts(yesterday).toString(), LocalAppServer.texts(yesterday).contains("早安音乐"));
            View row = today.getChildAt(0).findViewById(R.id.main);
            assertTrue(row.isShown() && row.getHeight() > 0);
            row.performClick();
            assertEquals("已选1", ((TextView) download.findViewById(R.id.select_count)).getText().toString());
        } finally {
            stand.stop();
            TimeZone.setDefault(zone);
        }
    }

    /**
     * A replay stops at what has aired: at 08:40 东方新闻台's 上一个 plays 整点新闻 (08:00-08:30) from its replay, the play page
     * showing it and its times, for its 30 minutes; once it ends the station plays live, as 新闻直通车 is on air; neither it
     * nor the programmes after it are played as a file.
     */
    @Test
    public void aReplayThatEndsGoesOnWithTheStationLive() throws Exception {
        TimeZone zone = clockAt(8, 40);
        AppServer stand = AppServer.start();
        AppServerUtils.sCachedIp = stand.host;
        // the replay's sound written out (22.05 kHz mono 16-bit; the station's is 24 kHz), in bytes, and in seconds at its end
        final AtomicLong replayed = new AtomicLong();
        final double[] heard = new double[1];
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> replayed.addAndGet(format.getSampleRate() == 22050 ? data.length : 0);
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            onWifi();
            NewPlayActivity page = standPage(stand, "r3", "东方新闻台");
            final PlayerManager pm = PlayerManager.getInstance();
            final List<Integer> states = playStates(null);
            final List<String> played = new CopyOnWriteArrayList<String>();
            // what the play page shows once the replay sounds (the station's last states may still come after 上一个), read
            // once the main thread has handled what was queued before, as the page's 1200 and 1201
            final boolean[] connected = new boolean[1];
            final String[] shown = new String[1];
            final TextView name = (TextView) page.findViewById(R.id.programName);
            final TextView from = (TextView) page.findViewById(R.id.current_time);
            final TextView to = (TextView) page.findViewById(R.id.tv_play_length);
            pm.addListener(new PlayerManager.CollectionChangeListener() {
                public void onDataChanged() {
                    played.add(pm.getCurPlayData().name);
                }

                public void onStateChanged() {
                    if (pm.getPlayType() == 5 && pm.getPlayState() == PlaybackEngine.MSG_ARG2_PLAY_STATE_CONNECTION) {
                        connected[0] = true;
                    } else if (connected[0] && shown[0] == null && pm.isRealPlaying()) {
                        connected[0] = false;
                        new Handler(Looper.getMainLooper()).post(() -> shown[0] = name.getText() + " " + from.getText() + "-" + to.getText());
                    } else if (pm.getPlayState() == PlaybackEngine.MSG_ARG2_RECORD_FILE_FINISH) {
                        heard[0] = replayed.get() / (22050 * 2.0);
                    }
                }
            });
            // the page's time on each tick of the replay's clock (1001), read once the page has handled the tick: a look between
            // batches of main-thread messages may come only after the replay has ended
            final List<String> times = new CopyOnWriteArrayList<String>();
            pm.addHandler(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == PlaybackEngine.MSG_WHAT_PLAY_DEMAND_TIME && pm.getPlayType() == 5) {
                        post(() -> times.add(from.getText().toString()));
                    }
                }
            }, false);
            page.findViewById(R.id.iv_second).performClick();
            assertEquals("整点新闻", pm.getCurPlayData().name);
            assertEquals(stand.base + "/replay/p6.m3u8", pm.getPlayUrl());
            // while it plays, the page's time moves on from the programme's start
            waitFor("the replay's time moving", () -> times.stream()
                    .anyMatch(t -> t.compareTo("08:00:00") > 0 && t.compareTo("08:30:00") < 0));
            waitFor("the replay's end", () -> states.contains(PlaybackEngine.MSG_ARG2_RECORD_FILE_FINISH));
            assertEquals(1800, heard[0], 1);
            waitFor("the station live", () -> states.lastIndexOf(PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING)
                    > states.indexOf(PlaybackEngine.MSG_ARG2_RECORD_FILE_FINISH));
            assertEquals("[整点新闻, 东方新闻台]", played.toString());
            assertEquals("整点新闻 08:00:00-08:30:00", shown[0]);
            assertEquals(1, pm.getPlayType());
        } finally {
            ShadowAudioTrack.removeAudioDataListener(speaker);
            stand.stop();
            TimeZone.setDefault(zone);
        }
    }

    /** At 22:30 新闻夜谈, which the schedule has end at 00:00, is a quarter through: the play page's bar stands at 25. */
    @Test
    public void aProgrammeEndingAtMidnightShowsHowFarItHasGone() throws Exception {
        TimeZone zone = clockAt(22, 30);
        AppServer stand = AppServer.start();
        AppServerUtils.sCachedIp = stand.host;
        final AppServer.Action schedule = stand.action("getRadioProgramSchedule");
        stand.on("getRadioProgramSchedule", r -> com.alibaba.fastjson.JSON.parse(String.valueOf(schedule.answer(r)).replace("\"24:00\"", "\"00:00\"")));
        try {
            onWifi();
            final SeekBar bar = (SeekBar) standPage(stand, "r3", "东方新闻台").findViewById(R.id.sb_progress_indicator);
            waitFor("the bar at 25", () -> bar.getProgress() == 25);
        } finally {
            stand.stop();
            TimeZone.setDefault(zone);
        }
    }

    /**
     * After a seek in one station's replay the next replay plays its own list: at 08:40 城市之声's 上一个 plays 午夜音乐厅,
     * a tap on the middle of the seek bar takes it to its middle; 东方新闻台's 上一个 then plays 整点新闻 from its first segment.
     */
    @Test
    public void aReplayAfterASeekedReplayOfAnotherStationPlaysItsOwnSegments() throws Exception {
        TimeZone zone = clockAt(8, 40);
        AppServer stand = AppServer.start();
        AppServerUtils.sCachedIp = stand.host;
        try {
            onWifi();
            final PlayerManager pm = PlayerManager.getInstance();
            NewPlayActivity page = standPage(stand, "r1", "城市之声");
            final List<Integer> states = playStates(null);
            page.findViewById(R.id.iv_second).performClick();
            assertEquals("午夜音乐厅", pm.getCurPlayData().name);
            waitFor("the replay", () -> playsAfterConnecting(states));
            laidOut(page);
            fingerOn(page.findViewById(R.id.sb_progress_indicator));
            // its 6 hours in segments of 30 s: the middle is the 361st
            waitFor("the replay's middle", () -> stand.asked.contains("/replay/p8_360.aac"));

            NewPlayActivity other = standPage(stand, "r3", "东方新闻台");
            stand.asked.clear();
            other.findViewById(R.id.iv_second).performClick();
            assertEquals("整点新闻", pm.getCurPlayData().name);
            final Matcher first = Pattern.compile("/replay/\\w+\\.aac").matcher("");
            waitFor("its first segment", () -> first.reset(stand.asked.toString()).find());
            assertEquals(stand.asked.toString(), "/replay/p6_0.aac", first.group());
        } finally {
            stand.stop();
            TimeZone.setDefault(zone);
        }
    }

    /** A replay's HLS list sent chunked, with no length (as a server that makes it on the fly does), plays as well. */
    @Test
    public void aReplayWhoseListComesWithoutALengthPlays() throws Exception {
        TimeZone zone = clockAt(8, 40);
        AppServer stand = AppServer.start();
        AppServerUtils.sCachedIp = stand.host;
        try {
            onWifi();
            final byte[] m3u8 = new Scanner(new URL(stand.base + "/replay/p6.m3u8").openStream(), "UTF-8").useDelimiter("\\A").next().getBytes("UTF-8");
            stand.context("/replay/p6.m3u8", ex -> {
                ex.sendResponseHeaders(200, 0);
                ex.getResponseBody().write(m3u8);
                ex.close();
            });
            NewPlayActivity page = standPage(stand, "r3", "东方新闻台");
            final List<Integer> states = playStates(null);
            page.findViewById(R.id.iv_second).performClick();
            assertEquals("整点新闻", PlayerManager.getInstance().getCurPlayData().name);
            waitFor("the replay", () -> playsAfterConnecting(states));
            assertTrue(stand.asked.toString(), stand.asked.contains("/replay/p6_0.aac"));
        } finally {
            stand.stop();
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aTappedAlbumChapterPlaysFromItsStartToItsEnd() throws Exception {
        server.answerFile("/media/", "audio/mpeg", tone());
        AlbumChaptersListData album = new AlbumChaptersListData();
        album.parse(new JSONObject("{\"id\":\"a1\",\"name\":\"Tones\",\"chapters\":["
                + "{\"id\":\"c1\",\"name\":\"Chapter One\",\"play_url\":\"" + server.base + "/media/c1.mp3\"},"
                + "{\"id\":\"c2\",\"name\":\"Chapter Two\",\"play_url\":\"" + server.base + "/media/c2.mp3\"}]}"));
        final List<String> times = new CopyOnWriteArrayList<String>();
        final List<Integer> states = playStates(times);
        final PlayerManager pm = PlayerManager.getInstance();
        onWifi();
        // as the album page's row does: the play page opens on the tapped (last) chapter
        ActivityNavigator.openPlayPageChecked(RuntimeEnvironment.getApplication(), album, 1, null, true);
        NewPlayActivity page = open(NewPlayActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor("play of the chapter", () -> "Chapter Two".equals(pm.getCurPlayData().name));
        // the engine asks the file's size, downloads it from its start and plays it to its end:
        // 32640 bytes at 64 kbit/s are 4 s
        waitFor("sound", () -> states.contains(PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING));
        waitFor("chapter end", () -> states.contains(PlaybackEngine.MSG_ARG2_RECORD_FILE_FINISH));
        assertTrue(states.toString(), states.indexOf(PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING)
                < states.indexOf(PlaybackEngine.MSG_ARG2_RECORD_FILE_FINISH));
        assertEquals("[0/4, 4/4]", times.toString());
        assertEquals(4, pm.getPlayedSeconds());
        assertEquals(4, pm.getDurationSeconds());
        assertTrue(server.hits.toString(), asked(server.hits, "/media/c2.mp3"));
        assertFalse(server.hits.toString(), asked(server.hits, "/media/c1.mp3"));

        // the page shows the chapter's name over its seek bar, and the control row under them,
        // inside the screen
        TextView name = (TextView) page.findViewById(R.id.programName);
        assertEquals("Chapter Two", name.getText().toString());
        View seek = page.findViewById(R.id.sb_progress_indicator);
        View play = page.findViewById(R.id.iv_third);
        assertTrue(top(name) < top(seek) && top(seek) < top(play));
        for (int id : new int[] {R.id.programName, R.id.sb_progress_indicator, R.id.iv_second, R.id.iv_third,
                R.id.iv_four, R.id.btn_play_time, R.id.iv_setting, R.id.iv_five, R.id.iv_fist, R.id.signButton}) {
            assertInsideScreen(page.findViewById(id));
        }
        // the programme list, the play order and 签到 carry their words
        for (int id : new int[] {R.id.iv_five, R.id.iv_fist, R.id.signButton}) {
            View control = page.findViewById(id);
            assertFalse(LocalAppServer.texts(control instanceof TextView ? control : (View) control.getParent()).get(0).isEmpty());
        }
    }

    @Test
    public void aPlayedChapterSoundsToItsLastFrame() throws Exception {
        server.answerFile("/media/", "audio/mpeg", tone());
        AlbumChaptersListData album = new AlbumChaptersListData();
        album.parse(new JSONObject("{\"id\":\"a1\",\"name\":\"Tones\",\"chapters\":["
                + "{\"id\":\"c1\",\"name\":\"Chapter One\",\"play_url\":\"" + server.base + "/media/c1.mp3\"}]}"));
        final AtomicLong sounded = new AtomicLong();
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> sounded.addAndGet(data.length);
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            final List<Integer> states = playStates(null);
            onWifi();
            ActivityNavigator.openPlayPageChecked(RuntimeEnvironment.getApplication(), album, 0, null, true);
            open(NewPlayActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            waitFor("chapter end", () -> states.contains(PlaybackEngine.MSG_ARG2_RECORD_FILE_FINISH));
            // the file's 170 frames of 576 stereo 16-bit samples, the last 2640 bytes' frames too
            assertEquals(170 * 576 * 2 * 2, sounded.get());
        } finally {
            ShadowAudioTrack.removeAudioDataListener(speaker);
        }
    }

    private static void assertInsideScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View screen = view.getRootView();
        String where = view.getResources().getResourceEntryName(view.getId()) + " at " + at[0] + "," + at[1] + " "
                + view.getWidth() + "x" + view.getHeight() + " in " + screen.getWidth() + "x" + screen.getHeight();
        assertTrue(where, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= screen.getWidth() && at[1] + view.getHeight() <= screen.getHeight());
    }

    /** The play states PlayerManager tells from now on; times, when given, gets each "played/total" it tells. */
    private static List<Integer> playStates(final List<String> times) {
        final List<Integer> states = new CopyOnWriteArrayList<Integer>();
        PlayerManager.getInstance().addHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PlaybackEngine.MSG_WHAT_PLAY_DEMAND && msg.arg1 == PlaybackEngine.MSG_ARG1_PLAY_STATE) {
                    states.add(msg.arg2);
                } else if (times != null && msg.what == PlaybackEngine.MSG_WHAT_PLAY_DEMAND_TIME) {
                    times.add(msg.arg1 + "/" + msg.arg2);
                }
            }
        }, false);
        return states;
    }

    /** What PlayerManager plays each time its state turns to playing (4), from now on. */
    private static List<String> playedUrls() {
        final List<String> urls = new CopyOnWriteArrayList<String>();
        final PlayerManager pm = PlayerManager.getInstance();
        pm.addListener(new PlayerManager.CollectionChangeListener() {
            @Override
            public void onDataChanged() {
            }

            @Override
            public void onStateChanged() {
                if (pm.getPlayState() == PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING) {
                    urls.add(pm.getPlayUrl());
                }
            }
        });
        return urls;
    }

    /** The file in folder whose name starts with prefix and ends with suffix, or null. */
    private static File savedIn(File folder, String prefix, String suffix) {
        File[] files = folder.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.getName().startsWith(prefix) && f.getName().endsWith(suffix)) {
                return f;
            }
        }
        return null;
    }

    /** bytes are the stream of body repeated, from some point of it on. */
    private static boolean isRunOf(byte[] bytes, byte[] body) {
        for (int from = 0; from < body.length; from++) {
            int i = 0;
            while (i < bytes.length && bytes[i] == body[(from + i) % body.length]) {
                i++;
            }
            if (i == bytes.length) {
                return true;
            }
        }
        return false;
    }

    private RadioListData station() {
        RadioListData radios = new RadioListData();
        RadioData radio = new RadioData();
        radio.id = "r7";
        radio.name = "Local FM";
        radio.url = "http://" + base + "/live/r7";
        radios.mList.add(radio);
        return radios;
    }

    @Test
    public void aPlayedStationAndChapterAreInThePlayHistoryAndTheCloudHistoryWithWhereThePauseWas() throws Exception {
        // the chapter's media answers late, so the engine is still on it when the user pauses
        server.answer("/aod/", 200, (path, text) -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return "";
        });
        Context app = RuntimeEnvironment.getApplication();
        CommUtils.initAppDirs(); // as each screen does before it plays
        PlayerManager pm = PlayerManager.getInstance();
        pm.play(station(), 0, app);
        AlbumChaptersListData album = new AlbumChaptersListData();
        album.album.id = "a1";
        album.album.name = "Album One";
        ChaptersData chapter = new ChaptersData();
        chapter.id = "c1";
        chapter.name = "Chapter One";
        chapter.url = "http://" + base + "/aod/c1.mp3";
        chapter.album = album.album;
        album.mList.add(chapter);
        pm.play(album, 0, app);
        waitFor("the chapter's connection", () -> pm.isPlaying());
        pm.sendMessage(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_PLAY_STATE,
                PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING);
        pm.sendMessage(PlaybackEngine.MSG_WHAT_PLAY_DEMAND_TIME, 60, 240);
        ShadowLooper.idleMainLooper();
        pm.pause();
        assertEquals(0.25, new PlayPosLog().getPosition(chapter), 0.001);
        assertEquals(60, new PlayPosLog().getSavedTime(chapter));
        assertEquals("Chapter One", CommUtils.getLastPlayData().getCurPlayData().name);

        ActivityNavigator.openHistoryPlay(app);
        Activity history = open(NewHistoryPlayActivity.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity());
        List<String> rows = LocalAppServer.texts(history.findViewById(R.id.cList));
        assertTrue(rows.toString(), rows.indexOf("Chapter One") < rows.indexOf("Local FM"));
        assertTrue(rows.toString(), rows.contains("Album One") && rows.contains("电台"));

        ActivityNavigator.openCloudHistory(app);
        HistoryActivity cloud = open(HistoryActivity.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity());
        cloud.findViewById(R.id.tv_his_tab3).performClick();
        waitFor("radio history", () -> {
            for (Fragment f : cloud.getSupportFragmentManager().getFragments()) {
                if (f instanceof HistoryRadioFragment && f.getView() != null) {
                    List<String> radioRows = LocalAppServer.texts(f.getView().findViewById(R.id.listView));
                    return radioRows.contains("Local FM") && radioRows.contains("Chapter One");
                }
            }
            return false;
        });
    }

    /**
     * At 12:30 城市之声's play page swipes to its schedule: a finger on the name of 早安音乐 (06:00-12:00, aired) plays its
     * replay, one on 午后时光 (13:00-21:00, to come) asks 是否添加预约 and 确定 books it (已预约; a finger again asks
     * 是否取消预约 and 确定 cancels it), and a row's more button opens its actions, whose 节目单 opens the programme list.
     */
    @Test
    public void thePlayPageOfAStationSwipesToItsScheduleWhoseRowsReplayBookAndOpenTheProgrammeList() throws Exception {
        TimeZone zone = clockAt(12, 30);
        AppServer stand = AppServer.start();
        AppServerUtils.sCachedIp = stand.host;
        try {
            onWifi();
            NewPlayActivity page = standPage(stand, "r1", "城市之声");
            ListView rows = schedule(page);
            fingerOn(page, "早安音乐");
            PlayerManager pm = PlayerManager.getInstance();
            assertEquals("早安音乐", pm.getCurPlayData().name);
            assertEquals(stand.base + "/replay/p1.m3u8", pm.getPlayUrl());

            fingerOn(page, "午后时光");
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(ask instanceof MessageDialog && ask.isShowing());
            List<String> asks = LocalAppServer.texts(ask.getWindow().getDecorView());
            assertTrue(asks.toString(), asks.contains("是否添加预约"));
            fingerOn(shownText(ask.getWindow().getDecorView(), "取消"));
            assertFalse(ask.isShowing());

            fingerOn(page, "午后时光");
            fingerOn(shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
            assertEquals("定时播放设置成功", ShadowToast.getTextOfLatestToast());
            assertTrue(LocalAppServer.texts(rowOf(rows, "午后时光")).contains("已预约"));
            fingerOn(page, "午后时光");
            ask = ShadowDialog.getLatestDialog();
            assertTrue(LocalAppServer.texts(ask.getWindow().getDecorView()).contains("是否取消预约"));
            fingerOn(shownText(ask.getWindow().getDecorView(), "确定"));
            assertEquals("已取消节目定时", ShadowToast.getTextOfLatestToast());
            assertTrue(LocalAppServer.texts(rowOf(rows, "午后时光")).contains("预约"));

            programmeList(rows, "午夜音乐厅");
        } finally {
            stand.stop();
            TimeZone.setDefault(zone);
        }
    }

    /**
     * The play page's picture fragment (no screen holds it yet; here in a plain screen) saves a picture it downloads to
     * the file it is given, and with no cache file set it copies it nowhere else.
     */
    @Test
    public void thePlayPicturesFragmentSavesADownloadedPictureWithNoCacheFileSet() throws Exception {
        byte[] picture = {1, 2, 3, 4};
        server.answerFile("/media/cover.png", "image/png", picture);
        PreferenceActivity host = open(PreferenceActivity.class, new Intent(RuntimeEnvironment.getApplication(), PreferenceActivity.class));
        PlayImageFragment pictures = new PlayImageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pictures).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures/cover.png");
        pictures.reportError(server.base + "/media/cover.png", saved.getPath());
        assertEquals(Arrays.toString(picture), Arrays.toString(Files.readAllBytes(saved.toPath())));
    }

    /**
     * With a station playing, the picture fragment (in a plain screen, as above) builds a page for each of the server's
     * play pages, one of which has no pictures.
     */
    @Test
    public void thePlayPicturesFragmentBuildsAPageWithNoPicturesToo() throws Exception {
        replies.put("getNewPlayPages", ok("{\"rtp\":\"radio\",\"rid\":\"r7\",\"switch_interval\":5,\"urls\":[]},"
                + "{\"rtp\":\"radio\",\"rid\":\"r7\",\"switch_interval\":5,\"urls\":[{\"type\":\"pic\",\"url\":\"http://"
                + base + "/media/r7.png\"}]}"));
        PlayerManager.getInstance().play(station(), 0, RuntimeEnvironment.getApplication());
        PreferenceActivity host = open(PreferenceActivity.class, new Intent(RuntimeEnvironment.getApplication(), PreferenceActivity.class));
        PlayImageFragment pictures = new PlayImageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pictures).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        final ViewPager pages = (ViewPager) pictures.getView().findViewById(R.id.playviewpager);
        waitFor("the two play pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
    }

    /**
     * At 12:30, on 城市之声's schedule, 报错 among 早安音乐's actions and a finger on a reason send the programme's name and
     * the reason to the server, and the user is told 提交成功.
     */
    @Test
    public void aReasonTappedUnderAScheduleRowsErrorReportReachesTheServerAndTheUserIsTold() throws Exception {
        TimeZone zone = clockAt(12, 30);
        AppServer stand = AppServer.start();
        AppServerUtils.sCachedIp = stand.host;
        final List<AppServer.Request> reports = recorded(stand, "upErrorReport");
        try {
            onWifi();
            ListView rows = schedule(standPage(stand, "r1", "城市之声"));
            fingerOn(rowOf(rows, "早安音乐").findViewById(R.id.layout_more));
            fingerOn(rowOf(rows, "早安音乐").findViewById(R.id.text_error));
            View reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            fingerOn(shownText(reasons, "声音断断续续"));
            waitFor("提交成功", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(1, reports.size());
            assertEquals("早安音乐", reports.get(0).first("ren"));
            assertTrue(reports.get(0).first("ect"), reports.get(0).first("ect").startsWith("声音断断续续"));
        } finally {
            stand.stop();
            TimeZone.setDefault(zone);
        }
    }

    /** The play page swiped to its schedule, its first page, once the schedule's rows are in. */
    private static ListView schedule(NewPlayActivity page) throws Exception {
        final ViewPager pages = (ViewPager) page.findViewById(R.id.mPager);
        waitFor("the play page's pages", () -> pages.getAdapter() != null);
        pages.setCurrentItem(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the pager's scroll
        PlayLiveBackReplayFragment schedule = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlayLiveBackReplayFragment) {
                schedule = (PlayLiveBackReplayFragment) f;
            }
        }
        final ListView rows = schedule.listView;
        waitFor("the schedule", () -> rows.getAdapter().getCount() > 0);
        return rows;
    }

    /** The schedule's row that shows the text, on the laid-out screen. */
    private static View rowOf(ListView rows, String text) {
        laidOut((Activity) rows.getContext());
        View row = shownText(rows, text);
        assertTrue(text + " shown: " + LocalAppServer.texts(rows), row != null);
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** 节目单, opened by a finger from the schedule's row: its more button, then 节目单 among its actions. */
    private static Historylast programmeList(ListView rows, String row) {
        fingerOn(rowOf(rows, row).findViewById(R.id.layout_more));
        fingerOn(rowOf(rows, row).findViewById(R.id.text_his));
        Intent list = shadowOf((Activity) rows.getContext()).getNextStartedActivity();
        assertEquals(Historylast.class.getName(), list.getComponent().getClassName());
        return open(Historylast.class, list);
    }

    /** A station of the server stand-in, as its rows give it. */
    private static RadioListData standStation(AppServer stand, String id, String name) throws Exception {
        RadioData station = new RadioData();
        station.parse(new JSONObject("{\"type\":\"2\",\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"play_url\":\""
                + stand.base + "/live/" + id + ".mp3\"}"));
        return RadioListData.createListData(station);
    }

    /** 设为默认 in the play page's menu, answered with its dialog's OK, keeps the playing station as the default one. */
    @Test
    public void thePlayPagesMenuSetsThePlayingStationAsTheDefault() throws Exception {
        AppServer stand = AppServer.start();
        AppServerUtils.sCachedIp = stand.host;
        try {
            onWifi();
            NewPlayActivity page = standPage(stand, "r1", "城市之声");
            fingerOn(laidOut(page).findViewById(R.id.iv_weibo_comment));
            fingerOn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_defualt_radio));
            View ok = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
            assertTrue(ok.isShown());
            fingerOn(ok);
            assertEquals("r1", CommUtils.getDefaultRadioList().getCurPlayData().id);
        } finally {
            stand.stop();
        }
    }

    /** A play page opened on a station and closed with back is let go: the player keeps no listener of it. */
    @Test
    public void aClosedPlayPageIsLetGoByThePlayer() throws Exception {
        AppServer stand = AppServer.start();
        AppServerUtils.sCachedIp = stand.host;
        try {
            onWifi();
            ActivityNavigator.openPlayPage(RuntimeEnvironment.getApplication(), standStation(stand, "r1", "城市之声"), 0, null);
            org.robolectric.android.controller.ActivityController<NewPlayActivity> page = Robolectric.buildActivity(NewPlayActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().windowFocusChanged(true);
            page.get().onBackPressed();
            page.pause().stop().destroy();
            java.lang.reflect.Field listeners = PlayerManager.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            assertFalse(((List<?>) listeners.get(PlayerManager.getInstance())).contains(page.get()));
        } finally {
            stand.stop();
        }
    }

    /** The play page of a station of the server stand-in, as its row opens it, once the station's schedule is in. */
    private static NewPlayActivity standPage(AppServer stand, String id, String name) throws Exception {
        ActivityNavigator.openPlayPage(RuntimeEnvironment.getApplication(), standStation(stand, id, name), 0, null);
        NewPlayActivity page = open(NewPlayActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        final PlayerManager pm = PlayerManager.getInstance();
        waitFor("the station's schedule", () -> id.equals(pm.getCurPlayData().id) && pm.getProgramSchedulePage(0).mData.size() > 0);
        return page;
    }

    /** states hold a connection (a play begun since they were taken) and then the playing state. */
    private static boolean playsAfterConnecting(List<Integer> states) {
        int connected = states.indexOf(PlaybackEngine.MSG_ARG2_PLAY_STATE_CONNECTION);
        return connected >= 0 && states.lastIndexOf(PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING) > connected;
    }

    @Test
    public void aProgrammeDownloadedFromTheProgrammeListCompletesIsListedUnderReplaysAndPlaysFromItsFile() throws Exception {
        TimeZone zone = clockAt(12, 30);
        AppServer stand = AppServer.start();
        AppServerUtils.sCachedIp = stand.host;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with a card and room on it
        ShadowStatFs.registerStats(new DownloadPathConfig().getDownloadPath(), 100000, 90000, 90000);
        final File folder = new File(FileUtils2.getDownloadProgramFolder(), "东方新闻台");
        try {
            onWifi();
            final PlayerManager pm = PlayerManager.getInstance();
            // 节目单, from a row of the station's schedule on its play page: a row's name in its tap area, its download button beside it
            Historylast list = programmeList(schedule(standPage(stand, "r3", "东方新闻台")), "新闻回放");
            laidOut(list);
            ListView rows = (ListView) list.findViewById(R.id.listView);
            View row = rows.getChildAt(1);
            View tapArea = row.findViewById(R.id.main_layout);
            assertTrue(tapArea.getHeight() > 0 && LocalAppServer.texts(tapArea).contains("整点新闻"));
            // once, its HLS list comes cut short: the download fails and tries again
            final byte[] m3u8 = new Scanner(new URL(stand.base + "/replay/p6.m3u8").openStream(), "UTF-8").useDelimiter("\\A").next().getBytes("UTF-8");
            final int[] lists = {0};
            stand.context("/replay/p6.m3u8", ex -> {
                ex.sendResponseHeaders(200, m3u8.length);
                ex.getResponseBody().write(m3u8, 0, lists[0]++ == 0 ? m3u8.length / 2 : m3u8.length);
                ex.close();
            });
            fingerOn(row.findViewById(R.id.iv_download));
            assertEquals("整点新闻已加入下载列表", ShadowToast.getTextOfLatestToast());
            // its HLS list's segments (over its 30 minutes), one after the other, into the station's folder
            final File[] saved = new File[1];
            waitFor("the downloaded programme", () -> (saved[0] = savedIn(folder, "", ".aac")) != null);
            // all of it: 30 minutes of the stand-in's AAC frames (1024 samples at 22.05 kHz, 26 bytes)
            assertEquals(30 * 60 * 22050 / 1024 * 26, saved[0].length());

            // 我的下载 → 回播: the station's folder, in it the programme, which plays from its file
            ActivityNavigator.openDownloads(RuntimeEnvironment.getApplication());
            MineDownLoadActivity screen = open(MineDownLoadActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            ListView replays = (ListView) screen.findViewById(R.id.download_list1);
            assertTrue(LocalAppServer.texts(replays).toString(), LocalAppServer.texts(replays).contains("东方新闻台"));
            replays.performItemClick(replays.getAdapter().getView(0, null, replays), 0, 0);
            MineProgramDownLoadMoreActivity programmes = open(MineProgramDownLoadMoreActivity.class,
                    shadowOf(screen).getNextStartedActivity());
            final ListView files = (ListView) programmes.findViewById(R.id.listView);
            waitFor("the folder's programmes", () -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
            final List<Integer> states = playStates(null);
            files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
            open(NewPlayActivity.class, shadowOf(programmes).getNextStartedActivity());
            waitFor("play of the file", () -> saved[0].getPath().equals(pm.getPlayUrl()));
            waitFor("sound", () -> playsAfterConnecting(states));
        } finally {
            DownloadQueueManager.getInstance().pauseAll();
            FileUtils2.deleteRecursively(folder);
            stand.stop();
            TimeZone.setDefault(zone);
        }
    }

    /** Once, the programme's HLS list is not found: the download tries again and saves all of it, no empty file. */
    @Test
    public void aProgrammeWhoseListIsOnceNotFoundIsDownloadedWhole() throws Exception {
        TimeZone zone = clockAt(12, 30);
        AppServer stand = AppServer.start();
        AppServerUtils.sCachedIp = stand.host;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(new DownloadPathConfig().getDownloadPath(), 100000, 90000, 90000);
        final File folder = new File(FileUtils2.getDownloadProgramFolder(), "东方新闻台");
        try {
            onWifi();
            Historylast list = programmeList(schedule(standPage(stand, "r3", "东方新闻台")), "新闻回放");
            laidOut(list);
            View row = ((ListView) list.findViewById(R.id.listView)).getChildAt(1);
            final byte[] m3u8 = new Scanner(new URL(stand.base + "/replay/p6.m3u8").openStream(), "UTF-8").useDelimiter("\\A").next().getBytes("UTF-8");
            final int[] lists = {0};
            stand.context("/replay/p6.m3u8", ex -> {
                if (lists[0]++ == 0) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    ex.sendResponseHeaders(200, m3u8.length);
                    ex.getResponseBody().write(m3u8);
                }
                ex.close();
            });
            fingerOn(row.findViewById(R.id.iv_download));
            final File[] saved = new File[1];
            waitFor("the downloaded programme", () -> (saved[0] = savedIn(folder, "", ".aac")) != null);
            assertEquals(30 * 60 * 22050 / 1024 * 26, saved[0].length());
        } finally {
            DownloadQueueManager.getInstance().pauseAll();
            FileUtils2.deleteRecursively(folder);
            stand.stop();
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Two chapters of the server stand-in's 雾城疑案 downloaded from 专辑下载; 我的下载 → 雾城疑案 lists them (第二章 first,
     * by name), and a tap on a row plays that row's file first.
     */
    @Test
    public void aTappedDownloadedChapterPlaysItsOwnFile() throws Exception {
        AppServer stand = AppServer.start();
        AppServerUtils.sCachedIp = stand.host;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(new DownloadPathConfig().getDownloadPath(), 100000, 90000, 90000);
        onWifi();
        try {
            ActivityNavigator.openAlbumDownload(RuntimeEnvironment.getApplication(), "ra1", "");
            AlbumDownloadControlActivity download = open(AlbumDownloadControlActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            final ListView chapters = (ListView) download.findViewById(R.id.listView);
            waitFor("the album's chapters", () -> chapters.getAdapter().getCount() == 3);
            fingerOn(download, "第一章 雾起");
            fingerOn(download, "第二章 来客");
            download.findViewById(R.id.delete_btn).performClick(); // 下载
            final File folder = new File(FileUtils2.getDownloadFolder(), "雾城疑案");
            final File second = new File(folder, "第二章 来客.mp3");
            waitFor("both chapters downloaded", () -> second.exists() && new File(folder, "第一章 雾起.mp3").exists());

            ActivityNavigator.openDownloads(RuntimeEnvironment.getApplication());
            MineDownLoadActivity downloads = open(MineDownLoadActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            waitFor("the album's folder", () -> shownText(laidOut(downloads), "雾城疑案") != null);
            tapRow(downloads, "雾城疑案");
            final MineDownLoadMoreActivity album = open(MineDownLoadMoreActivity.class, shadowOf(downloads).getNextStartedActivity());
            waitFor("the album's files", () -> shownText(laidOut(album), "第一章 雾起") != null);
            final List<String> played = playedUrls();
            tapRow(album, "第二章 来客");
            open(NewPlayActivity.class, shadowOf(album).getNextStartedActivity());
            waitFor("a play", () -> played.size() > 0);
            assertEquals(second.getPath(), played.get(0));
        } finally {
            DownloadQueueManager.getInstance().pauseAll();
            stand.stop();
        }
    }

    @Test
    public void aTimeTappedInThePlayPagesSleepTimerPopupSetsIt() throws Exception {
        onWifi();
        ActivityNavigator.openPlayPage(RuntimeEnvironment.getApplication(), station(), 0, null);
        NewPlayActivity page = open(NewPlayActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        page.findViewById(R.id.btn_play_time).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView times = (GridView) popup.findViewById(R.id.mGridView);
        TextView thirty = (TextView) times.getChildAt(2).findViewById(R.id.text);
        assertEquals("30分", thirty.getText().toString());
        fingerOn(thirty);
        assertEquals("30分钟后睡眠", ShadowToast.getTextOfLatestToast());
        assertTrue(times.getChildAt(2).findViewById(R.id.checkImage).isShown());
    }

    @Test
    public void songRankLoadsAndTheTappedSongOpensThePlayPageOnIt() throws Exception {
        replies.put("getSongRank", ok("{\"id\":\"s1\",\"name\":\"Song One\"},{\"id\":\"s2\",\"name\":\"Song Two\","
                + "\"singer\":[{\"name\":\"Singer B\"}]}"));
        SongRankActionData rank = new SongRankActionData();
        rank.rid = "rank9";
        rank.name = "Top";
        SongRankActivity screen = open(SongRankActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SongRankActivity.class).putExtra(SongRankActivity.EXTRA_DATA, rank));
        final ListView rows = (ListView) screen.findViewById(R.id.mListView);
        waitFor("song rows", () -> rows.getAdapter().getCount() == 2);
        assertTrue(server.hits.toString(), asked(server.hits, "action=getSongRank&rid=rank9"));
        assertEquals("Top", screen.cloudTitleView.getText().toString());

        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("Song Two", ((TextView) second.findViewById(R.id.title)).getText().toString());
        onWifi();
        second.findViewById(R.id.clickLayout1).performClick();
        open(NewPlayActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        final PlayerManager pm = PlayerManager.getInstance();
        waitFor("play of the song", () -> "Song Two".equals(pm.getCurPlayData().name));
        assertEquals(2, pm.getPlayList().mList.size());
    }

    @Test
    public void aFingerOnASubscribedAlbumsRowOrAFollowedDjsRowOpensIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // subscribed and followed as the album's and the DJ's pages keep them
        AlbumChaptersListData album = new AlbumChaptersListData();
        album.parse(new JSONObject("{\"id\":\"a1\",\"name\":\"Album One\",\"chapters\":[]}"));
        CollectionManager.getInstance().addOrUpdateCollection(cn.soltetro.utils.SoltetroDbHelper.getInstance(app),
                com.chinamobile.cloudapp.bean.CollectionBean.convertAlbum2CollectionBean(album), CollectionManager.ACTION_ADD);
        cn.soltetro.protocol.DjData dj = new cn.soltetro.protocol.DjData();
        dj.parse(new JSONObject("{\"id\":\"d1\",\"type\":\"4\",\"name\":\"DJ One\",\"intro\":\"Mornings\"}"));
        cn.soltetro.utils.PlayHeartBeatDb.getInstance(app).saveFriend(dj, cn.soltetro.utils.PlayHeartBeatDb.RECORD_TYPE_DJ, "",
                cn.soltetro.utils.PlayHeartBeatDb.FSV_FOLLOWING);

        ActivityNavigator.openCollectionAlbum(app);
        Activity albums = open(MineCollectionAlbumActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        fingerOn(albums, "Album One");
        assertEquals(AlbumInfoActivity.class.getName(), shadowOf(albums).getNextStartedActivity().getComponent().getClassName());

        ActivityNavigator.openAttention(app);
        Activity djs = open(MineAttentionActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        fingerOn(djs, "DJ One");
        assertEquals(DJDetailsActivity.class.getName(), shadowOf(djs).getNextStartedActivity().getComponent().getClassName());
    }

    /** An album opened before lists the chapters it got then when the server now answers an error. */
    @Test
    public void anAlbumOpenedAgainListsItsSavedChaptersWhenTheServerFails() throws Exception {
        replies.put("getAlbumDetails", ok("{\"id\":\"a1\",\"name\":\"Album One\",\"sort_by\":\"asc\",\"chapters_count\":\"2\","
                + "\"chapters\":[{\"id\":\"c1\",\"type\":\"7\",\"name\":\"Chapter One\"},{\"id\":\"c2\",\"type\":\"7\",\"name\":\"Chapter Two\"}]}"));
        final AlbumInfoActivity first = openAlbumOne();
        waitFor("the album's chapters", () -> LocalAppServer.texts(laidOut(first)).contains("Chapter Two"));
        first.finish();

        replies.put("getAlbumDetails", "{\"errcode\":\"100235\",\"errmsg\":\"busy\"}");
        final AlbumInfoActivity again = openAlbumOne();
        waitFor("the saved chapters", () -> LocalAppServer.texts(laidOut(again)).contains("Chapter Two"));
    }

    /** Album One's page, as its row opens it. */
    private static AlbumInfoActivity openAlbumOne() throws Exception {
        cn.soltetro.protocol.AlbumData album = new cn.soltetro.protocol.AlbumData();
        album.parse(new JSONObject("{\"id\":\"a1\",\"name\":\"Album One\",\"sort_by\":\"asc\"}"));
        ActivityNavigator.openAlbumDetails(RuntimeEnvironment.getApplication(), album);
        return open(AlbumInfoActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A range tapped in the album's 选集 window lists that range's chapters. */
    @Test
    public void aRangeTappedInTheAlbumsSelectWindowListsItsChapters() throws Exception {
        replies.put("getAlbumDetails", ok("{\"id\":\"a1\",\"name\":\"Album One\",\"sort_by\":\"asc\",\"chapters_count\":\"22\","
                + "\"chapters\":[{\"id\":\"c1\",\"type\":\"7\",\"name\":\"Chapter One\"},{\"id\":\"c2\",\"type\":\"7\",\"name\":\"Chapter Two\"}]}"));
        final AlbumInfoActivity page = openAlbumOne();
        waitFor("the album's chapters", () -> LocalAppServer.texts(laidOut(page)).contains("Chapter Two"));

        replies.put("getAlbumDetails", ok("{\"id\":\"a1\",\"name\":\"Album One\",\"sort_by\":\"asc\",\"chapters_count\":\"22\","
                + "\"chapters\":[{\"id\":\"c21\",\"type\":\"7\",\"name\":\"Chapter Twenty-one\"},{\"id\":\"c22\",\"type\":\"7\",\"name\":\"Chapter Twenty-two\"}]}"));
        fingerOn(page, "选集");
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView();
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 720, 1280);
        fingerOn(shownText(window, "21-22"));
        // the list shows what its adapter holds once the tap's work has reached the screen's thread
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        ListView list = (ListView) page.findViewById(R.id.listView);
        assertEquals(list.getAdapter().getCount(), list.getCount());
        waitFor("the range's chapters", () -> LocalAppServer.texts(laidOut(page)).contains("Chapter Twenty-two"));
    }

    /** 分享 on the page of an album that has no chapters yet offers the album to share. */
    @Test
    public void shareOnAnAlbumWithoutChaptersOffersTheAlbum() throws Exception {
        replies.put("getAlbumDetails", ok("{\"id\":\"a1\",\"name\":\"Album One\",\"sort_by\":\"asc\",\"chapters_count\":\"0\",\"chapters\":[]}"));
        final AlbumInfoActivity page = openAlbumOne();
        waitFor("the album's details", () -> asked(server.hits, "getAlbumDetails"));
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        fingerOn(page, "分享");
        assertTrue(page.shareDialog.isShowing());
    }

    /** The album page of a pushed page sequence stays its show time, then opens the sequence's next page and closes. */
    @Test
    public void theAlbumPageOfAPushedSequenceOpensItsNextPageAfterItsShowTimeAndCloses() throws Exception {
        cn.soltetro.protocol.UmengData sequence = new cn.soltetro.protocol.UmengData();
        for (String name : new String[] {"NewAlbumInfoActivity", "NewPlayActivity"}) {
            cn.soltetro.protocol.ActivityItem item = new cn.soltetro.protocol.ActivityItem();
            item.activityName = name;
            item.showTime = 1;
            sequence.mActivityList.add(item);
        }
        ActivityNavigator.openAlbumFromPush(RuntimeEnvironment.getApplication(), sequence);
        AlbumInfoActivity page = open(AlbumInfoActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next != null && NewPlayActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(1, ((cn.soltetro.protocol.UmengData) next.getSerializableExtra("ClearData")).index);
        assertTrue(page.isFinishing());
    }

    /** 排序 on an album page opened without a sort order, before the album's details came, turns the order to descending. */
    @Test
    public void sortOnAnAlbumOpenedWithoutASortOrderBeforeItsDetailsCameTurnsItDescending() throws Exception {
        replies.put("getAlbumDetails", "{\"errcode\":\"100235\",\"errmsg\":\"busy\"}");
        final AlbumInfoActivity page = open(AlbumInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), AlbumInfoActivity.class)
                .putExtra(AlbumInfoActivity.EXTRA_ID, "a1").putExtra(AlbumInfoActivity.EXTRA_TAB_TITLE, "Album One"));
        waitFor("the album's details", () -> asked(server.hits, "getAlbumDetails"));
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        fingerOn(laidOut(page).findViewById(R.id.orderLayout));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(R.drawable.order_false, shadowOf(((android.widget.ImageView) laidOut(page).findViewById(R.id.order_image)).getDrawable()).getCreatedFromResId());
    }

    /** 分享 in the menu of a DJ's page whose details did not come (the server answered an error) leaves the page as it is. */
    @Test
    public void shareOnADjsPageWhoseDetailsDidNotComeLeavesThePage() throws Exception {
        onWifi();
        cn.soltetro.protocol.DjData dj = new cn.soltetro.protocol.DjData();
        dj.parse(new JSONObject("{\"id\":\"d1\",\"type\":\"4\",\"name\":\"DJ One\"}"));
        ActivityNavigator.openDjDetails(RuntimeEnvironment.getApplication(), dj);
        final Activity page = open(DJDetailsActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor("the fail view", () -> page.findViewById(R.id.failLayout).isShown());
        fingerOn(laidOut(page).findViewById(R.id.title_right_img_2));
        fingerOn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_share));
        assertFalse(page.isFinishing());
    }

    /** The screen laid out at 720x1280, as a phone shows it. */
    private static View laidOut(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        return decor;
    }

    /** A finger's tap on the middle of the text shown on the screen. */
    private static void fingerOn(Activity screen, String text) {
        View decor = laidOut(screen);
        View shown = shownText(decor, text);
        assertTrue(text + " shown: " + LocalAppServer.texts(decor), shown != null);
        fingerOn(shown);
    }

    /** A finger's tap on the middle of the view, through the window that shows it (a list clicks a row once it has shown pressed). */
    private static void fingerOn(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
    }

    /** A tap on the list's row that shows the text. */
    private static void tapRow(Activity screen, String text) {
        View row = shownText(laidOut(screen), text);
        assertTrue(text + " shown: " + LocalAppServer.texts(screen.getWindow().getDecorView()), row != null);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView rows = (ListView) row.getParent();
        rows.performItemClick(row, rows.getPositionForView(row), 0);
    }

    @Test
    public void theDownloadManagersEditButtonSwapsTheFileCountForTheSelectAllAndDeleteBar() throws Exception {
        File folder = new File(FileUtils2.getDownloadProgramFolder(), "Morning News");
        assertTrue(folder.mkdirs() || folder.isDirectory());
        Files.write(new File(folder, "news.aac").toPath(), new byte[100]);
        try {
            // as 我的 → 我的下载 opens it
            ActivityNavigator.openDownloads(RuntimeEnvironment.getApplication());
            MineDownLoadActivity screen = open(MineDownLoadActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            View normalBar = screen.findViewById(R.id.edit_bar2);
            View editBar = screen.findViewById(R.id.edit_bar);
            assertTrue(normalBar.isShown());
            assertFalse(editBar.isShown());

            screen.findViewById(R.id.edit_btn).performClick();
            assertTrue(editBar.isShown());
            assertFalse(normalBar.isShown());
            laidOut(screen);
            int[] at = new int[2];
            editBar.getLocationInWindow(at);
            assertTrue("the edit bar is inside the screen", editBar.getHeight() > 0 && at[1] + editBar.getHeight() <= 1280);
            screen.findViewById(R.id.select_check).performClick();
            assertEquals("已选1", ((TextView) screen.findViewById(R.id.select_count)).getText().toString());

            screen.findViewById(R.id.cancel_btn).performClick();
            assertTrue(normalBar.isShown());
            assertFalse(editBar.isShown());
            assertEquals("共1个回播文件", ((TextView) screen.findViewById(R.id.file_count)).getText().toString());
        } finally {
            FileUtils2.deleteRecursively(folder);
        }
    }

    /** 取消 in 下载位置's prompt to move the downloads to the phone keeps the download queue as it was. */
    @Test
    public void cancelInTheDownloadPlacesPromptKeepsTheDownloadQueue() throws Exception {
        File card = new File(RuntimeEnvironment.getApplication().getFilesDir(), "card"); // chosen before as the card
        assertTrue(card.mkdirs() || card.isDirectory());
        new DownloadPathConfig().saveDownloadPath(card.getAbsolutePath());
        try {
            DownloadQueueManager queue = DownloadQueueManager.getInstance();
            // as 设置's 下载位置 row opens it
            ActivityNavigator.openActivity(RuntimeEnvironment.getApplication(), DownLoadPositionSetActivity.class);
            DownLoadPositionSetActivity screen = open(DownLoadPositionSetActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            fingerOn(laidOut(screen).findViewById(R.id.ph_path_layout));
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue("the same queue goes on", queue == DownloadQueueManager.getInstance());
        } finally {
            new DownloadPathConfig().saveDownloadPath(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
    }

    @Test
    public void theAlarmRingListDrawsTheServersRingsAndATappedOneIsSelected() throws Exception {
        replies.put("getStarAlarmClock", ok("{\"id\":\"r1\",\"name\":\"Morning\",\"alarm_file\":\"http://" + base
                + "/r1.mp3\"},{\"id\":\"r2\",\"name\":\"Evening\",\"alarm_file\":\"http://" + base + "/r2.mp3\"}"));
        // as the mine page's alarm entry opens it
        cn.soltetro.alarm.AlarmSettingActivity screen = open(cn.soltetro.alarm.AlarmSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), cn.soltetro.alarm.AlarmSettingActivity.class));
        final ListView rings = (ListView) screen.findViewById(R.id.alarm_setting_select_list);
        waitFor("ring rows", () -> rings.getAdapter().getCount() > rings.getFooterViewsCount());
        View row = rings.getAdapter().getView(0, null, rings);
        View[] slots = {row.findViewById(R.id.alarm_ring_select_item1), row.findViewById(R.id.alarm_ring_select_item2),
                row.findViewById(R.id.alarm_ring_select_item3)};
        assertEquals("Morning", ((TextView) slots[1].findViewById(R.id.alarm_ring_name)).getText().toString());
        assertEquals("Evening", ((TextView) slots[2].findViewById(R.id.alarm_ring_name)).getText().toString());
        android.widget.ImageView select = (android.widget.ImageView) slots[2].findViewById(R.id.alarm_ring_item_select);
        android.graphics.drawable.Drawable unselected = select.getDrawable();
        // a finger on the middle of the listed ring (the loading overlay is off the list once it is filled)
        laidOut(screen);
        fingerOn(rings.getChildAt(0).findViewById(R.id.alarm_ring_select_item3));
        View redrawn = rings.getAdapter().getView(0, row, rings);
        android.widget.ImageView selectNow = (android.widget.ImageView) redrawn.findViewById(R.id.alarm_ring_select_item3)
                .findViewById(R.id.alarm_ring_item_select);
        assertTrue("the tapped ring shows as selected", shadowOf(selectNow.getDrawable()).getCreatedFromResId()
                == R.drawable.ring_select && shadowOf(unselected).getCreatedFromResId() == R.drawable.ring_unselect);
    }

    @Test
    public void aServerErrorShowsTheFailViewAndATapOnItLoadsAgain() throws Exception {
        replies.put("getSongRank", "{\"errcode\":\"100235\",\"errmsg\":\"busy\"}");
        SongRankActionData rank = new SongRankActionData();
        rank.rid = "rank9";
        SongRankActivity screen = open(SongRankActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SongRankActivity.class).putExtra(SongRankActivity.EXTRA_DATA, rank));
        final View fail = screen.findViewById(R.id.failLayout);
        waitFor("fail view", () -> fail.isShown());

        replies.put("getSongRank", ok("{\"id\":\"s1\",\"name\":\"Song One\"}"));
        fail.performClick();
        final ListView rows = (ListView) screen.findViewById(R.id.mListView);
        waitFor("song row", () -> rows.getAdapter().getCount() == 1);
        assertFalse(fail.isShown());
    }

    /** Back from the rank before its songs come: the late answer finds the page gone and is dropped. */
    @Test
    public void backFromTheSongRankBeforeItsSongsComeEndsNothing() throws Exception {
        java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
        server.answer("/api/ServiceCenter.do", 200, (path, text) -> {
            try {
                left.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            return ok("{\"id\":\"s1\",\"name\":\"Song One\"}");
        });
        SongRankActionData rank = new SongRankActionData();
        rank.rid = "rank9";
        org.robolectric.android.controller.ActivityController<SongRankActivity> page = Robolectric.buildActivity(
                SongRankActivity.class, new Intent(RuntimeEnvironment.getApplication(), SongRankActivity.class)
                .putExtra(SongRankActivity.EXTRA_DATA, rank)).setup();
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        left.countDown();
        waitFor("the rank's answer", () -> asked(server.hits, "action=getSongRank&rid=rank9"));
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void wrongPasswordIsShownAndARightOneSignsInAndCloses() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.edittext_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.edittext_pwd)).setText("secret12");
        replies.put("/userLogin.jsp", "Fail");
        login.findViewById(R.id.button_login).performClick();
        waitFor("refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.hits.toString(), asked(server.hits, "/userLogin.jsp un=13800000000&pwd=secret12"));
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(login.isFinishing());

        final List<String> collections = new CopyOnWriteArrayList<String>();
        CollectionManager.getInstance().addListener(() -> collections.add("refreshed"));
        replies.put("/userLogin.jsp", "Success");
        replies.put("getUserInfo", ok("{\"register_name\":\"13800000000\",\"mobilephone\":\"13800000000\"}"));
        login.findViewById(R.id.button_login).performClick();
        waitFor("sign-in", () -> login.isFinishing());
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // signing in syncs the collections and tells their screens once
        waitFor("collection refresh", () -> collections.size() == 1);
    }

    /** A sign-in drops the user's subscribe records of albums no longer collected, and no thread meets an exception. */
    @Test
    public void aSignInPrunesTheUsersSubscribeRecordsWithoutAnException() throws Exception {
        List<RefreshData> records = new ArrayList<RefreshData>();
        for (String id : new String[] {"c1", "c2"}) {
            RefreshData record = new RefreshData();
            record.record_type = "chapter";
            record.parent_id = "a9";
            record.record_id = id;
            records.add(record);
        }
        CommUtils.initAppDirs();
        SerializationUtil.writeObjectToFile(records, SolteTroApplication.gFileFolderHistoryPlay + File.separator + "13800000003_subscribe.dat");
        SubscribeRecordManager.destroy();
        CollectionManager.getInstance();
        replies.put("/userLogin.jsp", "Success");
        replies.put("getUserInfo", ok("{\"register_name\":\"13800000003\",\"mobilephone\":\"13800000003\"}"));
        replies.put("upDataMessage", ok(""));
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.edittext_phone)).setText("13800000003");
        ((EditText) login.findViewById(R.id.edittext_pwd)).setText("secret12");
        login.findViewById(R.id.button_login).performClick();
        waitFor("sign-in", () -> login.isFinishing());
        waitFor("the records read and pruned", () -> SubscribeRecordManager.getInstance().subscribeFilePath.contains("13800000003")
                && SubscribeRecordManager.getInstance().records.isEmpty());
        LocalAppServer.idle();
    }

    /**
     * A signed-in user opens the chat room of the station that plays on the server stand-in (ActivityNavigator.openChat,
     * as 我的's 聊天室 row opens a room): the room, titled with the station's name, gets the user's chat
     * account from the server, signs in with it, and a typed message shows in the room and reaches the server.
     */
    @Test
    public void theChatRoomOfThePlayingStationSignsInWithTheAccountTheServerGaveAndShowsASentMessage() throws Exception {
        // signed in on this test's server, the stand-in then serves the station and its room
        replies.put("/userLogin.jsp", "Success");
        replies.put("getUserInfo", ok("{\"register_name\":\"13800000001\",\"mobilephone\":\"13800000001\",\"nickname\":\"听友甲\"}"));
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.edittext_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edittext_pwd)).setText("123456");
        login.findViewById(R.id.button_login).performClick();
        waitFor("sign-in", () -> login.isFinishing());
        AppServer stand = AppServer.start();
        AppServerUtils.sCachedIp = stand.host;
        try {
            onWifi();
            NewPlayActivity page = standPage(stand, "r1", "城市之声");
            final PlayerManager pm = PlayerManager.getInstance();
            ActivityNavigator.openChat(page, pm.getProgramSchedulePage(0).getRadioData());
            ChatActivity chat = open(ChatActivity.class, shadowOf(page).getNextStartedActivity());
            assertEquals("城市之声聊天室", ((TextView) chat.findViewById(R.id.sec_title_tv)).getText().toString());
            final ListView messages = (ListView) chat.findViewById(R.id.list);
            waitFor("the room", () -> messages.getAdapter() != null);
            assertEquals("hx13800000001", EMChatManager.getInstance().getCurrentUser());

            ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
            chat.findViewById(R.id.btn_send).performClick();
            waitFor("the sent message", () -> LocalAppServer.texts(messages).contains("你好"));
            waitFor("the server's copy", () -> stand.asked.contains("upChatRoomLog"));
        } finally {
            EMChatManager.getInstance().logout();
            stand.stop();
        }
    }

    @Test
    public void aChatAccountTheServerDidNotGiveIsRefusedAndTheRoomSaysSo() throws Exception {
        UserInfoData account = new UserInfoData();
        account.chatroom_username = "listener1";
        account.chatroom_password = "secret";
        UserManager.getInstance().setLoginInfo(true, LoginMode.YOUTING, account);
        RadioData radio = new RadioData();
        radio.chat_room_id = "room_r1";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChat(host, radio);
        ChatActivity chat = open(ChatActivity.class, shadowOf(host).getNextStartedActivity());
        waitFor("the failure notice", () -> chat.findViewById(R.id.failLayout).getVisibility() == View.VISIBLE);
        assertFalse(EMChatManager.getInstance().isConnected());
    }

    /** A community tapped while the album's own communities still load is the one the share is posted to. */
    @Test
    public void aCommunityTappedBeforeTheAlbumsCommunitiesArriveGetsTheShare() throws Exception {
        java.util.concurrent.CountDownLatch tapped = new java.util.concurrent.CountDownLatch(1);
        List<String> posts = new CopyOnWriteArrayList<String>();
        com.sun.net.httpserver.HttpServer app = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        app.setExecutor(java.util.concurrent.Executors.newCachedThreadPool()); // the album's reply waits, the others go on
        app.createContext("/", ex -> {
            String body = java.net.URLDecoder.decode(new Scanner(ex.getRequestBody(), "utf-8").useDelimiter("\\A").next(), "utf-8");
            String result = body.startsWith("action=getAllCommunity&") ? "{\"id\":\"c1\",\"name\":\"听书\"},{\"id\":\"c2\",\"name\":\"相声\"}" : "";
            if (body.startsWith("action=GetCommunityAlbum&")) {
                try {
                    tapped.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                result = "{\"id\":\"c3\",\"name\":\"相声大全圈\"}";
            }
            if (body.startsWith("action=sendPost&")) {
                posts.add(body);
                result = "{\"post_id\":\"p1\"}";
            }
            byte[] out = ok(result).getBytes("utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        app.start();
        AppServerUtils.sCachedIp = "127.0.0.1:" + app.getAddress().getPort();
        try {
            cn.soltetro.protocol.AlbumData album = new cn.soltetro.protocol.AlbumData();
            album.id = "a1";
            album.name = "相声大全";
            Share2CommunityActivity share = open(Share2CommunityActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    Share2CommunityActivity.class).putExtra("data", new cn.soltetro.thirdparty.SharedData().init(album)));
            ListView list = (ListView) share.findViewById(R.id.list);
            waitFor("the communities", () -> LocalAppServer.texts(list).contains("相声"));
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1000);
            shownText(list, "相声").performClick();
            tapped.countDown();
            waitFor("the album's community", () -> LocalAppServer.texts(list).contains("相声大全圈"));
            share.findViewById(R.id.btn_send).performClick();
            waitFor("the post", () -> !posts.isEmpty());
            assertTrue(posts.toString(), posts.get(0).contains("mid=c2&"));
        } finally {
            tapped.countDown();
            app.stop(0);
        }
    }

    @Test
    public void registrationNeedsAMobileNumberAndALetterAndADigitThenAFreeNumberGoesOnToTheCode() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RegisterActivity.class));
        ((EditText) register.findViewById(R.id.et_phone)).setText("12800000000");
        ((EditText) register.findViewById(R.id.et_pwd)).setText("12345678");
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        register.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入格式正确的手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) register.findViewById(R.id.et_phone)).setText("13800000000");
        register.findViewById(R.id.btn_next).performClick();
        assertEquals("至少包含一个字母和一个数字", ShadowToast.getTextOfLatestToast());
        assertFalse(asked(server.hits, "action=getUserInfo"));

        replies.put("getUserInfo", ok(""));
        ((EditText) register.findViewById(R.id.et_pwd)).setText("pass1234");
        register.findViewById(R.id.btn_next).performClick();
        waitFor("code screen", () -> shadowOf(register).peekNextStartedActivity() != null);
        Intent code = shadowOf(register).getNextStartedActivity();
        assertEquals(VerificationCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("13800000000", code.getStringExtra("phone"));
        assertEquals("pass1234", code.getStringExtra("pwd"));
    }

    /** A new user registers from 登录's 马上注册 on the server stand-in with the code of the SMS it printed, and is signed in. */
    @Test
    public void aNewUserRegistersWithTheCodeFromThePrintedSms() throws Exception {
        AppServer stand = AppServer.start();
        AppServerUtils.sCachedIp = stand.host;
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
            login.findViewById(R.id.tv_registing).performClick();
            RegisterActivity register = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
            ((EditText) register.findViewById(R.id.et_phone)).setText("13800000005");
            ((EditText) register.findViewById(R.id.et_pwd)).setText("pass1234");
            ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
            register.findViewById(R.id.btn_next).performClick();
            waitFor("code screen", () -> shadowOf(register).peekNextStartedActivity() != null);
            VerificationCodeActivity code = open(VerificationCodeActivity.class, shadowOf(register).getNextStartedActivity());

            System.setOut(new PrintStream(printed, true, "UTF-8"));
            code.findViewById(R.id.button_get_sms).performClick();
            Pattern sms = Pattern.compile("SMS to 13800000005: \\D*(\\d+)");
            waitFor("the printed SMS", () -> sms.matcher(printed.toString("UTF-8")).find());
            Matcher m = sms.matcher(printed.toString("UTF-8"));
            assertTrue(m.find());
            EditText typed = (EditText) code.findViewById(R.id.et_code);
            typed.setText(m.group(1) + "0");
            code.findViewById(R.id.btn_done).performClick();
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
            typed.setText(m.group(1));
            code.findViewById(R.id.btn_done).performClick();
            waitFor("sign-in as the new user", () -> UserManager.getInstance().isLogin() && code.isFinishing());
            assertTrue(stand.asked.toString(), stand.asked.contains("userReg"));
        } finally {
            System.setOut(console);
            stand.stop();
        }
    }

    @Test
    public void theSettingsCheckOffersANewerVersionTheServerNames() throws Exception {
        onWifi();
        replies.put("getConf", ok("{\"fullapk\":\"http://127.0.0.1/cloudapp-1.1.apk\",\"update_context\":\"新版本|更快\"}"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openSettings(host);
        Activity settings = open(MineSettingActivity.class, shadowOf(host).getNextStartedActivity());
        ListView rows = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        View check = null;
        for (int i = 0; i < rows.getAdapter().getCount() && check == null; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (LocalAppServer.texts(row).contains("检查更新")) {
                check = row.findViewById(R.id.seleck_item);
            }
        }
        check.performClick();
        waitFor("update offer", () -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && ShadowDialog.getLatestDialog().isShowing());
        List<String> offer = LocalAppServer.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(offer.toString(), offer.contains("版本更新"));
        assertTrue(offer.toString(), offer.contains("升级"));
        // the request names this build's version (the manifest's PubId), which the stored answer must match
        assertTrue(server.hits.toString(), asked(server.hits, "vid=7061"));
    }

    /** A carrier error's 反馈 form: with a slot, a phone number and a question picked, 提交 sends them and opens 反馈成功. */
    @Test
    public void theCarrierFeedbackFormsSubmitSendsItAndOpensTheThanksPage() throws Exception {
        replies.put("upErrorReportLt", ok(""));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openFeedback(host, "error");
        LiantongFeedbackActivity form = open(LiantongFeedbackActivity.class, shadowOf(host).getNextStartedActivity());
        form.findViewById(R.id.radio0).performClick();
        ((EditText) form.findViewById(R.id.phone)).setText("13800000000");
        form.findViewById(R.id.question0).performClick();
        TextView submit = (TextView) form.findViewById(R.id.submit);
        assertEquals("提交", submit.getText().toString());
        assertInsideScreen(submit);
        submit.performClick();
        waitFor("thanks page", () -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(LiantongFeedbackOkActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(asked(server.hits, "cta=13800000000"));
    }

    /** A user signed in on the server stand-in taps 签到 in 我的任务: the points grow by the task's, and 积分历史 lists it under 今天积分, over what the user got before. */
    @Test
    public void signingInFromMyTasksAddsItsPointsAndAnEntryInThePointsHistory() throws Exception {
        AppServer stand = AppServer.start();
        AppServerUtils.sCachedIp = stand.host;
        try {
            LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
            ((EditText) login.findViewById(R.id.edittext_phone)).setText("13800000001");
            ((EditText) login.findViewById(R.id.edittext_pwd)).setText("123456");
            // a sign-in reloads the tasks; 我的任务 opens once they came (or came unchanged: a list got
            // before is not told again), as a user's tap follows them
            final boolean[] tasksCame = {false};
            TaskManager.getInstance().addOnChangeListener(() -> tasksCame[0] = true);
            if (TaskManager.getInstance().getTaskListPage() != null) {
                TaskManager.getInstance().getTaskListPage().addHandler(new Handler(Looper.getMainLooper(),
                        m -> tasksCame[0] |= m.what == GetTaskListPage.MSG_WHAT_DATA_NOT_CHANGE));
            }
            login.findViewById(R.id.button_login).performClick();
            waitFor("sign-in", () -> login.isFinishing());
            waitFor("the signed-in user's tasks", () -> tasksCame[0]);
            ActivityNavigator.openTasks(RuntimeEnvironment.getApplication());
            MineTaskActivity tasks = open(MineTaskActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            final View points = tasks.findViewById(R.id.jf_num_layout);
            waitFor("the user's points", () -> "[3, 0]".equals(LocalAppServer.texts(points).toString()));
            laidOut(tasks);
            fingerOn(tasks.findViewById(R.id.sign));
            waitFor("the points with 签到's", () -> "[3, 5]".equals(LocalAppServer.texts(points).toString()));

            tasks.findViewById(R.id.mine_jfHistory).performClick();
            TaskHistoryActivity history = open(TaskHistoryActivity.class, shadowOf(tasks).getNextStartedActivity());
            final ListView rows = (ListView) history.findViewById(R.id.listView);
            waitFor("history rows", () -> LocalAppServer.texts(rows).contains("分享专辑"));
            List<String> shown = LocalAppServer.texts(rows);
            assertTrue(shown.toString(), shown.indexOf("今天积分") < shown.indexOf("每日签到") && shown.contains("+5优币")
                    && shown.indexOf("每日签到") < shown.indexOf("历史积分") && shown.indexOf("历史积分") < shown.indexOf("收听电台"));
        } finally {
            stand.stop();
        }
    }

    /**
     * A user signed in on the server stand-in opens 个人信息, changes only the nickname and taps 保存: the birthday, interest,
     * signature and email the server holds go back with it, not empty.
     */
    @Test
    public void aProfileSavedWithOnlyANewNicknameKeepsTheOtherDetails() throws Exception {
        AppServer stand = AppServer.start();
        AppServerUtils.sCachedIp = stand.host;
        final List<AppServer.Request> saves = recorded(stand, "upUserInfo");
        try {
            LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
            ((EditText) login.findViewById(R.id.edittext_phone)).setText("13800000001");
            ((EditText) login.findViewById(R.id.edittext_pwd)).setText("123456");
            login.findViewById(R.id.button_login).performClick();
            waitFor("sign-in", () -> login.isFinishing());
            ActivityNavigator.openUserDetail(RuntimeEnvironment.getApplication());
            UserDetailActivity profile = open(UserDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            ((EditText) profile.findViewById(R.id.nickname)).setText("听友丙");
            profile.findViewById(R.id.saveBtn).performClick();
            waitFor("保存成功", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
            List<String> sent = saves.get(0).values;
            assertTrue(sent.toString(), sent.contains("听友丙") && sent.contains("1990-01-01") && sent.contains("音乐")
                    && sent.contains("爱听电台") && sent.contains("a@example.com"));
        } finally {
            stand.stop();
        }
    }

    @Test
    public void aTappedTaskOfMyTasksOpensItsDetails() throws Exception {
        replies.put("getTaskList", ok("{\"task_id\":\"t1\",\"task_name\":\"每日签到\",\"task_points\":\"5\"},"
                + "{\"task_id\":\"t2\",\"task_name\":\"收听电台\",\"task_points\":\"10\"}"));
        ActivityNavigator.openTasks(RuntimeEnvironment.getApplication());
        MineTaskActivity tasks = open(MineTaskActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        final ListView rows = (ListView) tasks.findViewById(R.id.listView);
        waitFor("task rows", () -> LocalAppServer.texts(rows).contains("收听电台"));
        // the second task's row as the list lays it out: its tap area holds its name and opens its details
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (LocalAppServer.texts(rows.getChildAt(i)).contains("收听电台")) {
                row = rows.getChildAt(i);
            }
        }
        View tapArea = row.findViewById(R.id.layout);
        assertTrue(tapArea.isShown() && tapArea.getHeight() > 0 && LocalAppServer.texts(tapArea).contains("收听电台"));
        tapArea.performClick();
        Intent detail = shadowOf(tasks).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(LocalAppServer.texts(open(TaskDetailActivity.class, detail).findViewById(android.R.id.content)).contains("收听电台"));
    }

    /**
     * Pulled down by a user who is not signed in, 我的任务 loads its tasks again and ends its refresh,
     * on a second visit too, when the tasks come as they came before.
     */
    @Test
    public void myTasksPulledDownWhileSignedOutEndsItsRefresh() throws Exception {
        replies.put("getTaskList", ok("{\"task_id\":\"t1\",\"task_name\":\"每日签到\",\"task_points\":\"5\"},"
                + "{\"task_id\":\"t2\",\"task_name\":\"收听电台\",\"task_points\":\"10\"}"));
        ActivityNavigator.openTasks(RuntimeEnvironment.getApplication());
        MineTaskActivity first = open(MineTaskActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor("task rows", () -> LocalAppServer.texts(first.findViewById(R.id.listView)).contains("收听电台"));
        first.finish();
        ActivityNavigator.openTasks(RuntimeEnvironment.getApplication());
        MineTaskActivity tasks = open(MineTaskActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        final ListView rows = (ListView) tasks.findViewById(R.id.listView);
        waitFor("task rows", () -> LocalAppServer.texts(rows).contains("收听电台"));
        final long asked = server.hits.stream().filter(h -> h.contains("action=getTaskList")).count();
        // a finger on the list's top pulls it down and lets go
        final PullDownListView pull = (PullDownListView) tasks.findViewById(R.id.content_container);
        int[] at = new int[2];
        laidOut(tasks);
        rows.getLocationInWindow(at);
        float x = at[0] + rows.getWidth() / 2f, y = at[1] + 20;
        View window = tasks.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, y + 40, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, x, y + 600, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, x, y + 600, 0));
        assertTrue("the pull starts a refresh", pull.isRefreshing());
        waitFor("the tasks asked again", () -> server.hits.stream().filter(h -> h.contains("action=getTaskList")).count() > asked);
        waitFor("the refresh's end", () -> !pull.isRefreshing());
    }

    /** The requests the stand-in gets for that action from now on, each still answered as the stand-in answers it. */
    private static List<AppServer.Request> recorded(AppServer stand, String name) {
        final List<AppServer.Request> requests = new CopyOnWriteArrayList<AppServer.Request>();
        final AppServer.Action action = stand.action(name);
        stand.on(name, r -> {
            requests.add(r);
            return action.answer(r);
        });
        return requests;
    }
}
