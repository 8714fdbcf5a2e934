/*
 * Hosts a SecRecommendFragment for a recommendation item passed under EXTRA_RECOM_DATA. onCreate
 * sets up the title bar and floating play button, titles the page from the item, and posts message
 * 0 after 100 ms. The handler then creates the fragment once, gives it the data and swaps it into
 * client_layout. Without the extra, a toast is shown and no fragment is added. onDestroy drops
 * pending messages before releasing.
 */
package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.fragments.SecRecommendFragment;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

public class SecRecommendActivity extends BaseFragmentActivity  {

    /**传入数据的 key */
	public static final String EXTRA_RECOM_DATA = "recom_data";
	
	public static final String EXTRA_TITLE = "title";

	private SecRecommendFragment recommFragment;
	private UpRecommendTripleData data;
	
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The delayed message can arrive after the activity has finished, so the fragment is
            // not added then.
            if(isFinishing()){
                return;
            }

            switch (msg.what) {
                case 0:	//展示fragment
                	showFragment();
                	break;
            }
        };
    };
    
    /**
     * 展示fragment
     */
    private void showFragment() {
    	FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();  //获取fragmentManager，并开启事务
    	// The fragment is created and given its data only once, and a repeated message reuses that
    	// instance.
    	if (contentFragment == null) {
    		contentFragment = new SecRecommendFragment();
    		contentFragment.setData(data);
    	}
    	
    	fragmentTransaction.replace(R.id.client_layout, contentFragment);  //将contentFragment加入内容布局
		fragmentTransaction.commit();  // 提交事务
    }
    private SecRecommendFragment contentFragment;  //推荐页fragment对象

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addHandler(handler);
        
        setContentView(R.layout.sec_page_recom);
        
        mCurActivityShowMenu.add(R.id.menu_set);
		mCurActivityShowMenu.add(R.id.menu_exit);
        
        initWaitGIF();
        initTitleBar(); //创建表头栏，开启
        setCloudSecPageTitle();
        
        //添加 右下角 悬浮 播放按钮
        addPopPlayIcon((RelativeLayout)findViewById(R.id.allLayout), 0 , 0);

        Bundle bundle = getIntent().getExtras();  //获取传入的参数
        if( bundle != null) {
            data = (UpRecommendTripleData)bundle.getSerializable(EXTRA_RECOM_DATA);  //将传递过来的序列化可存储类
            if(data != null) {
            	setCloudTitle(data.name);
            	// The search button appears only for items whose rtp is "video_root_con", and only
            	// if the title bar provided the button.
            	if ("video_root_con".equals(data.rtp) &&  cloudSearchBtn != null) { //content recommend
            		cloudSearchBtn.setVisibility(View.VISIBLE);
            	}
                // The fragment is added through the handler 100 ms later. The return skips the
                // missing-argument toast below.
                handler.sendEmptyMessageDelayed(0, 100);
                return;
            }
        }
        CommUtils.showToast(this, "未传入请求参数：" + EXTRA_RECOM_DATA);  //没有值，提示
    }

    @Override
    protected void onPause() {
        if (recommFragment != null) {
            recommFragment.onPause();
        } 
        super.onPause();
    }
    
    
    @Override
    protected void onResume() {
        if (recommFragment != null) {
            recommFragment.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
    	// Removes a pending message 0, so showFragment cannot run on a destroyed activity.
    	handler.removeCallbacksAndMessages(null);
    	
        releaseFragment();
        
        super.onDestroy();
    }
    
    /**
     * 释放fragment
     */
    private void releaseFragment(){
    	if (recommFragment != null){
    		recommFragment.release();
    	}
    }

    @Override
    public void cloudTitleSearchOnClick(View view) {
        // The search page receives the item this page was opened with.
        ActivityNavigator.openCloudVideoSearch(this, 1, data);
    }

}
