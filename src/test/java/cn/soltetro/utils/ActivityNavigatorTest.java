package cn.soltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.protocol.UploadCommentData;

import com.chinamobile.cloudapp.AlbumDownloadControlActivity;
import com.chinamobile.cloudapp.CommentEditActivity;
import com.chinamobile.cloudapp.NewPlayActivity;
import com.chinamobile.cloudapp.SolteTro_Action;
import com.chinamobile.cloudapp.cloud.mine.activitys.ResetPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityNavigatorTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    @Test
    public void actionPageCarriesUrlTitleAndParam() {
        ActivityNavigator.openActionPage(activity, "http://127.0.0.1/p?id=1", "t", "mid=1");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SolteTro_Action.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/p?id=1", next.getStringExtra("com.chinamobile.cloudapp.action_page"));
        assertEquals("t", next.getStringExtra("com.chinamobile.cloudapp.action_title"));
        assertEquals("mid=1", next.getStringExtra("com.chinamobile.cloudapp.with_param"));
    }

    @Test
    public void playPageGetsListAndIndexOnlyWhenGivenAList() {
        RadioListData list = new RadioListData();
        list.mList.add(new RadioData());
        list.mList.add(new RadioData());
        ActivityNavigator.openPlayPage(activity, list, 1, null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(NewPlayActivity.EXTRA_PLAY_INDEX, -1));
        assertEquals(2, ((RadioListData) next.getSerializableExtra(NewPlayActivity.EXTRA_PLAY_DATA)).mList.size());

        ActivityNavigator.openPlayPage(activity, null, -1, null);
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra(NewPlayActivity.EXTRA_PLAY_DATA));
    }

    @Test
    public void fromApplicationContextStartsInNewTask() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.openResetPwd(app, "13800000000", 2);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ResetPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringExtra("phone"));
        assertEquals(2, next.getIntExtra("mode", 0));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertNull(ActivityNavigator.toActivity(app));
    }

    @Test
    public void albumDownloadGetsAlbumIdAndUrl() {
        ActivityNavigator.openAlbumDownloadControl(activity, "a9", "http://127.0.0.1/album");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumDownloadControlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a9", next.getStringExtra(AlbumDownloadControlActivity.EXTRA_ID));
        assertEquals("http://127.0.0.1/album", next.getStringExtra(AlbumDownloadControlActivity.EXTRA_URL));
    }

    @Test
    public void replyOpensCommentEditorWithPrefilledText() {
        UploadCommentData data = new UploadCommentData();
        data.rid = "a9";
        ActivityNavigator.openCommentShareReply(activity, data, "album", "回复 @x: ");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a9", ((UploadCommentData) next.getSerializableExtra(CommentEditActivity.EXTRA_DATA)).rid);
        assertEquals("album", next.getStringExtra(CommentEditActivity.EXTRA_TITLE));
        assertEquals("回复 @x: ", next.getStringExtra(CommentEditActivity.EXTRA_TEXT));
    }
}
