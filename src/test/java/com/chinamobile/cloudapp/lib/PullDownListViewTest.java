package com.chinamobile.cloudapp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pull-down refresh and load-more of the list container. */
@RunWith(RobolectricTestRunner.class)
public class PullDownListViewTest {

    private int refreshes;
    private int loads;

    @Test
    public void refreshesFromTheTopAndLoadsMoreAtTheEndOnlyWhileMoreExists() {
        Application app = RuntimeEnvironment.getApplication();
        PullDownListView pull = new PullDownListView(app);
        pull.addView(new ListView(app));
        pull.onFinishInflate();
        pull.setRefreshListioner(new PullDownListView.RefreshListener() {
            public void onRefresh() { refreshes++; }
            public void onLoadMore() { loads++; }
        });
        pull.listView.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        pull.setAutoLoadMore(true);

        // header + 2 rows + footer, all visible: the end is reached
        pull.onScroll(pull.listView, 0, 4, 4);
        pull.onScroll(pull.listView, 0, 4, 4);
        assertEquals(1, loads);
        pull.onLoadMoreComplete();
        pull.setHasMore(false);
        pull.onScroll(pull.listView, 0, 4, 4);
        assertEquals(1, loads);

        pull.scrollToRefresh();
        assertTrue(pull.isRefreshing());
        assertEquals(1, refreshes);
        pull.onRefreshComplete();
        assertFalse(pull.isRefreshing());
    }
}
