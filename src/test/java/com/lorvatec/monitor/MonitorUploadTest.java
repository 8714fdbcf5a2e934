package com.lorvatec.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.chinamobile.cloudapp.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The monitor's first resume opens a session and uploads it, with the app key, to the collection
 * server (here a local one set as the upload URL); a server that fails leaves it to the backup.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorUploadTest {
    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void firstResumeUploadsTheSessionStartToTheBackupWhenTheServerFails() throws Exception {
        server.answer("/down", 503, "");
        BlockingQueue<String> bodies = server.answer("/backup", 200, "");
        String base = server.base;
        Application app = RuntimeEnvironment.getApplication();
        LorvatecMonitorAgent agent = LorvatecMonitorAgent.getInstance();
        agent.initLorvatec(app, "monitorkey", "secret");
        GlobalConfig.uploadUrl = base + "/down";
        GlobalConfig.uploadUrlBackup = base + "/backup";

        agent.onResume();

        String body = bodies.poll(10, TimeUnit.SECONDS);
        assertNotNull("session uploaded", body);
        JSONObject payload = new JSONObject(body);
        assertEquals("monitorkey", payload.getString("appKey"));
        JSONArray records = payload.getJSONArray("records");
        assertEquals("session_start", records.getJSONObject(records.length() - 1).getString("type"));
        assertEquals(agent.sessionStartTime, records.getJSONObject(records.length() - 1).getLong("start"));
    }
}
