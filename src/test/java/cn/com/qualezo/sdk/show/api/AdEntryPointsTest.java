package cn.com.qualezo.sdk.show.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.qualezo.sdk.ad.util.AdConstants;
import cn.com.qualezo.sdk.show.ad.BannerView;
import cn.com.qualezo.sdk.show.views.BannerAdView;
import cn.com.qualezo.sdk.show.views.MplusBrowserView;
import cn.com.qualezo.sdk.show.views.VideoAdView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad SDK's entry points against a local ad server: the init and ad answers are parsed, the
 * material is downloaded, the view is shown, and impression and click tracking requests arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class AdEntryPointsTest {
    private HttpServer server;
    private String base;
    private final List<String> hits = new CopyOnWriteArrayList<String>();
    private Activity activity;
    /** Answer the ad request with VAST XML instead of the JSON ad pod. */
    private boolean vast;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                String path = ex.getRequestURI().getPath();
                hits.add(path);
                String body = "ok";
                if (path.equals("/advertising/init"))
                    body = "{\"status\":\"success\",\"ad\":\"slot=1\",\"ru\":\"r1\",\"pk\":\"" + base
                            + "/pkg\",\"mv\":\"1\",\"mj\":\"" + base + "/mraid.js\"}";
                else if (path.equals("/advertising/request_ad") && vast)
                    body = "<VAST version=\"2.0\"><Ad id=\"1\"><InLine><AdSystem>t</AdSystem><Impression>" + base
                            + "/imp</Impression><Creatives><Creative><Linear><Duration>00:00:30</Duration>"
                            + "<TrackingEvents><Tracking event=\"start\">" + base + "/start</Tracking></TrackingEvents>"
                            + "<VideoClicks><ClickThrough>" + base + "/landing</ClickThrough><ClickTracking>" + base
                            + "/clk</ClickTracking></VideoClicks><MediaFiles><MediaFile type=\"image/png\" width=\"320\""
                            + " height=\"50\">" + base + "/m.png</MediaFile></MediaFiles></Linear></Creative></Creatives>"
                            + "</InLine></Ad></VAST>";
                else if (path.equals("/advertising/request_ad"))
                    body = "{\"status\":\"success\",\"adpod\":[{\"type\":\"any\",\"mtr\":[{\"type\":\"img\",\"url\":\""
                            + base + "/m.png\",\"w\":\"320\",\"h\":\"50\",\"len\":\"30\",\"cu\":\"" + base
                            + "/landing\",\"tracking\":[{\"et\":\"1\",\"tku\":[\"" + base + "/imp\"]},{\"et\":\"2\",\"tku\":[\""
                            + base + "/clk\"]}]}]}]}";
                byte[] bytes = body.getBytes("UTF-8");
                ex.sendResponseHeaders(200, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        AdConstants.serverUrl = base;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void interstitialLoadsShowsAndTracks() throws Exception {
        final View[] shown = new View[1];
        InterstitialAd ad = new InterstitialAd(activity, "slot-itst", "token");
        ad.setCallback(new InterstitialCallback() {
            public void onAdReady() {}
            public void onAdView(View v) { shown[0] = v; }
            public void onAdClose() {}
            public void onAdFail() {}
            public void onAdExpose() {}
        });
        ad.show();
        await(shown);
        assertTrue(shown[0] instanceof BannerAdView);
        checkShowAndClick(shown[0], MotionEvent.ACTION_UP);
        ad.destroy();
    }

    @Test
    public void bannerLoadsShowsAndTracks() throws Exception {
        // MplusBanner starts its BannerView from layout attributes (adspace_id, autoStart), which
        // only inflated XML carries; the test builds the same pair by hand.
        MplusBanner banner = new MplusBanner(activity, null);
        activity.setContentView(banner, new ViewGroup.LayoutParams(320, 50));
        BannerView controller = new BannerView(activity, "slot-banner", banner);
        controller.start();
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && shadowOf(findWebView(banner)).getLastLoadDataWithBaseURL() == null; )
            idle();
        checkShowAndClick(banner, MotionEvent.ACTION_DOWN);
        controller.stop();
    }

    @Test
    public void feedAdPlaysVastMaterialAndTracks() throws Exception {
        vast = true;
        final View[] shown = new View[1];
        final boolean[] began = new boolean[1];
        FeedAd ad = new FeedAd(activity, "slot-feed", "token");
        ad.setListener(new FeedCallback() {
            public void onAdReady() {}
            public void onAdView(View v) { shown[0] = v; }
            public void onAdError(int code) {}
            public void onAdClick() { began[0] = true; }
            public void onAdClose() {}
            public void onAdShow() {}
            public void onAdExpose() {}
        });
        ad.show();
        await(shown);
        assertTrue(shown[0] instanceof VideoAdView);
        assertTrue(hits.contains("/m.png"));
        activity.setContentView(shown[0]);
        idle();
        assertTrue(began[0]);
        awaitHit("/imp");
        shown[0].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        awaitHit("/clk");
        ad.destroy();
    }

    /** The material was fetched, the page holds its local copy; load and touch send the tracking. */
    private void checkShowAndClick(View adView, int clickAction) throws Exception {
        assertTrue(hits.contains("/m.png"));
        if (adView.getParent() == null)
            activity.setContentView(adView);
        WebView web = findWebView(adView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("file://"));
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        awaitHit("/imp");
        assertTrue(!hits.contains("/clk"));
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        if (clickAction == MotionEvent.ACTION_UP)
            web.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        awaitHit("/clk");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MplusBrowserView.class.getName(), browser.getComponent().getClassName());
        assertEquals(base + "/landing", browser.getStringExtra("browserurl"));
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView)
            return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null)
                    return w;
            }
        return null;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static void await(Object[] slot) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; slot[0] == null && System.currentTimeMillis() < end; )
            idle();
        assertTrue("ad view delivered", slot[0] != null);
    }

    private void awaitHit(String path) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !hits.contains(path) && System.currentTimeMillis() < end; )
            idle();
        assertTrue(path + " requested", hits.contains(path));
    }
}
