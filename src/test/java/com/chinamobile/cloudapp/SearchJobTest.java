package com.chinamobile.cloudapp;

import static com.chinamobile.cloudapp.LocalAppServer.idle;
import static com.chinamobile.cloudapp.LocalAppServer.shownText;
import static com.chinamobile.cloudapp.LocalAppServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import cn.soltetro.utils.ActivityNavigator;
import com.chinamobile.cloudapp.cloud.news.activitys.NewsSearchActivity;
import com.chinamobile.cloudapp.cloud.news.activitys.NewsSearchCloudVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The typed keyword goes to the app server for each category, and the found album shows on the all-results page. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    private LocalAppServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalAppServer(request -> {
            if (request.startsWith("action=getHotSearchWords&")) {
                return "[{\"keywords\":[\"郭德纲\",\"评书\"],\"other\":{\"video\":[{\"text\":\"纪录片\"},{\"text\":\"动画\"}]}}]";
            } else if (request.startsWith("action=superSearch&")) {
                return request.contains("rtp=album&") ? "[{\"type\":\"6\",\"id\":\"a1\",\"name\":\"相声大全\"}]" : "[]";
            } else if (request.startsWith("action=getRecommendTriple&rtp=search&")) {
                return "[{\"title\":{\"text\":\"大家都在听\"},\"data\":[{\"layout\":\"word\",\"title\":{\"text\":\"\"},"
                        + "\"content\":[{\"title\":{\"text\":\"相声大全\"}},{\"title\":{\"text\":\"评书联播\"}}]}]}]";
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
        View word = null;
        for (int i = 0; i < list.getAdapter().getCount() && word == null; i++) {
            word = shownText(list.getAdapter().getView(i, null, list), "郭德纲");
        }
        assertTrue("hot word shown", word != null);
        word.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("郭德纲", next.getStringExtra("kwd"));
    }

    /** The search field's history popup, opened and closed without a search, leaves the hot words on the screen. */
    @Test
    public void theHotWordsStayAfterTheHistoryPopupIsClosed() throws Exception {
        SearchFragment_Child screen = Robolectric.buildActivity(SearchFragment_Child.class).setup().get();
        idle();
        screen.findViewById(R.id.search_edit).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.cancel_lay).performClick();
        assertFalse("the popup closed", popup.isShowing());
        View list = screen.findViewById(R.id.sectionlist);
        assertTrue(texts(list).toString(), texts(list).contains("郭德纲"));
    }

    /** Scrolled down, the search screen's list reuses the hot words' row for a recommendation, which shows. */
    @Test
    public void theSearchScreensListScrollsFromTheHotWordsToTheRecommendations() throws Exception {
        SearchFragment_Child screen = Robolectric.buildActivity(SearchFragment_Child.class).setup().visible().get();
        idle();
        ListView list = (ListView) screen.findViewById(R.id.sectionlist);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 60);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 40; i++) {
            list.scrollListBy(20);
            for (int c = 0; c < list.getChildCount(); c++) {
                shown.addAll(texts(list.getChildAt(c)));
            }
        }
        assertTrue(shown.toString(), shown.contains("评书联播"));
    }

    /** The hot words' row, wrap_content wide, is as wide as its words, not as the whole list. */
    @Test
    public void theHotWordsRowIsAsWideAsItsWords() throws Exception {
        SearchFragment_Child screen = Robolectric.buildActivity(SearchFragment_Child.class).setup().visible().get();
        idle();
        ListView list = (ListView) screen.findViewById(R.id.sectionlist);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        ViewGroup words = (ViewGroup) list.findViewById(R.id.labellayout_for_serchitem);
        View last = words.getChildAt(words.getChildCount() - 1);
        // both words fit in one row; the row ends at the last word's right margin (8)
        assertEquals(texts(words).toString(), last.getRight() + 8, words.getWidth());
    }

    /** The video and news results pages turned (built again, as the system restores them) keep working and search again. */
    @Test
    public void theVideoAndNewsResultsPagesTurnedStillSearch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] rtps = {"video", "news"};
        int[] types = {NewsSearchActivity.TYPE_VIDEO, NewsSearchActivity.TYPE_NEWS};
        for (int i = 0; i < types.length; i++) {
            ActivityNavigator.openNewsSearchResult(app, types[i], "新闻联播");
            Activity turned = Robolectric.buildActivity(NewsSearchResultActivity.class, shadowOf(app).getNextStartedActivity())
                    .setup().recreate().get();
            idle();
            assertFalse(turned.isFinishing());
            String asked = "action=superSearch&rtp=" + rtps[i] + "&kwd=新闻联播&";
            assertEquals(asked, 2, server.requests.stream().filter(r -> r.startsWith(asked)).count());
        }
    }

    /** The 视频 tab's search: the field and the 搜索 button show, a typed keyword opens its results, a hot word shows. */
    @Test
    public void theVideoSearchShowsItsFieldAndButtonAndSearchesATypedKeyword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.openCloudVideoSearch(app, NewsSearchCloudVideoActivity.FROM_DEFAULT, null);
        Activity screen = Robolectric.buildActivity(NewsSearchCloudVideoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        EditText field = (EditText) screen.findViewById(R.id.et_content);
        View button = screen.findViewById(R.id.title_right_img_2);
        assertTrue(field.isShown() && field.getWidth() > 0 && button.isShown() && button.getWidth() > 0);
        assertTrue("the button's word", texts((View) button.getParent()).contains("搜索"));
        assertTrue("hot word shown", shownText(screen.findViewById(R.id.layout_hotContent), "纪录片").isShown());
        field.setText("新闻联播");
        button.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsSearchCloudVideoClassifyResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("新闻联播", next.getStringExtra(NewsSearchCloudVideoClassifyResultActivity.EXTRA_KEYWORD));
    }
}
