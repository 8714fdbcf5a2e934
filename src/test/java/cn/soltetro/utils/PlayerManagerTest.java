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

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Play state as the engine reports it (MSG_WHAT_PLAY_DEMAND, arg1 1) and what handlers hear. */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {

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
