package com.lanvezo.app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.chinamobile.cloudapp.LocalServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The tracker started as InitTask starts it: it reads its configuration from the config server
 * and, told to deliver at once (deliveryType 1), posts the device's client data to the hmt
 * endpoint as "contents=" + Base64(gzip(JSON)).
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerUploadTest {
    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void clientDataIsPostedToTheHmtEndpoint() throws Exception {
        server.answer("/hmt_pro/project/", 200, "{\"deliveryType\":{\"code\":\"1\"}}");
        BlockingQueue<String> posts = server.answer("/hmt", 200, "");
        String base = server.base;
        CipherConstants.configBaseUrl = base + "/hmt_pro/project/";
        CipherConstants.hmtEndpoint = base + "/hmt";
        AppConfig.channel = "testkey";
        AppConfig.packageName = "com.chinamobile.cloudapp";

        Tracker.start(RuntimeEnvironment.getApplication());

        assertEquals("/hmt_pro/project/testkey.config", server.hits.poll(10, TimeUnit.SECONDS));
        String body = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull("client data posted", body);
        assertTrue(body.startsWith("contents="));
        String gzipped = new String(Base64.getDecoder().decode(body.substring("contents=".length())), StandardCharsets.UTF_8);
        JSONObject record = new JSONObject(GzipUtils.decompress(gzipped)).getJSONArray("client_data_list").getJSONObject(0);
        assertEquals(Build.MODEL, record.getString("model"));
        assertEquals("com.chinamobile.cloudapp", record.getString("package_name"));
        assertEquals(ImeiProvider.getOpenUdid(RuntimeEnvironment.getApplication()), record.getString("_openudid"));
    }

    @Test
    public void aStoredRecordWhoseUploadFailedOnceIsSentOnceMore() throws Exception {
        BlockingQueue<String> posts = server.answer("/hmt", 200, "");
        CipherConstants.hmtEndpoint = server.base + "/hmt";
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insert("client_data_list", "{\"model\":\"m\"}", "hmtInfo");
        server.failuresLeft = 1;
        for (int run = 0; run < 3; run++) {
            Thread upload = new UploadThread(RuntimeEnvironment.getApplication());
            upload.start();
            upload.join();
        }
        assertEquals("the failed post and one resend", 2, posts.size());
    }
}
