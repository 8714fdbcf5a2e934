package com.chinamobile.cloudapp.alarm;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

import java.util.ArrayList;

/**
 * 预约电台: the scheduled playbacks (AlarmScheduler2), each with its start time and channel and a
 * switch that turns it on or off. Tapping one edits it in SetAlarm; the button adds a new one.
 */
public class SolteTroClockPlay extends BaseSecondFragmentActivity {

	private final ArrayList<Alarm> alarms = new ArrayList<Alarm>();
	private AlarmAdapter adapter;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		Button addButton = new Button(this);
		addButton.setText("添加预约");
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SolteTroClockPlay.this, SetAlarm.class));
			}
		});
		root.addView(addButton);

		emptyText = new TextView(this);
		emptyText.setText("暂无预约");
		root.addView(emptyText);

		ListView listView = new ListView(this);
		adapter = new AlarmAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SolteTroClockPlay.this, SetAlarm.class);
				intent.putExtra(SetAlarm.EXTRA_ALARM_ID, alarms.get(position).alarmId);
				startActivity(intent);
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadAlarms();
	}

	private void loadAlarms() {
		alarms.clear();
		Cursor cursor = AlarmScheduler2.getAlarmsCursor(getContentResolver());
		if (cursor != null) {
			while (cursor.moveToNext()) {
				alarms.add(new Alarm(cursor));
			}
			cursor.close();
		}
		emptyText.setVisibility(alarms.size() == 0 ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private class AlarmAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return alarms.size();
		}

		@Override
		public Object getItem(int position) {
			return alarms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return alarms.get(position).alarmId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Alarm alarm = alarms.get(position);
			LinearLayout row = new LinearLayout(SolteTroClockPlay.this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			TextView text = new TextView(SolteTroClockPlay.this);
			text.setText(AlarmScheduler.padTwoDigits(Integer.toString(alarm.hour)) + ":"
					+ AlarmScheduler.padTwoDigits(Integer.toString(alarm.minutes)) + "  " + alarm.getLabel(SolteTroClockPlay.this));
			row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			CheckBox enabledCheck = new CheckBox(SolteTroClockPlay.this);
			enabledCheck.setChecked(alarm.enabled);
			enabledCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					AlarmScheduler2.enableAlarm(SolteTroClockPlay.this, alarm.alarmId, isChecked);
					alarm.enabled = isChecked;
				}
			});
			row.addView(enabledCheck);
			return row;
		}
	}
}
