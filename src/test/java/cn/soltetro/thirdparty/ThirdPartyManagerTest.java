package cn.soltetro.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.ShareDialog;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
        WXAPIFactory.setTestResponse(null);
        WeiboShareSDK.setTestResponse(null);
    }

    /** The share dialog of a screen, its data and handler set as the screens set them. */
    private ShareDialog shareDialog() {
        ShareDialog dialog = new ShareDialog(activity);
        SharedData data = new SharedData();
        data.title = "Song";
        data.share_url = "http://127.0.0.1/s";
        dialog.setShareData(data, handler);
        return dialog;
    }

    /** The platform client answers into the screen its intent names: that screen is made from it. */
    private void openAnswerScreen() throws Exception {
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answer, 0);
        Robolectric.buildActivity(Class.forName(screen.activityInfo.name).asSubclass(Activity.class), answer).create();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutTheClientsSignInsFailAndSharesAreRefused() {
        ThirdPartyManager.getInstance().login(handler, LoginMode.SINA, activity);
        // The sign-in screen hands WeChat no activity.
        ThirdPartyManager.getInstance().login(handler, LoginMode.WECHAT, null);
        shareDialog().findViewById(R.id.btn_share_weChat).performClick();
        shareDialog().findViewById(R.id.btn_share_sinaweibo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Not installed is told at once; the Weibo sign-in fails when its answer comes.
        assertEquals(4, heard.size());
        assertEquals(608009, heard.get(0).what);
        assertEquals(608009, heard.get(1).what);
        assertEquals(6080091, heard.get(2).what);
        assertEquals(ThirdPartyBase.MSG_LOGIN_FAILED, heard.get(3).what);
    }

    @Test
    public void weChatSignInHandsOnWeChatsAnswer() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.token = "t2";
        resp.userName = "u2";
        WXAPIFactory.setTestResponse(resp);
        ThirdPartyManager.getInstance().login(handler, LoginMode.WECHAT, null);
        shadowOf(Looper.getMainLooper()).idle();
        openAnswerScreen();
        Message ok = heard.get(0);
        assertEquals(ThirdPartyBase.MSG_LOGIN_OK, ok.what);
        assertEquals("wechat", ok.getData().getString("mode"));
        assertEquals("t2", ok.getData().getString("token"));
        assertEquals("u2", ok.getData().getString("oid"));
    }

    @Test
    public void sharesReachTheClientsAndShowTheirAnswers() throws Exception {
        WXAPIFactory.setTestResponse(new BaseResp());
        shareDialog().findViewById(R.id.btn_share_weChat_moments).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        openAnswerScreen();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        WeiboShareSDK.setTestResponse(new BaseResponse(0, ""));
        shareDialog().findViewById(R.id.btn_share_sinaweibo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        openAnswerScreen();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, heard.size());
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
