package com.chinamobile.cloudapp.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.CategoryRecommend;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.SpecialByType;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.protocol.UserInfoData;
import cn.soltetro.thirdparty.LoginMode;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.LocalAppServer;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.SelcetLoginActivity;
import com.chinamobile.cloudapp.SolteTroMainActivity;
import com.chinamobile.cloudapp.cloud.bean.InvitationInfoBean;
import com.chinamobile.cloudapp.cloud.coll.fragment.CollectVideoFragment;
import com.chinamobile.cloudapp.cloud.db.CollectManager;
import com.chinamobile.cloudapp.cloud.db.CollectVideoImpl;
import com.chinamobile.cloudapp.cloud.db.bean.CollectVideoBean;
import com.chinamobile.cloudapp.cloud.mine.activitys.AboutActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.AppBriefActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.CloudRecommActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.FeedbackActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.FindPasswordActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.OpenVipActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.RegisterActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.SelfActivity;
import com.chinamobile.cloudapp.cloud.mine.fragment.SelfFragment;
import com.chinamobile.cloudapp.cloud.music.bean.SingerData;
import com.chinamobile.cloudapp.cloud.music.bean.SongRankActionData;
import com.chinamobile.cloudapp.cloud.music.cloudactivitys.CloudSecRecommendActivity;
import com.chinamobile.cloudapp.cloud.music.cloudactivitys.DetailActivity;
import com.chinamobile.cloudapp.cloud.music.cloudactivitys.MusicSingerSearchActivity;
import com.chinamobile.cloudapp.cloud.music.cloudactivitys.MusicSingleListActivity;
import com.chinamobile.cloudapp.cloud.music.cloudactivitys.SingerDetaillActivity;
import com.chinamobile.cloudapp.cloud.music.cloudactivitys.SongRankActivity;
import com.chinamobile.cloudapp.cloud.news.activitys.NewsSearchActivity;
import com.chinamobile.cloudapp.cloud.news.activitys.NewsSearchCloudVideoActivity;
import com.chinamobile.cloudapp.cloud.pushtv.activity.BindTVActivity;
import com.chinamobile.cloudapp.cloud.video.activitys.BstVideoDetailActivity;
import com.chinamobile.cloudapp.cloud.video.activitys.CameraDetailActivity;
import com.chinamobile.cloudapp.cloud.video.activitys.CameraSpecialActivity;
import com.chinamobile.cloudapp.cloud.video.activitys.LiveSpecialActivity;
import com.chinamobile.cloudapp.cloud.video.activitys.TimeLiveDetailActivity;
import com.chinamobile.cloudapp.cloud.video.activitys.VideoListActivity;
import com.chinamobile.cloudapp.cloud.video.activitys.VideoLiveActivity;
import com.chinamobile.cloudapp.cloud.video.activitys.WebVideoDetail;
import com.chinamobile.cloudapp.cloud.video.bean.CameraPlayData;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodePlayData;
import com.chinamobile.cloudapp.cloud.video.bean.TimeLiveActionData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoListActionData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;
import com.chinamobile.cloudapp.cloud.video.fragments.VideoLiveFragment;
import com.chinamobile.cloudapp.cloud.video.manager.VideoPlayUrlManager;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Each family of cloud screens opens from the intent its callers build (ActivityNavigator, or the
 * extras its onCreate reads) and shows its content, the cloud title bar its own title.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudScreenFamiliesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mineAndAccountScreensOpen() {
        titled("登录和我看", open(sent(() -> ActivityNavigator.openLogin(app)), R.id.button_login));
        open(intent(RegisterActivity.class), R.id.btn_next);
        // the older 用户注册 screen (no caller) shares the layout and shows its own form
        open(intent(com.chinamobile.cloudapp.RegisterActivity.class), R.id.yesBtn);
        open(sent(() -> ActivityNavigator.openForgetPwd(app)), R.id.btn_next);
        open(intent(FindPasswordActivity.class), R.id.button_get_sms);
        open(sent(() -> ActivityNavigator.openResetPwd(app, "13800000000", 1)), R.id.layout_mode_1);
        open(sent(() -> ActivityNavigator.openVerificationCode(app, "13800000000", "pwd123", 1)), R.id.btn_done);
        open(sent(() -> ActivityNavigator.openBindPhone(app, new UserInfoData())), R.id.btn_get_code);
        open(sent(() -> ActivityNavigator.openUserInfo(app)), R.id.layout_change_pwd);
        open(sent(() -> ActivityNavigator.openUserAgreement(app)), android.R.id.content);
        titled("设置", open(sent(() -> ActivityNavigator.openCloudSettings(app)), R.id.rl_clear_cache));
        titled("关于", open(intent(AboutActivity.class), android.R.id.content));
        BaseFragmentActivity self = titled("我的", open(intent(SelfActivity.class), R.id.container));
        assertTrue(self.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SelfFragment);
        open(intent(FeedbackActivity.class), R.id.container);
        open(intent(AppBriefActivity.class), android.R.id.content);
        open(intent(CloudRecommActivity.class), R.id.fl_recomm_01);
        open(sent(() -> ActivityNavigator.openMobilePackage(app)), R.id.listview);
        titled("开通和我看会员", open(sent(() -> ActivityNavigator.openVipPage(app)), R.id.rl_login_register));
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.toOrder(order, 0, "10", "monthly");
        Activity vip = open(shadowOf(order).getNextStartedActivity(), R.id.tv_money);
        assertEquals("10元", ((TextView) vip.findViewById(R.id.tv_money)).getText().toString());
        vip.findViewById(R.id.tv_sure).performClick();
        ViewGroup confirm = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) confirm.getChildAt(1)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Without a phone sign-in the order is refused and the package is not shown as opened.
        assertEquals("请用手机号码登录", ShadowToast.getTextOfLatestToast());
        assertNotEquals("已开通", ((TextView) vip.findViewById(R.id.tv_sure)).getText().toString());
    }

    /** The order page turned (built again), then 开通 confirmed: its answer is told as often as before, not also by the page it replaced. */
    @Test
    public void anOrderAfterTheOrderPageTurnedIsAnsweredOnce() {
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.toOrder(order, 0, "10", "monthly");
        org.robolectric.android.controller.ActivityController<OpenVipActivity> page =
                Robolectric.buildActivity(OpenVipActivity.class, shadowOf(order).getNextStartedActivity()).setup();
        int told = toastsOfAnOrder(page.get());
        assertEquals(told, toastsOfAnOrder(page.recreate().get()));
    }

    /** How many toasts 开通 on the order page, confirmed, brings. */
    private static int toastsOfAnOrder(Activity vip) {
        int shown = ShadowToast.shownToastCount();
        vip.findViewById(R.id.tv_sure).performClick();
        ViewGroup confirm = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) confirm.getChildAt(1)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return ShadowToast.shownToastCount() - shown;
    }

    @Test
    public void theVipPageFromMineShowsEachPackageWithItsPriceAndOrderButton() throws Exception {
        AppServer server = AppServer.start();
        LocalAppServer.pointAppAt(server.base);
        try {
            UserManager.getInstance().setLoginInfo(true, LoginMode.YOUTING, new UserInfoData());
            FragmentActivity main = Robolectric.buildActivity(SolteTroMainActivity.class).setup().get();
            ((RadioGroup) main.findViewById(R.id.root_bottom_tab_layout)).getChildAt(4).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            main.findViewById(R.id.layout_vip).performClick();
            Activity vip = open(shadowOf(main).getNextStartedActivity(), R.id.ll_not_order);
            LocalAppServer.idle();
            ViewGroup rows = (ViewGroup) vip.findViewById(R.id.ll_not_order);
            String[] packages = {"视频会员月包", "视频会员季包", "影视会员包"};
            assertEquals(packages.length, rows.getChildCount());
            for (int i = 0; i < packages.length; i++) {
                View row = rows.getChildAt(i);
                assertEquals(packages[i], ((TextView) row.findViewById(R.id.tv_vip_name)).getText().toString());
                for (int part : new int[] {R.id.tv_vip_name, R.id.tv_vip_pri, R.id.btn_order}) {
                    TextView shown = (TextView) row.findViewById(part);
                    assertTrue(packages[i] + " " + shown.getText(), shown.isShown() && shown.getWidth() > 0 && shown.getText().length() > 0);
                }
                // the package's 订购 stands beside its name and description, not above them
                View button = row.findViewById(R.id.btn_order);
                View intro = row.findViewById(R.id.tv_vip_intro);
                int middle = LocalAppServer.top(button) + button.getHeight() / 2;
                assertTrue(packages[i], middle > LocalAppServer.top(row.findViewById(R.id.tv_vip_name))
                        && middle < LocalAppServer.top(intro) + intro.getHeight());
            }
        } finally {
            UserManager.getInstance().logout();
            server.stop();
        }
    }

    /** 我的 of a signed-in number the carrier does not know (its bill answer comes without a fee) shows no bill. */
    @Test
    public void mineOfANumberTheCarrierDoesNotKnowShowsNoBill() throws Exception {
        AppServer server = AppServer.start();
        LocalAppServer.pointAppAt(server.base);
        try {
            Activity self = open(intent(SelfActivity.class), R.id.container);
            UserInfoData user = new UserInfoData();
            user.mobilephone = "13700000003";
            UserManager.getInstance().setLoginInfo(true, LoginMode.YOUTING, user);
            LocalAppServer.idle();
            assertEquals("-/-", ((TextView) self.findViewById(R.id.tv_month_consumption)).getText().toString());
        } finally {
            UserManager.getInstance().logout();
            server.stop();
        }
    }

    /** 我的 closed, then a sign-in of a 咪咕 member: the closed page's login item is left as it was. */
    @Test
    public void aMemberSigningInAfterMineClosedLeavesTheClosedPageAlone() throws Exception {
        AppServer server = AppServer.start();
        LocalAppServer.pointAppAt(server.base);
        server.on("videoVipUser", r -> com.alibaba.fastjson.JSON.parseArray("[{\"isVip\":1}]"));
        try {
            org.robolectric.android.controller.ActivityController<SelfActivity> closed =
                    Robolectric.buildActivity(SelfActivity.class).setup();
            ViewGroup vipModes = (ViewGroup) closed.get().findViewById(R.id.ll_vip_mode);
            closed.get().finish();
            closed.pause().stop().destroy();
            UserInfoData user = new UserInfoData();
            user.mobilephone = "13800000001";
            UserManager.getInstance().setLoginInfo(true, LoginMode.YOUTING, user);
            LocalAppServer.idle();
            assertEquals(0, vipModes.getChildCount());
        } finally {
            UserManager.getInstance().logout();
            server.stop();
        }
    }

    @Test
    public void newsScreensOpen() {
        open(sent(() -> ActivityNavigator.openNewsSearch(app, NewsSearchActivity.TYPE_NEWS)), R.id.root_layout);
        open(sent(() -> ActivityNavigator.openCloudVideoSearch(app, NewsSearchCloudVideoActivity.FROM_DEFAULT, null)),
                R.id.root_layout);
        open(sent(() -> ActivityNavigator.openNewsComment(app, "http://127.0.0.1:9/news", "12", GeneralBaseData.NO_PUSH_ID)),
                R.id.container);
    }

    @Test
    public void videoScreensOpen() {
        VideoPlayData video = named(new VideoPlayData(), "v1");
        EpisodePlayData series = named(new EpisodePlayData(), "e1");
        series.type = 55;
        open(sent(() -> ActivityNavigator.openVideoDetail(app, video, false)), R.id.video_detail_vieo_play);
        Activity withEpisodes = open(sent(() -> ActivityNavigator.openVideoDetail(app, series, false)),
                R.id.video_detail_vieo_play);
        assertTrue(withEpisodes.findViewById(R.id.video_episode_select_layout).isShown());
        open(sent(() -> ActivityNavigator.openLiveDetail(app, video)), R.id.video_detail_vieo_play);
        open(intent(BstVideoDetailActivity.class).putExtra(BstVideoDetailActivity.EXTRA_BST_DATA, video),
                R.id.video_detail_vieo_play);
        open(intent(CameraDetailActivity.class).putExtra(CameraDetailActivity.EXTRA_VIDEO_DATA,
                named(new CameraPlayData(), "c1")), R.id.video_detail_vieo_play);
        open(intent(CameraSpecialActivity.class).putExtra(CameraSpecialActivity.VIDEO_DATA_KEY,
                named(new CategoryRecommend(), "cs1")), R.id.camera_special_list);
        open(intent(TimeLiveDetailActivity.class).putExtra(TimeLiveDetailActivity.VIDEO_DATA_KEY,
                named(new TimeLiveActionData(), "t1")), R.id.video_detail_vieo_play);
        BaseFragmentActivity live = titled("直播", open(intent(LiveSpecialActivity.class)
                .putExtra(LiveSpecialActivity.DATA_KEY, named(new SpecialByType(), "s1")), R.id.layout_content));
        assertTrue(live.getSupportFragmentManager().findFragmentById(R.id.layout_content) instanceof VideoLiveFragment);
        titled("直播", open(intent(VideoLiveActivity.class).putExtra(VideoLiveActivity.EXTRA_DATA,
                named(new SpecialByType(), "s2")), R.id.layout_content));
        open(intent(VideoListActivity.class).putExtra(VideoListActivity.EXTRA_DATA, named(new VideoListActionData(), "l1"))
                .putExtra(VideoListActivity.EXTRA_TITLE, "list"), R.id.layout_content);
        open(intent(WebVideoDetail.class).putExtra(WebVideoDetail.EXTRA_DATA, video)
                .putExtra("com.chinamobile.cloudapp.action_page", "http://127.0.0.1:9/video"), R.id.web_back);
    }

    /**
     * The video's page from the video server asks for the sign-in through the app's link and the sign-in
     * screen opens; after the user follows a link to a page on another host, the same ask opens nothing.
     */
    @Test
    public void aVideoPageAsksForTheSignInAndAPageOnAnotherHostGetsNone() throws Exception {
        AppServer server = AppServer.start();
        LocalAppServer.pointAppAt(server.base);
        try {
            // the play address goes to every screen the manager knows: this one starts as in a fresh process
            java.lang.reflect.Field manager = VideoPlayUrlManager.class.getDeclaredField("instance");
            manager.setAccessible(true);
            manager.set(null, null);
            Activity video = open(intent(WebVideoDetail.class).putExtra(WebVideoDetail.EXTRA_DATA, named(new VideoPlayData(), "v1")),
                    R.id.web_back);
            LocalAppServer.idle();
            android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) video.findViewById(R.id.webview)).getChildAt(0);
            assertTrue(web.getUrl(), web.getUrl().startsWith(server.base + "/OUTSIDE/stream/v1_"));
            String signIn = app.getPackageName() + "://action?data=" + URLEncoder.encode(
                    "[{\"event\":\"click\",\"do\":\"login\",\"login\":{\"success\":\"signedIn\",\"error\":\"notSignedIn\"}}]", "utf-8");
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, signIn);
            assertTrue(started(video).contains(SelcetLoginActivity.class.getName()));
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example/more.html");
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, signIn);
            assertFalse(started(video).contains(SelcetLoginActivity.class.getName()));
        } finally {
            server.stop();
        }
    }

    /** A video's web page, opened, tells the server that this video's play started. */
    @Test
    public void aVideosWebPageReportsItsPlayStartWithTheVideosId() throws Exception {
        AppServer server = AppServer.start();
        LocalAppServer.pointAppAt(server.base);
        List<String> logs = new java.util.concurrent.CopyOnWriteArrayList<String>();
        server.on("playHeartbeatLog", r -> {
            logs.add(r.get("plg"));
            return new com.alibaba.fastjson.JSONArray();
        });
        try {
            open(intent(WebVideoDetail.class).putExtra(WebVideoDetail.EXTRA_DATA, named(new VideoPlayData(), "v1")), R.id.web_back);
            LocalAppServer.idle();
            assertTrue(logs.toString(), logs.stream().anyMatch(plg -> plg.contains("\"this_play\"") && plg.contains("\"record_id\":\"v1\"")));
        } finally {
            server.stop();
        }
    }

    /** A video collected on its page shows collected when the page opens again, and a tap there takes it out of 我的收藏. */
    @Test
    public void aCollectedVideoShowsCollectedOnItsPageAgainAndATapTakesItOut() throws Exception {
        AppServer server = AppServer.start();
        LocalAppServer.pointAppAt(server.base);
        try {
            CollectManager.releaseInstance();
            VideoPlayData video = named(new VideoPlayData(), "v1");
            Activity page = open(sent(() -> ActivityNavigator.openVideoDetail(app, video, false)), R.id.video_collect_icon);
            LocalAppServer.idle();
            page.findViewById(R.id.video_collect_icon).performClick();
            LocalAppServer.idle();
            page = open(sent(() -> ActivityNavigator.openVideoDetail(app, video, false)), R.id.video_collect_icon);
            LocalAppServer.idle();
            ImageView icon = (ImageView) page.findViewById(R.id.video_collect_icon);
            assertEquals(R.drawable.collect_small, shadowOf(icon.getDrawable()).getCreatedFromResId());
            icon.performClick();
            LocalAppServer.idle();
            assertEquals(R.drawable.collect_small_no, shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertFalse(new CollectVideoImpl(app).isSaved("v1"));
        } finally {
            server.stop();
        }
    }

    /** The screens that activity started since the last call, by class name. */
    private static List<String> started(Activity activity) {
        List<String> names = new ArrayList<String>();
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            names.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString());
        }
        return names;
    }

    @Test
    public void musicScreensOpen() {
        UpRecommendTripleData recommend = new UpRecommendTripleData();
        recommend.rid = "r1";
        recommend.name = "recommend";
        open(intent(CloudSecRecommendActivity.class).putExtra(CloudSecRecommendActivity.EXTRA_RECOM_DATA, recommend),
                R.id.client_layout);
        open(intent(DetailActivity.class).putExtra(DetailActivity.EXTRA_TAG, DetailActivity.TYPE_IMAGE), R.id.layout_content);
        open(intent(MusicSingleListActivity.class).putExtra(MusicSingleListActivity.EXTRA_DATA, named(new SingerData(), "m1")),
                R.id.client_layout);
        titled("歌手分类", open(intent(MusicSingerSearchActivity.class), R.id.singer_search_select_layout));
        open(intent(SingerDetaillActivity.class).putExtra("data", named(new SingerData(), "singer1")), R.id.tv_name);
        SongRankActionData rank = named(new SongRankActionData(), "rank1");
        rank.rid = "rank1";
        open(intent(SongRankActivity.class).putExtra(SongRankActivity.EXTRA_DATA, rank), R.id.layout_content);
    }

    @Test
    public void collectionsHistoryInvitationAndPushTvScreensOpen() {
        titled("我的收藏", open(sent(() -> ActivityNavigator.openCloudCollection(app)), R.id.viewPager));
        titled("历史记录", open(sent(() -> ActivityNavigator.openCloudHistory(app)), R.id.viewPager));
        titled("邀请有奖", open(sent(() -> ActivityNavigator.openInvitationReward(app)), R.id.invitation_reward_content));
        InvitationInfoBean info = new InvitationInfoBean();
        open(sent(() -> ActivityNavigator.openInvitationRank(app, info)), R.id.record_list);
        open(sent(() -> ActivityNavigator.openInvitationRecord(app, info)), R.id.record_list);
        titled("投屏电视", open(sent(() -> ActivityNavigator.openActivity(app, BindTVActivity.class)), R.id.TV_list));
    }

    /** 全选, then a tap that unticks one video, then 删除 and 确定: the unticked video stays collected. */
    @Test
    public void deletingAfterSelectAllAndUntickingAVideoKeepsThatVideo() throws Exception {
        CollectManager.releaseInstance();
        for (String id : new String[] {"v1", "v2"}) {
            CollectVideoBean video = new CollectVideoBean();
            video.setId(id);
            video.setName("name " + id);
            video.setTag("episode");
            CollectManager.getInstance(app).addVideo(video);
            LocalAppServer.idle();
        }
        FragmentActivity screen = (FragmentActivity) open(sent(() -> ActivityNavigator.openCloudCollection(app)), R.id.viewPager);
        LocalAppServer.idle();
        View videos = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof CollectVideoFragment) {
                videos = page.getView();
            }
        }
        ListView rows = (ListView) videos.findViewById(R.id.listView);
        assertEquals(2, rows.getChildCount());
        screen.findViewById(R.id.home_cloud_edit).performClick();
        videos.findViewById(R.id.delete_all_btn).performClick();
        View row = LocalAppServer.shownText(rows, "name v1");
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        row.performClick();
        videos.findViewById(R.id.delete_con_btn).performClick();
        LocalAppServer.shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        LocalAppServer.idle();
        List<String> left = LocalAppServer.texts(rows);
        assertTrue(left.toString(), left.contains("name v1") && !left.contains("name v2"));
    }

    @Test
    public void aScannedCodeThatNamesNoTvOffersToScanAgain() {
        Activity tv = open(sent(() -> ActivityNavigator.openActivity(app, BindTVActivity.class)), R.id.TV_list);
        tv.findViewById(R.id.bind_tv_foot_add).performClick();
        Intent scan = shadowOf(tv).getNextStartedActivityForResult().intent;
        shadowOf(tv).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "not a tv"));
        TextView again = (TextView) tv.findViewById(R.id.rebind_btn);
        assertTrue(again.isShown());
        assertEquals("重新扫描", again.getText().toString());
        again.performClick();
        assertEquals(scan.getComponent(), shadowOf(tv).getNextStartedActivityForResult().intent.getComponent());
        assertFalse(again.isShown());
    }

    @Test
    public void aScannedTvWhoseNameHasASpaceIsBoundAndListedUnderThatName() throws Exception {
        AppServer server = AppServer.start();
        LocalAppServer.pointAppAt(server.base);
        // the phone's own id, which the push-to-TV server keeps its bindings under
        android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4");
        try {
            Activity tv = open(sent(() -> ActivityNavigator.openActivity(app, BindTVActivity.class)), R.id.TV_list);
            scanTvAndSeeItListed(tv, "客厅 电视");
        } finally {
            server.stop();
            forgetImei();
        }
    }

    /** The play page's 推送到电视 picker of a 5.1 chapter closes; a TV then bound on the open 投屏电视 screen is listed. */
    @Test
    public void aTvBoundAfterThePlayPagesPickerClosedIsListed() throws Exception {
        AppServer server = AppServer.start();
        LocalAppServer.pointAppAt(server.base);
        android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4");
        try {
            Activity tv = open(sent(() -> ActivityNavigator.openActivity(app, BindTVActivity.class)), R.id.TV_list);
            LocalAppServer.idle();
            AlbumChaptersListData album = new AlbumChaptersListData();
            album.parse(new org.json.JSONObject("{\"id\":\"a1\",\"name\":\"Album\",\"chapters\":[{\"id\":\"c1\","
                    + "\"name\":\"音乐台[5.1]\",\"play_url\":\"" + server.base + "/media/c1.mp3\"}]}"));
            Activity play = open(sent(() -> ActivityNavigator.openPlayPageChecked(app, album, 0, null, true)), R.id.iv_setting);
            play.findViewById(R.id.iv_setting).performClick();
            play.findViewById(R.id.play_pop_push_layout).performClick();
            // no TV bound yet: the picker offers to bind one and closes
            LocalAppServer.idle();
            scanTvAndSeeItListed(tv, "客厅电视");
        } finally {
            PlayerManager.release();
            server.stop();
            forgetImei();
        }
    }

    /** The 投屏电视 screen's add button scans a TV's code; the TV is bound and listed under its name. */
    private static void scanTvAndSeeItListed(Activity tv, String name) throws Exception {
        tv.findViewById(R.id.bind_tv_foot_add).performClick();
        Intent scan = shadowOf(tv).getNextStartedActivityForResult().intent;
        shadowOf(tv).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("codedContent", "{\"imei\":\"860000000000101\",\"name\":\"" + name + "\"}"));
        LocalAppServer.idle();
        assertTrue(LocalAppServer.texts(tv.findViewById(R.id.TV_list)).toString(),
                LocalAppServer.texts(tv.findViewById(R.id.TV_list)).contains(name));
    }

    /** The app keeps the phone's id for the process's life; later tests run without one again. */
    private static void forgetImei() throws Exception {
        java.lang.reflect.Field id = com.chinamobile.cloudapp.lib.SolteTroApplication.class.getDeclaredField("gImei");
        id.setAccessible(true);
        id.set(null, "");
    }

    private static BaseFragmentActivity titled(String title, Activity activity) {
        BaseFragmentActivity screen = (BaseFragmentActivity) activity;
        assertEquals(screen.getClass().getSimpleName(), title, screen.cloudTitleView.getText().toString());
        return screen;
    }

    @Test
    public void theAppDownloadTilesOpenTheirStorePages() {
        Activity self = open(intent(com.chinamobile.cloudapp.cloud.mine.activitys.SelfActivity.class), R.id.rl_my_cloud_recommand_app);
        self.findViewById(R.id.rl_my_cloud_recommand_app).performClick();
        Activity tiles = open(shadowOf(self).getNextStartedActivity(), R.id.fl_recomm_01);
        int[] shown = {R.id.fl_recomm_01, R.id.fl_recomm_04, R.id.fl_recomm_05, R.id.fl_recomm_06};
        String[] pages = {"jyYv63be6Jz2", "ZvaQjaqEjYrm", "qauYB3YJRjmi", "fIBF3qjm67Fn"};
        Set<String> words = new HashSet<String>();
        for (int i = 0; i < shown.length; i++) {
            View tile = tiles.findViewById(shown[i]);
            assertTrue(tile.isShown() && tile.getHeight() > 0);
            words.add(LocalAppServer.texts(tile).toString());
            tile.performClick();
            Intent store = shadowOf(tiles).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("http://appstore.example/c/u/" + pages[i], store.getDataString());
        }
        assertEquals("each tile its own word " + words, shown.length, words.size());
        // the two tiles the screen gives no store page are not offered
        assertFalse(tiles.findViewById(R.id.fl_recomm_02).isShown());
        assertFalse(tiles.findViewById(R.id.fl_recomm_03).isShown());
    }

    private static <T extends GeneralBaseData> T named(T data, String id) {
        data.id = id;
        data.name = "name " + id;
        return data;
    }

    private Intent intent(Class<? extends Activity> cls) {
        return new Intent(app, cls);
    }

    private Intent sent(Runnable navigation) {
        navigation.run();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static Activity open(Intent intent, int contentId) {
        String name = intent.getComponent().getClassName();
        Activity activity;
        try {
            activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(name, e);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View content = activity.findViewById(contentId);
        assertNotNull(name + " has its content view", content);
        assertTrue(name + " shows its content", content.isShown());
        assertFalse(name + " stays open", activity.isFinishing());
        return activity;
    }
}
