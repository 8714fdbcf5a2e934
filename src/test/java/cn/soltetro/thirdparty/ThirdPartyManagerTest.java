package cn.soltetro.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A platform sign-in reports what the platform answered; none is made up. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyManagerTest {

    private final ArrayList<Message> heard = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            heard.add(Message.obtain(msg));
        }
    };
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    @After
    public void clearTestValues() {
        SsoHandler.setTestAuthValues(null);
    }

    @Test
    public void sinaSignInWithoutTheWeiboClientFailsAndWeChatHasNone() {
        ThirdPartyManager.getInstance().login(handler, LoginMode.SINA, activity);
        ThirdPartyManager.getInstance().login(handler, LoginMode.WECHAT, activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
        assertEquals(ThirdPartyBase.MSG_LOGIN_FAILED, heard.get(0).what);
        assertEquals(ThirdPartyBase.MSG_LOGIN_FAILED, heard.get(1).what);
    }

    @Test
    public void sinaSignInHandsOnTokenAndUid() {
        Bundle values = new Bundle();
        values.putString("access_token", "t1");
        values.putString("uid", "u1");
        SsoHandler.setTestAuthValues(values);
        ThirdPartyManager.getInstance().login(handler, LoginMode.SINA, activity);
        shadowOf(Looper.getMainLooper()).idle();
        Message ok = heard.get(0);
        assertEquals(ThirdPartyBase.MSG_LOGIN_OK, ok.what);
        assertEquals("sina_weibo", ok.getData().getString("mode"));
        assertEquals("t1", ok.getData().getString("token"));
        assertEquals("u1", ok.getData().getString("oid"));
    }
}
