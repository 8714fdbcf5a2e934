/*
 * Hosts one detail fragment, chosen from the int extra tag, in layout_content. The image type, and
 * any unknown tag, gets a TextImageFragment. The video and web types create no fragment, so
 * nothing is added. Pressing back in landscape switches the screen to portrait instead of leaving.
 */
package com.chinamobile.cloudapp.cloud.music.cloudactivitys;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.news.fragments.TextImageFragment;

public class DetailActivity extends CloudBaseFragmentActivity {

    public static final String TEST_VIDEO_URL = "http://203.0.113.10/radios/test/index_test.m3u8";
    public static final String SAMPLE_IMAGE_URL = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=3314314676,918055523&fm=21&gp=0.jpg";
    public static final String EXTRA_VIDEO_URL = "vedio_url";
    public static final String EXTRA_WEB_URL = "web_url";
    public static final String EXTRA_IMAGE_URL = "image_url";
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_WEB = 2;
    public static boolean isFullScreen = false;
    public static final String EXTRA_TAG = "tag";

    private CloudBaseFragment fragment;
    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        contentView = findViewById(R.id.layout_content);

        initFragment();
        // Only added when initFragment chose a fragment; for TYPE_VIDEO and TYPE_WEB it stays
        // null.
        if(fragment!= null){
            getSupportFragmentManager().beginTransaction().add(R.id.layout_content,fragment).commit();
        }

    }
    private void initFragment() {
        Intent intent = getIntent();
        if(intent!=null){
            // The default of -1 matches no type, so a missing tag falls to the default branch and
            // still gets a TextImageFragment.
            int tag  = intent.getIntExtra(EXTRA_TAG, -1);
            switch (tag) {
                case TYPE_VIDEO:
                    break;
                case TYPE_IMAGE:
                    fragment = new TextImageFragment();
                    break;
                case TYPE_WEB:
                    break;
                default:
                    fragment = new TextImageFragment();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back is consumed (true is returned) after rotating to portrait; every
        // other key, and back in portrait, goes to the base class.
        boolean result = true ;
        if(keyCode==KeyEvent.KEYCODE_BACK &&getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
