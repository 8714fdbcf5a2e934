/*
 * Hosts a one-page ViewPager whose only page is a CollectionFragment_Child listing collected radio
 * items, together with an edit bar for selecting and deleting them and a popup for opening a
 * custom radio. onCreate registers this activity with PlayerManager and CollectionManager and
 * starts an asynchronous radio refresh. onDataChanged, onStateChanged and onFinished forward to
 * the child, and onDestroy removes both registrations. Edit-bar actions check
 * viewPager.getCurrentItem() and act only on page 0. initViews must run before initPager and
 * bindEditBar, because both use the views it looks up.
 */
package com.chinamobile.cloudapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.PlaybackListener;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.widget.CustomMenuFactory;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.FavoriteAdapter;

import java.util.ArrayList;

public class MineCollecionActivity extends BaseSecondFragmentActivity implements PlaybackListener,PlayerManager.CollectionChangeListener{
	private ViewPager viewPager;
	private FavoriteAdapter listPanel;
	public static String diyRadioDataKey = "diy_radio_data";
	private RelativeLayout playbarLayout;
	private RelativeLayout editBar;
	private CheckBox selectCheck;
	private TextView selectCount;
	private Button deleteBtn;
	private Button cancelBtn;
	
	private CollectionFragment_Child child;
	private PopupWindow popupWindow;
	private View.OnClickListener popupClickListener; 
	
	private ArrayList<Fragment> fragments = new ArrayList<Fragment> ();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLog.logDebug("Welcome.onCreate " + this);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_collection_listview);
		PlayerManager.getInstance().addListener((PlayerManager.CollectionChangeListener) this);
				
		initTitleBar();
		
		initViews();
				
		initPager();
		initEmptyState();
		bindEditBar();
		initWaitGIF();
		hideWaitGIF();
		
		CollectionManager.getInstance().addListener(this);
		CollectionManager.getInstance().refreshRadioAsync();
	}
	
	/**
	 * Stops at the first true entry; an empty list gives false.
	 */
	private boolean hasAnyChecked(ArrayList<Boolean> checks){
		boolean hasChecked = false;
		for (int i= 0;i<checks.size();i++){
			boolean checked = checks.get(i);
			if(checked){
				hasChecked = true;
				break;
			}
		}
		return hasChecked;
	}
	
	private void bindEditBar(){
		
		deleteBtn.setContentDescription("删除所选专辑");
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The pager holds only the child fragment, so only page 0 is handled.
				switch(viewPager.getCurrentItem()){
					case 0:
						child.deleteSelected();
						break;
				}				
			}
		});
				
		cancelBtn.setContentDescription("退出编辑模式");
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel goes through the toggle in updateEditBar, so it leaves edit mode only
				// when the child was editing.
				updateEditBar();
			}
		});
		
		selectCheck.setContentDescription("选择所有专辑");
		selectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					switch (viewPager.getCurrentItem()) {
					case 0:
						selectCheck.setContentDescription("取消全选");
						child.refreshAdapterState(true);
						break;
					}						
				} else {
					switch (viewPager.getCurrentItem()) {
					case 0:
						selectCheck.setContentDescription("选择所有专辑");
						// As in the attention list, unchecking clears the selection only when
						// everything is selected.
						if (child.isAllSelected()) {
							child.refreshAdapterState(false);
						}
						break;
					}
				}
			}
		});
	}
	
	/**
	 * toggleEditMode returns the child's new editing state. When it is true, the edit bar replaces
	 * the play bar; when it is false, the play bar returns, select-all is unchecked and the count
	 * resets to 0.
	 */
	public void updateEditBar(){
		switch(viewPager.getCurrentItem()){
		case 0:
			if(child.toggleEditMode()){
				playbarLayout.setVisibility(View.GONE);
				editBar.setVisibility(View.VISIBLE);
			}else{
				playbarLayout.setVisibility(View.VISIBLE);
				editBar.setVisibility(View.GONE);				
				setSelectAllChecked(false);
				setSelectedCount(0);
			}
			break;
		}
	}
	
	private void initEmptyState(){
	}
	
	private void initViews(){
		setTitle(R.string.activty_title_collection_radio);
		mRight2Btn.setVisibility(View.GONE);
		viewPager = (ViewPager)findViewById(R.id.mPager);
		
		findViewById(R.id.customRadio).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityNavigator.openCustomRadio((Context) MineCollecionActivity.this);									
			}

		});
		
		playbarLayout = (RelativeLayout)findViewById(R.id.playbar_layout);
		editBar = (RelativeLayout)findViewById(R.id.edit_bar);
		selectCheck = (CheckBox)findViewById(R.id.select_check);
		selectCount = (TextView)findViewById(R.id.select_count);
		deleteBtn = (Button)findViewById(R.id.delete_btn);
		cancelBtn = (Button)findViewById(R.id.cancel_btn);
		
		// diylayout only closes the popup; diylayout2 opens a custom radio with the path recorded
		// by showPopup and then closes it.
		popupClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.diylayout:
					popupWindow.dismiss();
					break;
				case R.id.diylayout2:
					ActivityNavigator.openCustomRadioByTitle(getApplicationContext(), pendingPath);
					popupWindow.dismiss();
					break;
				}
			}
		};
		
		// Any key closes the popup and returns true, so the key event is consumed.
		View.OnKeyListener popupOnKeyListener = new	View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				popupWindow.dismiss();
				return true;
			}
		};
		popupWindow = CustomMenuFactory.createPopup(this, popupClickListener, null,popupOnKeyListener);
	}
	
	private void initPager(){
		// The child receives selectCheck, which must already have been looked up by initViews.
		child = new CollectionFragment_Child(selectCheck);
		fragments.add(child);
		FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(),this,fragments);
		viewPager.setAdapter(adapter);
	}
	
	public void setSelectAllChecked(boolean checked){
		selectCheck.setChecked(checked);
	}
	
	public void setSelectedCount(int total){
		selectCount.setText("已选"+total);
	}
	
	/**
	 * Unlike updateEditBar, this sets editing to false directly instead of toggling, so the screen
	 * always ends out of edit mode whatever its current state.
	 */
	public void resetEditBar(){
		playbarLayout.setVisibility(View.VISIBLE);
		editBar.setVisibility(View.GONE);	
		child.setEditing(false);
		setSelectAllChecked(false);
		setSelectedCount(0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the registrations made in onCreate.
		PlayerManager.getInstance().removeListener((PlayerManager.CollectionChangeListener) this);
		CollectionManager.getInstance();
		CollectionManager.unregisterListener(this);
	}
	
	/**
	 * Serves pages from the shared fragments list, with an empty string for every page title.
	 */
	private class FragmentListAdapter extends FragmentStatePagerAdapter {
		ArrayList<Fragment> fragments;
		public FragmentListAdapter(FragmentManager fm,Activity act, ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}
	
	/**
	 * Set by showPopup and read when diylayout2 is tapped; it stays empty until the first popup is
	 * shown.
	 */
	private String pendingPath = "";
	
	public void showPopup(String path) {
		popupWindow.showAtLocation((View) findViewById(R.id.all_layout), Gravity.BOTTOM, 0, 0);
		pendingPath = path;
	}

	@Override
	public void onDataChanged() {
		// child is null until initPager runs, which happens after the PlayerManager listener is
		// added, so each callback checks it first.
		if(child!=null){
			child.refreshList();
		}
	}

	@Override
	public void onStateChanged() {
		if(child!=null){
			child.resetAdapter();
		}
	}

	/**
	 * Uses the same toggle as updateEditBar; when the toggle switches edit mode off, the bars and
	 * selection state are reset.
	 */
	public void showEditBarIfSelected(){
		// Uses the same toggle as updateEditBar, but when editing turns off it calls resetEditBar,
		// which also forces the child's editing flag to false.
		if (viewPager.getCurrentItem() == 0) {
			if(child.toggleEditMode()){
				playbarLayout.setVisibility(View.GONE);
				editBar.setVisibility(View.VISIBLE);
			}else{
				resetEditBar();
			}
		}
	}

	@Override
	public void onFinished() {
		if (child != null) {
			child.reloadCollections();
		}
	}
}
