package cn.soltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.chinamobile.cloudapp.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NetUtils' server post (what the protocol pages and AppServerUtils send) against a local server. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {
    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void aFailedAnswerIsTriedAgainOnlyAsOftenAsAsked() throws Exception {
        server.answer("/api/ServiceCenter.do", 200, "{\"errcode\":\"100000\"}");
        String host = server.base.substring("http://".length());
        server.failuresLeft = 1;
        assertEquals("{\"errcode\":\"100000\"}",
                new String(NetUtils.postActionDataRetry(host, "api/ServiceCenter.do", "a=1", 5000, 1), "utf-8"));
        assertEquals(2, server.hits.size());

        server.failuresLeft = 1;
        assertNull(NetUtils.postActionDataRetry(host, "api/ServiceCenter.do", "a=1", 5000, 0));
        assertEquals(3, server.hits.size());
    }
}
