/*
 * Shows a second-level recommendation page. The activity reads an UpRecommendTripleData from its
 * intent extras and titles itself with that data's name. About 100 ms later, through its handler,
 * it places a CloudSecRecommendFragment holding the data into client_layout. Pause and resume are
 * passed to the fragment before the activity's own handling. On destroy, pending messages are
 * dropped and the fragment's refreshData is called.
 */
package com.chinamobile.cloudapp.cloud.music.cloudactivitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.music.cloudfragments.CloudSecRecommendFragment;

public class CloudSecRecommendActivity extends CloudBaseFragmentActivity {

    public static final String EXTRA_TITLE = "title";
    /**
     * Key for the serializable UpRecommendTripleData the caller must supply; without it only a
     * toast is shown and no fragment is added.
     */
    public static final String EXTRA_RECOM_DATA = "recom_data";
    private CloudSecRecommendFragment fragment;
    private UpRecommendTripleData recommendData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addHandler(handler);

        setContentView(R.layout.cloud_sec_page_recom);

        mCurActivityShowMenu.add(R.id.menu_set);
        mCurActivityShowMenu.add(R.id.menu_exit);

        initWaitGIF();

        initTitleBar();

        if(cloudMineBtn != null){
            cloudMineBtn.setVisibility(View.GONE);
        }

        Bundle extras =  getIntent().getExtras();
        if(extras != null){
            recommendData = (UpRecommendTripleData)extras.getSerializable(EXTRA_RECOM_DATA);
            if(recommendData != null){
                setTitle(recommendData.name);
                // Posting through the handler runs the fragment transaction after onCreate
                // returns; the return skips the missing-parameter toast below.
                handler.sendEmptyMessageDelayed(WHAT_REFRESH_FRAGMENT, 100);
                return;
            }
        }
        // Reached when the extras are absent or hold no data under the key; the page then stays
        // empty.
        CommUtils.showToast(this, "未传入请求参数："+EXTRA_RECOM_DATA);
    }
    @Override
    protected void onPause(){
        if(fragment!=null){
            fragment.onPause();
        }
        super.onPause();
    }
    @Override
    protected void onResume() {
        if(fragment!=null){
            fragment.onResume();
        }
        super.onResume();

    }

    private static final int WHAT_REFRESH_FRAGMENT = 0;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A late message is ignored while the activity is finishing, so no transaction is
            // committed on a closing activity.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {

                case WHAT_REFRESH_FRAGMENT:
                    showFragment();
                    break;
            }
        }
    };

    private void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is created once and given the data before it is attached; a repeated
        // message reuses the same instance.
        if(fragment == null){
            fragment = new CloudSecRecommendFragment();
            fragment.setUpData(recommendData);
        }
        transaction.replace(R.id.client_layout, fragment);
        transaction.commit();
    }


    @Override
    protected void onDestroy() {
        // Clearing the handler first stops a pending refresh message from showing the fragment
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        releaseFragment();
        super.onDestroy();
    }
    private void releaseFragment() {
        if(fragment!=null)
            fragment.refreshData();
    }

}
