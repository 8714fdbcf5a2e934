package com.lorvatec.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The monitor's first resume opens a session and uploads it, with the app key, to the collection
 * server (here a local one set as the upload URL); a server that fails leaves it to the backup.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorUploadTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void firstResumeUploadsTheSessionStartToTheBackupWhenTheServerFails() throws Exception {
        final BlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/down", ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        server.createContext("/backup", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            bodies.add(new String(out.toByteArray(), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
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
