package cn.soltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.AodListData;
import cn.soltetro.dlna.MDLNAManager;

import com.charonchui.cyberlink.a.a_2;
import com.chinamobile.cloudapp.LocalServer;
import com.chinamobile.cloudapp.cloud.music.bean.MusicData;
import com.chinamobile.cloudapp.cloud.music.bean.SingleMusicListData;

import org.cybergarage.upnp.Device;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Play state as the engine reports it (MSG_WHAT_PLAY_DEMAND, arg1 1) and what handlers hear; where a track plays. */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {
    @Rule
    public final LocalServer server = new LocalServer();

    private final ArrayList<Message> heard = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            heard.add(Message.obtain(msg));
        }
    };

    @After
    public void tearDown() {
        PlayerManager.release();
    }

    private void engineSays(int state) {
        PlayerManager.getInstance().sendMessage(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, 1, state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pauseAndPlayStatesFollowTheEngineAndReachHandlers() {
        PlayerManager pm = PlayerManager.getInstance();
        assertTrue(pm.isStopped());
        pm.addHandler(handler, false);

        engineSays(PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING);
        assertTrue(pm.isRealPlaying());
        assertTrue(pm.isPlaying());
        assertFalse(pm.isPaused());

        engineSays(PlaybackEngine.MSG_ARG2_PLAY_STATE_PAUSE);
        assertTrue(pm.isPaused());
        assertFalse(pm.isPlaying());
        assertFalse(pm.isStopped());

        assertEquals(2, heard.size());
        assertEquals(PlaybackEngine.MSG_ARG2_PLAY_STATE_PAUSE, heard.get(1).arg2);
    }

    @Test
    public void withAChosenRendererASongIsSentToItAndNotPlayedOnThePhone() throws Exception {
        server.answer("/avt", 200, (path, body) -> {
            String action = body.contains("<u:Play ") ? "Play" : body.contains("SetAVTransportURI") ? "SetAVTransportURI" : "Other";
            return "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:" + action
                    + "Response xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"/></s:Body></s:Envelope>";
        });
        Device tv = new Device("uuid:tv1", "TV", Collections.singletonMap("urn:schemas-upnp-org:service:AVTransport:1", server.base + "/avt"));
        a_2.a().a(tv);
        MDLNAManager.getInstance(RuntimeEnvironment.getApplication()).setCurrentDevice(tv);
        try {
            SingleMusicListData songs = new SingleMusicListData();
            MusicData song = new MusicData();
            song.name = "song";
            song.url = server.base + "/song.mp3";
            songs.mList.add(song);
            PlayerManager.getInstance().play(songs, 0, RuntimeEnvironment.getApplication());
            String sent = null;
            for (int i = 0; i < 100 && !String.valueOf(sent).contains("<u:Play "); i++) {
                sent = server.hits.poll(50, TimeUnit.MILLISECONDS);
                if (sent != null) {
                    assertTrue(sent, sent.startsWith("/avt "));
                    assertTrue(sent, !sent.contains("SetAVTransportURI") || sent.contains(song.url));
                }
            }
            assertTrue("the renderer is told to play", String.valueOf(sent).contains("<u:Play "));
            assertTrue(PlayerManager.getInstance().isStopped());
        } finally {
            MDLNAManager.getInstance(RuntimeEnvironment.getApplication()).disconnectDevice();
            a_2.a().b(tv);
        }
    }

    @Test
    public void theBufferChosenInTheSettingsReachesTheEngine() throws Exception {
        // 播放缓冲 set to 7 s, as the settings' bar sets it
        int chosen = AppSettings.getInstance().getPlayBuffer();
        AppSettings.getInstance().setPlayBuffer(7);
        AodListData list = new AodListData();
        AodData item = new AodData();
        item.name = "Talk";
        item.url = "http://127.0.0.1:9/talk.mp3";
        list.mList.add(item);
        PlayerManager pm = PlayerManager.getInstance();
        pm.play(list, 0, RuntimeEnvironment.getApplication());
        Field engine = PlayerManager.class.getDeclaredField("engine");
        engine.setAccessible(true);
        int limit = ((PlaybackEngine) engine.get(pm)).m_limitTime;
        AppSettings.getInstance().setPlayBuffer(chosen);
        assertEquals(7, limit);
    }

    @Test
    public void episodeTimerCountsFinishedItemsDown() {
        PlayerManager pm = PlayerManager.getInstance();
        pm.addHandler(handler, false);
        pm.setStopEpisodes(2);
        engineSays(PlaybackEngine.MSG_ARG2_RECORD_FILE_FINISH);
        shadowOf(Looper.getMainLooper()).idle();
        Message last = null;
        for (Message m : heard) {
            if (m.what == PlayerManager.MSG_WHAT_STOP_EPISODES) {
                last = m;
            }
        }
        assertEquals("1", last.obj);
        assertTrue(pm.isStopped());
    }
}
