package cn.soltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.cloudapp.LocalAppServer;
import com.chinamobile.cloudapp.SolteTroMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new install asks for pushes from the open screen on; a tapped push reports the tap and opens its page. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalAppServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalAppServer(request -> {
            if (request.startsWith("action=getPushDetails&")) {
                return "[{\"id\":7,\"name\":\"早间新闻\",\"subtitle\":\"今日要闻\",\"end_time\":" + (System.currentTimeMillis() + 3600000L)
                        + ",\"action\":[{\"event\":\"click\",\"do\":\"news_details\",\"news_details\":{\"id\":\"n9\",\"url\":\"http://127.0.0.1:9/n9\"}}]}]";
            }
            return request.startsWith("action=userClickPush&") ? "{}" : null;
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theOpenScreensStartAsksForAPushAndATapOpensItsPage() throws Exception {
        // Welcome starts the push service so; the query schedule begins with a query now
        Robolectric.buildService(YtService.class, new Intent(app, YtService.class).setAction("start_push_umeng"))
                .create().startCommand(0, 1);
        LocalAppServer.idle();
        Intent query = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
            query = YtService.ACTION_PUSH.equals(i.getAction()) ? i : query;
        }
        assertNotNull("the push query is started", query);
        Robolectric.buildService(YtService.class, query).create().startCommand(0, 2);
        LocalAppServer.idle();
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.startsWith("action=getPushDetails&")));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(7);
        assertEquals("早间新闻", shadowOf(shown).getContentTitle().toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SolteTroMainActivity.class.getName(), tap.getComponent().getClassName());

        SolteTroMainActivity main = Robolectric.buildActivity(SolteTroMainActivity.class, tap).setup().get();
        LocalAppServer.idle();
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.startsWith("action=userClickPush&") && r.contains("hid=7")));
        boolean newsOpened = false;
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null;) {
            newsOpened |= "http://127.0.0.1:9/n9".equals(i.getStringExtra("com.chinamobile.cloudapp.action_page"))
                    || String.valueOf(i.getExtras()).contains("127.0.0.1:9/n9");
        }
        assertTrue("the push's news page opens", newsOpened);
    }
}
