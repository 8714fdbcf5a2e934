package com.chinamobile.cloudapp.cloud.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.soltetro.utils.AppServerUtils;

import com.chinamobile.cloudapp.NewsSearchResultActivity;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.SolteTroMainActivity;
import com.chinamobile.cloudapp.cloud.news.activitys.NewsSearchActivity;
import com.chinamobile.cloudapp.cloud.news.activitys.NewsWebViewCommentActivity;
import com.chinamobile.cloudapp.cloud.news.fragments.ClassifyRecFragment;
import com.chinamobile.cloudapp.cloud.news.fragments.NewsRecommendFragment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The news tab of the main screen loads its columns from the app server, and a column shows its news list. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<String>();
    private String columns = "{\"sid\":\"s7\",\"name\":\"体育\"}";

    @After
    public void tearDown() {
        AppServerUtils.sCachedIp = null;
        server.stop(0);
    }

    private void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/ServiceCenter.do", (HttpExchange ex) -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0;) {
                body.write(buf, 0, n);
            }
            String request = body.toString("utf-8");
            requests.add(request);
            String reply = "{\"errcode\":\"100001\",\"errmsg\":\"none\"}";
            if (request.contains("action=CNGetSelectedList&")) {
                reply = "{\"errcode\":\"100000\",\"result\":[" + columns + "]}";
            } else if (request.contains("action=getHotSearchWords&")) {
                reply = "{\"errcode\":\"100000\",\"result\":[{\"other\":{\"news\":[{\"text\":\"央行\"}]}}]}";
            } else if (request.contains("action=superSearch&rtp=news&kwd=%E5%A4%AE%E8%A1%8C&")) {
                reply = "{\"errcode\":\"100000\",\"result\":[{\"type\":\"52\",\"title\":\"央行降息\",\"this_time\":\"1700000000000\"}]}";
            } else if (request.contains("action=CNGetNewsListBySelected&")) {
                reply = "{\"errcode\":\"100000\",\"result\":[{\"id\":\"n1\",\"title\":\"球队夺冠\",\"this_time\":\"1700000000000\",\"link\":\"http://127.0.0.1:9/n1\"},"
                        + "{\"title\":\"新赛季开赛\",\"this_time\":\"1700000000000\"}]}";
            }
            byte[] out = reply.getBytes("utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        AppServerUtils.sCachedIp = "127.0.0.1:" + server.getAddress().getPort();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private SolteTroMainActivity main;

    /** Opens the news tab and taps the server's column; stopServer first makes the column's request find no server. */
    private ClassifyRecFragment openColumn(boolean stopServer) throws Exception {
        startServer();
        assertEquals(Arrays.asList("推荐", "本地", "体育"), openNewsTab());
        TextView column = (TextView) ((ViewGroup) main.findViewById(R.id.layout_title)).getChildAt(2);
        if (stopServer) {
            server.stop(0);
        }
        column.performClick();
        idle();
        ClassifyRecFragment page = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            page = f instanceof ClassifyRecFragment ? (ClassifyRecFragment) f : page;
        }
        return page;
    }

    /** Starts the main screen, opens its news tab and gives the tab titles. */
    private List<String> openNewsTab() throws Exception {
        main = Robolectric.buildActivity(SolteTroMainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.root_bottom_tab_layout)).getChildAt(1).performClick();
        idle();
        return texts(main.findViewById(R.id.layout_title));
    }

    @Test
    public void newsTabShowsTheServersColumnsAndAColumnShowsItsNews() throws Exception {
        ClassifyRecFragment page = openColumn(false);
        String newsRequest = null;
        for (String r : requests) {
            if (r.contains("action=CNGetNewsListBySelected&")) {
                newsRequest = r;
            }
        }
        assertTrue(String.valueOf(newsRequest), newsRequest != null && newsRequest.contains("rid=s7"));
        ListView list = (ListView) page.getView().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(texts(list).toString(), texts(list).contains("球队夺冠"));

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsWebViewCommentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/n1", article.getStringExtra("url"));
        assertEquals("n1", article.getStringExtra("id"));
    }

    @Test
    public void aColumnWithoutServerShowsTheNoNetworkNotice() throws Exception {
        View error = openColumn(true).getView().findViewById(R.id.layout_err);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(texts(error).toString(), texts(error).contains(main.getString(R.string.load_fail_no_net)));
    }

    @Test
    public void anUnsubscribedColumnStaysOffTheTabsAndANewColumnIsOfferedFirst() throws Exception {
        columns += ",{\"sid\":\"s8\",\"name\":\"财经\"}";
        startServer();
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
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            news = f instanceof NewsRecommendFragment ? (NewsRecommendFragment) f : news;
        }
        assertEquals(Arrays.asList("娱乐", "体育"), news.getUnselectedNames());
    }

    @Test
    public void aHotNewsWordFromTheServerFindsItsNews() throws Exception {
        startServer();
        NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
        idle();
        ViewGroup hot = (ViewGroup) search.findViewById(R.id.layout_hotContent);
        assertEquals("央行", texts(hot).get(0));
        hot.getChildAt(0).findViewById(R.id.textView1).performClick();
        Intent result = shadowOf(search).getNextStartedActivity();
        NewsSearchResultActivity page = Robolectric.buildActivity(NewsSearchResultActivity.class, result).setup().get();
        idle();
        ListView list = (ListView) page.findViewById(R.id.listView);
        assertTrue(texts(list).toString(), texts(list).contains("央行降息"));
    }

    private static List<String> texts(View view) {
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
