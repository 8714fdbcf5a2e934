package com.chinamobile.cloudapp;

import static com.chinamobile.cloudapp.LocalAppServer.asked;
import static com.chinamobile.cloudapp.LocalAppServer.idle;
import static com.chinamobile.cloudapp.LocalAppServer.shownText;
import static com.chinamobile.cloudapp.LocalAppServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.utils.PlayerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The rows the app server puts on the home tab (推荐) open the screens of their items, and each
 * screen, answered with two items, shows them and opens or plays the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRowsJobTest {
    private LocalAppServer server;
    /** Replies by the start of the request. */
    private final Map<String, String> replies = new HashMap<String, String>();
    private SolteTroMainActivity main;

    /** A home row titled name whose click does action d with the payload. */
    private static String row(String name, String d, String payload) {
        return "{\"title\":{\"text\":\"" + name + "\"},\"background\":{\"action\":[{\"event\":\"click\",\"do\":\"" + d
                + "\",\"" + d + "\":" + payload + "}]}}";
    }

    /** A recommend page: one word block of the rows. */
    private static String page(String... rows) {
        return "[{\"title\":{\"text\":\"\"},\"data\":[{\"layout\":\"word\",\"title\":{\"text\":\"\"},\"content\":["
                + String.join(",", rows) + "]}]}]";
    }

    @Before
    public void startServer() throws Exception {
        server = new LocalAppServer(request -> {
            for (Map.Entry<String, String> reply : replies.entrySet()) {
                if (request.startsWith(reply.getKey())) {
                    return reply.getValue();
                }
            }
            return null;
        });
    }

    @After
    public void stopServer() {
        // a played video's quality session reads the screen on its own thread: TestSolteTroApplication waits for it
        PlayerManager.release();
        server.stop();
    }

    /** The main screen on its home tab, which shows the rows. */
    private View home(String... rows) throws Exception {
        return homeOf(page(rows));
    }

    /** The main screen on its home tab, which shows the page. */
    private View homeOf(String page) throws Exception {
        replies.put("action=getRecommendTriple&rtp=home&rid=&pno=1&", page);
        main = Robolectric.buildActivity(SolteTroMainActivity.class).setup().get();
        idle();
        return main.findViewById(android.R.id.content);
    }

    /**
     * Taps the row showing text: the nearest view around the text that takes clicks, or else the
     * list's row itself.
     */
    private static boolean tapIn(View view, String text) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                View found = shownText(row, text);
                if (found == null) {
                    if (tapIn(row, text)) {
                        return true;
                    }
                    continue;
                }
                while (found != row && !found.hasOnClickListeners()) {
                    found = (View) found.getParent();
                }
                if (found.hasOnClickListeners()) {
                    found.performClick();
                } else {
                    list.performItemClick(row, i, list.getAdapter().getItemId(i));
                }
                return true;
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapIn(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
            View found = shownText(view, text);
            if (found != null) {
                while (!found.hasOnClickListeners()) {
                    found = (View) found.getParent();
                }
                found.performClick();
                return true;
            }
        }
        return false;
    }

    private static void tap(View screen, String text) {
        assertTrue(text + " shown: " + texts(screen), tapIn(screen, text));
    }

    /** The screen the last tap started, opened, with the server's answers delivered. */
    private Activity opened(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(expected.getSimpleName() + " opened", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, next).setup().windowFocusChanged(true).get();
        idle();
        assertFalse(expected.getSimpleName() + " stays open", screen.isFinishing());
        return screen;
    }

    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static View content(Activity screen) {
        return screen.findViewById(android.R.id.content);
    }

    @Test
    public void radioListRowsOpenTheirListsAndACategoryStationPlays() throws Exception {
        String radio = "\"type\":\"2\",\"play_url\":\"http://127.0.0.1:9/live\"";
        replies.put("action=getAlbumTypes&pad=c1&", "[{" + radio + ",\"id\":\"r1\",\"name\":\"Radio One\"},{"
                + radio + ",\"id\":\"r2\",\"name\":\"Radio Two\"}]");
        replies.put("action=getDjList&", "[{\"type\":\"4\",\"id\":\"d1\",\"name\":\"DJ One\"},"
                + "{\"type\":\"4\",\"id\":\"d2\",\"name\":\"DJ Two\"}]");
        View home = home(row("Categories", "category_list", "{\"id\":\"c1\",\"name\":\"Categories\"}"),
                row("Hosts", "dj_list", "{\"id\":\"h1\",\"name\":\"Hosts\"}"));

        tap(home, "Categories");
        Activity category = opened(main, SecAllTypeActivity.class);
        assertTrue(texts(content(category)).toString(), texts(content(category)).contains("Radio One"));
        onWifi(); // on a mobile network the play page stops and asks first
        tap(content(category), "Radio Two");
        opened(category, NewPlayActivity.class);
        assertEquals("Radio Two", PlayerManager.getInstance().getCurPlayData().name);

        tap(home, "Hosts");
        Activity hosts = opened(main, DJListActivity.class);
        assertTrue(server.requests.toString(), asked(server.requests, "action=getDjList&"));
        tap(content(hosts), "DJ Two");
        assertEquals(DJDetailsActivity.class.getName(), shadowOf(hosts).getNextStartedActivity().getComponent().getClassName());
    }
    @Test
    public void anAlbumListRowWithATagListsItsAlbumsUnderTheListsNameAndTheTag() throws Exception {
        replies.put("action=getAlbumList&tid=at1&tag=Mystery&", "[{\"type\":\"6\",\"id\":\"a1\",\"name\":\"Album One\"},"
                + "{\"type\":\"6\",\"id\":\"a2\",\"name\":\"Album Two\"}]");
        View home = home(row("Novels", "album_list", "{\"id\":\"at1\",\"name\":\"Novels\",\"tag\":\"Mystery\"}"));

        tap(home, "Novels");
        Activity albums = opened(main, AlbumListActivity.class);
        assertTrue(texts(content(albums)).toString(), texts(content(albums)).containsAll(Arrays.asList("Album One", "Album Two")));
        // the title bar shows the list's name and, once its albums are in, the tag they are of
        TextView name = (TextView) albums.findViewById(R.id.home_cloud_title);
        TextView tag = (TextView) albums.findViewById(R.id.sec_title_tv);
        assertEquals("Novels", name.getText().toString());
        assertEquals("Mystery", tag.getText().toString());
        assertTrue(name.isShown() && tag.isShown() && tag.getWidth() > 0);
    }

    @Test
    public void recommendSpecialAndRankRowsListTheirItemsAndATappedOnePlays() throws Exception {
        String items = page(row("Item A", "radio_play", "{\"id\":\"r1\",\"name\":\"Item A\",\"play_url\":\"http://127.0.0.1:9/a\"}"),
                row("Item B", "radio_play", "{\"id\":\"r2\",\"name\":\"Item B\",\"play_url\":\"http://127.0.0.1:9/b\"}"));
        replies.put("action=getRecommendTriple&rtp=radio&rid=rc1&", items);
        replies.put("action=getSpecialList&sli=sp1&", items);
        replies.put("action=getRankList&rid=rk1&", items);
        View home = home(row("Picks", "recommend", "{\"id\":\"rc1\",\"name\":\"Picks\",\"type\":\"radio\"}"),
                row("Special", "special_list", "{\"id\":\"sp1\",\"name\":\"Special\"}"),
                row("Ranking", "ranking", "{\"id\":\"rk1\",\"name\":\"Ranking\"}"));
        onWifi();

        tap(home, "Picks");
        Activity picks = opened(main, SecRecommendActivity.class);
        assertTrue(texts(content(picks)).toString(), texts(content(picks)).containsAll(Arrays.asList("Item A", "Item B")));
        tap(content(picks), "Item B");
        opened(picks, NewPlayActivity.class);
        assertEquals("Item B", PlayerManager.getInstance().getCurPlayData().name);

        tap(home, "Special");
        Activity special = opened(main, SecSpecialListActivity.class);
        assertTrue(texts(content(special)).toString(), texts(content(special)).containsAll(Arrays.asList("Item A", "Item B")));
        tap(content(special), "Item A");
        opened(special, NewPlayActivity.class);
        assertEquals("Item A", PlayerManager.getInstance().getCurPlayData().name);

        tap(home, "Ranking");
        Activity ranking = opened(main, SecSpecialListActivity.class);
        assertTrue(texts(content(ranking)).toString(), texts(content(ranking)).containsAll(Arrays.asList("Item A", "Item B")));
    }

    /**
     * A special list of chapters: a finger on a row's more button opens that row's panel; scrolled on,
     * the row views the list hands on to later chapters show no panel of the chapter left above.
     */
    @Test
    public void aChaptersPanelStaysWithItsChapterWhenTheListScrolls() throws Exception {
        replies.put("action=getSpecialList&sli=sp1&", page(row("Item A", "radio_play", "{\"id\":\"r1\",\"name\":\"Item A\"}")));
        tap(home(row("Special", "special_list", "{\"id\":\"sp1\",\"name\":\"Special\"}")), "Special");
        SecSpecialListActivity special = (SecSpecialListActivity) opened(main, SecSpecialListActivity.class);
        ArrayList<cn.soltetro.protocol.RecomBaseData> rows = new ArrayList<cn.soltetro.protocol.RecomBaseData>();
        for (int i = 0; i < 30; i++) {
            cn.soltetro.protocol.ChaptersData chapter = new cn.soltetro.protocol.ChaptersData();
            chapter.id = "c" + i;
            chapter.name = "Chapter " + i;
            cn.soltetro.protocol.ContentGeneralBaseData content = new cn.soltetro.protocol.ContentGeneralBaseData();
            content.data = chapter;
            cn.soltetro.protocol.RecomAdData row = new cn.soltetro.protocol.RecomAdData();
            row.type = cn.soltetro.protocol.RecomBaseData.TypeChapter;
            row.contentList.add(content);
            rows.add(row);
        }
        // the rows as the special list's fragment hands them to its adapter
        special.getFragmentAdapter().setRecomData(rows);
        idle();
        ListView list = (ListView) special.findViewById(R.id.mListView);
        View more = list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.special_more);
        int[] at = new int[2];
        more.getLocationInWindow(at);
        float x = at[0] + more.getWidth() / 2f, y = at[1] + more.getHeight() / 2f;
        more.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        more.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
        View panel = list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.special_textlayout);
        assertTrue("Chapter 1's panel", panel.isShown() && panel.getHeight() > 0);
        while (list.getFirstVisiblePosition() < 10) {
            list.scrollListBy(40);
            idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                int position = list.getFirstVisiblePosition() + c;
                assertEquals("Chapter " + position + "'s panel", position == 1,
                        list.getChildAt(c).findViewById(R.id.special_textlayout).isShown());
            }
        }
    }

    @Test
    public void videoAndLiveRowsOpenTheirPages() throws Exception {
        replies.put("action=getVideo&pty=Films&sce=s1&", "[{\"id\":\"v1\",\"name\":\"Film One\"},{\"id\":\"v2\",\"name\":\"Film Two\"}]");
        replies.put("action=getVideo&pty=Films&tid=3&", "[{}]");
        View home = home(row("Films", "video_list", "{\"pty\":\"Films\",\"sce\":\"s1\"}"),
                row("Gate camera", "camera", "{\"id\":\"cam1\",\"name\":\"Gate camera\"}"),
                row("Channel", "play_url", "{\"id\":\"p1\",\"name\":\"Channel\",\"url\":\"http://127.0.0.1:9/live.m3u8\"}"),
                row("Lives", "special_type", "{\"id\":\"st1\",\"name\":\"Lives\"}"),
                row("App live", "app_live", "{\"id\":\"tl1\",\"name\":\"App live\"}"));

        tap(home, "Films");
        Activity films = opened(main, com.chinamobile.cloudapp.cloud.video.activitys.VideoListActivity.class);
        assertTrue(texts(content(films)).toString(), texts(content(films)).containsAll(Arrays.asList("Films", "Film One", "Film Two")));
        tap(content(films), "Film Two");
        assertEquals(com.chinamobile.cloudapp.cloud.video.activitys.VideoDetailActivity.class.getName(),
                shadowOf(films).getNextStartedActivity().getComponent().getClassName());

        tap(home, "Gate camera");
        Activity camera = opened(main, com.chinamobile.cloudapp.cloud.video.activitys.CameraDetailActivity.class);
        assertTrue(server.requests.toString(), asked(server.requests, "action=getVideo&rid=cam1&"));
        assertTrue(texts(content(camera)).toString(), texts(content(camera)).contains("Gate camera"));

        tap(home, "Channel");
        Activity channel = opened(main, com.chinamobile.cloudapp.activity.SimpleActivity.class);
        // played full screen: no title bar over the video
        assertFalse(channel.findViewById(R.id.home_cloud_title).isShown());
        tap(home, "Lives");
        opened(main, com.chinamobile.cloudapp.cloud.video.activitys.VideoLiveActivity.class);
        replies.put("action=cloudLiveDetails&", "[{\"lid\":\"tl1\",\"name\":\"App live\",\"statr_time\":\"2020-05-02 19:00:00\","
                + "\"end_time\":\"2020-05-02 22:00:00\",\"content\":\"Intro\"}]");
        tap(home, "App live");
        Activity live = opened(main, com.chinamobile.cloudapp.cloud.video.activitys.TimeLiveDetailActivity.class);
        assertTrue(server.requests.toString(), asked(server.requests, "action=") && server.requests.toString().contains("tl1"));
        // the live's state and time under its player, inside the screen
        View player = live.findViewById(R.id.video_detail_vieo_play), time = live.findViewById(R.id.video_detail_live_time);
        int[] p = new int[2], t = new int[2];
        player.getLocationInWindow(p);
        time.getLocationInWindow(t);
        assertEquals("已结束", ((TextView) live.findViewById(R.id.video_detail_live_tag)).getText().toString());
        assertTrue(p[1] + "+" + player.getHeight() + " " + t[1], time.isShown() && t[1] >= p[1] + player.getHeight()
                && t[1] + time.getHeight() <= content(live).getHeight());
    }

    /** A square row (square_4) shows its channels side by side, each tile playing its own channel's live address. */
    @Test
    public void aSquareRowsTilesEachPlayTheirChannel() throws Exception {
        final List<DataSource> opened = new CopyOnWriteArrayList<DataSource>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        String one = "http://127.0.0.1:9/one.m3u8", two = "http://127.0.0.1:9/two.m3u8";
        View home = homeOf(page(row("One", "play_url", "{\"id\":\"p1\",\"name\":\"One\",\"url\":\"" + one + "\"}"),
                row("Two", "play_url", "{\"id\":\"p2\",\"name\":\"Two\",\"url\":\"" + two + "\"}")).replace("\"word\"", "\"square_4\""));
        List<View> tiles = new ArrayList<View>();
        tiles(home, tiles);
        assertEquals(2, tiles.size());
        assertEquals(Arrays.asList(DataSource.toDataSource(one), DataSource.toDataSource(two)), opened.subList(0, 2));
        int[] first = new int[2], second = new int[2];
        tiles.get(0).getLocationInWindow(first);
        tiles.get(1).getLocationInWindow(second);
        assertTrue(first[1] == second[1] && second[0] >= first[0] + tiles.get(0).getWidth() && tiles.get(1).getHeight() > 0);
        for (View tile : tiles) {
            // its stream prepared: the tile plays, no longer waiting
            assertTrue(tile.isShown() && !tile.findViewById(R.id.progressBar).isShown());
        }
    }

    /** A full square row scrolled into the view a shorter square row left shows all four of its tiles. */
    @Test
    public void aFullSquareRowScrolledIntoAShorterOnesPlaceShowsItsFourTiles() throws Exception {
        String tile = row("Tile", "play_url", "{\"id\":\"p1\",\"name\":\"Tile\",\"url\":\"http://127.0.0.1:9/one.m3u8\"}");
        String[] words = new String[24];
        Arrays.fill(words, row("Word", "out_link", "{\"url\":\"http://127.0.0.1:9/\"}"));
        String block = "{\"layout\":\"%s\",\"title\":{\"text\":\"\"},\"content\":[%s]}";
        View home = homeOf("[{\"title\":{\"text\":\"\"},\"data\":[" + String.format(block, "square_4", tile) + ","
                + String.format(block, "word", String.join(",", words)) + ","
                + String.format(block, "square_4", String.join(",", tile, tile, tile, tile)) + "]}]");
        List<View> tiles = new ArrayList<View>();
        tiles(home, tiles);
        View list = tiles.get(0);
        while (!(list instanceof ListView)) {
            list = (View) list.getParent();
        }
        for (int i = 0; i < 40 && ((ListView) list).getLastVisiblePosition() < ((ListView) list).getCount() - 1; i++) {
            ((ListView) list).scrollListBy(100);
            ShadowLooper.idleMainLooper();
        }
        tiles.clear();
        tiles(list, tiles);
        assertEquals(4, tiles.size());
    }

    /** A square tile whose stream breaks off once while playing loads it again and plays on. */
    @Test
    public void aSquareTileWhoseStreamBreaksOffPlaysAgain() throws Exception {
        boolean[] breaks = breakOffOnce();
        View home = homeOf(page(row("One", "play_url", "{\"id\":\"p1\",\"name\":\"One\",\"url\":\"http://127.0.0.1:9/one.m3u8\"}"))
                .replace("\"word\"", "\"square_4\""));
        idle();
        List<View> tiles = new ArrayList<View>();
        tiles(home, tiles);
        assertFalse(breaks[0]);
        assertTrue(((tv.danmaku.ijk.media.example.widget.media.IjkVideoViewAlone) tiles.get(0).findViewById(R.id.videoView)).isPlaying());
    }

    /** The channel played full screen whose stream breaks off once loads it again and plays on. */
    @Test
    public void aChannelWhoseStreamBreaksOffPlaysAgain() throws Exception {
        View home = home(row("Channel", "play_url", "{\"id\":\"p1\",\"name\":\"Channel\",\"url\":\"http://127.0.0.1:9/live.m3u8\"}"));
        boolean[] breaks = breakOffOnce();
        tap(home, "Channel");
        Activity channel = opened(main, com.chinamobile.cloudapp.activity.SimpleActivity.class);
        idle();
        assertFalse(breaks[0]);
        assertTrue(((tv.danmaku.ijk.media.example.widget.media.IjkVideoViewAlone) channel.findViewById(R.id.videoView)).isPlaying());
    }

    /** Streams opened from now on break off once, a second into playing; answers whether that is still to come. */
    private static boolean[] breakOffOnce() {
        final boolean[] breaks = {true};
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
            if (breaks[0]) {
                info.scheduleEventAtOffset(1000, (player, shadow) -> {
                    breaks[0] = false;
                    shadow.invokeErrorListener(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO);
                });
            }
            return info;
        });
        return breaks;
    }

    /** The square tiles shown in view. */
    private static void tiles(View view, List<View> out) {
        if (view instanceof com.chinamobile.cloudapp.video.VideoSmallView && view.isShown()) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tiles(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A two-line row may hold a tile that only shows (its action's event "nothing"): both tiles show. */
    @Test
    public void aTileThatOnlyShowsIsShownBesideTheOthers() throws Exception {
        String onlyShows = "{\"title\":{\"text\":\"Coming soon\"},\"background\":{\"action\":[{\"event\":\"nothing\"}]}}";
        View home = homeOf(page(row("One", "out_link", "{\"url\":\"http://127.0.0.1:9/\"}"), onlyShows)
                .replace("\"word\"", "\"twoline\""));
        List<String> shown = texts(home);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("One", "Coming soon")));
    }

    @Test
    public void musicRowsListTheirSongsAndATappedSongPlays() throws Exception {
        String songs = "\"song\":[{\"id\":\"s1\",\"name\":\"Song One\"},{\"id\":\"s2\",\"name\":\"Song Two\"}]";
        replies.put("action=getMusicDetails&", "[{\"id\":\"m1\",\"name\":\"Album\"," + songs + "}]");
        replies.put("action=getSongRank&rid=rank9&", "[{\"id\":\"s3\",\"name\":\"Hit One\"},{\"id\":\"s4\",\"name\":\"Hit Two\"}]");
        View home = home(row("Album", "music_details", "{\"id\":\"m1\",\"name\":\"Album\"}"),
                row("Top", "song_rank", "{\"rid\":\"rank9\",\"name\":\"Top\"}"),
                row("Play all", "music_play", "{\"id\":\"m2\",\"name\":\"Play all\"," + songs + "}"),
                row("Singers", "singer_list", "{\"name\":\"Singers\"}"));
        onWifi();

        tap(home, "Album");
        Activity album = opened(main, com.chinamobile.cloudapp.cloud.music.cloudactivitys.MusicSingleListActivity.class);
        assertTrue(texts(content(album)).toString(), texts(content(album)).containsAll(Arrays.asList("Song One", "Song Two")));
        tap(content(album), "Song Two");
        opened(album, NewPlayActivity.class);
        assertEquals("Song Two", PlayerManager.getInstance().getCurPlayData().name);

        tap(home, "Top");
        Activity top = opened(main, com.chinamobile.cloudapp.cloud.music.cloudactivitys.SongRankActivity.class);
        assertTrue(texts(content(top)).toString(), texts(content(top)).containsAll(Arrays.asList("Hit One", "Hit Two")));

        tap(home, "Play all");
        opened(main, NewPlayActivity.class);
        assertEquals("Song One", PlayerManager.getInstance().getCurPlayData().name);
        assertEquals(2, PlayerManager.getInstance().getPlayList().mList.size());

        // the singer categories search with 全部 in each tag group and list the singers found
        replies.put("action=getSingerTags&", "[{\"tags\":[\"Folk\",\"Pop\"]}]");
        replies.put("action=superSearch&rtp=singer&", "[{\"type\":\"114\",\"id\":\"sg1\",\"name\":\"Singer One\"},"
                + "{\"type\":\"114\",\"id\":\"sg2\",\"name\":\"Singer Two\"}]");
        tap(home, "Singers");
        Activity singers = opened(main, com.chinamobile.cloudapp.cloud.music.cloudactivitys.MusicSingerSearchActivity.class);
        assertTrue(server.requests.toString(), asked(server.requests, "action=superSearch&rtp=singer&kwd=_&"));
        assertTrue(texts(content(singers)).toString(), texts(content(singers)).containsAll(Arrays.asList("Singer One", "Singer Two")));
        tap(content(singers), "Singer Two");
        opened(singers, com.chinamobile.cloudapp.cloud.music.cloudactivitys.SingerDetaillActivity.class);
    }

    /** The singer categories show a row for each of the server's tags, and a tapped tag searches with it. */
    @Test
    public void theSingerCategoriesShowTheServersTagsAndATappedTagSearchesWithIt() throws Exception {
        replies.put("action=getSingerTags&", "[{\"tags\":[\"Folk\",\"Pop\"]}]");
        replies.put("action=superSearch&rtp=singer&", "[{\"type\":\"114\",\"id\":\"sg1\",\"name\":\"Singer One\"},"
                + "{\"type\":\"114\",\"id\":\"sg2\",\"name\":\"Singer Two\"}]");
        View home = home(row("Singers", "singer_list", "{\"name\":\"Singers\"}"));
        tap(home, "Singers");
        Activity singers = opened(main, com.chinamobile.cloudapp.cloud.music.cloudactivitys.MusicSingerSearchActivity.class);
        View tags = singers.findViewById(R.id.singer_search_select_layout);
        assertTrue(texts(tags).toString(), texts(tags).containsAll(Arrays.asList("Folk", "Pop")));
        tap(tags, "Pop");
        idle();
        assertTrue(server.requests.toString(), asked(server.requests, "action=superSearch&rtp=singer&kwd=_&brn=0&rct=10&stag=全部|Pop&"));
    }

    /** A singer's page recreated (the phone turned) asks for that singer's songs and albums again and lists the albums as albums. */
    @Test
    public void aRecreatedSingerPageListsThatSingersAlbumsAgain() throws Exception {
        replies.put("action=getSingerTags&", "[{\"tags\":[\"Folk\",\"Pop\"]}]");
        replies.put("action=superSearch&rtp=singer&", "[{\"type\":\"114\",\"id\":\"sg1\",\"name\":\"Singer One\"},"
                + "{\"type\":\"114\",\"id\":\"sg2\",\"name\":\"Singer Two\"}]");
        replies.put("action=getMusic&sid=sg2&tid=1&", "[{\"aid\":\"a1\",\"an\":\"Album One\"},{\"aid\":\"a2\",\"an\":\"Album Two\"}]");
        tap(home(row("Singers", "singer_list", "{\"name\":\"Singers\"}")), "Singers");
        Activity singers = opened(main, com.chinamobile.cloudapp.cloud.music.cloudactivitys.MusicSingerSearchActivity.class);
        tap(content(singers), "Singer Two");
        ActivityController<com.chinamobile.cloudapp.cloud.music.cloudactivitys.SingerDetaillActivity> page = Robolectric.buildActivity(
                com.chinamobile.cloudapp.cloud.music.cloudactivitys.SingerDetaillActivity.class, shadowOf(singers).getNextStartedActivity()).setup();
        idle();
        int before = server.requests.size();
        page.recreate();
        idle();
        List<String> asked = server.requests.subList(before, server.requests.size());
        assertTrue(asked.toString(), asked(asked, "action=getMusic&sid=sg2&tid=1&pno=0&"));
        assertTrue(asked.toString(), asked(asked, "action=getMusic&sid=sg2&tid=2&pno=1&"));
        ListView albums = null;
        for (Fragment f : page.get().getSupportFragmentManager().getFragments()) {
            albums = f instanceof com.chinamobile.cloudapp.cloud.music.cloudfragments.MusicSingerDetailMusicFragment
                    ? (ListView) f.getView().findViewById(R.id.listView) : albums;
        }
        assertTrue(texts(albums).toString(), texts(albums).containsAll(Arrays.asList("Album One", "Album Two")));
        assertEquals(45, albums.getAdapter().getItemViewType(0));
    }

    @Test
    public void loadMoreOnTheHomeListAsksForTheNextPageAndShowsItBelowTheFirst() throws Exception {
        replies.put("action=getRecommendTriple&rtp=home&rid=&pno=2&", page(row("Second page", "out_link", "{\"url\":\"http://127.0.0.1:9/\"}")));
        View home = home(row("First page", "out_link", "{\"url\":\"http://127.0.0.1:9/\"}"));
        tap(home, "加载更多");
        idle();
        assertTrue(server.requests.toString(), asked(server.requests, "action=getRecommendTriple&rtp=home&rid=&pno=2&"));
        List<String> shown = texts(home);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("First page", "Second page", "加载更多")));
    }

    @Test
    public void thePlayPagesBackLeavesIt() throws Exception {
        replies.put("action=getAlbumTypes&pad=c1&", "[{\"type\":\"2\",\"id\":\"r1\",\"name\":\"Radio One\"},"
                + "{\"type\":\"2\",\"id\":\"r2\",\"name\":\"Radio Two\"}]");
        onWifi();
        tap(home(row("Categories", "category_list", "{\"id\":\"c1\",\"name\":\"Categories\"}")), "Categories");
        Activity category = opened(main, SecAllTypeActivity.class);
        tap(content(category), "Radio One");
        Activity play = opened(category, NewPlayActivity.class);
        play.findViewById(R.id.backBtn).performClick();
        assertTrue(play.isFinishing());
        assertTrue(shadowOf(play).getNextStartedActivity() == null);
    }
}
