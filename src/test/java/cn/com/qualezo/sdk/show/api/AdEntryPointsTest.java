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

import cn.com.qualezo.sdk.show.ad.BannerView;
import cn.com.qualezo.sdk.show.views.BannerAdView;
import cn.com.qualezo.sdk.show.views.MplusBrowserView;
import cn.com.qualezo.sdk.show.views.VideoAdView;

import com.chinamobile.cloudapp.LocalServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The ad SDK's entry points against a local ad server: the init and ad answers are parsed, the
 * material is downloaded, the view is shown, and impression and click tracking requests arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class AdEntryPointsTest {
    @Rule
    public final LocalServer server = new LocalServer();
    private String base;
    private Activity activity;
    /** Answer the ad request with VAST XML instead of the JSON ad pod. */
    private boolean vast;

    @Before
    public void setUp() throws Exception {
        base = server.base;
        server.answerAds(() -> vast ? server.vast("00:00:30")
                : "{\"status\":\"success\",\"adpod\":[{\"type\":\"any\",\"mtr\":[{\"type\":\"img\",\"url\":\""
                        + base + "/m.png\",\"w\":\"320\",\"h\":\"50\",\"len\":\"30\",\"cu\":\"" + base
                        + "/landing\",\"tracking\":[{\"et\":\"1\",\"tku\":[\"" + base + "/imp\"]},{\"et\":\"2\",\"tku\":[\""
                        + base + "/clk\"]}]}]}]}");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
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
        assertTrue(server.hits.contains("/m.png"));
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
        assertTrue(server.hits.contains("/m.png"));
        if (adView.getParent() == null)
            activity.setContentView(adView);
        WebView web = findWebView(adView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("file://"));
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        awaitHit("/imp");
        assertTrue(!server.hits.contains("/clk"));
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
        for (long end = System.currentTimeMillis() + 10000; !server.hits.contains(path) && System.currentTimeMillis() < end; )
            idle();
        assertTrue(path + " requested", server.hits.contains(path));
    }
}
