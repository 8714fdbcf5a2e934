package cn.soltetro.alarm.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.chinamobile.cloudapp.LocalServer;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Alarm rings are downloaded into the app's files once; a missing one is reported failed. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {

    @Rule
    public final LocalServer server = new LocalServer();
    private final ArrayList<Integer> statuses = new ArrayList<Integer>();

    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 100 && statuses.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void ringIsStoredOnceAndAMissingOneFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.answer("/ring.mp3", 200, "ID3-ring");
        String base = server.base;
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
