package com.chinamobile.cloudapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.utils.AppServerUtils;
import cn.soltetro.utils.PhoneNumberSync;

import com.chinamobile.cloudapp.cloud.music.manager.GetVoice51Manager;
import com.chinamobile.cloudapp.cloud.pushtv.config.ServerConfig;
import com.chinamobile.cloudapp.cloud.video.config.VideoConstants;
import com.chinamobile.cloudapp.video.BstVideoView;
import com.chinamobile.cloudapp.video.VideoMainView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import mlab.android.speedvideo.sdk.SVConfig;

import org.robolectric.shadows.ShadowLooper;

/**
 * The app server (AppServerUtils' setting) on a LocalServer for the job tests: each decoded request
 * body is recorded and answered by the test's function (null: an error reply). The servers the app
 * names by a fixed address are pointed at the same LocalServer (pointAppAt).
 */
public class LocalAppServer {
    public final List<String> requests = new ArrayList<String>();
    private final LocalServer server = new LocalServer();

    public LocalAppServer(Function<String, String> replies) throws Exception {
        server.before();
        server.answer("/api/ServiceCenter.do", 200, (path, body) -> {
            String request;
            try {
                request = URLDecoder.decode(body, "utf-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            requests.add(request);
            String result = replies.apply(request);
            return result == null ? "{\"errcode\":\"100001\",\"errmsg\":\"none\"}"
                    : "{\"errcode\":\"100000\",\"result\":" + result + "}";
        });
        pointAppAt(server.base);
    }

    /**
     * Points the app at base ("http://127.0.0.1:port"): its server (AppServerUtils' setting) and the
     * servers it names by a fixed address (the video server, JiDingHe.jsp, pushEquiment.jsp on the app
     * server's host, the number sync, the video-quality uploads).
     */
    public static void pointAppAt(String base) {
        AppServerUtils.sCachedIp = base.substring("http://".length());
        VideoConstants.serverBaseUrl = base;
        GetVoice51Manager.serverUrl = base;
        ServerConfig.serverPort = base.substring(base.lastIndexOf(':') + 1);
        PhoneNumberSync.serverUrl = base;
        String upload = base + "/remoteqoe/global_center_new/WebApiVideoRecordsUpload/upload";
        BstVideoView.uploadServerAddress = upload;
        VideoMainView.uploadServerAddress = upload;
        SVConfig.SERVER_ADDRESS = upload;
    }

    public void stop() {
        AppServerUtils.sCachedIp = null;
        server.after();
    }

    /** Lets the pages' worker threads answer and the main looper deliver (about a second). */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Puts the phone's clock in a zone where it is hour:minute now, whatever the time of day the test runs; answers the zone it was in. */
    public static TimeZone clockAt(int hour, int minute) {
        TimeZone zone = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int offset = hour * 60 + minute - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        return zone;
    }

    /** Whether one of the requests holds part. */
    public static boolean asked(Iterable<String> requests, String part) {
        for (String request : requests) {
            if (request.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** A view's top in its window. */
    public static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /**
     * The text view with this text that view shows: it and each view around it, up to view, visible
     * (a list's laid-out rows included; view may be a row its adapter made).
     */
    public static View shownText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts a view shows, a list's rows made by its adapter included. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                out.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
