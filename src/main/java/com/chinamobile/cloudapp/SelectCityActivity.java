/*
 * Lets the user choose a city from an expandable letter-grouped list, three history entries,
 * hot-city buttons, a GPS row or a search overlay. onCreate builds the views, then starts a
 * background thread. That thread fills SelectCityAdapter from a serialized asset, or from the
 * built-in city string if the asset can't be read, and posts message 1000. The main thread then
 * attaches and expands the list. Every choice ends in saveCity, which stores the city in
 * LocationHelper and closes the screen. The same handler receives location updates and redraws the
 * GPS row from LocationItem.
 */
package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.LocationHelper;

import com.chinamobile.cloudapp.SelectCityAdapter.dataHolder;
import com.chinamobile.cloudapp.SelectCityAdapter.dataSave;
import com.chinamobile.cloudapp.bean.LocationItem;
import com.chinamobile.cloudapp.layout.LayoutIndexes;
import com.chinamobile.cloudapp.layout.LayoutSearch;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.sina.weibo.sdk.register.mobile.PinyinUtils;

import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings({ "deprecation", "unused" })
public class SelectCityActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener {
	private TextView resultText;
	private TextView gpsText;
	private ExpandableListView cityListView;
	private SelectCityAdapter cityAdapter;
	private LayoutSearch searchLayout;
	private LayoutIndexes indexLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		initViews();
		// initViews must finish first because fillCityList uses cityAdapter and searchLayout, both
		// created there. The adapter is attached to the list only later, on message 1000.
		new Thread(new Runnable() {

			@Override
			public void run() {
				fillCityList();
				handler.sendEmptyMessage(1000);
			}
		}).start();
	}

	private dataSave loadSavedCities() {
		InputStream caches;
		dataSave save = null;
		try {
			// Any IOException, such as a missing asset, is printed and yields null, which makes
			// fillCityList build the groups from scratch.
			caches = getResources().getAssets().open("_cityDatas_");
			save = (dataSave) CommUtils.readObject(caches);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return save;
	}

	@SuppressWarnings("unchecked")
	private void fillCityList() {
		dataSave save = loadSavedCities();
		if (save != null) {
			AppLog.logTrace("list- save != null");
			// The saved map, keys and holder list become the adapter's state exactly as they are.
			cityAdapter.setData(save.hashMap, save.keys, save.holders);
		} else
			cityAdapter.buildGroups();
		// The search overlay works on the flat holder list, not on the grouped map.
		searchLayout.setData(cityAdapter.getHolders(), this);
	}

	private void initViews() {
		mCurActivityShowMenu.add(Integer.valueOf(R.id.menu_exit));
		initTitleBar();
		setTitle("选择城市");
		resultText = (TextView) findViewById(R.id.resultText);
		cityListView = (ExpandableListView) findViewById(R.id.listView);

		View headView = LayoutInflater.from(this).inflate(
				R.layout.head_select_city, null);
		TextView his0 = (TextView) headView.findViewById(R.id.city_his_0);
		TextView his1 = (TextView) headView.findViewById(R.id.city_his_1);
		TextView his2 = (TextView) headView.findViewById(R.id.city_his_2);

		// Indexes 0 to 2 are read directly, so getHistory must return at least three entries.
		String[] citys = LocationHelper.getHistory(this);
		his0.setText(citys[0]);
		his1.setText(citys[1]);
		his2.setText(citys[2]);

		indexLayout = (LayoutIndexes) findViewById(R.id.indexLayout);
		indexLayout.setOnIndexListener(new LayoutIndexes.IndexChangeListener() {

			@Override
			public void onIndexEnd() {
			}

			@Override
			public void onIndexSelected(String selectIndex) {
				// indexOfGroup gives -1 for a letter that has no group.
				int index = cityAdapter.indexOfGroup(selectIndex);
				if (index >= 0 || selectIndex.equals("热门")) {
					cityListView.setSelectedGroup(index);
				}
			}

			@Override
			public void onIndexStart() {
			}
		});
		// Added before the adapter is set on message 1000, so the header row sits above the first
		// group.
		cityListView.addHeaderView(headView);
		cityAdapter = new SelectCityAdapter(this);
		searchLayout = (LayoutSearch) findViewById(R.id.layoutSearch);
		cityListView.setOnChildClickListener(this);
	}

	public void xmlClick(View view) {
		switch (view.getId()) {

		case R.id.city_his_0:
		case R.id.city_his_1:
		case R.id.city_his_2:
		case R.id.city_hot_0:
		case R.id.city_hot_1:
		case R.id.city_hot_2:
		case R.id.city_hot_3:
		case R.id.city_hot_4:
		case R.id.city_hot_5:
		case R.id.city_hot_6:
		case R.id.city_hot_7:
		case R.id.city_hot_8:
			// History and hot-city buttons carry the city name as their text; an empty label is
			// ignored.
			String addr = ((TextView) view).getText().toString();
			if (!TextUtils.isEmpty(addr))
				saveCity(addr);
			break;
		case R.id.gps:
			// While a fix is in progress, the tap does nothing. The failure text is compared
			// against exactly what refreshGpsText builds, so the two strings must stay identical.
			if (gpsText.getText().toString().contains("定位中...")) {
			} else if (gpsText.getText().toString()
					.equals("GPS定位：定位失败，点击再次尝试")) {
				showGpsLocating();
				startGpsLocation();
			} else {
				// Any other GPS row text means a located city, and an empty string is passed to
				// LocationHelper.setCity.
				saveCity("");
			}
			break;
		case R.id.resultText :
			searchLayout.showSearch();
		}
	}

	private void startGpsLocation() {
		// This activity's handler receives the location callbacks, which the -1, 0 and
		// LOCATION_MSG cases handle.
		new com.chinamobile.cloudapp.LocationHelper(this, handler).startLocation();
	}

	private void saveCity(String city) {
		LocationHelper.setCity(city);
		ActivityNavigator.finishActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			// -1, 0 and 800 all redraw the GPS row from LocationItem. This handler is also passed
			// to the location helper.
			switch (msg.what) {
			case -1:
			case 0:
			case com.chinamobile.cloudapp.LocationHelper.LOCATION_MSG:
				refreshGpsText();
				break;
			case 1000:
				cityListView.setAdapter(cityAdapter);
				// Groups are expanded one by one after the adapter is set, so the list opens fully
				// expanded.
				for (int i = 0; i < cityAdapter.getGroupCount(); i++) {
					cityListView.expandGroup(i);
				}
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each return, so the GPS row and the search hint follow any city change made
		// in the meantime.
		refreshGpsText();
		updateSearchHint();
	}
	
	private void updateSearchHint(){
		String city = CommUtils.getCurrentCity();
		String pinyin = PinyinUtils.getInstance(this).getPinyin(city);
		// The hint reads the city name, a backslash, then its pinyin.
		resultText.setHint(city + "\\" + pinyin);
	}

	private void showGpsLocating() {
		StringBuilder sb = new StringBuilder();
		sb.append("GPS定位：");
		sb.append("定位中...");
		// Offset 6 is the length of the prefix "GPS定位：", so the colour span covers only the text
		// after it. For "GPS定位：定位中..." the span runs from 6 to 12.
		SpannableString _sb = CommUtils.getColorText(sb, 6, sb.length(),
				R.color.default_text_2);
		gpsText.setText(_sb);
	}

	private void refreshGpsText() {
		// gpsText is assigned only here, so it is found on first use, which can be the onResume
		// call.
		if (gpsText == null) {
			gpsText = (TextView) findViewById(R.id.gps);
		}
		StringBuilder sb = new StringBuilder();
		sb.append("GPS定位：");
		String city = LocationItem.getInstance().getCity();
		// An empty city from LocationItem produces the failure text that xmlClick treats as a
		// retry request.
		sb.append(TextUtils.isEmpty(city) ? "定位失败，点击再次尝试" : city);
		SpannableString _sb = CommUtils.getColorText(sb, 6, sb.length(),
				R.color.default_text_2);
		gpsText.setText(_sb);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The tag is the dataHolder set by SelectCityAdapter.getChildView; rows without such a tag
		// are ignored.
		Object object = v.getTag();
		if (object != null && object instanceof dataHolder) {
			dataHolder dHolder = (dataHolder) object;
			resultText.setText(dHolder.text + "\\" + dHolder.pinyin);
			saveCity(dHolder.text);
		}
		// Returning false leaves the click unconsumed; saveCity has already started closing the
		// screen.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object object = view.getTag();
		if (object != null && object instanceof dataHolder) {
			dataHolder dHolder = (dataHolder) object;
			resultText.setText(dHolder.text + "\\" + dHolder.pinyin);
			saveCity(dHolder.text);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open search overlay, and only leaves the screen when the overlay is
		// hidden.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& searchLayout.getVisibility() == View.VISIBLE) {
			searchLayout.hideSearch();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
