package com.chinamobile.cloudapp;

import cn.com.qualezo.sdk.ad.util.AdConstants;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import stubserver.AppServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BiFunction;
import java.util.function.Supplier;

/**
 * A test's own HTTP server on 127.0.0.1 (a rule: started before the test, stopped after it) at
 * base; hits get every request, in order, as its path (and " " + its body when it has one).
 */
public class LocalServer extends ExternalResource {
    public final BlockingQueue<String> hits = new LinkedBlockingQueue<String>();
    /** The next this many requests are answered 500 (no body) instead. */
    public int failuresLeft;
    public String base;
    private HttpServer server;

    @Override
    protected void before() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    /** path answers status with reply ("": no body); the queue gets each request's body. */
    public BlockingQueue<String> answer(String path, int status, String reply) {
        return answer(path, status, (p, body) -> reply);
    }

    /** As answer(path, status, reply), with the reply reply gives for the request's path and body. */
    public BlockingQueue<String> answer(String path, int status, BiFunction<String, String, String> reply) {
        final BlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
        server.createContext(path, ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0;) {
                body.write(buf, 0, n);
            }
            String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
            String requested = ex.getRequestURI().getPath();
            hits.add(text.isEmpty() ? requested : requested + " " + text);
            bodies.add(text);
            boolean fail = failuresLeft > 0;
            failuresLeft -= fail ? 1 : 0;
            byte[] out = fail ? new byte[0] : reply.apply(requested, text).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(fail ? 500 : status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        return bodies;
    }

    /** path serves body as a file of type, with the part a Range asks for (AppServer.send). */
    public void answerFile(String path, String type, byte[] body) {
        server.createContext(path, ex -> {
            hits.add(ex.getRequestURI().getPath());
            AppServer.send(ex, body, type);
        });
    }

    /**
     * path serves body times over as one stream, as a live station sends: a body every 50 ms (far
     * faster than it plays), until the client goes or the times are served.
     */
    public void answerStream(String path, String type, byte[] body, int times) {
        server.createContext(path, ex -> {
            hits.add(ex.getRequestURI().getPath());
            if (type != null) {
                ex.getResponseHeaders().add("Content-Type", type);
            }
            ex.sendResponseHeaders(200, (long) body.length * times);
            // written on a thread of its own, so the server goes on answering other requests
            new Thread(() -> {
                try {
                    for (int i = 0; i < times; i++) {
                        ex.getResponseBody().write(body);
                        ex.getResponseBody().flush();
                        Thread.sleep(50);
                    }
                } catch (Exception gone) {
                    // the client stopped listening
                }
                ex.close();
            }).start();
        });
    }

    /** The ad SDK's server (AdConstants.serverUrl): its init, ad (the request's answer) and "ok" else. */
    public void answerAds(Supplier<String> ad) {
        AdConstants.serverUrl = base;
        answer("/", 200, (path, body) -> path.equals("/advertising/init") ? "{\"status\":\"success\",\"ad\":\"slot=1\",\"ru\":\"r1\",\"pk\":\""
                + base + "/pkg\",\"mv\":\"1\",\"mj\":\"" + base + "/mraid.js\"}" : path.equals("/advertising/request_ad") ? ad.get() : "ok");
    }

    /** A VAST ad of duration (hh:mm:ss) showing /m.png, tracking /imp, /start and /clk, landing on /landing. */
    public String vast(String duration) {
        return "<VAST version=\"2.0\"><Ad id=\"1\"><InLine><AdSystem>t</AdSystem><Impression>" + base
                + "/imp</Impression><Creatives><Creative><Linear><Duration>" + duration + "</Duration>"
                + "<TrackingEvents><Tracking event=\"start\">" + base + "/start</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough>" + base + "/landing</ClickThrough><ClickTracking>" + base
                + "/clk</ClickTracking></VideoClicks><MediaFiles><MediaFile type=\"image/png\" width=\"320\""
                + " height=\"50\">" + base + "/m.png</MediaFile></MediaFiles></Linear></Creative></Creatives>"
                + "</InLine></Ad></VAST>";
    }
}
