/*
 * Lists the seven weekdays so the user can toggle which days the alarm repeats on, and returns the
 * choice as a bitmask. onCreate turns the incoming mask into per-day flags through
 * AlarmWeekUtil.maskToFlags and builds one WeekItem per day. The adapter shares the activity's
 * items and selectedDays lists, so a row click flips its item's flag and adds or removes that
 * day's index directly. The back key and the title's left button both call returnResult, which
 * converts selectedDays back into a mask and closes the screen.
 */
package cn.soltetro.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟重复设置
 *
 */
public class AlarmDateSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    /** 周数据列表 */
    private List<WeekItem> items = new ArrayList<AlarmDateSettingActivity.WeekItem>();
	/**
	 * Index 0 is Sunday and 6 is Saturday; these indices are the values stored in selectedDays and
	 * match the order of the mask flags.
	 */
	private String[] dayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	/**
	 * Indices of the checked days. They are kept in step with each item's selected flag and turned
	 * into the mask in returnResult.
	 */
	private List<Integer> selectedDays = new ArrayList<Integer>();
	//列表控件，控件适配器
    private ListView weekList;
    private WeekAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		 
		setContentView(R.layout.alarm_setting_date_activity);	
		loadWeeks();
		initTitleBar();
		initList();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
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
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    //初始化列表数据
    private void initList() {

        setTitle("闹钟设置");
        // Hides the second right-hand button of the inherited title bar.
        mRight2Btn.setVisibility(View.GONE);

        weekList = (ListView) findViewById(R.id.alarm_week_list);
        adapter = new WeekAdapter(getApplicationContext());
        // The adapter gets the same list object, so later flag changes show without copying.
        adapter.setItems(items);
        weekList.setAdapter(adapter);
    }
    
	private void loadWeeks() {
		// A "weeks" extra from the caller takes priority; without one, the saved mask is used.
		int weeks = getIntent().getIntExtra("weeks", AlarmPrefs.getWeeks(this));
		List<Boolean> selected = AlarmWeekUtil.maskToFlags(weeks);
		for (int i = 0; i < dayNames.length; i++) {
			WeekItem item = new WeekItem();
			item.label = "每" + dayNames[i];
            // A flag list shorter than seven leaves the missing days unselected; for example, five
            // flags leave Friday and Saturday off.
            if (i<= selected.size()-1) {
                item.selected = (boolean) selected.get(i);
            }

			if (item.selected) {
				selectedDays.add(i);
			}
			items.add(item);
		}
	}

	class WeekItem {
		public String label;
		public boolean selected = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		//返回
		case R.id.title_left_img:
			returnResult();
			break;
		default:
			break;
		}
	}
	
	private void refreshAdapter(){
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}
	
	private void returnResult(){
		// For example, selectedDays [1, 3] (Monday, Wednesday) is handed to weekListToMask to
		// build the mask.
		int weeks = AlarmWeekUtil.weekListToMask(selectedDays);
		Intent data = new Intent();
		data.putExtra("weeks", weeks);
		// The caller reads the mask from the "weeks" extra under result code 11101.
		setResult(11101, data);
		finish();
		// Plays the slide-out-right animation after finish.
		overridePendingTransition(R.anim.no_anim, R.anim.push_right_out);
	}
	
    ///////////// 按手机的后退键返回所选结果
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	returnResult();
        }
        // Returning true consumes every key press here, not only the back key.
        return true;
    }

	 /* 封装一个ViewHolder */
	class ItemHolder {
		public View layout;
		public TextView nameView;
		public ImageView selectView;
	}
	/* 自定义适配器，继承Baseadapter */
    public class WeekAdapter extends BaseAdapter {
        private List<WeekItem> items = new ArrayList<WeekItem>(); // 列表信息
        private Context context;

        public WeekAdapter(Context context) {
            this.context = context;
        }

        public void setItems(List<WeekItem> items) {
            this.items = items;
        }

        public int getCount() {
            // A null or empty list gives zero rows.
            return (items == null || items.size() == 0) ? 0 : items.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View view, ViewGroup parent) {
        	// Reads the activity's list rather than the adapter's field; after setItems both refer
        	// to the same list.
        	final WeekItem item = AlarmDateSettingActivity.this.items.get(position);
        	String name = item == null ? "" : item.label;
            name = name == null ? "" : name;

            ItemHolder holder = null;

            // 定义ViewHolder对象
            if (view == null) {
                // Inflates only when no recycled view is given; the holder stored in the tag saves
                // repeated lookups.
                view = LayoutInflater.from(this.context).inflate(R.layout.alarm_week_select_item, null, false);
                holder = new ItemHolder();
                holder.layout = view.findViewById(R.id.alarm_week_item_layout);
                holder.nameView = (TextView) view.findViewById(R.id.alarm_week_item_name);
                holder.selectView = (ImageView) view.findViewById(R.id.alarm_week_item_select);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }

            holder.nameView.setText(name);
            if (item.selected) {
            	holder.selectView.setVisibility(View.VISIBLE);
            } else {
            	holder.selectView.setVisibility(View.GONE);
            }
            // A boxed Integer makes remove(Object) delete the value, not the element at that
            // index; with [1, 3], removing Integer 3 deletes the 3, while remove(3) as an int
            // would be out of range.
            final Integer position2 = new Integer(position);
            // The listener is set again on each bind, so a recycled row toggles the item it now
            // shows.
            holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					item.selected = !item.selected;
					if (item.selected) {
						selectedDays.add(position2);
					} else {
						selectedDays.remove(position2);
					}
					// Redraws the rows so the check mark follows the new flag.
					refreshAdapter();
				}
			});
            return view;
        }
    }
}
