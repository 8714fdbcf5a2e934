package com.chinamobile.cloudapp;

import static com.chinamobile.cloudapp.LocalAppServer.idle;
import static com.chinamobile.cloudapp.LocalAppServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The typed keyword goes to the app server for each category, and the found album shows on the all-results page. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    private LocalAppServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalAppServer(request -> {
            if (request.startsWith("action=getHotSearchWords&")) {
                return "[{\"keywords\":[\"郭德纲\",\"评书\"]}]";
            } else if (request.startsWith("action=superSearch&")) {
                return request.contains("rtp=album&") ? "[{\"type\":\"6\",\"id\":\"a1\",\"name\":\"相声大全\"}]" : "[]";
            }
            return null;
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void typedKeywordReachesTheServerAndTheResultsShow() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("相声");
        search.findViewById(R.id.searchImage).performClick();
        idle();

        for (String rtp : new String[] {"radio", "album", "chapter", "dj", "community"}) {
            assertTrue(rtp + " " + server.requests, server.requests.stream()
                    .anyMatch(r -> r.startsWith("action=superSearch&rtp=" + rtp + "&kwd=相声&")));
        }
        View all = null;
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            all = f instanceof SearchALLFragment ? f.getView().findViewById(R.id.listView) : all;
        }
        assertTrue(texts(all).toString(), texts(all).contains("相声大全"));
    }

    @Test
    public void theServersHotWordsShowOnTheSearchScreenAndATappedOneIsSearched() throws Exception {
        SearchFragment_Child screen = Robolectric.buildActivity(SearchFragment_Child.class).setup().get();
        idle();
        ListView list = (ListView) screen.findViewById(R.id.sectionlist);
        TextView word = null;
        for (int i = 0; i < list.getAdapter().getCount() && word == null; i++) {
            word = find(list.getAdapter().getView(i, null, list), "郭德纲");
        }
        assertTrue("hot word shown", word != null);
        word.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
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
}
