/*
 * Lists the user's collected radio channels for the collection screen, with one selection flag per
 * row kept in a parallel Boolean list that must stay the same length as the data list. Edit mode
 * shows checkboxes and drag mode shows drag handles. In edit mode a tap toggles that row's flag,
 * redraws, reports the new count to the host activity and syncs the select-all checkbox. Outside
 * edit mode a tap plays the whole list from that row. Reordering works on a backup copy:
 * backupData copies the rows, moveItem shifts entries inside the copy, and restoreData writes the
 * copy back into the data list.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.bean.CollectionBean;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.imageloader.ImageLoaderHelper;

import java.util.ArrayList;

public class CollectionEditAdapter2 extends BaseAdapter implements OnClickListener {

    protected static final int DEFAULT_COUNT = 10;

    private ArrayList<CollectionBean> data;
    /**
     * Index i holds the checked state of data row i; getView reads it by position, so a shorter
     * list makes getView throw IndexOutOfBoundsException.
     */
    public ArrayList<Boolean> selection = new ArrayList<Boolean>();

    private boolean editMode = false;
    
    private boolean dragMode = false;
    private int dragPosition = -1;
    /**
     * Set to true by moveItem after each reorder of the backup list.
     */
    private boolean changed = true;
    private boolean editable =false;

    /**
     * Working copy used while dragging; it holds the same bean references as data, not copies of
     * the beans.
     */
    private ArrayList<CollectionBean> backupList = new ArrayList<CollectionBean>();

    private boolean animationEnabled = true;
    private int touchPosition = -1;
  
    private int dropPosition = -1;
    private Context context;
    
    private CheckBox selectAllBox;
    
    /**
     * With null data the selection list stays empty and getCount reports 0 rows.
     */
    public CollectionEditAdapter2(Context context, ArrayList<CollectionBean> data, CheckBox selectAllBox){
        this.context = context;
        this.data = data;
        this.selectAllBox = selectAllBox;
        if(data != null) {
            for(int i = 0 ; i < data.size() ; i++) {
                selection.add(false);
            }
        }
    }
    
    /**
     * 刷新显示
     */
    public void refresh() {
        super.notifyDataSetChanged();
    }
    
    /**
     * 设置数据
     * @param data
     */
    public void setData(ArrayList<CollectionBean> data) {
        this.data = data;
        if(this.data != null) {
            selection.clear();
            for(int i = 0 ; i < this.data.size() ; i++) {
                selection.add(false);
            }
        }
    }

    
    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    
    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the bean; callers that need the bean must index
        // the data list themselves.
        return position;
    }

    
    @Override
    public long getItemId(int position) {
        return position;
    }

    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final CollectionBean bean = data.get(position);
		ImageLoaderHelper lImageLoader = ImageLoaderHelper.getInstance(context);
    	CollectionViewHolder holder  ;
    	if(convertView == null) {
	        convertView = LayoutInflater.from(context).inflate(R.layout.coll_radio_edit_item, null);
	        holder = new CollectionViewHolder();
	        holder.selectCheck = (ImageView)convertView.findViewById(R.id.selectCheck);
	        holder.headImage = (ImageView)convertView.findViewById(R.id.headImage);
	        holder.dragImage = (ImageView)convertView.findViewById(R.id.drag_list_item_image);
	        holder.radioName = (TextView)convertView.findViewById(R.id.radio_name);
	        holder.diyMark = (TextView)convertView.findViewById(R.id.diy_mark);
	        holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.layout);
	        convertView.setTag(holder);
	
    	} else {
    		holder = (CollectionViewHolder)convertView.getTag();
    	}
    	
        if(editMode) { // 编辑模式  显示  选择框
            holder.selectCheck.setVisibility(View.VISIBLE);
        } else {
            holder.selectCheck.setVisibility(View.GONE);
        }
      
        
        
				// Highlights the row whose url equals the url of the radio item now playing; any
				// other item type, or no match, gets the normal title colour.
				GeneralBaseData item = PlayerManager.getInstance()
						.getCurPlayData();
				if (item instanceof RadioData) {
					if (((RadioData) item).url.equals(bean.url)) {
						holder.radioName.setTextColor(context.getResources().getColor(
								R.color.radio_check_text_color));
					} else {
						holder.radioName.setTextColor(context.getResources().getColor(
								R.color.comm_list_title_text));
					}
				} else {
					holder.radioName.setTextColor(context.getResources().getColor(
							R.color.comm_list_title_text));
				}
        
      
        // In a Chinese locale the Chinese name is used; otherwise the English name is used when it
        // is non-empty, falling back to the Chinese name.
        if(CommUtils.isChineseLocale(context)) {
            holder.radioName.setText(bean.ChannelName);
        } else if(bean.ChannelEnName.length() > 0){
            holder.radioName.setText(bean.ChannelEnName);
        } else {
            holder.radioName.setText(bean.ChannelName);
        }
		
        
        
		// Rows whose rid fails isValidRid get a custom icon after the name and no logo (an empty
		// image address). Valid rows show bean.logo instead.
		if (!CommUtils.isValidRid(bean.rid)) {
			holder.diyMark.setVisibility(View.GONE);
			Drawable rightDrawable = context.getResources().getDrawable(
					R.drawable.image_custom);
			// setCompoundDrawables draws the drawable within its set bounds, so the bounds must be
			// set first or the icon has no size.
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
					rightDrawable.getMinimumHeight());
			holder.radioName.setCompoundDrawables(null, null, rightDrawable, null);
			
			lImageLoader.displayImage(holder.headImage, "", SolteTroApplication.getAlbumRoundOption(context));
		} else {
			holder.diyMark.setVisibility(View.GONE);
			// Clears the icon because a recycled row view may still carry the custom icon from
			// another row.
			holder.radioName.setCompoundDrawables(null, null, null, null);
			lImageLoader.displayImage(holder.headImage, bean.logo, SolteTroApplication.getAlbumRoundOption(context));
		}
        
        if(selection.get(position)) {
        	CommUtils.setViewImage(holder.selectCheck, R.drawable.comm_checkbox_checked);
        } else {
        	CommUtils.setViewImage(holder.selectCheck, R.drawable.comm_checkbox_unchecked);
        }

        if(dragMode) {
            holder.dragImage.setVisibility(View.VISIBLE);
        } else {
            holder.dragImage.setVisibility(View.GONE);
        }
      
        
        // Listeners are rebuilt on every bind so they capture this call's position and bean rather
        // than those of the row the view last showed.
        holder.selectCheck.setOnClickListener(new OnClickListener() {

            
            public void onClick(View v) {
        		// Checkbox taps are ignored while rows can be dragged.
        		if(!dragMode) {
                    toggleItem(position);
                    notifyDataSetChanged();
                    notifyActivityItemChanged(getSelectedCount());
                    if(isAllSelected()) {
                    	selectAllBox.setChecked(true);
                    }else {
                    	selectAllBox.setChecked(false);
                    }
        		}
            }
        });
        
    	// For rows with an invalid rid, a long press outside edit and drag mode opens the
    	// activity's popup for that rid; this path casts context to MineCollecionActivity without
    	// checking. Returning true marks the long press as handled, so a click does not follow it.
    	if(!CommUtils.isValidRid(bean.rid) ){
    		holder.itemLayout.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if(!dragMode){
						if(!editMode){
							((MineCollecionActivity)context).showPopup(bean.rid);
						}
					}
	                return true;
				}
			});
    	} else {
    		holder.itemLayout.setOnLongClickListener(new OnLongClickListener() {
				
    			@Override
    			public boolean onLongClick(View v) {
    				// Rows with a valid rid ask the activity to show its edit bar, and only when
    				// the context is that activity.
    				if (!dragMode && context instanceof MineCollecionActivity) {
    					((MineCollecionActivity) context).showEditBarIfSelected();
    				}
    				return true;
    			}
    		});
    	}
		holder.itemLayout.setOnClickListener(new OnClickListener() {

			
			public void onClick(View v) {
				// The do/while(false) block lets each guard break out and skip the remaining
				// steps.
				do {
					if (dragMode) {
						break;
					}

					// Guards against a stale position after the data list shrank but before the
					// list view redrew.
					if (data == null || position >= data.size()) {
						break;
					}
					if (editMode) {
						toggleItem(position);
						notifyDataSetChanged();
						notifyActivityItemChanged(getSelectedCount());
						if (isAllSelected()) {
							selectAllBox.setChecked(true);
						} else {
							selectAllBox.setChecked(false);
						}
					} else {
						// Converts every row into a RadioData so the player gets the full list and
						// starts at the tapped index: tapping row 2 of 5 opens a 5-item list at
						// index 2.
						if (data != null && data.size() > 0) {
							RadioListData radioListData = new RadioListData();
							for (int j = 0; j < data.size(); j++) {
								RadioData r = data.get(j)
										.convertCollection2RadioData();
								radioListData.mList.add(r);
							}
							ActivityNavigator.openPlayPageChecked(context,
									radioListData, position,  v, true);
						}
					}
				} while (false);
			}
		});
        return convertView;
    }
    
    /**
     * Reports the count only when the context is the collection activity; any other host is not
     * told.
     */
    protected void notifyActivityItemChanged(int selectedCount) {
    	if(context != null && context instanceof MineCollecionActivity) {
        	((MineCollecionActivity) context).setSelectedCount(selectedCount);
        }
        
    }

    
    /**
     * Unused by the rows, which attach their own listeners in getView.
     */
    public void onClick(View view) {
    }
    
    private class CollectionViewHolder {
    	RelativeLayout itemLayout;
        ImageView selectCheck;
        ImageView headImage;
        ImageView dragImage;
        TextView radioName;
        TextView diyMark;
    }
    
    /**
     * 设置编辑模式
     * @param b
     */
    public void setEditMode(boolean b){
        editMode = b;
    }
    
    /**
     * 获取编辑模式
     * @return
     */
    public boolean getEditMode(){
        return editMode;
    }
    
    /**
     * 设置移动模式
     * @param b
     */
    public void setDragMode(boolean b) {
        dragMode = b;
    }
    
    /**
     * 获取移动模式
     * @return
     */
    public boolean getDragMode() {
        return dragMode;
    }
    
    /**
     * 设置全部选择或者全部取消
     * @param b
     */
    public void selectAll(boolean b) {
        // Changes flags only; the views, the selected count and the select-all box are not updated
        // here.
        for(int i = 0 ; i < selection.size() ; i++) {
            selection.set(i, b);
        }
    }
    
    /**
     * 是否全选中
     * @return
     */
    public boolean isAllSelected() {
    	// Returns false at the first unchecked flag: [true, false] stops at index 1. An empty
    	// selection list returns true.
    	boolean b = false;
        for(int i = 0 ; i < selection.size() ; i++) {
            if(!selection.get(i)) {
            	return b;
            }
        }
        b = true;
        return b;
    }
    
    /**
     * 个别选中
     * @param position
     */
    public void toggleItem(int position){
        // Flips one flag; the position must be within the selection list.
        boolean isChecked = selection.get(position);
        selection.set(position, !isChecked);
    }
    
    /**
     * 选中的item
     * @return
     */
    public ArrayList<Boolean> getSelection() {
    	// Logs each flag, then returns the live list, so changes made by the caller alter this
    	// adapter's state.
    	for(int i = 0 ; i < selection.size() ; i++) {
    		AppLog.logDebug("isDelete:getIsDelete"+i+"-"+selection.get(i));
        }
    	
        return this.selection;
    }
    
    public int getSelectedCount() {
        int count = 0;
        for(int i = 0 ; i < selection.size() ; i++) {
        	if(selection.get(i)) {
        		count++;
        	}
        }
        return count;
    }
    
    /**
     * 清除选中，全部置为不选不中
     * @param b
     */
    public void clearSelection(boolean b) {
    	selection.clear();
        for(int i = 0 ; i < data.size() ; i++) {
            selection.add(false);
        }
    }   
    
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
    
    public void setDragPosition(int dragPosition) {
    	this.dragPosition = dragPosition;
    }
    
    
    /**
     * Must run before moveItem and restoreData; otherwise they work on an empty or outdated copy.
     */
    public void backupData() {
        backupList.clear();
        for (int i = 0; i < data.size(); i++) {
            backupList.add(data.get(i));
        }
    }
    
    // 在备份列表中把条目从 start 移到 end
    public void moveItem(int start, int end) {
		// Inserting before removing keeps the indices predictable. With [A,B,C,D], moving 1 to 3
		// adds B at 4, giving [A,B,C,D,B], then removes index 1, giving [A,C,D,B]. Moving 3 to 1
		// adds D at 1, giving [A,D,B,C,D], and the old D has shifted to 4, so index 4 is removed,
		// giving [A,D,B,C].
		System.out.println(start + "--" + end);
		Object backupItem = getBackupItem(start);
		System.out.println(start + "========" + end);
		Log.d("ON", "startPostion ==== " + start);
		Log.d("ON", "endPosition ==== " + end);
		if (start < end) {
			backupList.add(end + 1, (CollectionBean) backupItem);
			backupList.remove(start);
		} else {
			backupList.add(end, (CollectionBean) backupItem);
			backupList.remove(start + 1);
		}
		changed = true;
    }
    
    public Object getBackupItem(int position) {
        return backupList.get(position);
    }
    
    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }
    
    public void setTouchPosition(int touchPosition) {
        this.touchPosition = touchPosition;
    }
    
    private int position;
    public void setPosition(int position) {
    	this.position = position;
    }
    
    public void setDropPosition(int dropPosition) {
    	this.dropPosition = dropPosition;
    }
    
    /**
     * Overwrites the data list in place, so any holder of the same list sees the new order. The
     * flags are not reordered. An empty backup empties the list.
     */
    public void restoreData() {
        data.clear();
        for (CollectionBean object : backupList) {
            data.add(object);
        }
    }
    
    public Animation createSlideInAnimation(int beginX, int beginY) {
        // Moves the view from its own place to the absolute offset (beginX, beginY) over 100 ms
        // and keeps it there. The later setInterpolator call replaces the first, so the motion
        // accelerates.
        TranslateAnimation animation1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, beginX,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, beginY);
        animation1.setInterpolator(new AccelerateDecelerateInterpolator());
        animation1.setFillAfter(true);//设置动画结束后保留结束状态
        animation1.setDuration(100); //动画播放持续时间（单位：ms）
        animation1.setInterpolator(new AccelerateInterpolator()); //为动画设置加速器
        return animation1;
    }
    
    public Animation createSlideOutAnimation( int endX, int endY) {
        // Moves from the absolute offset (endX, endY) back to the view's own place over 100 ms; as
        // above, the accelerate interpolator is the one in effect.
        TranslateAnimation animation2 = new TranslateAnimation(
                Animation.ABSOLUTE, endX,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, endY,
                Animation.RELATIVE_TO_SELF, 0);
        animation2.setInterpolator(new AccelerateDecelerateInterpolator());
        animation2.setFillAfter(true);//设置动画结束后保留结束状态
        animation2.setDuration(100); //动画播放持续时间（单位：ms）
        animation2.setInterpolator(new AccelerateInterpolator()); //为动画设置加速器
      
        return animation2;
    }
}
