package com.lanvezo.app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The tracker started as InitTask starts it: it reads its configuration from the config server
 * and, told to deliver at once (deliveryType 1), posts the device's client data to the hmt
 * endpoint as "contents=" + Base64(gzip(JSON)).
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerUploadTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void clientDataIsPostedToTheHmtEndpoint() throws Exception {
        final BlockingQueue<String> configAsked = new LinkedBlockingQueue<String>();
        final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hmt_pro/project/", ex -> {
            configAsked.add(ex.getRequestURI().getPath());
            reply(ex, "{\"deliveryType\":{\"code\":\"1\"}}");
        });
        server.createContext("/hmt", ex -> {
            posts.add(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            reply(ex, "");
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        CipherConstants.configBaseUrl = base + "/hmt_pro/project/";
        CipherConstants.hmtEndpoint = base + "/hmt";
        AppConfig.channel = "testkey";
        AppConfig.packageName = "com.chinamobile.cloudapp";

        Tracker.start6(RuntimeEnvironment.getApplication());

        assertEquals("/hmt_pro/project/testkey.config", configAsked.poll(10, TimeUnit.SECONDS));
        String body = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull("client data posted", body);
        assertTrue(body.startsWith("contents="));
        String gzipped = new String(Base64.getDecoder().decode(body.substring("contents=".length())), StandardCharsets.UTF_8);
        JSONObject record = new JSONObject(GzipUtils.decompress(gzipped)).getJSONArray("client_data_list").getJSONObject(0);
        assertEquals(Build.MODEL, record.getString("model"));
        assertEquals("com.chinamobile.cloudapp", record.getString("package_name"));
        assertEquals(ImeiProvider.getOpenUdid(RuntimeEnvironment.getApplication()), record.getString("_openudid"));
    }

    private static void reply(HttpExchange ex, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
