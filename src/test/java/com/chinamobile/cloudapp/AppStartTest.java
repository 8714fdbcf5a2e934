package com.chinamobile.cloudapp;

import static com.chinamobile.cloudapp.LocalAppServer.shownText;
import static com.chinamobile.cloudapp.LocalAppServer.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chinamobile.cloudapp.cloud.news.activitys.NewsWebViewCommentActivity;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import cn.com.qualezo.sdk.ad.util.AdConstants;
import cn.soltetro.openscreen.OpenScreenImageCache;
import cn.soltetro.openscreen.OpenScreenManager;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppServerUtils;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.PrefUtils;
import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.AodListData;
import com.lanvezo.app.util.AppConstants;
import stubserver.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a launcher does: the Application from the manifest, the manifest's launcher
 * activity, its own timers, then the screens it hands on to. Prints what the main screen shows
 * (the README's start command runs this class). The app's server is the stand-in in stubs/server, started
 * on 127.0.0.1, and every server setting (LocalAppServer.pointAppAt, the ad SDKs') points at it before the
 * Application is created.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static final String[] TAB_FRAGMENTS = {
            "CloudRecommendFragment", "NewsRecommendFragment", "VideoRecFragment", "LiveRecFragment", "MineFragment"};

    private static AppServer server;

    /** The app's server stand-in (stubs/server), and the app pointed at it before the app starts. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
        LocalAppServer.pointAppAt(server.base);
        // the ad SDKs' servers: the stand-in has no ads for them (404)
        AdConstants.serverUrl = server.base;
        AppConstants.adListUrl = server.base + "/advertising/id_list";
    }

    @AfterClass
    public static void stopServer() {
        System.out.println("the server stand-in (stubs/server) at " + server.host + " was asked: " + server.asked);
        AppServerUtils.sCachedIp = null;
        server.stop();
    }

    @Test
    public void launchReachesMainScreenAndEachTabShowsItsFragment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the manifest names the app; the tests run it as TestSolteTroApplication (robolectric.properties)
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        assertTrue(manifest.contains("android:name=\".lib.SolteTroApplication\""));
        assertTrue(app instanceof SolteTroApplication);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher activity", launch);
        Activity splash = start(launch);
        assertTrue("the open screen shows its picture", splash.findViewById(R.id.iv_default_img).isShown());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Intent toMain = nextStarted(splash);
        assertNotNull("the splash hands on to the main screen", toMain);
        FragmentActivity main = (FragmentActivity) start(toMain);
        assertEquals(SolteTroMainActivity.class, main.getClass());

        // The main screen puts the open screen (Welcome) on top; on a first run (the app's preferences
        // and files clear) it hands on to the intro, whose last page's enter button leads to the main screen.
        Activity welcome = start(nextStarted(main));
        assertEquals(Welcome.class, welcome.getClass());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue("the open screen leaves by itself", welcome.isFinishing());
        Activity intro = start(nextStarted(welcome));
        assertEquals(IntroduceActivity.class, intro.getClass());
        ((ViewPager) intro.findViewById(R.id.ppt_pager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView enter = (TextView) intro.findViewById(R.id.btn_into_home);
        assertTrue("the enter button shows its word", !intro.isFinishing() && enter.isShown() && enter.getWidth() > 0 && enter.getText().length() > 0);
        enter.performClick();
        assertTrue("the enter button leads to the main screen", intro.isFinishing() && !main.isFinishing());
        System.out.println("open screen, then the intro; its '" + enter.getText() + "' leads to the main screen");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.root_bottom_tab_layout);
        assertEquals(TAB_FRAGMENTS.length, tabs.getChildCount());
        System.out.println("screen: " + main.getClass().getName());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            tab.performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Fragment shown = shownFragment(main);
            assertNotNull("tab " + i + " shows a fragment", shown);
            assertEquals(TAB_FRAGMENTS[i], shown.getClass().getSimpleName());
            System.out.println("tab " + i + " '" + tab.getText() + "' -> " + shown.getClass().getSimpleName()
                    + " " + visibleTexts(shown.getView()));
        }
        tabs.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("visible texts: " + visibleTexts(main.getWindow().getDecorView()));
    }

    /** Not on a first run the open screen shows the server's ad picture, and again when it opens a second time. */
    @Test
    public void theOpenScreenShowsItsAdEachTimeItOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefUtils.putBoolean(app, Welcome.getVersionTag(), false);
        OpenScreenManager.destroyInstance(); // a fresh process: no open screen state from the other tests
        LocalAppServer.pointAppAt(server.base);
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (long end = System.currentTimeMillis() + 10000; !adPictureCached() && System.currentTimeMillis() < end; ) {
            LocalAppServer.idle();
        }
        for (int i = 1; i <= 2; i++) {
            ActivityController<Welcome> welcome = Robolectric.buildActivity(Welcome.class, new Intent(app, Welcome.class)).setup();
            ShadowLooper.idleMainLooper();
            ImageView ad = (ImageView) welcome.get().findViewById(R.id.ImageView01);
            assertTrue("showing " + i + ": the ad picture shows", ad.isShown() && ad.getDrawable() != null);
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            assertTrue("the open screen leaves by itself", welcome.get().isFinishing());
            welcome.pause().stop().destroy();
        }
    }

    private static boolean adPictureCached() {
        File[] files = new File(OpenScreenImageCache.getCacheDirectory()).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].length() > 0) {
                return true;
            }
        }
        return false;
    }

    /** The 推荐 tab lays a 3x1 row's items out side by side inside the screen, and a tapped item opens its page. */
    @Test
    public void theRecommendTabShowsARowsItemsSideBySide() throws Exception {
        String item = "{\"_id\":\"%s\",\"background\":{\"pic_url\":\"\",\"action\":[{\"event\":\"click\",\"do\":\"news_details\","
                + "\"news_details\":{\"id\":\"%s\",\"url\":\"http://127.0.0.1:9/%s\"}}]},\"title\":{\"text\":\"%s\"},\"subtitle1\":{\"text\":\"新闻\"}}";
        LocalAppServer server = new LocalAppServer(request -> request.startsWith("action=getRecommendTriple&")
                ? "[{\"title\":{\"text\":\"推荐\"},\"data\":[{\"layout\":\"3x1\",\"title\":{\"text\":\"热点\",\"shortcut\":{\"text\":\"\"}},"
                        + "\"content\":[" + String.format(item, "n1", "n1", "n1", "新线开通") + "," + String.format(item, "n2", "n2", "n2", "价格平稳") + "]}]}]"
                : null);
        try {
            FragmentActivity main = Robolectric.buildActivity(SolteTroMainActivity.class).setup().get();
            LocalAppServer.idle();
            View first = shownText(main.findViewById(R.id.client_layout), "新线开通");
            View second = shownText(main.findViewById(R.id.client_layout), "价格平稳");
            int[] a = new int[2], b = new int[2];
            first.getLocationInWindow(a);
            second.getLocationInWindow(b);
            int width = main.getWindow().getDecorView().getWidth();
            int[] tabBar = new int[2];
            main.findViewById(R.id.root_bottom_tab_layout).getLocationInWindow(tabBar);
            assertTrue("side by side: " + a[0] + "," + a[1] + " and " + b[0] + "," + b[1],
                    first.isShown() && second.isShown() && a[1] == b[1] && b[0] >= a[0] + first.getWidth());
            assertTrue("inside the screen: " + b[0] + "+" + second.getWidth() + " of " + width,
                    a[0] >= 0 && b[0] + second.getWidth() <= width && a[1] + first.getHeight() <= tabBar[1]);

            ((View) second.getParent()).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(NewsWebViewCommentActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("n2", page.getStringExtra("id"));
        } finally {
            server.stop();
        }
    }

    /** The guide the 推荐 tab puts over the main screen covers it, and a tap anywhere on it hides it. */
    @Test
    public void theGuideOverTheMainScreenCoversItAndATapHidesIt() throws Exception {
        FragmentActivity main = Robolectric.buildActivity(SolteTroMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View decor = main.getWindow().getDecorView();
        List<View> guides = new ArrayList<View>();
        withId(decor, R.id.teach_main_layout, guides);
        assertTrue("a guide shows", !guides.isEmpty());
        for (View guide : guides) {
            assertTrue("the guide's tap area covers the screen: " + guide.getWidth() + "x" + guide.getHeight(),
                    guide.isShown() && guide.getWidth() == decor.getWidth() && guide.getHeight() == decor.getHeight());
            guide.performClick();
            assertTrue("a tap hides the guide", !guide.isShown());
        }
    }

    /**
     * An album opened by its id shows its name in its one title bar beside the more button that
     * opens its menu, and its chapters under the list's header row, each name over its length,
     * inside the screen; a tapped chapter opens the play page.
     */
    @Test
    public void anAlbumsPageListsItsChaptersUnderItsTitleBarAndTheListsHeader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.openAlbumById(app, "", "ra1");
        Activity album = start(nextStarted(null));
        LocalAppServer.idle();
        TextView title = (TextView) album.findViewById(R.id.home_cloud_title);
        assertEquals("雾城疑案", title.getText().toString());
        View more = album.findViewById(R.id.title_right_img_2);
        assertTrue("one title bar with its more button", title.isShown() && more.isShown()
                && !album.findViewById(R.id.title_left_img).isShown() && top(more) == top(title));
        View list = album.findViewById(R.id.listView);
        View count = shownText(list, "共3项");
        View name = shownText(list, "第一章 雾起");
        View length = shownText(list, "00:04");
        int[] screen = {album.getWindow().getDecorView().getWidth(), album.getWindow().getDecorView().getHeight()};
        assertTrue("the header row, then the chapter's name over its length: " + top(count) + " " + top(name) + " " + top(length),
                top(title) + title.getHeight() <= top(count) && top(count) + count.getHeight() <= top(name)
                        && top(name) + name.getHeight() <= top(length) && top(length) + length.getHeight() <= screen[1]);
        int[] at = new int[2];
        name.getLocationInWindow(at);
        assertTrue("inside the screen: " + at[0] + "+" + name.getWidth(), at[0] > 0 && at[0] + name.getWidth() <= screen[0]);

        ((View) name.getParent()).performClick();
        assertEquals(NewPlayActivity.class.getName(), nextStarted(album).getComponent().getClassName());
    }

    private static void withId(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                withId(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent nextStarted(Activity from) {
        Intent next = from != null ? shadowOf(from).getNextStartedActivity() : null;
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Fragment shownFragment(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible() && f.getView() != null && f.getView().isShown()
                    && f.getView().getParent() == activity.findViewById(R.id.client_layout)) {
                return f;
            }
        }
        return null;
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** 推荐's guide and 我的's show the first time each tab is chosen, not at each choice after. */
    @Test
    public void eachTabsGuideShowsOnce() throws Exception {
        FragmentActivity main = Robolectric.buildActivity(SolteTroMainActivity.class).setup().get();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.root_bottom_tab_layout);
        for (int tab : new int[] {4, 0, 4, 0}) {
            tabs.getChildAt(tab).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        List<View> guides = new ArrayList<View>();
        withId(main.getWindow().getDecorView(), R.id.teach_main_layout, guides);
        assertEquals(2, guides.size());
    }

    /**
     * After the app ends and starts again, the main screen's play bar, over the tabs, and a screen's
     * (播放历史's) hold what was played last.
     */
    @Test
    public void afterARestartThePlayBarHoldsTheLastPlay() throws Exception {
        AodListData list = new AodListData();
        AodData item = new AodData();
        item.name = "Morning Talk";
        item.url = server.base + "/media/talk.mp3";
        list.mList.add(item);
        PlayerManager.getInstance().play(list, 0, RuntimeEnvironment.getApplication());
        PlayerManager.release();
        Activity main = Robolectric.buildActivity(SolteTroMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView onMain = (TextView) main.findViewById(R.id.playbar_layout).findViewById(R.id.title);
        View tabs = main.findViewById(R.id.root_bottom_tab_layout);
        assertEquals("Morning Talk", onMain.getText().toString());
        assertTrue("shown over the tabs, inside the screen", onMain.isShown() && top(onMain) + onMain.getHeight() <= top(tabs)
                && top(tabs) + tabs.getHeight() <= main.getWindow().getDecorView().getHeight());
        ActivityNavigator.openHistoryPlay(RuntimeEnvironment.getApplication());
        Activity history = start(nextStarted(null));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView title = (TextView) history.findViewById(R.id.playbar_layout).findViewById(R.id.title);
        assertEquals("Morning Talk", title.getText().toString());
        PlayerManager.release();
    }
}
