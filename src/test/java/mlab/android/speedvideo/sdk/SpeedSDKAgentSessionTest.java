package mlab.android.speedvideo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.LayoutInflater;

import com.chinamobile.cloudapp.LocalServer;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.video.BstVideoView;
import com.lanvezo.app.view.VideoViewListener;
import com.lanvezo.app.view.VideoViewShell;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mlab.android.speedvideo.sdk.message.EventLooper;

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
    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void sessionRecordIsUploadedAndTheResultFailsTheAppKeyCheck() throws Exception {
        BlockingQueue<String> uploads = server.answer("/upload", 200, "");
        String base = server.base;

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BstVideoView view = playing(activity, base);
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

    /**
     * The same session on an LTE cell (eNodeB 74565, local cell 7) of operator 46007, with a
     * network-info event during play and a signal update after the device fields are collected:
     * the record keeps the OS version and the operator name, and carries MCC/MNC, the cell id's two
     * parts and the network type code in their own fields; the network-info line reads cid, lac
     * and operator name.
     */
    @Test
    public void recordOnAnLteCellCarriesTheDeviceOperatorAndCellFields() throws Exception {
        BlockingQueue<String> uploads = server.answer("/upload", 200, "");
        String base = server.base;
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        telephony.setNetworkOperator("46007");
        telephony.setNetworkOperatorName("Test Net");
        telephony.setSubscriberId("460071234567890");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4660, 74565 << 8 | 7);
        telephony.setCellLocation(cell);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BstVideoView view = playing(activity, base);
        SpeedSDKAgent.onTriggerNetworkinfoEvent(activity, "handover");
        shadowOf(EventLooper.getInstance().getLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getSimpleName().equals("DeviceInfoCollector")) {
                thread.join(10000);
            }
        }
        telephony.setSignalStrength(new SignalStrength());
        SpeedSDKAgent.onVideoComplete(activity, new EmptyResCallback());

        String body = uploads.poll(30, TimeUnit.SECONDS);
        assertNotNull("record posted to the alternate server", body);
        JSONArray data = new JSONObject(body).getJSONArray("data");
        assertEquals(Build.VERSION.RELEASE, valueOf(data, "OSNum"));
        assertEquals("6", valueOf(data, "NetworkTypeSeq"));
        assertEquals("46007", valueOf(data, "PLMN"));
        assertEquals("Test Net", valueOf(data, "NetworkOperatorName"));
        assertEquals("460", valueOf(data, "MCC"));
        assertEquals("7", valueOf(data, "MNC"));
        assertEquals(Build.MODEL, valueOf(data, "UEModel"));
        assertEquals("74565", valueOf(data, "ENodeBID"));
        assertEquals("7", valueOf(data, "LocalCellID"));
        String[] line = valueOf(data, "NetworkInfoDetail").split(",");
        assertEquals("46007,74565,7,Test Net", line[3] + "," + line[4] + "," + line[5] + "," + line[6]);
        view.pausePlayback();
    }

    /** The video screen's view on the activity, playing the local video until its player is prepared. */
    private static BstVideoView playing(Activity activity, String base) throws Exception {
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
        ((VideoViewListener) field.get(view.findViewById(R.id.videoView))).onPrepared(60000L, 854, 480);
        return view;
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
