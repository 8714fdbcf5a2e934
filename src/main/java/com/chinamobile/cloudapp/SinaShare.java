/*
 * Receives callback intents from the Sina Weibo share SDK and hands them to handleWeiboResponse,
 * which calls onResponse. Codes 0, 1 and 2 show publish success, cancel and failure toasts and
 * then finish. Success also records the share task, while any other code keeps the activity open.
 */
package com.chinamobile.cloudapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.soltetro.task.TaskManager;
import cn.soltetro.utils.CommUtils;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import com.weibo.android.ui.AppConstants;

public class SinaShare extends Activity implements IWeiboHandler.Response {
    private IWeiboShareAPI weiboShareApi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weiboShareApi = WeiboShareSDK.createWeiboAPI(this, AppConstants.APP_KEY_VALUE);
        // Sends the launch intent through onNewIntent, so first and later deliveries take the same
        // path. weiboShareApi must be created before this call.
        onNewIntent(getIntent());
        
        
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            finish();
        } else {
            weiboShareApi.handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
        case 0:
        	CommUtils.showToast(this, "发布成功");
			TaskManager.doShareTask(SinaShare.this);
            finish();
            break;
        case 1:
        	CommUtils.showToast(this, "发布取消");
        	finish();
            break;
        case 2:
        	CommUtils.showToast(this, "发布失败");
        	finish();
            break;
        default:
            break;
        }
    }
}
