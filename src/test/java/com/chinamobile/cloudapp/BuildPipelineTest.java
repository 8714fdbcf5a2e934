package com.chinamobile.cloudapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;

import com.chinamobile.cloudapp.cloud.engine.net.HttpUtils;
import com.chinamobile.cloudapp.cloud.video.config.VideoConstants;
import com.chinamobile.cloudapp.lib.VerticalSeekBar;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * The resource pipeline (aapt's R and resource package) and a first-commit view under Robolectric;
 * the tests' guard (surefire's argLine) against requests off this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {
    @Test
    public void appResourcesLoadAndVerticalSeekBarRunsBottomToTop() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("\u4e91\u7aef", app.getString(R.string.app_name));

        VerticalSeekBar bar = new VerticalSeekBar(app, null);
        bar.setMax(100);
        bar.layout(0, 0, 20, 200);
        bar.layout(0, 0, 20, 200);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        assertEquals(75, bar.getProgress());
    }

    @Test
    public void aRequestThroughApacheHttpClientToAnAddressOffThisMachineIsRefused() throws Exception {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err, true, "UTF-8"));
        String reply;
        try {
            reply = HttpUtils.httpGet(VideoConstants.SERVER_BASE_URL + VideoConstants.GET_MIGU_URL_PATH);
        } finally {
            System.setErr(stderr);
        }
        // HttpUtils' I/O-error reply (code -300), for the guard's refusal of the connection
        assertEquals(-300, new JSONObject(reply).getInt("code"));
        assertTrue(err.toString("UTF-8"), err.toString("UTF-8").contains("refused by the tests' guard: 203.0.113.10:6061"));
    }
}
