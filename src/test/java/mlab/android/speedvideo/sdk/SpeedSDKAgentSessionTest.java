package mlab.android.speedvideo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.video.BstVideoView;
import com.lanvezo.app.view.VideoViewListener;
import com.lanvezo.app.view.VideoViewShell;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A playback session as the video screen's BstVideoView reports it to the speed-video SDK: play
 * start (onInitBufferStart), the player's onPrepared (init info with the definition's bitrate, then
 * onPlayStart) and the end of the video (onVideoComplete, as the view calls it, with a callback of
 * our own since the view's ignores the result). The SDK's looper thread closes the session: the
 * callback hears the app-key check fail (the manifest has no SPEEDVIDEO_APPKEY) and the JSON record
 * is posted to the alternate server, here a local one.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedSDKAgentSessionTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void sessionRecordIsUploadedAndTheResultFailsTheAppKeyCheck() throws Exception {
        final BlockingQueue<String> uploads = new LinkedBlockingQueue<String>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            uploads.add(new String(out.toByteArray(), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SolteTroApplication.mContext = activity;
        BstVideoView view = (BstVideoView) LayoutInflater.from(activity)
                .inflate(R.layout.activity_bst_video_detail, null).findViewById(R.id.video_detail_vieo_play);
        view.setActivity(activity);
        SpeedSDKAgent.setDataUploadToAlternateServer(true, base + "/upload");
        view.setVideoUrl(base + "/video/1.m3u8", 200);
        view.setPlaySdkKey("HIGH");
        view.startPlayIfReady();
        Field field = VideoViewShell.class.getDeclaredField("playerEventListener");
        field.setAccessible(true);
        VideoViewListener listener = (VideoViewListener) field.get(view.findViewById(R.id.videoView));
        listener.onPrepared(60000L, 854, 480);
        final BlockingQueue<String> errors = new LinkedBlockingQueue<String>();
        SpeedSDKAgent.onVideoComplete(activity, new SVResCallback() {
            @Override
            public void onSuccess(SVVideoResult result, int code, Map info) {
                errors.add("success " + code);
            }

            @Override
            public void onError(SVVideoResult result, int code, Throwable throwable) {
                errors.add(code + " " + throwable.getMessage());
            }
        });

        String body = uploads.poll(30, TimeUnit.SECONDS);
        assertNotNull("record posted to the alternate server", body);
        JSONArray data = new JSONObject(body).getJSONArray("data");
        assertEquals(base + "/video/1.m3u8", valueOf(data, "VideoURL"));
        assertEquals("700.0", valueOf(data, "BitRate"));
        for (int i = 0; i < 100 && errors.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("2 Auth failed, please input correct appkey", errors.poll());
        view.pausePlayback();
    }

    private static String valueOf(JSONArray data, String name) throws Exception {
        for (int i = 0; i < data.length(); i++) {
            if (name.equals(data.getJSONObject(i).getString("name"))) {
                return data.getJSONObject(i).getString("value");
            }
        }
        return null;
    }
}
