package com.chinamobile.cloudapp.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.chinamobile.cloudapp.cloud.activity.InvitationRewardActivity;
import com.chinamobile.cloudapp.cloud.coll.CollectionActivity;
import com.chinamobile.cloudapp.cloud.coll.HistoryActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.AboutActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.CloudSettingActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.LoginActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.SelfActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.VipPageActivity;
import com.chinamobile.cloudapp.cloud.mine.fragment.SelfFragment;
import com.chinamobile.cloudapp.cloud.music.cloudactivitys.MusicSingerSearchActivity;
import com.chinamobile.cloudapp.cloud.news.activitys.NewsSearchActivity;
import com.chinamobile.cloudapp.cloud.pushtv.activity.BindTVActivity;
import com.chinamobile.cloudapp.cloud.video.activitys.LiveSpecialActivity;
import com.chinamobile.cloudapp.cloud.video.activitys.VideoListActivity;
import com.chinamobile.cloudapp.cloud.video.activitys.VideoLiveActivity;
import com.chinamobile.cloudapp.cloud.video.fragments.VideoLiveFragment;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each cloud screen family opens from its intent and shows its own title. */
@RunWith(RobolectricTestRunner.class)
public class CloudScreensTest {

    private static BaseFragmentActivity open(Class<? extends BaseFragmentActivity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        BaseFragmentActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertFalse(screen.getSimpleName() + " stays open", activity.isFinishing());
        return activity;
    }

    private static void assertTitle(String title, Class<? extends BaseFragmentActivity> screen) {
        assertEquals(screen.getSimpleName(), title, open(screen).cloudTitleView.getText().toString());
    }

    @Test
    public void screenFamiliesOpenWithTheirTitles() {
        assertTitle("我的收藏", CollectionActivity.class);
        assertTitle("历史记录", HistoryActivity.class);
        assertTitle("设置", CloudSettingActivity.class);
        assertTitle("关于", AboutActivity.class);
        assertTitle("登录和我看", LoginActivity.class);
        assertTitle("开通和我看会员", VipPageActivity.class);
        assertTitle("直播", VideoLiveActivity.class);
        BaseFragmentActivity live = open(LiveSpecialActivity.class);
        assertEquals("直播", live.cloudTitleView.getText().toString());
        assertTrue(live.getSupportFragmentManager().findFragmentById(com.chinamobile.cloudapp.R.id.layout_content) instanceof VideoLiveFragment);
        open(VideoListActivity.class);
        open(NewsSearchActivity.class);
        assertTitle("投屏电视", BindTVActivity.class);
        assertTitle("邀请有奖", InvitationRewardActivity.class);
        assertTitle("歌手分类", MusicSingerSearchActivity.class);

        BaseFragmentActivity self = open(SelfActivity.class);
        assertEquals("我的", self.cloudTitleView.getText().toString());
        assertTrue(self.getSupportFragmentManager().findFragmentById(com.chinamobile.cloudapp.R.id.container) instanceof SelfFragment);
    }
}
