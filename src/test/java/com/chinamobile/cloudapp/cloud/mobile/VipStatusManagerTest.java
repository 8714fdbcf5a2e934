package com.chinamobile.cloudapp.cloud.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import cn.soltetro.utils.AppServerUtils;

import com.chinamobile.cloudapp.cloud.mine.bean.QryBalanceOfAccountBean;
import com.chinamobile.cloudapp.cloud.mine.bean.QryRealTimeFeeBean;
import com.chinamobile.cloudapp.cloud.mine.bean.SFreeMinQryBean;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Memberships come only from the server's answers: an unpaid order leaves the user without one. */
@RunWith(RobolectricTestRunner.class)
public class VipStatusManagerTest {
    private HttpServer server;
    private volatile String orderReply = "{\"errcode\":\"100000\",\"result\":[{\"resCode\":\"1\",\"resMsg\":\"unpaid\"}]}";
    private volatile int isVip = 0;
    private final List<Message> orderAnswers = new ArrayList<Message>();
    private final List<ArrayList<ChargeItem>> itemUpdates = new ArrayList<ArrayList<ChargeItem>>();

    private String reply(String body) {
        if (body.contains("action=videoVipUser")) {
            return "{\"errcode\":\"100000\",\"result\":[{\"isVip\":" + isVip + "}]}";
        } else if (body.contains("action=sShortAddMode")) {
            return orderReply;
        } else if (body.contains("action=cloudPhoneSem")) {
            return "{\"errcode\":\"100000\",\"result\":[{\"inside\":\"1\"}]}";
        }
        return "{\"errcode\":\"100000\",\"result\":[{\"resCode\":\"0\",\"outData\":{}}]}";
    }

    private void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/ServiceCenter.do", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = ex.getRequestBody().read(buf)) > 0;) {
                    body.write(buf, 0, n);
                }
                String query = ex.getRequestURI().getRawQuery();
                byte[] out = reply((query == null ? "" : query) + body.toString("utf-8")).getBytes("utf-8");
                ex.sendResponseHeaders(200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        AppServerUtils.sCachedIp = "127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        AppServerUtils.sCachedIp = null;
        if (server != null) {
            server.stop(0);
        }
    }

    private static void waitFor(List<?> list, int size) throws Exception {
        for (int i = 0; i < 400 && list.size() < size; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("answers arrived: " + list.size(), list.size() >= size);
    }

    private static boolean migu(List<ChargeItem> items) {
        return items.get(ChargeItem.TYPE_MIGU).isEnabled();
    }

    @Test
    public void membershipIsHeldOnlyAfterThePaidAnswer() throws Exception {
        startServer();
        VipStatusManager manager = new VipStatusManager();
        manager.addItemsCallback(new VipStatusManager.ItemsCallback() {
            @Override
            public void onItemsChanged(ArrayList<ChargeItem> items) {
                itemUpdates.add(items);
            }
        }, false);
        manager.addDataCallback(new VipStatusManager.DataCallback() {
            public void onFreeMin(SFreeMinQryBean bean) {
            }

            public void onRealTimeFee(QryRealTimeFeeBean bean) {
            }

            public void onBalance(QryBalanceOfAccountBean bean) {
            }

            public void onMessage(Message msg) {
                orderAnswers.add(Message.obtain(msg));
            }
        }, false);

        manager.refreshAll("13800000000");
        waitFor(itemUpdates, 2);
        assertEquals(0, manager.getVipLevel());
        assertFalse(migu(manager.getUserData()));

        manager.openMiguVip("order");
        waitFor(orderAnswers, 1);
        assertEquals(VipStatusManager.MSG_WHAT_ORDER_MIGU, orderAnswers.get(0).what);
        assertEquals(0, orderAnswers.get(0).arg1);
        assertEquals("unpaid", orderAnswers.get(0).obj);
        assertFalse(migu(manager.getUserData()));

        // the server reports the order paid, and then the user as a member
        orderReply = "{\"errcode\":\"100000\",\"result\":[{\"resCode\":\"0\",\"outData\":{}}]}";
        isVip = 1;
        int before = itemUpdates.size();
        manager.openMiguVip("order");
        waitFor(orderAnswers, 2);
        assertEquals(1, orderAnswers.get(1).arg1);
        waitFor(itemUpdates, before + 2);
        assertEquals(1, manager.getVipLevel());
        assertTrue(migu(itemUpdates.get(itemUpdates.size() - 1)));
        assertTrue(manager.isSichuanMobile());
    }
}
