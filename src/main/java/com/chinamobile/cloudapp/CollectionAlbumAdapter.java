package com.chinamobile.cloudapp;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.PlaylistStore;
import cn.soltetro.utils.SubscribeRecordManager;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.bean.CollectionBean;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.imageloader.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * Adapter for the collected-album list, with edit (multi-select) and drag modes. selectedStates
 * holds one flag per item, and getView reads it unchecked, so every change to items must rebuild
 * it.
 */
public class CollectionAlbumAdapter extends BaseAdapter implements OnClickListener
{
    private ArrayList<CollectionBean> items;        // 当前列表内容
    private Context context;
    /**
     * Parallel to items: index i is the selected flag of items.get(i).
     */
    public ArrayList<Boolean> selectedStates = new ArrayList<Boolean>();// 存储记录点击状态
    private CheckBox selectAllCheckBox;
    private boolean editMode = false;                                   // 是否处于编辑状态
    private boolean dragMode = false;
    private SubscribeRecordManager cacheHelper = null;
    private int focusPosition = -1;
    private boolean needsRefresh = true;
    private boolean reorderable = false;
    /**
     * Working copy for drag reordering: moveItem edits this list, and restoreItems copies it back
     * into items.
     */
    private ArrayList<CollectionBean> backupList = new ArrayList<CollectionBean>();
    private boolean animEnabled = true;
    private int pendingPosition = -1;
    private int lastPosition = -1;
    
    public CollectionAlbumAdapter(Context context, ArrayList<CollectionBean> al,
    		CheckBox selectAllCheckBox)
    {
    	this.context = context;
    	this.items = al;
        this.selectAllCheckBox = selectAllCheckBox;
        // A null list leaves selectedStates empty; getCount then reports 0, so no rows are asked
        // for.
        if(items != null)
        {
        	for (int i = 0; i < items.size(); i++) 
            	selectedStates.add(false);	
        }
        if (cacheHelper == null) {
            cacheHelper = SubscribeRecordManager.getInstance();
        }
    }
    
    public int getCount() {
        return items == null ? 0 : items.size();
    }
    
    /**
     * If al is null the old flags stay, while getCount drops to 0.
     */
    public void setItems(ArrayList<CollectionBean> al) 
    {
    	this.items = al;
    	if(this.items != null) {
    		selectedStates.clear();
    		for (int i = 0; i < items.size(); i++) 
            	selectedStates.add(false);	
    	}
    }
    
    /**
     * Returns the position itself, not the bean; callers needing the bean must read items.
     */
    public Object getItem(int position) {
        return position;
    }
    
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(final int position, View convertView, ViewGroup parent)
    {
    	ViewHolder holder;
    	CollectionBean bean = items.get(position);
    	ImageLoaderHelper imageLoader = ImageLoaderHelper.getInstance(context);
        if (convertView == null) 
        {
    		convertView = LayoutInflater.from(context).inflate(R.layout.coll_album_edit_item, null);
    		holder = new ViewHolder();
            holder.selectCheck = (ImageView) convertView.findViewById(R.id.selectCheck);
            holder.headImage = (ImageView) convertView.findViewById(R.id.headImage);
            holder.dragImage = (ImageView) convertView.findViewById(R.id.drag_list_item_image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
    	}
        else
        	holder = (ViewHolder)convertView.getTag();
         	
        if (editMode)
        	holder.selectCheck.setVisibility(View.VISIBLE);
        else
        {
    		holder.layout.setContentDescription("进入专辑" + bean.ChannelName + "详情");
        	holder.selectCheck.setVisibility(View.GONE);
        }
        
        // Highlight the title when the album now playing has the same name as this row.
        BaseListData listData = PlayerManager.getInstance().getPlayList();
        if (listData instanceof AlbumChaptersListData 
                && ((AlbumChaptersListData)listData).album!= null
                && ((AlbumChaptersListData)listData).album.name.equals(bean.ChannelName)) {
            holder.title.setTextColor(context.getResources().getColor(R.color.radio_check_text_color));
        }
        else
        {
            holder.title.setTextColor(context.getResources().getColor(R.color.default_text_0));
        }
        
        imageLoader.displayImage(holder.headImage, bean.logo, SolteTroApplication.getAlbumRoundOption(context));
        CommUtils.setLimitedText(holder.title, bean.ChannelName, 0, 18);
        
        // Writes empty strings back onto the bean, so the subtitle never shows null and the time
        // is treated as missing.
        if (TextUtils.isEmpty(bean.newest_chap_name)) {
            bean.newest_chap_name = "";
            bean.newest_chap_time = "";
        }
        holder.subtitle.setText("最新节目："+ bean.newest_chap_name );
        AppLog.logTrace("last album ， " + bean.newest_chap_name + "--" +bean.newest_chap_time +"--" + CommUtils.toTimestamp(CommUtils.parseTime(bean.newest_chap_time)));
        if (!TextUtils.isEmpty(bean.newest_chap_time)) {
            holder.time.setText(CommUtils.formatRelativeTime(CommUtils.toTimestamp(CommUtils.parseTime(bean.newest_chap_time)),context));
        }
        else {
            holder.time.setText("");
        }
        
        // Only in edit mode; outside it the checkbox is hidden and its drawable is left as it was.
        if (selectedStates.get(position) && editMode)
        {
    		holder.layout.setContentDescription("取消选中专辑" + bean.ChannelName);
            CommUtils.setBackgroundResource((View) holder.selectCheck, R.drawable.comm_checkbox_checked);
        }
        else if(!selectedStates.get(position) && editMode)
        {
    		holder.layout.setContentDescription("选中专辑" + bean.ChannelName);
            CommUtils.setBackgroundResource((View) holder.selectCheck, R.drawable.comm_checkbox_unchecked);
        }
        
        if(dragMode)
            holder.dragImage.setVisibility(View.VISIBLE);
        else
            holder.dragImage.setVisibility(View.GONE);
        
        holder.selectCheck.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
				// Taps are ignored while dragging so a drag does not also toggle selection.
				if(!dragMode)
				{
					toggleSelection(position);  
					notifyDataSetChanged();
	                onSelectionCountChanged(getSelectedCount());
	                if(isAllSelected())
	                	selectAllCheckBox.setChecked(true);
	                else 
	                	selectAllCheckBox.setChecked(false);		
				}
			}
        });
        
        holder.layout.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
				if(!dragMode)
				{
					// position was captured when the view was bound; the list may have shrunk
					// since.
					if (items == null || position >= items.size())
		                return;
		            
					if(editMode)
					{
		            	toggleSelection(position);  
						notifyDataSetChanged();
		                onSelectionCountChanged(getSelectedCount());
		                if(isAllSelected())
		                	selectAllCheckBox.setChecked(true);
		                else 
		                	selectAllCheckBox.setChecked(false);
		            }
		            else if (items != null && items.size() > 0)
		            {
		            	// Opening an album also clears its stored chapter records and sets its
		            	// count to "0", which hides the badge on the next bind.
		            	ActivityNavigator.openAlbumById(context, items.get(position).url,items.get(position).rid);
		            	SubscribeRecordManager.getInstance().removeChapters(items.get(position).rid);
		            	items.get(position).RadioNum = "0";
		            	notifyDataSetChanged();
		            }	
				}
			}
        });
        
        holder.layout.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v) 
			{
				if(!dragMode && context instanceof MineCollectionAlbumActivity)
					((MineCollectionAlbumActivity) context).enterEditMode();
				// Returning true consumes the long press, so the click listener does not also
				// fire.
				return true;
			}
		});
        
        if (UserManager.getInstance().isLogin())
        {
        	// RadioNum "" means not counted yet, so load it in the background; "0" hides the
        	// badge; anything else is shown as is.
        	if(bean.RadioNum.equals(""))
        		loadRadioCount(holder.count, bean.rid, bean);
        	else if(bean.RadioNum.equals("0"))
        		holder.count.setVisibility(View.GONE);
        	else
        	{
        		holder.count.setVisibility(View.VISIBLE);
        		holder.count.setText(bean.RadioNum);
        	}
        }
        else
        	holder.count.setVisibility(View.GONE);
        return convertView;
    }
    
    private class ViewHolder
    {
    	ImageView headImage;
        ImageView selectCheck;
    	ImageView dragImage;
    	TextView count;
        TextView title;
        TextView subtitle;
        TextView time;
        RelativeLayout layout;
    }
    
    protected void showMorePopup(View v, final String url) {
        View view = LayoutInflater.from(context).inflate(R.layout.collection_more, null, false);
        final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        LinearLayout clickLayout = (LinearLayout) view.findViewById(R.id.click_layout);
        ImageView actionImg = (ImageView) view.findViewById(R.id.action_img);
        TextView actionText = (TextView) view.findViewById(R.id.action_text);

        // The menu toggles whether url is in the auto-download list; adding needs a login,
        // removing does not.
        if (PlaylistStore.getInstance().containsItem(url)) {
            CommUtils.setImageResource(actionImg,R.drawable.action_cancel);
            actionText.setText("取消自动下载");
        }
        else {
            CommUtils.setImageResource(actionImg,R.drawable.action_add);
            actionText.setText("自动下载更新");
        }
        
        clickLayout.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View arg0) 
            {
                if (PlaylistStore.getInstance().containsItem(url)) {
                    PlaylistStore.getInstance().removeItem(url);
                    popupWindow.dismiss();
                    notifyDataSetChanged();
                }
                else {
                    if (UserManager.getInstance().isLogin())
                    {
                        PlaylistStore.getInstance().addItem(url);
                        popupWindow.dismiss();
                        notifyDataSetChanged();
                    }
                    else
                    {
                        Toast.makeText(context, "您还没有登录哦，请先登录再添加", Toast.LENGTH_SHORT).show();
                        popupWindow.dismiss();
                    }
                }
            }
        });

        popupWindow.setOutsideTouchable(true);
        view.setFocusableInTouchMode(true);
        // Any key, including Back, closes the popup while it is showing.
        view.setOnKeyListener(new View.OnKeyListener() 
        {
            public boolean onKey(View v, int keyCode, KeyEvent event) 
            {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        view.setOnTouchListener(new OnTouchListener() 
        {
            public boolean onTouch(View v, MotionEvent event) 
            {
                // Returns false so the touch still reaches other handlers after the popup closes.
                if (popupWindow.isShowing()) 
                    popupWindow.dismiss();
                return false;
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(v, 0, 0);
    }
    
    /**
     * Does not call notifyDataSetChanged; the caller must refresh the list.
     */
    public void setAllSelected(boolean isAllSelected)
    {
        for(int i =0;i<selectedStates.size();i++)
            selectedStates.set(i, isAllSelected);
    }
    
    public void setEditMode(boolean mode) 
    {
    	editMode = mode;
    }

    public boolean isDragMode() 
    {
        return dragMode;
    }
    
    public void setDragMode(boolean mode) 
    {
        dragMode = mode;
    }
    
    /**
     * An empty list counts as all selected, so the select-all box gets checked.
     */
    public boolean isAllSelected()
    {
    	for(int i =0;i<selectedStates.size();i++)
        {
            if(selectedStates.get(i)==false)
            	return false;
        }
         return true;
    }
    
    /**
     * position must lie within selectedStates, or ArrayList throws.
     */
    public void toggleSelection(int position) {
         boolean selected = selectedStates.get(position);
         selectedStates.set(position, !selected);
    }
    
    public ArrayList<Boolean> getSelectionStates() 
    {
        for (int i = 0; i < selectedStates.size(); ++i) {
            AppLog.logDebug("isDelete:getIsDelete" +i+"-"+ selectedStates.get(i));
        }
        return selectedStates;
    }
    
    /**
     * Counts stored chapters for one album off the main thread and shows the result on the main
     * thread.
     */
    private class CountLoadTask extends AsyncTask<Object, Object, Object> {
        private TextView countView = null;
        
        @Override
        protected Object doInBackground(Object... params) {
            return fetchRadioCount(params);
        }
        
        @Override
        protected void onPostExecute(Object result) {
            showCount((String) result);
        }
        
        /**
         * params must be, in order: the TextView, the rid String and the CollectionBean, which may
         * be null.
         */
        protected String fetchRadioCount(Object... params) {
            String result = "";
            countView = (TextView) params[0];
            String rid = (String) params[1];
            CollectionBean bean = (CollectionBean) params[2];
            
            try {
                int count = cacheHelper.countChapters(rid);
                if (bean != null) {
                    // The bean keeps the exact count; only the returned text is capped: 42 gives
                    // "42", 150 gives "...".
                    bean.RadioNum = "" + count;
                }
                result = "" + (count < 100 ? count : "...");
            } catch (Exception e) {
                // On failure the bean keeps RadioNum "", so the count is requested again on the
                // next bind.
                result = "";
                e.printStackTrace();
            }

            return result;
        }
        
        protected void showCount(String msg) {
            if (msg.equals("0")) {
                // INVISIBLE, unlike the GONE used in getView, keeps the badge's space in the row.
                countView.setVisibility(View.INVISIBLE);
            } else {
                countView.setVisibility(View.VISIBLE);
                countView.setText(msg);
            }
        }
    }
    
    public void loadRadioCount(TextView count, String rid, CollectionBean bean) {
        CountLoadTask task = new CountLoadTask();
        task.execute(count, rid, bean);
    }
    
    // 获取被选中的条目数量
    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < selectedStates.size(); ++i) {
            if (selectedStates.get(i) == true) {
                count ++;
            }
        }
        return count;
    }
    
    /**
     * Reports the count only when hosted by MineCollectionAlbumActivity; other contexts get
     * nothing.
     */
    protected void onSelectionCountChanged(int total) {
        if (context == null) {
            return;
        }
        if(context instanceof MineCollectionAlbumActivity) {
        	((MineCollectionAlbumActivity)context).updateSelectCount(total);
        }
    }
    
    // 清除选中内容
    public void clearSelection(boolean resetlist) {
        selectedStates.clear();
        for (int i = 0; i < items.size(); i++) {
            selectedStates.add(false);
        }
    }
    
    public void setReorderable(boolean t) {
        reorderable = t;
    }
    
    public void setFocusPosition(int pos) {
        focusPosition = pos;
    }
    
    /**
     * Must be called before moveItem, which reads and edits backupList only.
     */
    public void backupItems() 
    {
        backupList.clear();
        for (int i = 0; i < items.size(); i++) {
            backupList.add(items.get(i));
        }
    }
    
    private int targetPosition;
    /**
     * Moves one item inside backupList by inserting before removing. With [A,B,C,D]: from 1 to 3
     * adds B at 4, then removes index 1, giving [A,C,D,B]; from 3 to 1 adds D at 1, then removes
     * index 4, giving [A,D,B,C].
     */
    public void moveItem(int from, int to) {
    	System.out.println(from + "--" + to);
        Object temp = getItemAt(from);
        System.out.println(from+ "========"+to);
        Log.d("ON", "startPostion ==== "+from);
        Log.d("ON", "endPosition ==== "+to);

        if (from < to) {
        	backupList.add(to+1, (CollectionBean)temp);
        	backupList.remove(from);
        } else {
        	backupList.add(to, (CollectionBean)temp);
        	backupList.remove(from+1);
        }
        
        // Only the working copy changed; restoreItems applies it to items.
        needsRefresh = true;
    }

    public Object getItemAt(int pos) {
        Object result = backupList.get(pos);
        return result;
    }

    public void setAnimEnabled(boolean enabled) {
        animEnabled = enabled;
    }
    
    public void setPendingPosition(int pos) {
        pendingPosition = pos;
    }
    public void setTargetPosition(int pos) {
    	targetPosition = pos;
    }
    public void setLastPosition(int pos) {
    	lastPosition = pos;
    }
    

    /**
     * Refills the same items object in place, so every holder of that reference sees the new
     * order. selectedStates is not touched, so flags stay by position.
     */
    public void restoreItems() {
        items.clear();
        for (CollectionBean item : backupList) {
            items.add(item);
        }
    }

    /**
     * Moves the view from its laid-out place to the absolute offset (fromX, fromY) in 100 ms;
     * fillAfter keeps it there once the animation ends.
     */
    public Animation createMoveInAnimation(int fromX, int fromY) {
        Animation inAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, 
            Animation.ABSOLUTE, fromX,
            Animation.RELATIVE_TO_SELF,0.0f,
            Animation.ABSOLUTE,fromY);
        inAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        inAnimation.setFillAfter(true);
        inAnimation.setDuration(100);
        // This replaces the interpolator set above; only acceleration applies.
        inAnimation.setInterpolator(new AccelerateInterpolator());
        return inAnimation;
    }

    /**
     * Moves the view from offset (toX, toY) back to its laid-out place in 100 ms.
     */
    public Animation createMoveOutAnimation(int toX, int toY) {
        Animation outAnimation = new TranslateAnimation(
            Animation.ABSOLUTE, toX,
            Animation.RELATIVE_TO_SELF, 0.0f, 
            Animation.ABSOLUTE, toY,
            Animation.RELATIVE_TO_SELF,  0.0f);
        outAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        outAnimation.setFillAfter(true);
        outAnimation.setDuration(100);
        // This replaces the interpolator set above; only acceleration applies.
        outAnimation.setInterpolator(new AccelerateInterpolator());
        return outAnimation;
    }
	@Override
	public void onClick(View v) {
	}
}
