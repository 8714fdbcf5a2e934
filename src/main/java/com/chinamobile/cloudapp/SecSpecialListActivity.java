/*
 * Opens a list screen whose content is a SecSpeciaListFragment. The GeneralBaseData under "data"
 * and the string under "action" are read from the launching Intent and handed unchanged to the
 * fragment as arguments. The fragment reports titles back through the TitleListener callback, and
 * this activity shows them in its title bar.
 */
package com.chinamobile.cloudapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import cn.soltetro.protocol.GeneralBaseData;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;

public class SecSpecialListActivity extends BaseSecondFragmentActivity implements SecSpeciaListFragment.TitleListener{

	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_ACTION = "action";
	private SecSpeciaListFragment fragment;
	public String action;
	public GeneralBaseData baseData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addHandler(handler);
		setContentView(R.layout.sec_page_special_activity);
		initTitleBar();
		setCloudSecPageTitle();
		initWaitGIF();
		// Must run before addFragment, which copies baseData and action into the fragment
		// arguments. When the Intent has no extras, both stay null and are passed on as null.
		loadExtras(getIntent());
		initHook();
		addFragment();
		addPopPlayIcon((RelativeLayout) findViewById(R.id.allLayout), 0, 0);
	}
	
	private void loadExtras(Intent intent) {
		Bundle bundle = null;
		bundle = intent.getExtras();
		if (bundle != null){
			baseData = (GeneralBaseData)bundle.getSerializable(EXTRA_DATA);
			action = bundle.getString(EXTRA_ACTION);
		}
	}
	
	private void initHook(){
		
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			
			}
		}
	};

	private void addFragment(){
		fragment = new SecSpeciaListFragment();
		fragment.setTitleListener(this);
		Bundle arguments = new Bundle();
		arguments.putSerializable(EXTRA_DATA, baseData);
		arguments.putString(EXTRA_ACTION, action);
		fragment.setArguments(arguments);
		// replace swaps out whatever fragment already sits in layout_content rather than stacking
		// a second one.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, fragment).commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setTitle(String title) {
		setCloudTitle(title);
	}
	
	/**
	 * Returns null until addFragment has run.
	 */
	public CommonListAdapter getFragmentAdapter() {
		CommonListAdapter result = null;
		if (fragment != null){
			result = fragment.adapter;
		}
		return result;
	}
	
}
