/*
 * Shows the "mine" menu entries, which open on tap or can be reordered by dragging in sort mode.
 * The adapter holds the list from MineItemManager, drop moves items inside that list, and leaving
 * sort mode writes it back through setItems. A guide image is shown on the first visit, tracked by
 * a preference flag, and again from the question button. Layout buttons send their clicks to
 * xmlClick.
 */
package com.chinamobile.cloudapp;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.dslv.DragSortListView;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.MineItemData;
import cn.soltetro.utils.MineItemManager;
import cn.soltetro.utils.PrefUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

public class MineMoreActivity extends BaseFragmentActivity implements DragSortListView.DragSortListener {
	private MineItemAdapter adapter;
	private DragSortListView dragListView;
	private TextView sortButton;
	private boolean sortMode = false;
	private ImageView guideView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_minemore);

		initViews();
	}

	private void initViews() {
		initTitleBar();
		
		setTitle("我的");
    	mRight2Btn.setVisibility(View.GONE);
    	
    	// The flag defaults to true and is cleared right after the guide is shown, so this
    	// automatic display happens only once.
    	boolean bShow = PrefUtils.getBoolean(this,"minemore_guide", true);
    	if (bShow){
			showGuide(bShow);
			PrefUtils.putBoolean(this, "minemore_guide", false);
    	}
    	
    	sortButton = (TextView) findViewById(R.id.sort);
        dragListView = (DragSortListView) findViewById(R.id.listView);
        dragListView.setDragSortListener(this);
        adapter = new MineItemAdapter();
        dragListView.setAdapter(adapter);
        setSortMode(false);
        
        dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				// Taps are ignored in sort mode so that dragging never triggers an item's action;
				// otherwise the item's own listener gets the row view.
				if (!sortMode) {
					adapter.getItemAt(pos).getClickListener().onClick(arg1);
				}
			}
		});
	}
	
	@Override 
	protected void onPause(){
	    super.onPause();
	}

	@Override 
	protected void onResume(){
	    super.onResume();
	}

	/**
	 * Holds the same list the manager returned, and drop changes it in place, so saving the order
	 * just passes this list back.
	 */
	private class MineItemAdapter extends BaseAdapter {
		private ArrayList<MineItemData> items = new ArrayList<MineItemData>();

		public MineItemAdapter() {
			this.items = MineItemManager.getInstance().getItems();
		}
		
		protected void setItems(ArrayList<MineItemData> items) {
			this.items = items;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return getItemAt(arg0);
		}
		
		public MineItemData getItemAt(int index) {
			return items.get(index);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Recycled rows are filled again in full, including the right-hand icon, which changes
		 * with the mode.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			
			if (view == null) {
				view = LayoutInflater.from(MineMoreActivity.this).inflate(R.layout.item_mine_more, null);
			}
			
			TextView itemText = (TextView) view.findViewById(R.id.item_text);
			MineItemData data = getItemAt(position);
			itemText.setText(data.getText());
			Drawable drawable = MineMoreActivity.this.getResources().getDrawable(data.getDrawableId());
			// Bounds are set by hand because setCompoundDrawables does not give a drawable any
			// size of its own.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			itemText.setCompoundDrawables(drawable, null, null, null);
			
			ImageView arraw = (ImageView) view.findViewById(R.id.sort);
			if (sortMode) {
				CommUtils.setDrawable(arraw, R.drawable.col_drag);
			} else {
				CommUtils.setDrawable(arraw, R.drawable.image_arraw_right);
			}
			
			return view;
		}
	}
	
	/**
	 * The question button shows the guide, and tapping the guide image hides it. The sort button
	 * saves the current order before leaving sort mode, then toggles the mode.
	 */
	public void xmlClick(View view) {
		switch (view.getId()) {
		case R.id.question:
			showGuide(true);
			break;
		case R.id.sort:
			if (sortMode) { //退出排序模式，保存项目顺序
				MineItemManager.getInstance().setItems(adapter.items);
			}

			setSortMode(!sortMode);
			break;
		case R.id.guide:
			showGuide(false);
			break;
		}
	}
	
	/**
	 * Does nothing if the mode is unchanged. Otherwise it updates the button text and drag state,
	 * and redraws rows so their icons swap between the drag handle and the arrow.
	 */
	private void setSortMode(boolean mode) {
		if (mode != sortMode) {
			sortMode = mode;
			
			sortButton.setText(sortMode ? "完成" : "排序");
			dragListView.setDragEnabled(sortMode);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void showGuide(boolean mode) {
		if (mode) {
			if (guideView == null) {
				guideView = (ImageView) findViewById(R.id.guide);
			}
			
			guideView.setVisibility(View.VISIBLE);
		} else {
			if (guideView != null) {
				guideView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Removes the item, then inserts it at the target index. Example: [A,B,C,D] with drop(0,2)
	 * becomes [B,C,D] and then [B,C,A,D].
	 */
	@Override
	public void drop(int from, int to) {
		final ArrayList<MineItemData> items = adapter.items;
		MineItemData data = items.get(from);
		items.remove(data);
		items.add(to, data);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void drag(int pos, int dir) {
		
	}

	@Override
	public void remove(int pos) {
		
	}
}
