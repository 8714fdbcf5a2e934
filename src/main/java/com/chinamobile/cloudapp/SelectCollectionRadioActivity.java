/*
 * Lists the user's saved radio collections so one can be picked and returned to the caller. The
 * list is read from the local database through CollectionManager. When the network is up and the
 * user is logged in, the activity also registers as a PlaybackListener and starts an async
 * refresh; its onFinished callback reloads the list from the database. onDestroy removes the
 * listener.
 */
package com.chinamobile.cloudapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.SoltetroDbHelper;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlaybackListener;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.bean.CollectionBean;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

import java.util.ArrayList;

public class SelectCollectionRadioActivity extends BaseSecondFragmentActivity implements PlaybackListener
{
	private ListView listView;
	public CollectionEditAdapter adapter;
	public ArrayList<CollectionBean> collections;
	
	private SoltetroDbHelper dbHelper;
	private CollectionManager collectionManager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_collection_radio);
		initWaitGIF();
		hideWaitGIF();
		
		//get collection from db
		dbHelper = SoltetroDbHelper.getInstance(this);
        collectionManager = CollectionManager.getInstance();
        // This first read fills collections before the adapter is created; refreshCollections
        // reads again afterwards.
        collections = collectionManager.listByType(dbHelper, "radio");
        
        //refresh
        if(CommUtils.isNetworkAvailable(this) && UserManager.getInstance().isLogin()){
        	subscribeCollections();
        }
        
		adapter = new CollectionEditAdapter(this, collections);
		refreshCollections();
		
		initTitleBar();
		mCurActivityShowMenu.add(Integer.valueOf(R.id.menu_set));
		mCurActivityShowMenu.add(Integer.valueOf(R.id.menu_exit));
		
		initViews();
		bindAdapter();
		setItemClickListener();
	}
	
	@Override
	protected void onDestroy(){
		// Removes the listener added by subscribeCollections; it runs whether or not that call was
		// made.
		CollectionManager.getInstance().unregisterListener(this);
		super.onDestroy();
	}

	private void initViews(){
		
		setTitle("订阅电台");
		listView = (ListView) findViewById(R.id.cList);
	}
	
	private void bindAdapter(){
		listView.setAdapter(adapter);
		
	};
	
	private void setItemClickListener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes the collections field, which matches the adapter rows because
				// refreshCollections gives both the same list.
				CollectionBean bean = collections.get(position);
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The caller receives the chosen CollectionBean under the "radio" key together
				// with RESULT_OK.
				bundle.putSerializable("radio", bean);
				intent.putExtras(bundle);
				intent.setClass(SelectCollectionRadioActivity.this, UserDetailActivity.class);
				setResult(Activity.RESULT_OK, intent);
				ActivityNavigator.finishActivity(SelectCollectionRadioActivity.this);
			}
		});
	}
	
	public void refreshCollections()
	{
		AppLog.logDebug("CollectionFragment_Child.java  start to update Collection list...");
		// Reads again from the database; the async refresh result is not used directly.
		collections = collectionManager.listByType(dbHelper, "radio");
		AppLog.logDebug("CollectionFragment_Child.java  collectionLists==null?" + (collections == null));
		adapter.setCollections(collections);
		adapter.notifyDataSetChanged();
	}
	
	public void subscribeCollections(){
		CollectionManager.getInstance().addListener(this);
		CollectionManager.getInstance().refreshRadioAsync();
	}
	
	@Override
	public void onFinished(){
		// Called when the async refresh ends, and redraws the list from the database.
		refreshCollections();
	
	}
	

}
