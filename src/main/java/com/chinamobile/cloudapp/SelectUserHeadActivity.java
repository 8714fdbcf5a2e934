/*
 * Shows a grid of built-in avatar images and returns the one the user confirms to the calling
 * activity. onCreate must run initHandler before loadPhotos, because the photo page object is
 * built with messageHandler. The handler then fills the grid from photosPage.mData on MSG_WHAT_OK.
 * A grid tap opens a confirm dialog whose OK button returns that item's id and url in a RESULT_OK
 * intent.
 */
package com.chinamobile.cloudapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import cn.soltetro.protocol.DefaultUserPhotosPage;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.SecondActivityTitleFragment;

public class SelectUserHeadActivity
	extends BaseSecondFragmentActivity
{
	public static final int SELECT_HEAD_REQUEST = 14;
	private ImageButton backButton;
	private GridView gridView;
	private DefaultUserPhotosPage photosPage;// 系统头像的解析和管理类，用于显示，点击选择系统头像
	private Handler messageHandler;
	private SecondActivityTitleFragment titleFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectheadimage);
		
		gridView = (GridView) findViewById(R.id.gridView);
		// When getScreenOrientation returns false the grid is set to six columns; otherwise the
		// layout's column count is kept.
		if (!SolteTroApplication.getScreenOrientation())
		{
			gridView.setNumColumns(6);
		}
		titleFragment = (SecondActivityTitleFragment) getSupportFragmentManager()
			.findFragmentById(R.id.title);
		titleFragment.setTitleText("系统头像");
		// Must run before loadPhotos, which hands messageHandler to the page object and would
		// otherwise pass null.
		initHandler();
		loadPhotos();
		
		bindItemClick();
	}
	
	private void bindItemClick()
	{
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
			        long id)
			{
				
				// position is final so the OK listener, which runs after this method returns, can
				// use it as an index into photosPage.mData, the list the adapter was built from.
				new AlertDialog.Builder(SelectUserHeadActivity.this).setTitle("提示")
					.setMessage("确定用此图片作为头像吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							
							Intent intent = new Intent();
							// The caller reads extras "id" and "url" of the chosen entry; the
							// Cancel button below does nothing and leaves this screen open.
							intent.putExtra("id", photosPage.mData.get(position).id);
							intent.putExtra("url", photosPage.mData.get(position).url);
							setResult(Activity.RESULT_OK, intent);
							ActivityNavigator.finishActivity(SelectUserHeadActivity.this);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						}
					})
					.show();
			}
		});
	}
	
	private void loadPhotos()
	{
		
		SelectUserHeadActivity.this.showWaitDialog("正在下载...");
		photosPage = new DefaultUserPhotosPage(messageHandler, SelectUserHeadActivity.this);
		photosPage.setShowWaitDialogState(false);
		photosPage.refresh(null, null, messageHandler, this);
	}
	
	private void initHandler()
	{
		
		messageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Messages arriving once the activity is finishing are dropped before any view is
				// touched.
				if (SelectUserHeadActivity.this.isFinishing())
				{
					return;
				}
				// The wait dialog is hidden for every message, so a failed load does not leave it
				// showing; only MSG_WHAT_OK builds the adapter.
				SelectUserHeadActivity.this.hideWaitDialog();
				switch (msg.what)
				{
					case DefaultUserPhotosPage.MSG_WHAT_OK:
					{
						UserPhotoAdapter adapter = new UserPhotoAdapter(
						        SelectUserHeadActivity.this, photosPage.mData);
						gridView.setAdapter(adapter);
					}
						break;
					
				}
			}
		};
		addHandler(messageHandler);
	}
	
	private void initBackButton()
	{
		
		View.OnTouchListener l = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Swaps the background on press and release; returning false lets the button still
				// receive its click.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					CommUtils.setBackgroundResource(v, R.drawable.comm_pressed);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					CommUtils.setBackgroundResource(v, R.drawable.comm_unpressed);
				}
				return false;
			}
		};
		backButton = (ImageButton) findViewById(R.id.backBtn);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Finishes without setResult, so the caller gets Android's default RESULT_CANCELED
				// with no extras.
				ActivityNavigator.finishActivity(SelectUserHeadActivity.this);
			}
		});
	}
	
}
