package cn.soltetro.alarm.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Alarm rings are downloaded into the app's files once; a missing one is reported failed. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {

    private HttpServer server;
    private final ArrayList<Integer> statuses = new ArrayList<Integer>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ring.mp3", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                byte[] body = "ID3-ring".getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 100 && statuses.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void ringIsStoredOnceAndAMissingOneFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        DownloadManager2 manager = new DownloadManager2(app, 1);
        manager.setListener(new DownloadListener2() {
            @Override
            public void onStatusChanged(DownloadItem item, int status) {
                statuses.add(status);
            }
        });

        manager.addDownload(base + "/ring.mp3");
        waitFor(2);
        assertEquals(DownloadManager2.STATUS_SUCCESS, (int) statuses.get(1));
        String path = DownloadFiles.getExistingMp3Path(app, base + "/ring.mp3");
        assertEquals(8, new File(path).length());

        manager.addDownload(base + "/ring.mp3");
        waitFor(3);
        assertEquals(DownloadManager2.STATUS_EXISTS, (int) statuses.get(2));

        manager.addDownload(base + "/missing.mp3");
        waitFor(5);
        assertEquals(DownloadManager2.STATUS_FAILED, (int) statuses.get(4));
        assertTrue(DownloadFiles.getExistingMp3Path(app, base + "/missing.mp3").isEmpty());
    }
}
