package com.chinamobile.cloudapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.DjData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.protocol.TaskData;
import cn.soltetro.protocol.UploadCommentData;
import cn.soltetro.recommend.RecommendPopManager;
import cn.soltetro.recommend.recommendActivity;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.ChatUserData;
import cn.soltetro.utils.PlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Each screen of a family opens from the intent its callers build and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Activity host = Robolectric.buildActivity(Activity.class).create().get();

    /** The intent the navigator call just started from host (or from the application). */
    private Intent next() {
        Intent next = shadowOf(host).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent open (a navigator call) starts. */
    private Intent started(Runnable open) {
        open.run();
        return next();
    }

    private static Intent plain(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private static void opens(Intent... intents) throws Exception {
        for (Intent intent : intents) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertFalse(name + " stays open", screen.isFinishing());
            ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
            assertTrue(name + " shows its layout", content.getChildCount() > 0 && content.getChildAt(0).isShown());
        }
    }

    private static RadioListData radios() {
        RadioListData list = new RadioListData();
        RadioData radio = new RadioData();
        radio.id = "r1";
        radio.name = "radio";
        list.mList.add(radio);
        return list;
    }

    private static AlbumData album() {
        AlbumData album = new AlbumData();
        album.id = "a1";
        album.name = "album";
        album.url = "http://127.0.0.1/album";
        return album;
    }

    @Test
    public void playPage() throws Exception {
        // A first-ever play: the page reads the player's list before it plays its extras.
        opens(started(() -> ActivityNavigator.openPlayPage(host, radios(), 0, null)),
                started(() -> ActivityNavigator.openProgramDownloadControl(host, "r1", "")),
                plain(PlayBuffer.class));
    }

    @Test
    public void albumDjAndProgrammeDetails() throws Exception {
        DjData dj = new DjData();
        dj.id = "d1";
        dj.name = "dj";
        AodData aodData = new AodData();
        aodData.id = "o1";
        aodData.name = "aod";
        Intent special = plain(SecSpecialListActivity.class).putExtra(SecSpecialListActivity.EXTRA_DATA, album());
        opens(started(() -> ActivityNavigator.openAlbumDetails(host, album())),
                started(() -> ActivityNavigator.openAlbumIntro(host, album(), false)),
                started(() -> ActivityNavigator.openDjDetails(host, dj)),
                started(() -> ActivityNavigator.openAodDetails(host, aodData)),
                started(() -> ActivityNavigator.openSecAllType(host, album())),
                started(() -> ActivityNavigator.openCustomRadio((android.content.Context) host)),
                special, plain(AlbumListActivity.class),
                plain(DJListActivity.class), plain(SecRecommendActivity.class), plain(LocalRadio.class),
                plain(com.chinamobile.cloudapp.activity.TagRecommendlActivity.class));
    }

    @Test
    public void search() throws Exception {
        opens(plain(SearchActivity.class), plain(SearchFragment_Child.class),
                started(() -> ActivityNavigator.openNewsSearchResult(host, 0, "news")),
                started(() -> ActivityNavigator.openCloudVideoResult(host, 0, "video", "src")),
                started(() -> ActivityNavigator.openCloudVideoClassifyResult(host, 0, "video")));
    }

    @Test
    public void downloadsAndRecordings() throws Exception {
        opens(started(() -> ActivityNavigator.openDownloads(host)),
                started(() -> ActivityNavigator.openDownloadMore(host, "album",
                        RuntimeEnvironment.getApplication().getCacheDir().getPath())),
                started(() -> ActivityNavigator.openRecords(host)),
                started(() -> ActivityNavigator.openAlbumDownload(host, "a1", "http://127.0.0.1/album")),
                plain(DownLoadPositionSetActivity.class),
                plain(FileManagerActivity.class), plain(Mp3RecordActivity.class), plain(SDTipActivity.class));
    }

    @Test
    public void collectionsAndHistory() throws Exception {
        opens(started(() -> ActivityNavigator.openCollection(host)),
                started(() -> ActivityNavigator.openCollectionAlbum(host)),
                started(() -> ActivityNavigator.openAttention(host)),
                started(() -> ActivityNavigator.openHistoryPlay(host)),
                started(() -> ActivityNavigator.openHistory(host)),
                plain(SelectCollectionRadioActivity.class));
    }

    @Test
    public void aTapOnAPlayHistoryRowPlaysIt() throws Exception {
        // the folders under this test's files folder (an earlier test's folder names stay in the statics)
        cn.soltetro.utils.CommUtils.initFolders();
        new cn.soltetro.utils.PlayHistory2().addHistory(radios());
        NewHistoryPlayActivity history = (NewHistoryPlayActivity) Robolectric.buildActivity(NewHistoryPlayActivity.class,
                started(() -> ActivityNavigator.openHistoryPlay(host))).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        android.widget.ListView list = (android.widget.ListView) history.findViewById(R.id.cList);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        android.view.View row = list.getChildAt(0).findViewById(R.id.playLayout);
        assertTrue("the row's tap area is shown", row.isShown() && row.getHeight() > 0);
        row.performClick();
        Intent play = shadowOf(history).getNextStartedActivity();
        assertTrue("the row opens the play page", play != null
                && NewPlayActivity.class.getName().equals(play.getComponent().getClassName()));
    }

    @Test
    public void aTapOnASettingsRowOpensItsPage() throws Exception {
        Activity settings = Robolectric.buildActivity(MineSettingActivity.class,
                started(() -> ActivityNavigator.openSettings(host))).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        android.widget.ListView list = (android.widget.ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2400, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
        android.view.View buffer = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView name = (android.widget.TextView) list.getChildAt(i).findViewById(R.id.itemName1);
            if (name != null && "播放缓冲".equals(name.getText().toString())) {
                buffer = list.getChildAt(i).findViewById(R.id.seleck_item);
            }
        }
        assertTrue("播放缓冲's row takes the tap", buffer != null && buffer.isShown() && buffer.getHeight() > 0);
        buffer.performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertTrue("the row opens 播放缓冲时长", page != null && PlayBuffer.class.getName().equals(page.getComponent().getClassName()));
    }

    @Test
    public void aDragPastTheBufferBarsBottomChoosesTheLongestBuffer() throws Exception {
        int chosen = cn.soltetro.utils.AppSettings.getInstance().getPlayBuffer();
        PlayBuffer page = Robolectric.buildActivity(PlayBuffer.class, plain(PlayBuffer.class)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        android.view.View bar = page.findViewById(R.id.play_buffer_progress_bar);
        assertTrue("the bar is shown", bar.isShown() && bar.getHeight() > 0);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float x = at[0] + bar.getWidth() / 2f;
        float below = at[1] + bar.getHeight() * 1.25f;
        long now = android.os.SystemClock.uptimeMillis();
        android.view.View window = page.getWindow().getDecorView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, at[1] + bar.getHeight() / 2f, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, x, below, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x, below, 0));
        int buffer = cn.soltetro.utils.AppSettings.getInstance().getPlayBuffer();
        cn.soltetro.utils.AppSettings.getInstance().setPlayBuffer(chosen);
        assertTrue("the bottom stop, 10 s: " + buffer, buffer == 10);
    }

    @Test
    public void alarms() throws Exception {
        opens(plain(cn.soltetro.alarm.AlarmSettingActivity.class), plain(cn.soltetro.alarm.AlarmDateSettingActivity.class),
                plain(cn.soltetro.alarm.AlarmTimeSettingActivity.class), plain(cn.soltetro.alarm.AlarmShowActivity.class),
                plain(com.chinamobile.cloudapp.alarm.SetAlarm.class), plain(com.chinamobile.cloudapp.alarm.SelectRadio.class),
                plain(com.chinamobile.cloudapp.alarm.SolteTroClockPlay.class));
    }

    @Test
    public void chatAndCommunity() throws Exception {
        ChatUserData user = new ChatUserData();
        user.userName = "user";
        UploadCommentData comment = new UploadCommentData();
        comment.rid = "r1";
        opens(started(() -> ActivityNavigator.openChat(host, (RadioData) radios().mList.get(0))),
                started(() -> ActivityNavigator.openChatUserDetail(host, user)),
                started(() -> ActivityNavigator.openCommentShareReply(host, comment, "comment", "re: ")),
                plain(GroupListActivity.class).putExtra("gid", "g1"), plain(Share2CommunityActivity.class),
                plain(ShareToPlatformActivity.class));
    }

    @Test
    public void accountSettingsAndAbout() throws Exception {
        opens(started(() -> ActivityNavigator.openSettings(host)),
                started(() -> ActivityNavigator.openSelectLogin(host)),
                started(() -> ActivityNavigator.openSelectCity(host)),
                started(() -> ActivityNavigator.openUserDetail(host)),
                started(() -> ActivityNavigator.openThirdUserDetail(host)),
                started(() -> ActivityNavigator.openFeedback(host, "error")),
                started(() -> ActivityNavigator.openFeedbackOk(host)),
                plain(RegisterActivity.class),
                plain(SelectUserHeadActivity.class), plain(ShowHeadImageActivity.class), plain(FeedBackActivity.class),
                plain(HelpInfo.class), plain(Version_Info.class), plain(IntroduceActivity.class),
                plain(FlowMonitor.class), plain(FlowWarnning.class), plain(MineMoreActivity.class),
                plain(cn.soltetro.thirdparty.QQBind.class), plain(DebugTestActivity.class), plain(TestProtocolActivity.class),
                plain(AllExcListActivity.class),
                plain(AllExcDetailActivity.class).putExtra("name", "e").putExtra("time", "t").putExtra("content", "c"));
    }

    @Test
    public void webAndActionPages() throws Exception {
        ActivityNavigator.openActionPage(host, "http://127.0.0.1/page", "page", "");
        Intent action = next();
        // the pop screen reads the app-wide manager's request (which keeps the context of the first test that made it)
        RecommendPopManager.getInstance(RuntimeEnvironment.getApplication()).loadRecommend();
        opens(action, plain(recommendActivity.class), plain(com.chinamobile.cloudapp.activity.SimpleActivity.class),
                plain(com.chinamobile.cloudapp.video.IjkVideoTestActivity.class).putExtra("data", "http://127.0.0.1/v.mp4"));
    }

    @Test
    public void tasksAndCredits() throws Exception {
        TaskData task = new TaskData();
        task.task_name = "task";
        task.task_points = "5";
        opens(started(() -> ActivityNavigator.openTasks(host)),
                plain(TaskDetailActivity.class).putExtra(TaskDetailActivity.EXTRA_TASK, task),
                plain(TaskHistoryActivity.class), plain(CreditActivity.class).putExtra("navColor", "")
                        .putExtra("titleColor", "").putExtra("url", "http://127.0.0.1/api/ServiceCenter.do"));
    }
}
