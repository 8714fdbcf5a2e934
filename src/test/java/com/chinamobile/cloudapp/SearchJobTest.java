package com.chinamobile.cloudapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.utils.AppServerUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The typed keyword goes to the app server for each category, and the found album shows on the all-results page. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    private HttpServer server;
    private final List<String> searches = new ArrayList<String>();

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
            String request = URLDecoder.decode(body.toString("utf-8"), "utf-8");
            String reply = "{\"errcode\":\"100001\",\"errmsg\":\"none\"}";
            if (request.startsWith("action=getHotSearchWords&")) {
                reply = "{\"errcode\":\"100000\",\"result\":[{\"keywords\":[\"郭德纲\",\"评书\"]}]}";
            } else if (request.startsWith("action=superSearch&")) {
                searches.add(request);
                reply = request.contains("rtp=album&")
                        ? "{\"errcode\":\"100000\",\"result\":[{\"type\":\"6\",\"id\":\"a1\",\"name\":\"相声大全\"}]}"
                        : "{\"errcode\":\"100000\",\"result\":[]}";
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

    @Test
    public void typedKeywordReachesTheServerAndTheResultsShow() throws Exception {
        startServer();

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("相声");
        search.findViewById(R.id.searchImage).performClick();
        idle();

        assertEquals(searches.toString(), 5, searches.size());
        for (String rtp : new String[] {"radio", "album", "chapter", "dj", "community"}) {
            boolean sent = false;
            for (String s : searches) {
                sent |= s.contains("rtp=" + rtp + "&kwd=相声&");
            }
            assertTrue(rtp + " " + searches, sent);
        }
        View page = null;
        for (android.support.v4.app.Fragment f : search.getSupportFragmentManager().getFragments()) {
            page = f instanceof SearchALLFragment ? f.getView() : page;
        }
        ListView all = (ListView) page.findViewById(R.id.listView);
        assertTrue(texts(all).toString(), texts(all).contains("相声大全"));
    }

    @Test
    public void theServersHotWordsShowOnTheSearchScreenAndATappedOneIsSearched() throws Exception {
        startServer();
        SearchFragment_Child screen = Robolectric.buildActivity(SearchFragment_Child.class).setup().get();
        idle();
        ListView list = (ListView) screen.findViewById(R.id.sectionlist);
        TextView word = null;
        for (int i = 0; i < list.getAdapter().getCount() && word == null; i++) {
            word = find(list.getAdapter().getView(i, null, list), "郭德纲");
        }
        assertTrue("hot word shown", word != null);
        word.performClick();
        android.content.Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("郭德纲", next.getStringExtra("kwd"));
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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
