package com.chinamobile.cloudapp.cloud.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.chinamobile.cloudapp.LocalAppServer;
import com.chinamobile.cloudapp.cloud.mine.bean.QryBalanceOfAccountBean;
import com.chinamobile.cloudapp.cloud.mine.bean.QryRealTimeFeeBean;
import com.chinamobile.cloudapp.cloud.mine.bean.SFreeMinQryBean;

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
    private LocalAppServer server;
    private volatile String orderReply = "[{\"resCode\":\"1\",\"resMsg\":\"unpaid\"}]";
    private volatile int isVip = 0;
    private final List<Message> orderAnswers = new ArrayList<Message>();
    private final List<ArrayList<ChargeItem>> itemUpdates = new ArrayList<ArrayList<ChargeItem>>();

    private String reply(String body) {
        if (body.contains("action=videoVipUser")) {
            return "[{\"isVip\":" + isVip + "}]";
        } else if (body.contains("action=sShortAddMode")) {
            return orderReply;
        } else if (body.contains("action=cloudPhoneSem")) {
            return "[{\"inside\":\"1\"}]";
        }
        return "[{\"resCode\":\"0\",\"outData\":{}}]";
    }

    @After
    public void tearDown() {
        server.stop();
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
        server = new LocalAppServer(this::reply);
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
        orderReply = "[{\"resCode\":\"0\",\"outData\":{}}]";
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
