package com.chinamobile.cloudapp.cloud.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.chinamobile.cloudapp.cloud.db.bean.CollectVideoBean;
import com.chinamobile.cloudapp.cloud.db.bean.HistoryVideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Collections and history stored and read back through the cloud.db DAOs. */
@RunWith(RobolectricTestRunner.class)
public class CloudDbTest {

    private static CollectVideoBean video(String id, long time) {
        CollectVideoBean bean = new CollectVideoBean();
        bean.setId(id);
        bean.setName("name " + id);
        bean.setLogo("http://127.0.0.1/" + id + ".png");
        bean.setTag("episode");
        bean.setCreatTime(time);
        return bean;
    }

    private static HistoryVideoBean history(String id, int skip, int duration, long time) {
        HistoryVideoBean bean = new HistoryVideoBean();
        bean.setId(id);
        bean.setName("name " + id);
        bean.setEpisodeId("e" + id);
        bean.setSkipDuration(skip);
        bean.setDuration(duration);
        bean.setCreatTime(time);
        return bean;
    }

    @Test
    public void collectedVideoIsStoredUpdatedAndDeleted() {
        CollectVideoImpl dao = new CollectVideoImpl(RuntimeEnvironment.getApplication());
        CollectVideoBean first = video("11001", 1000L);
        first.isSelect = true;
        assertTrue(dao.save(first));
        assertTrue(dao.save(video("11002", 2000L)));
        // saving the same id again updates its row
        CollectVideoBean again = video("11001", 3000L);
        again.setName("renamed");
        assertTrue(dao.save(again));
        assertFalse(dao.save(video("", 4000L)));

        List<CollectVideoBean> page = dao.listPage(1, 10);
        assertEquals(2, page.size());
        CollectVideoBean newest = page.get(0);
        assertEquals("11001", newest.getId());
        assertEquals("renamed", newest.getName());
        assertEquals("episode", newest.getTag());
        assertEquals(3000L, newest.getCreatTime());
        assertFalse("the list selection is not stored", newest.isSelect);
        assertEquals("11002", dao.listPage(2, 1).get(0).getId());

        assertEquals(1, dao.delete("11001"));
        assertFalse(dao.isSaved("11001"));
        assertTrue(dao.isSaved("11002"));
    }

    @Test
    public void historyKeepsProgressFiltersLongVideosAndKeepsTheNewestHundred() {
        HistoryVideoImpl dao = new HistoryVideoImpl(RuntimeEnvironment.getApplication());
        assertTrue(dao.save(history("short", 60000, 5 * 60 * 1000, 1L)));
        assertTrue(dao.save(history("long", 90000, 20 * 60 * 1000, 2L)));

        HistoryVideoBean read = dao.findById("long");
        assertEquals(90000, read.getSkipDuration());
        assertEquals("elong", read.getEpisodeId());
        assertNull(dao.findById("missing"));

        List<HistoryVideoBean> longOnes = dao.getLongVideoPage(1, 10);
        assertEquals(1, longOnes.size());
        assertEquals("long", longOnes.get(0).getId());

        for (int i = 0; i < DbContract.MAX_RECORD_COUNT; i++) {
            dao.save(history("v" + i, 0, 1000, 100L + i));
        }
        assertEquals(DbContract.MAX_RECORD_COUNT, dao.getPage(1, 1000).size());
        // the two oldest rows went
        assertNull(dao.findById("short"));
        assertNull(dao.findById("long"));
        assertEquals("v99", dao.getPage(1, 1).get(0).getId());
    }
}
