package cn.soltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NetUtils' server post (what AppServerUtils sends) against a local server. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<String>();
    private int failuresLeft;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/ServiceCenter.do", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            requests.add(exchange.getRequestMethod() + " " + body.toString("utf-8"));
            byte[] reply = "{\"errcode\":\"100000\"}".getBytes("utf-8");
            exchange.sendResponseHeaders(failuresLeft-- > 0 ? 500 : 200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void postsTheParametersAndReturnsTheReply() throws Exception {
        byte[] data = NetUtils.postActionDataRetry(host(), "api/ServiceCenter.do",
                "action=getAppServer&sid=0&format=json", 5000, 1);
        assertEquals("{\"errcode\":\"100000\"}", new String(data, "utf-8"));
        assertEquals(1, requests.size());
        assertEquals("POST action=getAppServer&sid=0&format=json", requests.get(0));
    }

    @Test
    public void aFailedAnswerIsTriedAgainOnlyAsOftenAsAsked() throws Exception {
        failuresLeft = 1;
        assertEquals("{\"errcode\":\"100000\"}",
                new String(NetUtils.postActionDataRetry(host(), "api/ServiceCenter.do", "a=1", 5000, 1), "utf-8"));
        assertEquals(2, requests.size());

        failuresLeft = 1;
        assertNull(NetUtils.postActionDataRetry(host(), "api/ServiceCenter.do", "a=1", 5000, 0));
        assertEquals(3, requests.size());
    }
}
