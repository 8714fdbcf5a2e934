package com.chinamobile.cloudapp.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.soltetro.thirdparty.ThirdPartyManager;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weibo.android.ui.AppConstants;

/**
 * The screen WeChat answers a sign-in or share into (WeChat starts <package>.wxapi.WXEntryActivity):
 * hands the answer to the sign-in or share that asked, and closes.
 */
public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID, true)
				.handleIntent(getIntent(), ThirdPartyManager.getInstance().getWeChatHandler());
		finish();
	}
}
