package com.chinamobile.cloudapp;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A test's own HTTP server on 127.0.0.1 (a rule: started before the test, stopped after it) at
 * base; paths get every request's path, in order.
 */
public class LocalServer extends ExternalResource {
    public final BlockingQueue<String> paths = new LinkedBlockingQueue<String>();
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
        final BlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
        server.createContext(path, ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0;) {
                body.write(buf, 0, n);
            }
            paths.add(ex.getRequestURI().getPath());
            bodies.add(new String(body.toByteArray(), StandardCharsets.UTF_8));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        return bodies;
    }
}
