/*
 * Adapter for the editable list of saved radio stations: each row shows a name, a logo or
 * custom-station marker, and a checkbox that appears only in edit mode. The checkedStates list
 * runs parallel to collections, one Boolean per row by index, and is rebuilt to all-false whenever
 * the collection is replaced or reset. The owning screen toggles rows, selects all and counts or
 * reads the selection. markRefreshing opens a short window in which getView skips the costlier
 * binding steps, and a Handler message closes it.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.bean.CollectionBean;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CollectionEditAdapter extends BaseAdapter implements View.OnClickListener {
	
	/**
	 * The message code that ends the refreshing window; it is sent only by markRefreshing.
	 */
	protected static final int CLEAR_MESSAGE = 10;
	
	private Context context;
	
	private ArrayList<CollectionBean> collections;
	
	/**
	 * Must stay the same length as collections, because getView reads the entry at the same
	 * position it reads from collections.
	 */
	public ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();			//每项的check状态
	
	private boolean editMode = false;
	
	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that constructs
	 * the adapter, so construction has to happen on a Looper thread, normally the UI thread, for
	 * the delayed clear to run.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what == CLEAR_MESSAGE){
				refreshing = false;
			}
		}		
	};
	
	private boolean refreshing = false;
	
	/**
	 * Redraws the list in a lighter mode for 500 ms. Any pending clear is removed first, so
	 * repeated calls push the deadline back: calls at 0 ms and 300 ms leave refreshing true until
	 * 800 ms.
	 */
	public void markRefreshing(){
		
		refreshing = true;
		handler.removeMessages(CLEAR_MESSAGE);
		handler.sendEmptyMessageDelayed(CLEAR_MESSAGE, 500);
		
		// Calls the BaseAdapter implementation directly, so the redraw happens while refreshing is
		// already true.
		super.notifyDataSetChanged();
	}
	
	public CollectionEditAdapter(Context context, ArrayList<CollectionBean> collections) {
		
		this.context = context;		
		this.collections = collections;
		
		// A null list leaves checkedStates empty, and getCount then reports 0 rows.
		if(collections!=null){
			for(int index = 0; index < collections.size(); index++){
				
				checkedStates.add(false);
			}
		}
	}
	
	/**
	 * A null argument leaves the old checked states in place; getCount still returns 0, so they
	 * are never read. Does not call notifyDataSetChanged itself.
	 */
	public void setCollections(ArrayList<CollectionBean> collections)	{
		this.collections=collections;
		if(this.collections!=null){	
			checkedStates.clear();	
			for(int index = 0; index < this.collections.size(); index++){
				
				checkedStates.add(false);
			}
		}
		
	}
	
	@Override
	public int getCount() {
		return collections == null ? 0 : collections.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean; callers that need the bean must index
		// into their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CollectionBean collection = collections.get(position);
		CollectionViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.coll_radio_edit_item, null);
			holder = new CollectionViewHolder();
			holder.checkBox = (ImageView)convertView.findViewById(R.id.selectCheck);
			holder.headImage = (ImageView)convertView.findViewById(R.id.headImage);
			holder.nameView = (TextView)convertView.findViewById(R.id.radio_name);
			holder.markView = (TextView)convertView.findViewById(R.id.diy_mark);
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.layout);
		
			convertView.setTag(holder);
		} else {
			holder = (CollectionViewHolder)convertView.getTag();
		}
		
		// Reused row views keep the visibility from their last binding, so both branches set it
		// explicitly.
		if(editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
		}else {
			holder.checkBox.setVisibility(View.GONE);
		}
		
		//设置当前播放的名字颜色
		//当前正在播放的电台
		RadioData playingRadio = null;
		GeneralBaseData generalBaseData = PlayerManager.getInstance().getCurPlayData();
		
		// The playing station gets the highlight colour only when the player holds RadioData whose
		// url equals this row's url; otherwise, including when nothing is playing, the normal
		// title colour is used.
		if(generalBaseData instanceof RadioData){
			playingRadio = (RadioData)generalBaseData;		
			if(playingRadio.url.equals(collection.url)){
				
				holder.nameView.setTextColor(context.getResources().getColor(R.color.radio_check_text_color));
			} else {
				holder.nameView.setTextColor(context.getResources().getColor(R.color.comm_list_title_text));
			}
		}else{
			holder.nameView.setTextColor(context.getResources().getColor(R.color.comm_list_title_text));
		}
		
		// While markRefreshing's window is open, only checkbox visibility and name colour are
		// updated. The name, logo and check icon stay as the recycled view last had them.
		if(refreshing){
			return convertView;
		}
		
		if(CommUtils.isChineseLocale(context)) {//中文
			holder.nameView.setText(collection.ChannelName);
		}else {
		 	// In a non-Chinese locale the English name is used only when it is non-empty;
		 	// otherwise the row falls back to the Chinese name.
		 	if(collection.ChannelEnName.length() > 0) {
		 		holder.nameView.setText(collection.ChannelEnName);
			}else {
				holder.nameView.setText(collection.ChannelName);
			}
		}
		
		// Stations whose rid passes isValidRid show their logo with no trailing drawable. Any
		// other rid is treated as a custom station: it gets the custom-station image at the end of
		// the name and loads its head image through the play-state display options instead of a
		// logo URL.
		if(CommUtils.isValidRid(collection.rid)){
			holder.markView.setVisibility(View.GONE);
			holder.nameView.setCompoundDrawables(null, null, null, null);
			
			CommUtils.loadImageWithOptions(holder.headImage, collection.logo, SolteTroApplication.getAlbumRoundOption(context.getApplicationContext()));			
			
		}else{
			holder.markView.setVisibility(View.GONE);
			Drawable drawable = context.getResources().getDrawable(R.drawable.image_custom);
			// setCompoundDrawables draws a drawable with the bounds it already has, so the bounds
			// are set to its intrinsic minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			
			holder.nameView.setCompoundDrawables(null, null, drawable, null);

			ImageLoader.getInstance().displayImage("", holder.headImage, SolteTroApplication.getPlayStateOption(context));
			
		}
		
		if(checkedStates.get(position))	{
			CommUtils.setViewResource(holder.checkBox, R.drawable.comm_checkbox_checked);
		} else {
			CommUtils.setViewResource(holder.checkBox, R.drawable.comm_checkbox_unchecked);
		}
		
		return convertView;
	}

	
	private class CollectionViewHolder{
		ImageView checkBox;
		ImageView headImage;
		TextView nameView;
		TextView markView;
		RelativeLayout layout;
	} 
	
	/**
	 * Forwards the position to the host only when the context is a MineCollecionActivity.
	 */
	protected void onItemSelected(int position){
		
		if(context!=null&&context instanceof MineCollecionActivity){
				
			((MineCollecionActivity)context).setSelectedCount(position);
		}

	}
	
	@Override
	public void onClick(View v) {
		  
		
    }
    
	public void setEditMode(boolean editMode){
		
		this.editMode = editMode;
	}
	
	public boolean isEditMode(){
		
		return editMode;
	}
	
	public void setAllChecked(boolean allChecked){
		
		for(int i = 0; i < checkedStates.size(); i++){
			
			checkedStates.set(i, allChecked);
		}
	}
	
	/**
	 * Returns false at the first unchecked entry. An empty list returns true.
	 */
	public boolean isAllChecked(){
		
		boolean allChecked = false;
		
		for(int i = 0; i < checkedStates.size(); i++){
			
			if(!checkedStates.get(i)){
				
				return allChecked;
			}
		}
		
		allChecked = true;
		return allChecked;
	}
		
	/**
	 * Flips one row's state. The position must lie inside checkedStates.
	 */
	public void toggleChecked(int position){
		
		boolean checked = checkedStates.get(position);		
		checkedStates.set(position, !checked);
	}
	
	
	/**
	 * Logs every entry and returns the live list, not a copy, so changes by the caller affect what
	 * the adapter draws.
	 */
	public ArrayList<Boolean> getCheckedStates(){
		for(int i=0;i<checkedStates.size();i++){
			AppLog.logDebug("isDelete:getIsDelete"+i+"-"+checkedStates.get(i));
		}
		return checkedStates;
		
	}
	
	public int getCheckedCount(){
		int checkedCount = 0;
		for(int index = 0; index  <  checkedStates.size(); index++){
			if(checkedStates.get(index)){
			
				
				checkedCount++;
			}
		
		}
		return checkedCount;
	}

	/**
	 * Rebuilds checkedStates as all false, with one entry for each bean in collections, which must
	 * not be null here.
	 */
	public void resetChecked(boolean checked) {
	
		checkedStates.clear();
		for(int index = 0; index < collections.size(); index++){
			
			checkedStates.add(false);
		}
		
	}
	
}
