package cn.soltetro.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.chinamobile.cloudapp.LocalAppServer;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** QQ sign-in as QQUtils reports it: a failure when QQ can't sign in, the token and profile when it does. */
@RunWith(RobolectricTestRunner.class)
public class QQUtilsTest {

    private final ArrayList<Message> heard = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            heard.add(Message.obtain(msg));
        }
    };
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        Tencent.setTestLoginResponse(null);
        UserInfo.setTestUserInfo(null);
        QQAuth.createInstance("YOUR_QQ_APP_ID", activity).logout(activity);
    }

    private void signIn() {
        new QQUtils(activity).setHandler(handler);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInQqRefusesIsReportedAsFailedNeverAsSignedIn() {
        signIn();
        assertEquals(1, heard.size());
        assertEquals(ThirdPartyBase.MSG_LOGIN_FAILED, heard.get(0).what);
    }

    @Test
    public void completedSignInSendsTokenOpenIdAndProfile() throws Exception {
        Tencent.setTestLoginResponse(new JSONObject().put("access_token", "tok").put("expires_in", "3600").put("openid", "oid"));
        UserInfo.setTestUserInfo(new JSONObject().put("nickname", "Li").put("gender", "女")
                .put("figureurl_qq_2", "").put("figureurl_qq_1", "http://127.0.0.1/a.png"));
        signIn();
        assertEquals(1, heard.size());
        assertEquals(ThirdPartyBase.MSG_LOGIN_OK, heard.get(0).what);
        Bundle data = heard.get(0).getData();
        assertEquals("qq", data.getString("mode"));
        assertEquals("tok", data.getString("token"));
        assertEquals("oid", data.getString("oid"));
        assertEquals("Li", data.getString("nickName"));
        assertEquals("female", data.getString("sex"));
        assertEquals("http://127.0.0.1/a.png", data.getString("headPhoto"));
    }

    @Test
    public void bindScreenWithAValidQqSessionBindsThatAccount() throws Exception {
        Tencent qq = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        qq.setAccessToken("tok", "3600");
        qq.setOpenId("oid");
        UserInfo.setTestUserInfo(new JSONObject().put("nickname", "Li").put("gender", "男")
                .put("figureurl_qq_2", "http://127.0.0.1/b.png"));
        LocalAppServer server = new LocalAppServer(request -> "[{}]");
        try {
            QQBind screen = Robolectric.buildActivity(QQBind.class).setup().get();
            LocalAppServer.idle();
            assertEquals(1, server.requests.size());
            assertTrue(server.requests.get(0), server.requests.get(0).contains("action=upUserWeiboAccessToken&wpf=qq&ats=tok"));
            assertTrue(screen.isFinishing());
        } finally {
            server.stop();
        }
    }
}
