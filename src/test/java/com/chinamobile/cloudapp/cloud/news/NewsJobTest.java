package com.chinamobile.cloudapp.cloud.news;

import static com.chinamobile.cloudapp.LocalAppServer.asked;
import static com.chinamobile.cloudapp.LocalAppServer.idle;
import static com.chinamobile.cloudapp.LocalAppServer.texts;
import static com.chinamobile.cloudapp.LocalAppServer.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.soltetro.protocol.UserInfoData;
import cn.soltetro.thirdparty.LoginMode;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.LocalAppServer;
import com.chinamobile.cloudapp.NewsSearchResultActivity;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.SolteTroMainActivity;
import com.chinamobile.cloudapp.bean.LocationItem;
import com.chinamobile.cloudapp.cloud.news.activitys.NewsSearchActivity;
import com.chinamobile.cloudapp.cloud.news.activitys.NewsWebViewCommentActivity;
import com.chinamobile.cloudapp.cloud.news.fragments.ClassifyRecFragment;
import com.chinamobile.cloudapp.cloud.news.fragments.NewsGanZiWebViewFragment;
import com.chinamobile.cloudapp.cloud.news.fragments.NewsLocalRecFragment;
import com.chinamobile.cloudapp.cloud.news.fragments.NewsRecFragment;
import com.chinamobile.cloudapp.cloud.news.fragments.NewsRecommendFragment;
import com.chinamobile.cloudapp.lib.PullDownListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news tab of the main screen loads its columns from the app server, and a column shows its news list. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobTest {
    private String columns = "{\"sid\":\"s7\",\"name\":\"体育\"}";
    /** the news of the column s7, 20 a page */
    private int columnNews = 2;
    /** while set, the column's page 2 is answered only once it counts down */
    private CountDownLatch pageTwoHeld;
    /** the news of the 本地 column (rid 19), 20 a page; none answered while 0 */
    private int localNews = 0;
    private LocalAppServer server;
    private SolteTroMainActivity main;

    @Before
    public void setUp() throws Exception {
        server = new LocalAppServer(request -> {
            if (request.startsWith("action=CNGetSelectedList&")) {
                return "[" + columns + "]";
            } else if (request.startsWith("action=CNGetNewsListBySelected&pno=1&pse=20&rid=s7&")) {
                return "[{\"id\":\"n1\",\"title\":\"球队夺冠\",\"this_time\":\"1700000000000\",\"link\":\"http://127.0.0.1:9/n1\"},"
                        + "{\"title\":\"新赛季开赛\",\"this_time\":\"1700000000000\"}" + news(3, Math.min(columnNews, 20)) + "]";
            } else if (request.startsWith("action=CNGetNewsListBySelected&pno=2&pse=20&rid=s7&")) {
                try {
                    if (pageTwoHeld != null) {
                        pageTwoHeld.await(10, TimeUnit.SECONDS);
                    }
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return "[" + news(21, columnNews).substring(1) + "]";
            } else if (localNews > 0 && request.startsWith("action=CNGetNewsListBySelected&pno=1&pse=20&rid=19&")) {
                return "[" + news(1, Math.min(localNews, 20)).substring(1) + "]";
            } else if (localNews > 0 && request.startsWith("action=CNGetNewsListBySelected&pno=2&pse=20&rid=19&")) {
                return "[" + news(21, localNews).substring(1) + "]";
            } else if (request.startsWith("action=CNGetNewsDetail&rid=n1&")) {
                return "[{\"id\":\"n1\",\"title\":\"球队夺冠\",\"content\":\"http://127.0.0.1:9/news/n1.html\"}]";
            } else if (request.startsWith("action=getRecommendFlow&")) {
                return "[{\"title\":{\"text\":\"要闻\"},\"background\":{\"layout\":\"word\",\"action\":[{\"event\":\"click\","
                        + "\"do\":\"news_details\",\"news_details\":{\"id\":\"n9\",\"url\":\"http://127.0.0.1:9/n9\"}}]}}]";
            } else if (request.startsWith("action=getRecommendSlide&rtp=news_root&")) {
                return "[{\"id\":\"p1\",\"hint_text\":\"冠军游行\",\"action\":[{\"event\":\"click\",\"do\":\"news_details\","
                        + "\"news_details\":{\"id\":\"n7\",\"url\":\"http://127.0.0.1:9/n7\"}}]},{\"id\":\"p2\",\"hint_text\":\"赛程公布\"}]";
            } else if (request.startsWith("action=getHotSearchWords&")) {
                return "[{\"other\":{\"news\":[{\"text\":\"央行\"}]}}]";
            } else if (request.startsWith("action=superSearch&rtp=news&kwd=央行&")) {
                return "[{\"type\":\"52\",\"title\":\"央行降息\",\"this_time\":\"1700000000000\"}]";
            }
            return null;
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** ",{news from}...,{news to}" */
    private static String news(int from, int to) {
        StringBuilder out = new StringBuilder();
        for (int i = from; i <= to; i++) {
            out.append(",{\"title\":\"新闻" + i + "\",\"this_time\":\"1700000000000\"}");
        }
        return out.toString();
    }

    /** Starts the main screen, opens its news tab and gives the tab titles. */
    private List<String> openNewsTab() throws Exception {
        main = Robolectric.buildActivity(SolteTroMainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.root_bottom_tab_layout)).getChildAt(1).performClick();
        idle();
        return texts(main.findViewById(R.id.layout_title));
    }

    /** Taps the server's column on the news tab; stopServer first leaves its request without a server. */
    private View openColumn(boolean stopServer) throws Exception {
        assertEquals(Arrays.asList("推荐", "本地", "体育"), openNewsTab());
        if (stopServer) {
            server.stop();
        }
        ((ViewGroup) main.findViewById(R.id.layout_title)).getChildAt(2).performClick();
        idle();
        View page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            page = f instanceof ClassifyRecFragment ? f.getView() : page;
        }
        return page;
    }

    @Test
    public void newsTabShowsTheServersColumnsAndAColumnShowsItsNews() throws Exception {
        ListView list = (ListView) openColumn(false).findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(texts(list).toString(), texts(list).contains("球队夺冠"));

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsWebViewCommentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/n1", article.getStringExtra("url"));
        assertEquals("n1", article.getStringExtra("id"));
        // the article page's web view loads the article's page, whose address the detail reply gives
        NewsWebViewCommentActivity page = Robolectric.buildActivity(NewsWebViewCommentActivity.class, article).setup().get();
        idle();
        WebView web = (WebView) ((RecyclerView) page.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals("http://127.0.0.1:9/news/n1.html", shadowOf(web).getLastLoadedUrl());
    }

    /** An article opened signed out asks its like state again for the user who then signs in. */
    @Test
    public void anArticleOpenedSignedOutAsksItsLikeStateForTheUserWhoThenSignsIn() throws Exception {
        ListView list = (ListView) openColumn(false).findViewById(R.id.listView);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        Robolectric.buildActivity(NewsWebViewCommentActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle();
        UserInfoData user = new UserInfoData();
        user.setRegister_name("13800000000");
        try {
            UserManager.getInstance().setLoginInfo(true, LoginMode.YOUTING, user);
            idle();
            assertTrue(server.requests.toString(), asked(server.requests, "action=yunPraiseInfo&ari=n1&aro=news&arv=0&uid=13800000000&"));
        } finally {
            UserManager.getInstance().logout();
        }
    }

    /** A column scrolled to its end asks its next page and lists it, over one footer. */
    @Test
    public void aColumnScrolledToItsEndLoadsItsNextPage() throws Exception {
        columnNews = 22;
        ListView list = (ListView) openColumn(false).findViewById(R.id.listView);
        assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        toTheEnd(list);
        idle();
        assertTrue(server.requests.toString(), asked(server.requests, "action=CNGetNewsListBySelected&pno=2&pse=20&rid=s7&"));
        assertEquals(22, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        toTheEnd(list);
        List<View> footers = new ArrayList<View>();
        for (int i = list.getCount() - list.getFooterViewsCount(); i < list.getCount(); i++) {
            View footer = list.getAdapter().getView(i, null, list);
            if (footer.isShown()) {
                footers.add(footer);
            }
        }
        assertEquals(1, footers.size());
        assertEquals(Arrays.asList(main.getString(R.string.load_no_more)), texts(footers.get(0)));
    }

    /** Coming back to a column while its next page still loads leaves no refresh header spinning. */
    @Test
    public void aColumnRefreshedWhileItsNextPageLoadsEndsItsRefresh() throws Exception {
        columnNews = 22;
        pageTwoHeld = new CountDownLatch(1);
        View page = openColumn(false);
        toTheEnd((ListView) page.findViewById(R.id.listView));
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.layout_title);
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(2).performClick();
        pageTwoHeld.countDown();
        idle();
        assertFalse(((PullDownListView) page.findViewById(R.id.pullDownList)).isRefreshing());
    }

    /** The 本地 column's short last page is listed after its first. */
    @Test
    public void theLocalColumnScrolledToItsEndListsItsLastShortPage() throws Exception {
        localNews = 22;
        openNewsTab();
        ((ViewGroup) main.findViewById(R.id.layout_title)).getChildAt(1).performClick();
        idle();
        ListView list = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            list = f instanceof NewsLocalRecFragment ? (ListView) f.getView().findViewById(R.id.listView) : list;
        }
        assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        toTheEnd(list);
        idle();
        assertEquals(22, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(texts(list).toString(), texts(list).contains("新闻22"));
    }

    /** A finger's swipes up the list until its last item shows. */
    private static void toTheEnd(ListView list) {
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
    }

    @Test
    public void aRecommendedNewsDetailsRowOpensItsNewsPage() throws Exception {
        openNewsTab();
        ListView list = recommendList();
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsWebViewCommentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("n9", article.getStringExtra("id"));
    }

    @Test
    public void theNewsTabShowsItsTitleBarRowsAndTheTabBarInsideTheScreen() throws Exception {
        openNewsTab();
        View title = main.findViewById(R.id.include_inc_init_cloud_title_bar);
        View tabBar = main.findViewById(R.id.root_bottom_tab_layout);
        ListView list = recommendList();
        View firstRow = list.getChildAt(list.getHeaderViewsCount());
        int screen = main.getWindow().getDecorView().getHeight();
        assertTrue("title bar at the top: " + top(title) + "+" + title.getHeight(),
                top(title) == 0 && title.getHeight() > 0 && title.getHeight() < screen / 4);
        assertTrue("first row starts between the title bar and the tab bar: " + top(firstRow),
                firstRow.getHeight() > 0 && top(firstRow) >= top(title) + title.getHeight() && top(firstRow) < top(tabBar));
        assertTrue("tab bar at the bottom: " + top(tabBar) + "+" + tabBar.getHeight() + " of " + screen,
                tabBar.isShown() && tabBar.getHeight() > 0 && top(tabBar) + tabBar.getHeight() == screen);
    }

    @Test
    public void aSlideFromTheServerShowsAndATapOpensItsNews() throws Exception {
        openNewsTab();
        View header = recommendList().findViewById(R.id.viewpager);
        assertTrue(texts((View) header.getParent()).toString(), texts((View) header.getParent()).contains("冠军游行"));
        ViewPager pager = (ViewPager) header;
        View slide = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            slide = page.getLeft() - pager.getScrollX() == 0 ? page : slide;
        }
        View tapped = slide.findViewById(R.id.clickview);
        assertTrue("the slide covers the pager", slide.isShown() && tapped.getWidth() == pager.getWidth()
                && tapped.getHeight() == pager.getHeight() && pager.getHeight() > 0);
        tapped.performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsWebViewCommentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("n7", article.getStringExtra("id"));
    }

    /** In 甘孜 the second news tab is the 赣字号 portal's page, opened with the account over https. */
    @Test
    public void inGanziTheSecondNewsTabOpensThePortalOverHttps() throws Exception {
        LocationItem.getInstance().setCity("甘孜藏族自治州");
        try {
            openNewsTab();
            ((ViewGroup) main.findViewById(R.id.layout_title)).getChildAt(1).performClick();
            idle();
            NewsGanZiWebViewFragment portal = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                portal = f instanceof NewsGanZiWebViewFragment ? (NewsGanZiWebViewFragment) f : portal;
            }
            WebView page = (WebView) ((ViewGroup) portal.getView().findViewById(R.id.webview)).getChildAt(0);
            String url = shadowOf(page).getLastLoadedUrl();
            assertTrue(url, url.startsWith("https://portal.example/AppApi/UserLogin?account="));
        } finally {
            LocationItem.getInstance().setCity("");
        }
    }

    private ListView recommendList() {
        ListView list = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            list = f instanceof NewsRecFragment ? (ListView) f.getView().findViewById(R.id.listView) : list;
        }
        return list;
    }

    @Test
    public void aColumnWithoutServerShowsTheNoNetworkNotice() throws Exception {
        View error = openColumn(true).findViewById(R.id.layout_err);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(texts(error).toString(), texts(error).contains(main.getString(R.string.load_fail_no_net)));
    }

    @Test
    public void anUnsubscribedColumnStaysOffTheTabsAndANewColumnIsOfferedFirst() throws Exception {
        columns += ",{\"sid\":\"s8\",\"name\":\"财经\"}";
        openNewsTab();
        main.findViewById(R.id.iv_more).performClick();
        idle();
        main.findViewById(R.id.tv_center).performClick();
        ((GridView) main.findViewById(R.id.dragGridView)).performItemClick(null, 2, 2);
        main.findViewById(R.id.tv_center).performClick();
        assertEquals(Arrays.asList("推荐", "本地", "财经"), texts(main.findViewById(R.id.layout_title)));

        columns += ",{\"sid\":\"s9\",\"name\":\"娱乐\"}";
        assertEquals(Arrays.asList("推荐", "本地", "财经"), openNewsTab());
        NewsRecommendFragment news = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            news = f instanceof NewsRecommendFragment ? (NewsRecommendFragment) f : news;
        }
        assertEquals(Arrays.asList("娱乐", "体育"), news.getUnselectedNames());
    }

    @Test
    public void aHotNewsWordFromTheServerFindsItsNews() throws Exception {
        NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
        idle();
        ViewGroup hot = (ViewGroup) search.findViewById(R.id.layout_hotContent);
        assertEquals("央行", texts(hot).get(0));
        hot.getChildAt(0).findViewById(R.id.textView1).performClick();
        Intent result = shadowOf(search).getNextStartedActivity();
        NewsSearchResultActivity page = Robolectric.buildActivity(NewsSearchResultActivity.class, result).setup().get();
        idle();
        assertTrue(texts(page.findViewById(R.id.listView)).contains("央行降息"));
    }
}
