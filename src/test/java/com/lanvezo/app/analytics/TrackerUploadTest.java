package com.lanvezo.app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Build;

import com.chinamobile.cloudapp.LocalServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

/**
 * The tracker started as InitTask starts it: it reads its configuration from the config server
 * and, told to deliver at once (deliveryType 1), posts the device's client data to the hmt
 * endpoint as "contents=" + Base64(gzip(JSON)).
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerUploadTest {
    /** A certificate for 127.0.0.1 that signs itself, as a server with no authority's certificate has. */
    private static final String SELF_SIGNED = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBfzCCASWgAwIBAgIUATMnpRQ1+vQNdS52TpWF7ILxUigwCgYIKoZIzj0EAwIw\n"
            + "FDESMBAGA1UEAwwJMTI3LjAuMC4xMCAXDTI2MTIxNzEzMTgyMloYDzIxMjYxMTIz\n"
            + "MTMxODIyWjAUMRIwEAYDVQQDDAkxMjcuMC4wLjEwWTATBgcqhkjOPQIBBggqhkjO\n"
            + "PQMBBwNCAAT2NoK/9LloBm62nTJZtjfEhSAjPTbjfxrwDuooUPF0L596KCY9ogRc\n"
            + "GLZzdIXGEkM1ZLyJwX882pznsmhx6/7yo1MwUTAdBgNVHQ4EFgQU9/UHahTrzA7r\n"
            + "sikdahsFP/56fyYwHwYDVR0jBBgwFoAU9/UHahTrzA7rsikdahsFP/56fyYwDwYD\n"
            + "VR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNIADBFAiB1rJiim8qz7bh7KBJ+jIEP\n"
            + "KNSy6cpppPanVWv4yvhJ5QIhANm0+vfY1S+4CzdFGhpNORfB2hMDJ5t0nq2cAmV+\n"
            + "0CEO\n"
            + "-----END CERTIFICATE-----\n";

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

    @Test
    public void aServerCertificateNoTrustedAuthoritySignedIsRefused() throws Exception {
        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(SELF_SIGNED.getBytes(StandardCharsets.US_ASCII)));
        X509TrustManager trustManager = new TrustAllManager();
        try {
            trustManager.checkServerTrusted(new X509Certificate[] {certificate}, "ECDHE_ECDSA");
            fail("a self-signed server certificate was accepted");
        } catch (CertificateException expected) {
        }
    }
}
