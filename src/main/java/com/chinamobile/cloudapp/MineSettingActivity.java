package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.widget.ListView;

import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

import java.io.File;

/**
 * 设置: the settings list of SettingsAdapter (play and push switches, download location, update
 * check, feedback and the other setting pages, my city, clearing the cache) and, when signed in,
 * signing out, which closes this screen.
 */
public class MineSettingActivity extends BaseSecondFragmentActivity implements SettingsAdapter.OnLogoutListener {

	// row types as SettingsAdapter draws them
	private static final int TYPE_SWITCH_ROW = 0;
	private static final int TYPE_TITLE_ROW = 1;
	private static final int TYPE_PAGE_ROW = 3;
	private static final int TYPE_EXIT_ROW = 5;
	private static final int TYPE_DETAIL_ROW = 6;

	private SettingsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		setTitle("设置");

		adapter = new SettingsAdapter(this, this, this);
		adapter.addItemWithType(TYPE_TITLE_ROW, "播放设置", 0, 0, 0);
		adapter.addItemWithType(TYPE_SWITCH_ROW, "设为默认电台", 0, 0, SettingsAdapter.ACTION_ITEM_TWENTY);
		adapter.addItemWithType(TYPE_SWITCH_ROW, "退出时停止播放", 0, 0, SettingsAdapter.ACTION_ITEM_TWENTY_ONE);
		adapter.addItemWithType(TYPE_SWITCH_ROW, "消息推送", 0, 0, SettingsAdapter.ACTION_ITEM_TWENTY_TWO);
		adapter.addItemWithType(TYPE_SWITCH_ROW, "锁屏显示", 0, 0, SettingsAdapter.ACTION_ITEM_TWENTY_FOUR);
		adapter.addItemWithType(TYPE_PAGE_ROW, "播放缓冲", R.drawable.set_icon, 0, SettingsAdapter.ACTION_OPEN_VERSION_INFO);
		adapter.addItemWithType(TYPE_PAGE_ROW, "流量监控", R.drawable.set_icon, 0, SettingsAdapter.ACTION_OPEN_HELP);
		adapter.addItemWithType(TYPE_PAGE_ROW, "下载位置", R.drawable.set_icon, 0, SettingsAdapter.ACTION_ITEM_TWENTY_FIVE);
		adapter.addItemWithType(TYPE_TITLE_ROW, "其他", 0, 0, 0);
		adapter.addItemWithType(TYPE_DETAIL_ROW, "我的城市", 0, 0, 0);
		adapter.addItemWithType(TYPE_DETAIL_ROW, "清理缓存", 0, 0, 0);
		adapter.addItemWithType(TYPE_PAGE_ROW, "自动检查更新", R.drawable.set_icon, 0, SettingsAdapter.ACTION_TOGGLE_ITEM_TWELVE);
		adapter.addItemWithType(TYPE_PAGE_ROW, "检查更新", R.drawable.set_icon, 0, SettingsAdapter.ACTION_ITEM_THIRTEEN);
		adapter.addItemWithType(TYPE_PAGE_ROW, "意见反馈", R.drawable.set_icon, 0, SettingsAdapter.ACTION_OPEN_FEEDBACK);
		adapter.addItemWithType(TYPE_PAGE_ROW, "帮助", R.drawable.set_icon, 0, SettingsAdapter.ACTION_TOGGLE_CITY);
		adapter.addItemWithType(TYPE_PAGE_ROW, "版本信息", R.drawable.set_icon, 0, SettingsAdapter.ACTION_TOGGLE_LOCK_SCREEN);
		if (UserManager.getInstance().isLogin()) {
			adapter.addItemWithType(TYPE_EXIT_ROW, "退出账号", 0, 0, 0);
		}
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the city or the cache size may have changed on another screen
		adapter.notifyDataSetChanged();
	}

	/**
	 * Called by the adapter once clearing the cache is confirmed: the image cache files are
	 * deleted (downloads are elsewhere and stay).
	 */
	@Override
	public void onLogout() {
		File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(this);
		deleteContents(cacheDir);
		adapter.notifyDataSetChanged();
	}

	private static void deleteContents(File dir) {
		File[] files = dir != null ? dir.listFiles() : null;
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}
}
