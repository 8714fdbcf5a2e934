/*
 * Runs the alarm settings screen: the on/off switch, the repeat days and time, a paged
 * three-per-row list of rings fetched through StarAlarmClockProtocol, and a header for the chosen
 * ring. initData fills alarmList from any data the protocol already holds and builds currentAlarm
 * from AlarmPrefs; refreshList asks for a page, and messageHandler replaces or extends alarmList
 * before refreshUi rebinds the adapter. Tapping a tile selects it and previews it;
 * confirmSelection makes it currentAlarm, keeps the previous ring in pendingAlarm, and either
 * saves it at once or queues a download whose onStatusChanged callback saves or reverts it. Play
 * icons are always recomputed from AlarmRingManager's current URL in refreshPlayState.
 */
package cn.soltetro.alarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.alarm.download.DownloadFiles;
import cn.soltetro.alarm.download.DownloadItem;
import cn.soltetro.alarm.download.DownloadListener2;
import cn.soltetro.alarm.download.DownloadManager2;
import cn.soltetro.protocol.MoreData;
import cn.soltetro.protocol.StarAlarmClockData;
import cn.soltetro.protocol.StarAlarmClockProtocol;
import cn.soltetro.protocol.StarAlarmData;
import cn.soltetro.protocol.StarAlarmParaData;
import cn.soltetro.utils.ActivityNavigator;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AlarmSettingActivity extends BaseFragmentActivity implements
		OnClickListener, DownloadListener2 {
	private FrameLayout listLayout;
	private CustomLoadView loadView;

	private TextView timeText;
	private TextView dateText;

	private ImageView optionSwitch;
	/**
	 * Mirrors the option stored in AlarmPrefs; onClick flips it and writes it back at once.
	 */
	private boolean alarmEnabled;

	private ImageView timeToButton;

	private TextView confirmText;

	private ListView listView;
	/**
	 * Holds a reference to alarmList rather than a copy, so refreshUi must call setItems again
	 * whenever alarmList is reassigned.
	 */
	private RingAdapter adapter;

	private View footerView;

	/**
	 * A non-empty id here means another page can be fetched, and refreshUi shows the footer only
	 * in that case.
	 */
	private MoreData moreData;

	/**
	 * On a first-page load, index 0 holds the built-in default ring added by insertDefaultItem.
	 */
	private List<StarAlarmData> alarmList = new ArrayList<StarAlarmData>();

	/**
	 * 协议
	 */
	private StarAlarmClockProtocol protocol;

	/**
	 * Shared from AlarmClockManager; this activity registers as its listener in initData and
	 * clears it in onDestroy.
	 */
	private DownloadManager2 downloadManager;

	/**
	 * 图片加载选项
	 */
	private DisplayImageOptions imageOptions;

	private ProgressBar headProgress;
	private ImageView headImage;

	private ImageView headPlayButton;
	/**
	 * Drawable shown on the header play button: ring_stop while the current ring is playing,
	 * ring_play otherwise.
	 */
	private int headPlayIcon = R.drawable.ring_play;

	private TextView nameText;

	/**
	 * Ring shown in the header; built from AlarmPrefs at start and replaced by confirmSelection.
	 */
	private StarAlarmData currentAlarm;

	/**
	 * The ring that was current before the last confirmation, restored by revertToPending if its
	 * replacement fails to download.
	 */
	private StarAlarmData pendingAlarm;

	/**
	 * 处理数据刷新与播放状态消息
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case StarAlarmClockProtocol.MSG_WHAT_OK:
			case StarAlarmClockProtocol.MSG_WHAT_DATA_NOT_CHANGE:
				// loadView state codes used in this class: 0 when a first-page request starts, 1
				// after a failure with nothing listed, 2 once items exist, and 3 when a response
				// arrives.
				loadView.setState(3);
				if (protocol != null) {
					Object para = protocol.getParam();
					// pno stays 1 when the request had no params or pno does not parse, so such a
					// response replaces the list instead of extending it.
					int pno = 1;
					if (para != null) {
						try {
							pno = Integer.parseInt(((StarAlarmParaData) para).pno);
						} catch (Exception e) {
						}
					}
					StarAlarmClockData data = protocol.getStarAlarmData();
					if (data != null) {
						// Later pages are appended; page 1 replaces the list and puts the default
						// ring back at index 0.
						if (pno > 1) {
							alarmList.addAll(data.getStarData());
						} else {
							alarmList = data.getStarData();
							insertDefaultItem();
						}
						moreData = data.getMoreData();

					}
					refreshUi();
				}
				break;
			case StarAlarmClockProtocol.MSG_WHAT_FAIL:
				// The failure state is shown only when the list is empty; otherwise the rows
				// already loaded stay visible and only the toast appears.
				if (alarmList.size() == 0) {
					loadView.setState(1);
				}
				refreshUi();
				Toast toast = Toast.makeText(getApplicationContext(), "无法连接网络",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			// AlarmRingManager posts MSG_STOPPED to this handler, which is handed to every play
			// call here, so the icons can be reset.
			case AlarmRingManager.MSG_STOPPED:
				refreshPlayState();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_setting_activity);
		// The order matters: initData must build currentAlarm and alarmList before initViews binds
		// them, initImageOptions must run before updateHeadView uses imageOptions, and refreshList
		// needs the loadView that initViews creates.
		initData();
		initImageOptions();
		initTitleBar();
		initViews();
		updateSwitchIcon();
		refreshList(true);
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
		// Re-read on every resume so values changed in AlarmTimeSettingActivity appear on return.
		updateTimeText();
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
		// Undoes the setup in initData: the handler is dropped, pauseAndResume pairs with
		// rememberPlaying, and the download listener is cleared.
		AlarmRingManager.getInstance().removeHandler(messageHandler);
		AlarmRingManager.getInstance().pauseAndResume();
		downloadManager.clearListener();
	}

	private void initData() {
		AlarmRingManager.getInstance().rememberPlaying();
		downloadManager = AlarmClockManager
				.getInstance(getApplicationContext()).getSettings();
		downloadManager.setListener(this);
		alarmEnabled = AlarmPrefs.getOption(this);
		StarAlarmParaData para = new StarAlarmParaData();
		para.pno = String.valueOf(1);
		// Constructed with page 1 params; any data it already holds is shown right away, before
		// refreshList asks the network for page 1.
		protocol = new StarAlarmClockProtocol(null, para, messageHandler,
				AlarmSettingActivity.this, true);
		protocol.setShowWaitDialogState(false);
		StarAlarmClockData data = protocol.getStarAlarmData();
		if (data != null) {
			// alarmList is still empty here, so the default ring ends up at index 0 followed by
			// the protocol's rings.
			insertDefaultItem();
			alarmList.addAll(data.getStarData());
			moreData = data.getMoreData();
		}
		loadDefaultAlarm();
	}

	/**
	 * reset forces page 1; otherwise the page is derived from how many rings are listed, and only
	 * a page 1 request shows the loading state.
	 */
	private void refreshList(boolean reset) {
		if (protocol != null) {
			int pno = nextPageNumber();
			if (reset) {
				pno = 1;
			}
			StarAlarmParaData para = new StarAlarmParaData();
			para.pno = String.valueOf(pno);
			protocol.refresh(para);
			if (pno == 1) {
				loadView.setState(0);
			}
		}
	}

	private void initViews() {
		setTitle("闹钟设置");
		mRight2Btn.setVisibility(View.GONE);

		timeToButton = (ImageView) findViewById(R.id.alarm_setting_time_to);
		timeToButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.alarm_setting_select_list);

		footerView = LayoutInflater.from(this).inflate(
				R.layout.alarm_setting_list_footer, null, false);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footerView);

		adapter = new RingAdapter(getApplicationContext());
		adapter.setItems(alarmList);
		listView.setAdapter(adapter);

		dateText = (TextView) findViewById(R.id.alarm_setting_date_txt);
		timeText = (TextView) findViewById(R.id.alarm_setting_time);

		optionSwitch = (ImageView) findViewById(R.id.alarm_setting_option);
		optionSwitch.setOnClickListener(this);

		// Requests the next page and swaps the footer text for its spinner; refreshUi swaps them
		// back when the response arrives.
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshList(false);
				showFooterLoading();
			}
		});

		confirmText = (TextView) findViewById(R.id.alarm_ring_select_confirm);
		confirmText.setOnClickListener(this);

		headProgress = (ProgressBar) findViewById(R.id.alarm_setting_ring_head_progress);
		headImage = (ImageView) findViewById(R.id.alarm_setting_ring_head);
		headPlayButton = (ImageView) findViewById(R.id.alarm_setting_ring_head_play);
		headPlayButton.setOnClickListener(AlarmSettingActivity.this);
		headPlayButton.setImageResource(headPlayIcon);
		nameText = (TextView) findViewById(R.id.alarm_setting_ring_name);
		// init true makes updateHeadView show the play icon whatever AlarmRingManager is currently
		// playing.
		updateHeadView(true);

		loadView = new CustomLoadView(this);
		listLayout = (FrameLayout) findViewById(R.id.alarm_setting_select_list_layout);
		// This activity is the click listener for loadView, whose retry button is handled as
		// custom_load_fail_button in onClick.
		loadView.attachTo(listLayout, this);
		refreshUi();
	}

	private void initImageOptions() {
		// Rings with an empty or failing photo URI show alarm_ring_list_default; images are cached
		// in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.alarm_ring_list_default)
				.showImageOnFail(R.drawable.alarm_ring_list_default).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * 更新页面
	 */
	private void refreshUi() {
		// Rebinds first because the handler may have replaced alarmList with a new list object.
		adapter.setItems(alarmList);
		adapter.notifyDataSetChanged();
		if (moreData != null && !TextUtils.isEmpty(moreData.id)) {
			footerView.setVisibility(View.VISIBLE);
		} else {
			footerView.setVisibility(View.GONE);
		}

		// With an empty list loadView keeps whatever state it already has, such as the failure
		// state.
		if (alarmList.size() > 0) {
			loadView.setState(2);
		}
		hideFooterLoading();
		updateConfirmButton();
	}

	/**
	 * Hour is printed as is and the minute is padded to two digits, so hour 7 and minute 5 give
	 * "7:05".
	 */
	private void updateTimeText() {
		int weeks = AlarmPrefs.getWeeks(this);
		String dateString = AlarmWeekUtil.describeRepeat(weeks);
		dateText.setText(dateString);

		int hour = AlarmPrefs.getHour(this);
		int minute = AlarmPrefs.getMinute(this);
		String min = minute < 10 ? "0" + minute : "" + minute;
		timeText.setText(hour + ":" + min);
	}

	private void updateSwitchIcon() {
		if (alarmEnabled) {
			optionSwitch.setImageResource(R.drawable.image_dialog_switchbtn_open);
		} else {
			optionSwitch
					.setImageResource(R.drawable.image_dialog_switchbtn_close);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.custom_load_fail_button:
			refreshList(true);
			break;
		case R.id.alarm_setting_option:
			// The new value is saved before the alarm is cancelled or the alarm service started,
			// so the service reads the updated option.
			alarmEnabled = !alarmEnabled;
			AlarmPrefs.saveOption(this, alarmEnabled);
			if (!alarmEnabled) {
				AlarmClockManager.getInstance(getApplicationContext())
						.cancelAlarm();
			} else {
				AlarmClockManager.getInstance(getApplicationContext())
						.startAlarmService();
			}
			updateSwitchIcon();
			break;
		case R.id.alarm_setting_ring_head_play:
			togglePlay();
			break;
		case R.id.alarm_setting_time_to:
			// The chosen time comes back through AlarmPrefs and is shown by updateTimeText in
			// onResume.
			Intent intent = new Intent(this, AlarmTimeSettingActivity.class);
			ActivityNavigator.startActivityFromBottom(this, intent);
			break;
		case R.id.alarm_ring_select_confirm:
			confirmSelection();
			break;
		}
	}

	/**
	 * 下一页的页号
	 */
	private int nextPageNumber() {
		if (alarmList == null) {
			return 1;
		} else {
			// 每页的数量
			int landNumber = 6;
			return alarmList.size() / landNumber + 1;
		}
	}

	/**
	 * 显示“正在加载更多”条目
	 */
	private void showFooterLoading() {
		if (footerView != null) {
			ProgressBar loading = (ProgressBar) footerView
					.findViewById(R.id.alarm_setting_list_footer_loading);
			TextView load = (TextView) footerView
					.findViewById(R.id.alarm_setting_list_footer_load);
			loading.setVisibility(View.VISIBLE);
			load.setVisibility(View.GONE);
		}
	}

	private void hideFooterLoading() {
		if (footerView != null) {
			ProgressBar loading = (ProgressBar) footerView
					.findViewById(R.id.alarm_setting_list_footer_loading);
			TextView load = (TextView) footerView
					.findViewById(R.id.alarm_setting_list_footer_load);
			loading.setVisibility(View.GONE);
			load.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Download callbacks count only for currentAlarm's file. Status 100001 or 100003 saves the
	 * ring and redraws the header; 100006 shows a toast and restores pendingAlarm.
	 */
	@Override
	public void onStatusChanged(DownloadItem item, int status) {
		// Ignores callbacks before currentAlarm exists, items without a URL and items for another
		// ring.
		if (currentAlarm == null || TextUtils.isEmpty(item.getUrl())
				|| !item.getUrl().equals(currentAlarm.getAlarm_file())) {
			return;
		}

		if (status == 100001
				|| status == 100003) {

			onDownloadSuccess();
			updateHeadView(false);
		} else if (status == 100006) {
			Toast toast = Toast.makeText(getApplicationContext(), "该音频下载失败，请重新选择", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			revertToPending();
		}
	}

	/**
	 * Rebuilds currentAlarm from the saved URL, name and photo, and queues a download when no
	 * local mp3 exists for that URL; onStatusChanged then saves the same values once it finishes.
	 */
	private void loadDefaultAlarm() {
		currentAlarm = new StarAlarmData();
		String alarmFile = AlarmPrefs.getRingUrl(getApplicationContext());
		String name = AlarmPrefs.getRingName(getApplicationContext());
		String photo = AlarmPrefs.getRingPhoto(getApplicationContext());
		currentAlarm.setAlarm_file(alarmFile);
		currentAlarm.setName(name);
		currentAlarm.setPhoto(photo);
		String path = DownloadFiles.getExistingMp3Path(getApplicationContext(),
				currentAlarm.getAlarm_file());
		if (TextUtils.isEmpty(path)) {
			downloadManager.addDownload(alarmFile);
		}
	}

	/**
	 * Shows the spinner while the ring has no local mp3, otherwise the play button. The button
	 * shows ring_stop only when init is false, AlarmRingManager reports isInPlayState() false, and
	 * its current URL equals this ring's file.
	 */
	private void updateHeadView(boolean init) {
		String alarmFile = currentAlarm.getAlarm_file();
		String playUrl = AlarmRingManager.getInstance().getCurrentUrl();
		String path = DownloadFiles.getExistingMp3Path(
				getApplicationContext(), alarmFile);
		if (TextUtils.isEmpty(path)) {
			headProgress.setVisibility(View.VISIBLE);
			headPlayButton.setVisibility(View.GONE);
		} else {
			headProgress.setVisibility(View.GONE);
			headPlayButton.setVisibility(View.VISIBLE);
			if (!AlarmRingManager.getInstance().isInPlayState() && !init
					&& currentAlarm.getAlarm_file().equals(playUrl)) {
				headPlayIcon = R.drawable.ring_stop;
			} else {
				headPlayIcon = R.drawable.ring_play;
			}
			headPlayButton.setImageResource(headPlayIcon);
		}
		nameText.setText(currentAlarm.getName());
		String photo = currentAlarm.getPhoto();
		// The default ring uses a bundled drawable instead of going through ImageLoader.
		if (AlarmRingManager.DEFAULT_RING_PHOTO.equals(photo)) {
			headImage.setImageResource(R.drawable.alarm_ring_default_head);
		} else {
			ImageLoader.getInstance().displayImage(photo, headImage, imageOptions);
		}
	}

	/**
	 * Flips the header ring's playState and plays or stops it; with an empty URL it returns before
	 * refreshPlayState, so nothing plays or is redrawn.
	 */
	private void togglePlay() {
		currentAlarm.playState = currentAlarm.playState == 1 ? 0 : 1;
		if (currentAlarm.playState == 1) {
			String url = currentAlarm.getAlarm_file();
			if (!TextUtils.isEmpty(url)) {
				AlarmRingManager.getInstance().play(getApplicationContext(),
						url, messageHandler, false);
			} else {
				return;
			}
		} else {
			AlarmRingManager.getInstance().stop();
		}
		refreshPlayState();
	}

	/**
	 * Places the built-in ring at index 0 so it always leads the first row.
	 */
	private void insertDefaultItem() {
		StarAlarmData item = new StarAlarmData();
		String alarmFile = AlarmRingManager.DEFAULT_RING_URL;
		String name = AlarmRingManager.DEFAULT_RING_NAME;
		String photo = AlarmRingManager.DEFAULT_RING_PHOTO;
		item.setAlarm_file(alarmFile);
		item.setName(name);
		item.setPhoto(photo);
		alarmList.add(0, item);
	}

	/**
	 * 下载成功，对当前选择闹钟铃声持久化
	 */
	private void onDownloadSuccess() {
		saveAlarmPrefs();
	}

	/**
	 * 下载失败，恢复之前的铃声
	 */
	private void revertToPending() {
		if (pendingAlarm != null) {
			currentAlarm = pendingAlarm;
			updateHeadView(false);
		}
	}

	/**
	 * 持久到本地文件 用于闹铃使用
	 */
	private void saveAlarmPrefs() {
		String photo = currentAlarm.getPhoto();
		String alarmFile = currentAlarm.getAlarm_file();
		String name = currentAlarm.getName();
		String alarmId = currentAlarm.getAlarm_id();
		photo = photo == null ? "" : photo;
		alarmFile = alarmFile == null ? "" : alarmFile;
		name = name == null ? "" : name;
		alarmId = alarmId == null ? "" : alarmId;
		AlarmPrefs.saveRingSelection(getApplicationContext(), alarmId, photo,
				alarmFile, name);
	}

	/**
	 * The first selected tile becomes currentAlarm; if none is selected, currentAlarm stays the
	 * same ring and is processed again.
	 */
	private void confirmSelection() {
		pendingAlarm = currentAlarm;
		for (StarAlarmData item : alarmList) {
			if (item.isSelect) {
				currentAlarm = item;
				break;
			}
		}
		if (currentAlarm != null) {
			String alarmFile = currentAlarm.getAlarm_file();
			updateHeadView(false);
			// Clearing every selection greys out the confirm button again through refreshUi.
			for (StarAlarmData d : alarmList) {
				d.isSelect = false;
			}
			refreshUi();
			updateConfirmButton();

			String path = DownloadFiles.getExistingMp3Path(
					getApplicationContext(), alarmFile);
			// Without a local file the ring is saved only once onStatusChanged reports success,
			// and a failure restores pendingAlarm; with a local file it is saved now.
			if (TextUtils.isEmpty(path)) {
				downloadManager.addDownload(alarmFile);
			} else {
				saveAlarmPrefs();
			}
		}
	}

	private boolean hasSelection() {
		boolean result = false;
		for (StarAlarmData item : alarmList) {
			if (item.isSelect) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * The confirm button looks active only while some tile is selected.
	 */
	private void updateConfirmButton() {
		if (hasSelection()) {
			confirmText.setTextColor(getResources().getColor(R.color.default_bg_1));
			confirmText
					.setBackgroundResource(R.drawable.alarm_ring_confirm_selected);
		} else {
			confirmText.setTextColor(0xFFC1C1C1);
			confirmText
					.setBackgroundResource(R.drawable.alarm_ring_confirm_unselect);
		}
	}

	/**
	 * Recomputes playState from AlarmRingManager's current URL: an empty URL clears every ring,
	 * otherwise a ring is marked 1 only when its file equals that URL. The header icon and list
	 * are then redrawn.
	 */
	private void refreshPlayState() {
		String url = AlarmRingManager.getInstance().getCurrentUrl();
		if (currentAlarm == null) {
			return;
		}

		if (TextUtils.isEmpty(url)) {
			currentAlarm.playState = 0;
			for (StarAlarmData data : alarmList) {
				data.playState = 0;
			}
		} else {
			if (currentAlarm.getAlarm_file().equals(url)) {
				currentAlarm.playState = 1;
			} else {
				currentAlarm.playState = 0;
			}
			for (StarAlarmData data : alarmList) {
				if (data.getAlarm_file().equals(url)) {
					data.playState = 1;
				} else {
					data.playState = 0;
				}

			}
		}

		if (currentAlarm.playState == 1) {
			headPlayIcon = R.drawable.ring_stop;
		} else {
			headPlayIcon = R.drawable.ring_play;
		}
		headPlayButton.setImageResource(headPlayIcon);
		refreshUi();
	}

	/**
	 * Shows alarmList three rings per row, so getCount is the ceiling of size / 3: 7 rings give (7
	 * - 1) / 3 + 1 = 3 rows.
	 */
	public class RingAdapter extends BaseAdapter {
		private Context context;

		private List<StarAlarmData> items = new ArrayList<StarAlarmData>();

		public RingAdapter(Context context) {
			this.context = context;
		}

		public void setItems(List<StarAlarmData> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			if (items == null || items.size() == 0) {
				return 0;
			} else {
				return (items.size() - 1) / 3 + 1;
			}
		}

		@Override
		public Object getItem(int position) {
			// Rows hold up to three rings, so no single item stands for a position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StarAlarmData item1 = null;
			StarAlarmData item2 = null;
			StarAlarmData item3 = null;

			// Row p covers rings 3p to 3p + 2, and slots past the end stay null: with 7 rings row
			// 2 has only item1 (index 6).
			int index = position * 3;
			if (index > items.size() - 1) {
				item1 = null;
			} else {
				item1 = items.get(index);
			}

			if (index + 1 > items.size() - 1) {
				item2 = null;
			} else {
				item2 = items.get(index + 1);
			}

			if (index + 2 > items.size() - 1) {
				item3 = null;
			} else {
				item3 = items.get(index + 2);
			}

			View view = convertView;
			ViewHolder holder = null;// 查缓存
			// A fresh row is inflated and its three slot views cached in a ViewHolder tag, and
			// recycled rows reuse that holder.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.alarm_ring_select_item, null, false);
				holder = new ViewHolder();
				holder.firstItem = view
						.findViewById(R.id.alarm_ring_select_item1);
				holder.secondItem = view
						.findViewById(R.id.alarm_ring_select_item2);
				holder.thirdItem = view
						.findViewById(R.id.alarm_ring_select_item3);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			if (item1 == null) {
				holder.firstItem.setVisibility(View.GONE);
			} else {
				holder.firstItem.setVisibility(View.VISIBLE);
				TextView name = (TextView) holder.firstItem
						.findViewById(R.id.alarm_ring_name);
				name.setText(item1.getName());
			}

			if (item2 == null) {
				holder.secondItem.setVisibility(View.GONE);
			} else {
				holder.secondItem.setVisibility(View.VISIBLE);
				TextView name = (TextView) holder.secondItem
						.findViewById(R.id.alarm_ring_name);
				name.setText(item2.getName());
			}

			if (item3 == null) {
				holder.thirdItem.setVisibility(View.GONE);
			} else {
				holder.thirdItem.setVisibility(View.VISIBLE);
				TextView name = (TextView) holder.thirdItem
						.findViewById(R.id.alarm_ring_name);
				name.setText(item3.getName());
			}

			// Only visible slots are bound, so bindRingItem never receives a null item.
			if (holder.firstItem.getVisibility() == View.VISIBLE) {
				bindRingItem(holder.firstItem, item1);
			}
			if (holder.secondItem.getVisibility() == View.VISIBLE) {
				bindRingItem(holder.secondItem, item2);
			}
			if (holder.thirdItem.getVisibility() == View.VISIBLE) {
				bindRingItem(holder.thirdItem, item3);
			}
			return view;
		}

		/**
		 * Draws one tile's selection mark, photo and play icon, and sets its click handler to
		 * select and preview it.
		 */
		public void bindRingItem(View itemView, final StarAlarmData data) {
			if (itemView == null) {
				return;
			}
			final ImageView select = (ImageView) itemView
					.findViewById(R.id.alarm_ring_item_select);
			if (data.isSelect) {
				select.setImageResource(R.drawable.ring_select);
			} else {
				select.setImageResource(R.drawable.ring_unselect);
			}

			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing every selection first keeps at most one tile selected; because this
					// tile is cleared too, the toggle below always leaves it selected, even when
					// it was already selected.
					for (StarAlarmData d : alarmList) {
						if (d.isSelect) {
							d.isSelect = false;
						}
					}
					data.isSelect = !data.isSelect;
					// The preview plays or stops this ring, and refreshPlayState then resets each
					// ring's playState from whatever AlarmRingManager reports.
					data.playState = data.playState == 1 ? 0 : 1;
					if (data.playState == 1) {
						AlarmRingManager.getInstance().play(
								getApplicationContext(), data.getAlarm_file(),
								messageHandler, false);
					} else {
						AlarmRingManager.getInstance().stop();
					}
					refreshPlayState();
				}
			});

			ImageView photo = (ImageView) itemView
					.findViewById(R.id.alarm_ring_item_photo);
			String photoStr = data.getPhoto();
			// A null photo becomes an empty string, which imageOptions turns into the default list
			// image.
			if (TextUtils.isEmpty(photoStr)) {
				photoStr = "";
			}
			if (AlarmRingManager.DEFAULT_RING_PHOTO.equals(photoStr)) {
				photo.setImageResource(R.drawable.alarm_ring_default_head);
			} else {
				ImageLoader.getInstance().displayImage(photoStr, photo, imageOptions,
						new FadeInImageListener());
			}

			// 加载播放与停止图片
			ImageView play = (ImageView) itemView
					.findViewById(R.id.alarm_ring_item_play);
			int playState = data.getPlayState();
			if (playState == 1) {
				play.setImageResource(R.drawable.ring_stop);
			} else {
				play.setImageResource(R.drawable.ring_play);
			}
		}

	}

	/**
	 * 渐显显示
	 */
	private static class FadeInImageListener extends SimpleImageLoadingListener {

		static final List<String> loadedUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUris.add(imageUri);
				}
			}
		}
	}

	class ViewHolder {
		public View firstItem;
		public View secondItem;
		public View thirdItem;
	}
}
