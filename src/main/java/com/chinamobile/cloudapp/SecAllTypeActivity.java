/*
 * Shows the second-level list for a category item passed in the intent under EXTRA_DATA. onCreate
 * builds the views, registers the handler with the base activity and calls loadData, which creates
 * an AlbumTypesProtocol for the item's url and id and requests it. On success the handler calls
 * refreshList, which hides the failure view and renders through showList. On failure the failure
 * view appears only when nothing has been loaded, and tapping it requests the same id again.
 * showList uses radio-list rendering when the first item has type 2 and category rendering
 * otherwise.
 */
package com.chinamobile.cloudapp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.soltetro.protocol.AlbumTypesProtocol;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.GeneralListPage;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.AppSettings;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class SecAllTypeActivity extends BaseSecondFragmentActivity {

	/** 传入数据的 key */
	public static final String EXTRA_DATA = "DATA";
	private ListView listView;  //子列表
	private View failView; //失败展示界面
	private CommonListAdapter adapter;
	private AlbumTypesProtocol protocol;  //二级页面  请求协议
	private GeneralBaseData data;
	private String title = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mCurActivityShowMenu.add(R.id.menu_set);
		mCurActivityShowMenu.add(R.id.menu_exit);
		count = 0;
		
		addHandler(handler);
		
		setContentView(R.layout.tv_broadcast);
		initWaitGIF();
		initTitleBar();
		initPlayState();
		
		initListView();
		
		loadData();
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			data = (GeneralBaseData)bundle.getSerializable(EXTRA_DATA);
			// The page title comes from the name of the item passed in.
			title = data.name;
			//二级页面数据加载
	 		protocol = new AlbumTypesProtocol(data.url, data.id, handler, this, false);
	 		protocol.setShowWaitDialogState(false);
	 		setTitle(title);
	 		
	 		//请求数据
			protocol.refresh(data.id);
		}
	}
	
	/**
	 * 初始化listView
	 */
	private void initListView() {
		listView = (ListView) findViewById(R.id.listview);
		//必须设置（否则listview和scrollview事件冲突）
		CommUtils.fixScrollConflict(listView);
		failView = findViewById(R.id.failLayout);
		//滚动监听
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		failView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				failView.setVisibility(View.GONE);
				//开启转圈动画
				showWaitGIF();
				// The retry reuses the same protocol and item id that loadData set up.
				protocol.refresh(data.id);
			}
		});
	}
	
	/**
	 * 展示数据
	 */
	private void showList() {
		this.showADFragment("86004", R.id.adfragment);
		ArrayList<GeneralBaseData> dataList = protocol.mData;
		// The first item's type decides how the whole list is shown. For type 2 the list is
		// filtered by the available-channels setting.
		if(protocol.mData.get(0).type == 2){
			dataList = GeneralListPage.getRadioListByShowAll(dataList, AppSettings.getInstance().isAvailableChannels());
			// a row is an entry of the shown list, which leaves out unavailable stations
			final ArrayList<GeneralBaseData> shown = dataList;
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					AppLog.logDebug("ClassifyMain: " + shown.get(position).type);
					shown.get(position).onClick(view);
				}
			});
			listView.setOnTouchListener(this);
		}
		
		// The adapter is created on the first render only, and later refreshes reuse it.
		if (adapter == null) {
		    adapter = new CommonListAdapter(this);
			listView.setAdapter(adapter);
		}
		// Type 2 lists go to the adapter's general mode 6, and all other lists go to its category
		// mode.
		if (protocol.mData.get(0).type == 2) {
			adapter.setGeneralData(dataList, 6);
		} else {
			adapter.setSearchClassifyData(dataList);
		}
	}
	
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case AlbumTypesProtocol.MSG_WHAT_OK:  //列表页数据请求成功
				refreshList();
				//停止转圈加载
				hideWaitGIF();
				break;
			
			case AlbumTypesProtocol.MSG_WHAT_FAIL:  //列表页数据请求失败：设置失败图片展示
				// A failed reload keeps an already loaded list visible and shows the failure view
				// only when there is nothing to show.
				if (protocol == null || protocol.mData.size() == 0) {
					failView.setVisibility(View.VISIBLE);
				} else {
					failView.setVisibility(View.GONE);
				}
				//停止转圈加载
				hideWaitGIF();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * 刷新列表
	 */
	private synchronized void refreshList() {
		// showList reads mData.get(0), so missing or empty data must be stopped here, and in that
		// case the screen is left unchanged.
		if (protocol == null ||  protocol.mData == null || protocol.mData.size() == 0) {
			return;
		}
		failView.setVisibility(View.GONE);
	    showList();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Clears the loaded data before detaching the adapter from the list.
			if(protocol.mData != null) {
			    protocol.mData.clear();
			}
			
			if (adapter != null) {
			    adapter.setSearchClassifyData(protocol.mData);
			    adapter = null;
			}
			
			if (listView != null) {
				listView.setAdapter(null);
			}
		} catch (Exception e) {
			
		}
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	
    }

    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	AppLog.logDebug("ClassifyMain onStart");
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	AppLog.logDebug("ClassifyMain onStop");
    }

}
